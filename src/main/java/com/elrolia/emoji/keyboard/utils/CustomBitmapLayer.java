/*
 * Builds, in code and without XML, a vertical panel of three rows for saturation, hue and
 * brightness, each with a fixed-width centred label beside a slider. All work happens in the
 * constructor through buildLayout, so the sliders, labels and rootLayout are set once the object
 * exists. Each slider runs from 0 to 255, starts at 127 and carries its list index as a tag.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomBitmapLayer {

    private LinearLayout rootLayout;

    // 饱和度
    private SeekBar saturationBar;
    private TextView saturationLabel;
    // 色相
    private SeekBar hueBar;
    private TextView hueLabel;
    // 亮度
    private SeekBar brightnessBar;
    private TextView brightnessLabel;

    /**
     * Screen density factor, read in buildLayout and used to turn the 50 dp label width into
     * pixels.
     */
    private float density;

    /**
     * Holds the three sliders in the order saturation, hue, brightness, so a slider's index here
     * equals the tag set on it.
     */
    private ArrayList<SeekBar> seekBars = new ArrayList<>();

    /**
     * Kept as float starting values: saturation starts at 1.0, while hue and brightness start at
     * 0.0.
     */
    private float saturationValue = 1.0f;
    private float hueValue = 0.0f;
    private float brightnessValue = 0.0f;

    public CustomBitmapLayer(Context context) {
        buildLayout(context);
    }

    /**
     * Density has to be read before labelParams is built, since the label width depends on it.
     */
    private void buildLayout(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        saturationLabel = new TextView(context);
        saturationLabel.setText("饱和度");

        hueLabel = new TextView(context);
        hueLabel.setText("色相");

        brightnessLabel = new TextView(context);
        brightnessLabel.setText("亮度");

        // 三个SeekBar
        saturationBar = new SeekBar(context);
        hueBar = new SeekBar(context);
        brightnessBar = new SeekBar(context);

        seekBars.add(saturationBar);
        seekBars.add(hueBar);
        seekBars.add(brightnessBar);

        // Each slider gets the same range, with 127 as the starting midpoint of 0..255, and its
        // index as its tag, for example hueBar gets tag 1.
        int length = seekBars.size();
        for (int i = 0; i < length; ++i) {
            SeekBar seekBar = seekBars.get(i);
            seekBar.setMax(255);
            seekBar.setProgress(127);
            seekBar.setTag(i);
        }

        // 饱和度
        LinearLayout layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Label width is 50 dp in pixels, truncated to int; at density 2.0 that is 100 px, at 1.5
        // it is 75 px. The one params object is reused for all three labels.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams((int) (50 * density), LinearLayout.LayoutParams.MATCH_PARENT);
        saturationLabel.setGravity(Gravity.CENTER);
        layout1.addView(saturationLabel, labelParams);

        // The slider takes MATCH_PARENT width, so it fills the row space left after the
        // fixed-width label.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout1.addView(saturationBar, barParams);

        // 色相
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        hueLabel.setGravity(Gravity.CENTER);
        layout2.addView(hueLabel, labelParams);
        layout2.addView(hueBar, barParams);

        // 亮度
        LinearLayout layout3 = new LinearLayout(context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        brightnessLabel.setGravity(Gravity.CENTER);
        layout3.addView(brightnessLabel, labelParams);
        layout3.addView(brightnessBar, barParams);

        // The root stacks the rows top to bottom in the order they are added: saturation, hue,
        // then brightness.
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(layout1);
        rootLayout.addView(layout2);
        rootLayout.addView(layout3);
    }
}
