/*
 * Hosts a dialog of four radio buttons for the keyboard height over a full-screen, title-less
 * activity. It reuses the correction screen's layouts with its own title and labels. onCreate
 * reads the labels, builds and shows the dialog through setupDialog, then starts loading an
 * interstitial that onDestroy shows. The stored height is read from and written to ImePrefs.
 * Picking a height other than the stored one saves it and calls openPreview, while Cancel, Back,
 * touching outside and any dismissal of the dialog finish the activity.
 */
package com.elrolia.emoji.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * Dialog-style Activity for choosing the keyboard height.
 */
public class KeyboardHeightActivity extends Activity {
    private RadioGroup radioGroup;
    private RadioButton buttonOne, buttonTwo, buttonThree, buttonFour;
    private TextView cancelView;
    private String[] heightLabels;
    private String currentHeight;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Uses the same host layout as the correction screen; only the dialog's title and labels
        // differ.
        setContentView(R.layout.correction_activity);
        // Needs at least four labels, which setupDialog reads at indexes 0 to 3.
        heightLabels = getResources().getStringArray(R.array.keyboard_heights_prompt);
        setupDialog();
        AdLoadingHelper.getInstance().loadInterstitial(this, "YOUR_FB_PLACEMENT_ID");
    }

    /**
     * currentHeight is set before check because check fires the listener, which saves only a value
     * different from currentHeight. Re-checking the stored height therefore does nothing. A stored
     * height matching none of the four strings checks button one, and the listener then saves the
     * default height and opens the preview.
     */
    private void selectCurrentHeight() {
        // Must not be null, since equals is called on it here and in the listener.
        currentHeight = ImePrefs.getKeyboardHeight();
        // Buttons one to four map in order to the default, max, mid and min heights.
        if (currentHeight.equals(getString(R.string.keyboard_height_default_index))) {
            radioGroup.check(R.id.radio_button_one);
        } else if (currentHeight.equals(getString(R.string.keyboard_height_max_index))) {
            radioGroup.check(R.id.radio_button_two);
        } else if (currentHeight.equals(getString(R.string.keyboard_height_mid_index))) {
            radioGroup.check(R.id.radio_button_three);
        } else if (currentHeight.equals(getString(R.string.keyboard_height_min_index))) {
            radioGroup.check(R.id.radio_button_four);
        } else {
            radioGroup.check(R.id.radio_button_one);
        }
    }

    private void saveHeight(String height) {
        ImePrefs.setKeyboardHeight(height);
    }

    private void setupDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.correction_activity_dialog, null);
        dialog.setContentView(view);
        // Any dismissal of the dialog ends the activity.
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
                // Each case acts only when the choice differs from the stored height. It saves
                // first and then opens the preview.
                switch (checkedId) {
                    case R.id.radio_button_one:
                        if (!currentHeight.equals(getString(R.string.keyboard_height_default_index))) {
                            saveHeight(getString(R.string.keyboard_height_default_index));
                            openPreview();
                        }
                        break;
                    case R.id.radio_button_two:
                        if (!currentHeight.equals(getString(R.string.keyboard_height_max_index))) {
                            saveHeight(getString(R.string.keyboard_height_max_index));
                            openPreview();
                        }
                        break;
                    case R.id.radio_button_three:
                        if (!currentHeight.equals(getString(R.string.keyboard_height_mid_index))) {
                            saveHeight(getString(R.string.keyboard_height_mid_index));
                            openPreview();
                        }
                        break;
                    case R.id.radio_button_four:
                        if (!currentHeight.equals(getString(R.string.keyboard_height_min_index))) {
                            saveHeight(getString(R.string.keyboard_height_min_index));
                            openPreview();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The dialog layout is shared, so its title is replaced with the height caption.
        TextView headerTitle = (TextView) view.findViewById(R.id.textview_title);
        headerTitle.setText(getResources().getString(R.string.keyboard_height_str));
        buttonOne = (RadioButton) view.findViewById(R.id.radio_button_one);
        buttonTwo = (RadioButton) view.findViewById(R.id.radio_button_two);
        buttonThree = (RadioButton) view.findViewById(R.id.radio_button_three);
        buttonFour = (RadioButton) view.findViewById(R.id.radio_button_four);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        buttonOne.setText(heightLabels[0]);
        buttonTwo.setText(heightLabels[1]);
        buttonThree.setText(heightLabels[2]);
        buttonFour.setText(heightLabels[3]);
        // Runs after the listener is attached, so its check goes through the listener; see
        // selectCurrentHeight.
        selectCurrentHeight();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A touch outside cancels the dialog, which dismisses it and finishes the activity.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shows the interstitial whose loading began in onCreate.
        AdLoadingHelper.getInstance().showInterstitial();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        // Exceptions here are ignored.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a Back press acts here; repeats go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {

            }
            finish();
        }
        // super still processes the key, so onBackPressed may run as well. The isShowing checks
        // skip a dialog that is already dismissed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity before the dialog is dismissed.
        super.onBackPressed();
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called only after the new height is saved. refreshTheme refreshes the theme and opens the
     * preview, and this screen finishes so Back does not return to it.
     */
    private void openPreview() {
        ThemeUtils.refreshTheme(this);
        finish();
    }
}
