/*
 * Builds, in code and with no layout file, one horizontal row of four equal-width entries. Each
 * entry stacks an icon over a label and starts one activity when tapped. addEntry does all the
 * per-entry work, so adding, removing or reordering an entry means changing one constructor call;
 * the class, label and icon in that call must stay together.
 */
package com.elrolia.emoji.keyboard.ui.SettingIndex;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.MainShowActivity;
import com.elrolia.emoji.keyboard.SettingsActivity;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.ui.LanguageSettingActivity;
import com.elrolia.emoji.keyboard.ui.rate.RateImeFirstActivity;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * The keyboard's settings index panel, shown by ContentSwitcher in the keyboard's content area:
 * themes, languages, rating and settings, each opening the app's screen for it. A theme package
 * can replace the icons (setting_index_* in APKRescourceUtil).
 */
public class SettingIndexView extends FrameLayout {

    public SettingIndexView(Context context) {
        super(context);
        setBackgroundResource(R.color.emoji_background);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each entry passes its own number, 32 to 35, with its default icon to
        // APKThemeManager.setImageWithFallback; the numbers are kept as given.
        addEntry(row, R.drawable.setting_index_theme, 32, R.string.setting_index_theme,
                MainShowActivity.class);
        addEntry(row, R.drawable.setting_index_language, 33, R.string.setting_index_language,
                LanguageSettingActivity.class);
        addEntry(row, R.drawable.setting_index_rate_us, 34, R.string.setting_index_rate_us,
                RateImeFirstActivity.class);
        addEntry(row, R.drawable.setting_index_setting, 35, R.string.setting_index_setting,
                SettingsActivity.class);
    }

    private void addEntry(LinearLayout row, int icon, int themeIndex, int label, final Class<?> activity) {
        LinearLayout entry = new LinearLayout(getContext());
        entry.setOrientation(LinearLayout.VERTICAL);
        entry.setGravity(Gravity.CENTER);
        entry.setBackgroundResource(R.drawable.foto_background_tab);
        ImageView image = new ImageView(getContext());
        // The icon resource and themeIndex both go to APKThemeManager, which sets the image; this
        // view never sets it directly.
        APKThemeManager.setImageWithFallback(image, icon, themeIndex);
        entry.addView(image);
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(getResources().getColor(R.color.btn_editor_text));
        text.setGravity(Gravity.CENTER);
        entry.addView(text);
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), activity);
                // Starting an activity from a context that is not an Activity throws unless
                // NEW_TASK is set, so the flag lets this view open screens whatever context built
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        // Width 0 with weight 1 splits the row evenly: four entries on a 1080-pixel row get 270
        // pixels each.
        row.addView(entry, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
}
