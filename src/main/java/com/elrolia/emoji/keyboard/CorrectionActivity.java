/*
 * Hosts a dialog of four radio buttons for the auto-correction threshold over a full-screen,
 * title-less activity. onCreate starts loading an interstitial and reads the default
 * SharedPreferences and the button labels. setupDialog then builds the dialog, checks the stored
 * mode and shows it. Picking a mode other than the stored one saves it under
 * auto_correction_threshold and finishes. Cancel, Back, touching outside and any dismissal of the
 * dialog also finish, and onDestroy shows the interstitial and dismisses the dialog if it is still
 * up.
 */
package com.elrolia.emoji.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * Dialog-style Activity for choosing the auto-correction threshold.
 */
public class CorrectionActivity extends Activity {
    private RadioGroup radioGroup;
    private RadioButton buttonOne, buttonTwo, buttonThree, buttonFour;
    private TextView cancelView;
    private String[] thresholdLabels;
    private SharedPreferences preferences;
    private String currentThreshold;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here so the ad is ready to be shown from onDestroy.
        AdLoadingHelper.getInstance().loadInterstitial(this, "YOUR_FB_PLACEMENT_ID");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.correction_activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The array needs at least four entries, because setupDialog reads indexes 0 to 3.
        thresholdLabels = getResources().getStringArray(R.array.auto_correction_threshold_modes);
        // Must come after preferences and thresholdLabels are set, since setupDialog uses both.
        setupDialog();
    }

    /**
     * Stores the saved value in currentThreshold before calling check. check fires the listener
     * installed in setupDialog, and that listener compares against currentThreshold, so
     * re-checking the stored mode saves nothing. A stored value matching none of the four mode
     * strings checks button one. That choice then differs from currentThreshold, so the listener
     * saves the off value and finishes.
     */
    private void selectCurrentMode() {
        String defaultMode = getString(R.string.auto_correction_threshold_mode_index_off);
        // With nothing stored, the value read is "0".
        currentThreshold = preferences.getString("auto_correction_threshold", "0");

        if (currentThreshold.equals(defaultMode)) {
            radioGroup.check(R.id.radio_button_one);
        } else if (currentThreshold.equals(getString(R.string.auto_correction_threshold_mode_index_modest))) {
            radioGroup.check(R.id.radio_button_two);
        } else if (currentThreshold.equals(getString(R.string.auto_correction_threshold_mode_index_aggressive))) {
            radioGroup.check(R.id.radio_button_three);
        } else if (currentThreshold.equals(getString(R.string.auto_correction_threshold_mode_index_very_aggressive))) {
            radioGroup.check(R.id.radio_button_four);
        } else {
            radioGroup.check(R.id.radio_button_one);
        }
    }

    /**
     * apply() writes asynchronously and reports no failure to the caller.
     */
    private void saveThreshold(String threshold) {
        preferences.edit()
                .putString("auto_correction_threshold", threshold)
                .apply();
    }

    private void setupDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.correction_activity_dialog, null);
        dialog.setContentView(view);
        // Every way of closing the dialog also ends the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case saves and finishes only when the choice differs from the stored value.
                // An unmatched id does nothing.
                switch (checkedId) {
                    case R.id.radio_button_one:
                        if (!currentThreshold.equals(getString(R.string.auto_correction_threshold_mode_index_off))) {
                            saveThreshold(getString(R.string.auto_correction_threshold_mode_index_off));
                            finish();
                        }
                        break;
                    case R.id.radio_button_two:
                        if (!currentThreshold.equals(getString(R.string.auto_correction_threshold_mode_index_modest))) {
                            saveThreshold(getString(R.string.auto_correction_threshold_mode_index_modest));
                            finish();
                        }
                        break;
                    case R.id.radio_button_three:
                        if (!currentThreshold.equals(getString(R.string.auto_correction_threshold_mode_index_aggressive))) {
                            saveThreshold(getString(R.string.auto_correction_threshold_mode_index_aggressive));
                            finish();
                        }
                        break;
                    case R.id.radio_button_four:
                        if (!currentThreshold.equals(getString(R.string.auto_correction_threshold_mode_index_very_aggressive))) {
                            saveThreshold(getString(R.string.auto_correction_threshold_mode_index_very_aggressive));
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        buttonOne = (RadioButton) view.findViewById(R.id.radio_button_one);
        buttonTwo = (RadioButton) view.findViewById(R.id.radio_button_two);
        buttonThree = (RadioButton) view.findViewById(R.id.radio_button_three);
        buttonFour = (RadioButton) view.findViewById(R.id.radio_button_four);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        buttonOne.setText(thresholdLabels[0]);
        buttonTwo.setText(thresholdLabels[1]);
        buttonThree.setText(thresholdLabels[2]);
        buttonFour.setText(thresholdLabels[3]);
        // The listener is already attached, so this call runs it; see selectCurrentMode for why
        // nothing is saved.
        selectCurrentMode();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A touch outside cancels the dialog, which dismisses it and so finishes the activity
        // through the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Shows the interstitial whose loading began in onCreate.
        AdLoadingHelper.getInstance().showInterstitial();
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        // Any exception here is ignored.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event of a press acts here; key repeats go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ignored) {

            }
            finish();
        }
        // super still handles the key, so onBackPressed can run as well. The isShowing checks let
        // later dismiss attempts skip a dialog that is already gone.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the dialog is then dismissed if it is still showing.
        super.onBackPressed();
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
