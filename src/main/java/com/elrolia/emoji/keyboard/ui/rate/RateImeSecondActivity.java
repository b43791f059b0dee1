/*
 * Activity with three buttons, each of which acts and then finishes it. Rate and dislike start the
 * next rating screen, and later stores a value through ImePrefs. Touching outside and Back are
 * both disabled, so a button is the only way out.
 */
package com.elrolia.emoji.keyboard.ui.rate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * The other rating style: one question instead of stars. A yes goes to RateImeRateActivity, a no
 * to RateImeFeedbackActivity.
 */
public class RateImeSecondActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stops a touch outside the window from finishing the activity, so one of the three
        // buttons must be pressed.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.rate_dialog_2);

        findViewById(R.id.rate_dialog_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RateImeSecondActivity.this, RateImeRateActivity.class));
                finish();
            }
        });
        findViewById(R.id.rate_dialog_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RateImeSecondActivity.this, RateImeFeedbackActivity.class));
                finish();
            }
        });
        findViewById(R.id.rate_dialog_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button writes to ImePrefs here; rate and dislike leave any recording
                // to the screens they open.
                ImePrefs.setRateDialogLater(-1);
                finish();
            }
        });
    }

    /**
     * Back is ignored, as in RateImeFirstActivity.
     */
    @Override
    public void onBackPressed() {

    }
}
