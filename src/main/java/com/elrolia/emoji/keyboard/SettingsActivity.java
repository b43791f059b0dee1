/*
 * Mirrors keyboard preferences into checkboxes and back. loadSettings sets the boxes on create and
 * on every resume, and saveSettings writes them on pause and again on stop. One shared listener
 * keeps each box's label in step with its state, and it also writes the screen lock flag the
 * moment that box changes. Tapping the rating row opens one of two rating screens, chosen at
 * random once and then reused; the auto-correction row opens CorrectionActivity. An interstitial
 * is loaded on create and shown on each pause.
 */
package com.elrolia.emoji.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elrolia.emoji.keyboard.ui.rate.RateImeFirstActivity;
import com.elrolia.emoji.keyboard.ui.rate.RateImeSecondActivity;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * Settings screen for the keyboard. Checkbox states are stored in the default preferences, except
 * the screen lock flag, which lives in the separate "com.elrolia.emoji.keyboard.pref" file.
 */
public class SettingsActivity extends Activity {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Each of the six checkboxes has a label TextView that shows an open or a close text for its
     * state.
     */
    private CheckBox sound, vibrate, prediction, screenlock, autocap, popup;
    private TextView soundText, vibrateText, predictionText, screenlockText, autocapText, popupText;
	private RelativeLayout autocorrection;
    private SharedPreferences defaultPrefs, lockPrefs;
    private CompoundButton.OnCheckedChangeListener listener;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom title feature has to be requested before setContentView; the title layout
        // itself is set only after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.setting_activity);
        lockPrefs = getSharedPreferences("com.elrolia.emoji.keyboard.pref", Context.MODE_PRIVATE);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.foto_mytitilebar);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));
        // bindViews must run before loadSettings, because setChecked there fires the listener
        // bindViews installs, and that listener updates the labels.
        bindViews();
        loadSettings();
        AdLoadingHelper.getInstance().loadInterstitial(this, "YOUR_AD_PLACEMENT_ID");
    }

    private void bindViews() {
        sound = (CheckBox) findViewById(R.id.keysound_cb);
        vibrate = (CheckBox) findViewById(R.id.keyvibrate_cb);
        prediction = (CheckBox) findViewById(R.id.keyprediction_cb);
        soundText = (TextView) findViewById(R.id.keysound_tv);
        vibrateText = (TextView) findViewById(R.id.keyvibrate_tv);
        predictionText = (TextView) findViewById(R.id.keyprediction_tv);
        screenlock = (CheckBox) findViewById(R.id.set_screen_lock_checkbox);
        screenlockText = (TextView) findViewById(R.id.set_screen_lock);
        autocapText = (TextView) findViewById(R.id.auto_cap);
        autocap = (CheckBox) findViewById(R.id.auto_cap_checkbox);
        popupText = (TextView) findViewById(R.id.pref_popup_on);
        popup = (CheckBox) findViewById(R.id.pref_popup_on_checkbox);
		autocorrection = (RelativeLayout) findViewById(R.id.auto_correction);
		autocorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, CorrectionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
        });
        // Only labels change here, except in the screen lock case, which also stores its flag; the
        // other boxes are stored only by saveSettings.
        listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Dispatches on the view id because one listener instance is shared by all six
                // checkboxes.
                switch (buttonView.getId()) {
                    case R.id.keysound_cb:
                        if (sound.isChecked()) {
                            soundText.setText(R.string.setting_activity_sst_open_text);
                        } else {
                            soundText.setText(R.string.setting_activity_sst_close_text);
                        }
                        break;
                    case R.id.keyvibrate_cb:
                        if (vibrate.isChecked()) {
                            vibrateText.setText(R.string.setting_activity_vst_open_text);
                        } else {
                            vibrateText.setText(R.string.setting_activity_vst_close_text);
                        }
                        break;
                    case R.id.keyprediction_cb:
                        if (prediction.isChecked()) {
                            predictionText.setText(R.string.setting_activity_pst_open_text);
                        } else {
                            predictionText.setText(R.string.setting_activity_pst_close_text);
                        }
                        break;
                    case R.id.set_screen_lock_checkbox:
                        if (screenlock.isChecked()) {
                            // The screen lock label always ends with the contains-ads text in
                            // parentheses, whichever state it shows.
                            String openLable = getString(R.string.setting_activity_pst_open_text) + " ("
                                    + getString(R.string.foto_contains_ads) + ")";
                            screenlockText.setText(openLable);
                        } else {
                            String closeLable = getString(R.string.setting_activity_pst_close_text) + " ("
                                    + getString(R.string.foto_contains_ads) + ")";
                            screenlockText.setText(closeLable);
                        }
                        // Written at once rather than waiting for saveSettings, and to lockPrefs,
                        // not defaultPrefs.
                        lockPrefs.edit().putBoolean("locksceen", screenlock.isChecked()).apply();
                        break;
                    case R.id.auto_cap_checkbox:
                        if (autocap.isChecked()) {
                            autocapText.setText(R.string.setting_activity_pst_open_text);
                        } else {
                            autocapText.setText(R.string.setting_activity_pst_close_text);
                        }
                        break;

                    case R.id.pref_popup_on_checkbox:
                        if (popup.isChecked()) {
                            popupText.setText(R.string.setting_activity_pst_open_text);
                        } else {
                            popupText.setText(R.string.setting_activity_pst_close_text);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        sound.setOnCheckedChangeListener(listener);
        vibrate.setOnCheckedChangeListener(listener);
        prediction.setOnCheckedChangeListener(listener);
        screenlock.setOnCheckedChangeListener(listener);
        autocap.setOnCheckedChangeListener(listener);
        popup.setOnCheckedChangeListener(listener);
        findViewById(R.id.rl_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts false, so the second screen is picked unless a stored choice or an even
                // draw says otherwise.
                boolean firstDialog = false;
                if (ImePrefs.isRateDialogHasRecord()) {
                    firstDialog = ImePrefs.isRateDialogFirst();
                } else {
                    // pick one of the two rating screens at random and remember the choice
                    double random = Math.random();
                    // Math.random is in [0,1), so i runs from 0 to 99 and exactly 50 of those
                    // values are even; e.g. 0.374 gives 37, which is odd, so the second screen
                    // opens.
                    int i = (int) (100 * random);
                    if (i % 2 == 0) {
                        firstDialog = true;
                    }
                    // Both values are saved so later taps take the isRateDialogHasRecord branch and reuse
                    // this choice.
                    ImePrefs.setRateDialogFirst(firstDialog);
                    ImePrefs.setRateDialogHasRecord(true);
                }

                if (firstDialog) {
                    startActivity(new Intent(SettingsActivity.this, RateImeFirstActivity.class));
                } else {
                    startActivity(new Intent(SettingsActivity.this, RateImeSecondActivity.class));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // saveSettings runs here and in onPause; each call rewrites all six values from the
        // current box states.
        saveSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, overwriting the boxes with whatever the preferences hold now.
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
        // The interstitial loaded in onCreate is shown each time the screen pauses, after the
        // settings are saved.
        AdLoadingHelper.getInstance().showInterstitial();
    }

    /**
     * The keys written here must match the ones loadSettings reads; the screen lock flag goes to
     * the separate lockPrefs file.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putBoolean("sound_on", sound.isChecked());
        editor.putBoolean("vibrate_on", vibrate.isChecked());
        editor.putBoolean("auto_cap", autocap.isChecked());
        editor.putBoolean("popup_on", popup.isChecked());
        editor.putBoolean("next_word_prediction", prediction.isChecked());
        editor.apply();

        lockPrefs.edit().putBoolean("locksceen", screenlock.isChecked()).apply();
    }

    private void loadSettings() {
        Resources res = getResources();
        // The sound and vibrate states come from these calls rather than from direct getBoolean
        // reads.
        sound.setChecked(com.android.inputmethod.latin.settings.c_2.a(defaultPrefs, res));
        vibrate.setChecked(com.android.inputmethod.latin.settings.c_2.b(defaultPrefs, res));
        // Missing keys default to false for auto-cap and popup, and to a resource boolean for
        // prediction.
        autocap.setChecked(defaultPrefs.getBoolean("auto_cap", false));
        popup.setChecked(defaultPrefs.getBoolean("popup_on", false));
        prediction.setChecked(defaultPrefs.getBoolean("next_word_prediction", res.getBoolean(R.bool.config_default_next_word_prediction)));
        screenlock.setChecked(lockPrefs.getBoolean("locksceen", false));
        // setChecked fires the listener only when the state actually changes, so the screen lock
        // label is set directly here for the case where the box already had the loaded state.
        if (screenlock.isChecked()) {
            String openLable = getString(R.string.setting_activity_pst_open_text) + " ("
                    + getString(R.string.foto_contains_ads) + ")";
            screenlockText.setText(openLable);
        } else {
            String closeLable = getString(R.string.setting_activity_pst_close_text) + " ("
                    + getString(R.string.foto_contains_ads) + ")";
            screenlockText.setText(closeLable);
        }

    }
}
