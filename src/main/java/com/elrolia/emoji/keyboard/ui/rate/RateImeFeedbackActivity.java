/*
 * Feedback step of the rating flow, opened by the first rating screen for ratings of one to four
 * stars. Close calls ImePrefs.setRateDialogLater(-1) and OK marks the app as rated; both then
 * finish, and an interstitial loaded in onCreate is shown when the activity is destroyed.
 */
package com.elrolia.emoji.keyboard.ui.rate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class RateImeFeedbackActivity extends Activity {
    private CheckBox reasonCheckBox1, reasonCheckBox2, reasonCheckBox3;
    private EditText feedbackText;
    private TextView closeButton, okButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        AdLoadingHelper.getInstance().loadInterstitial(this, "YOUR_FB_PLACEMENT_ID");

        // Touches outside the dialog do not finish it, and back is ignored below, so only the two
        // buttons close it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.rate_dialog_feedback);

        reasonCheckBox1 = (CheckBox) findViewById(R.id.rate_dialog_feedback_checkbox1);
        reasonCheckBox2 = (CheckBox) findViewById(R.id.rate_dialog_feedback_checkbox2);
        reasonCheckBox3 = (CheckBox) findViewById(R.id.rate_dialog_feedback_checkbox3);
        feedbackText = (EditText) findViewById(R.id.rate_dialog_feedback_edittext);
        closeButton = (TextView) findViewById(R.id.rate_dialog_close);
        okButton = (TextView) findViewById(R.id.rate_dialog_ok);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImePrefs.setRateDialogLater(-1);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImePrefs.setHasRated(true);
                finish();
            }
        });
    }

    /**
     * Empty, so the back key does not close the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after either button finishes the activity, so the ad requested in onCreate is shown
        // on the way out.
        AdLoadingHelper.getInstance().showInterstitial();
    }
}
