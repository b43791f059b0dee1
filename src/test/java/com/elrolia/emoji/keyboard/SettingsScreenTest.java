/*
 * Tests SettingsActivity against two preference files: the default preferences and a named file
 * that holds the lock screen flag. Each checkbox starts from its stored value or a default, and
 * the text beside it follows the checked state. The lock flag is written as soon as its box is
 * clicked, but the other values are only written when the screen pauses. The auto-correction row
 * opens CorrectionActivity, and the rate row picks a rate style once and then follows the stored
 * pick.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.ui.rate.RateImeFirstActivity;
import com.elrolia.emoji.keyboard.ui.rate.RateImeSecondActivity;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Application app;
    private SharedPreferences prefs, lockPrefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Mode 0 is MODE_PRIVATE; this file holds the lock flag apart from the other settings.
        lockPrefs = app.getSharedPreferences("com.elrolia.emoji.keyboard.pref", 0);
    }

    private static boolean checked(SettingsActivity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static String label(SettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String lockLabel(int state) {
        // The lock row's text is the state text followed by the ads note in parentheses.
        return app.getString(state) + " (" + app.getString(R.string.foto_contains_ads) + ")";
    }

    @Test
    public void checkboxesShowStoredValuesAndStoreChanges() {
        // commit writes synchronously, so the values are in place before the activity reads them.
        prefs.edit().putBoolean("sound_on", true).putBoolean("vibrate_on", false)
                .putBoolean("next_word_prediction", false).putBoolean("auto_cap", true)
                .putBoolean("popup_on", true).commit();
        lockPrefs.edit().putBoolean("locksceen", true).commit();
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = c.get();

        assertTrue(checked(a, R.id.keysound_cb));
        assertEquals(app.getString(R.string.setting_activity_sst_open_text), label(a, R.id.keysound_tv));
        assertFalse(checked(a, R.id.keyvibrate_cb));
        assertEquals(app.getString(R.string.setting_activity_vst_close_text), label(a, R.id.keyvibrate_tv));
        assertFalse(checked(a, R.id.keyprediction_cb));
        assertTrue(checked(a, R.id.auto_cap_checkbox));
        assertEquals(app.getString(R.string.setting_activity_pst_open_text), label(a, R.id.auto_cap));
        assertTrue(checked(a, R.id.pref_popup_on_checkbox));
        assertTrue(checked(a, R.id.set_screen_lock_checkbox));
        assertEquals(lockLabel(R.string.setting_activity_pst_open_text), label(a, R.id.set_screen_lock));

        // Every box is clicked once, so every stored state flips.
        for (int id : new int[] {R.id.keysound_cb, R.id.keyvibrate_cb, R.id.keyprediction_cb,
                R.id.auto_cap_checkbox, R.id.pref_popup_on_checkbox, R.id.set_screen_lock_checkbox}) {
            a.findViewById(id).performClick();
        }
        assertEquals(app.getString(R.string.setting_activity_sst_close_text), label(a, R.id.keysound_tv));
        assertEquals(app.getString(R.string.setting_activity_vst_open_text), label(a, R.id.keyvibrate_tv));
        // Prediction started unchecked, so after the click it shows the open text.
        assertEquals(app.getString(R.string.setting_activity_pst_open_text), label(a, R.id.keyprediction_tv));
        assertEquals(app.getString(R.string.setting_activity_pst_close_text), label(a, R.id.pref_popup_on));
        assertEquals(lockLabel(R.string.setting_activity_pst_close_text), label(a, R.id.set_screen_lock));
        // the lock flag is written at once, the others when the screen pauses
        assertFalse(lockPrefs.getBoolean("locksceen", true));
        // Sound is still true in storage: the click has not been written yet.
        assertTrue(prefs.getBoolean("sound_on", false));

        c.pause();
        // After pause every value is written; each read default is the opposite of the expected
        // value, so a missing key fails the check.
        assertFalse(prefs.getBoolean("sound_on", true));
        assertTrue(prefs.getBoolean("vibrate_on", false));
        assertTrue(prefs.getBoolean("next_word_prediction", false));
        assertFalse(prefs.getBoolean("auto_cap", true));
        assertFalse(prefs.getBoolean("popup_on", true));
    }

    @Test
    public void unsetValuesShowTheDefaults() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Sound, vibration and prediction default to the app's bool resources when unset; the
        // other three boxes default to unchecked.
        assertEquals(app.getResources().getBoolean(R.bool.config_default_sound_enabled), checked(a, R.id.keysound_cb));
        assertEquals(app.getResources().getBoolean(R.bool.config_default_vibration_enabled), checked(a, R.id.keyvibrate_cb));
        assertEquals(app.getResources().getBoolean(R.bool.config_default_next_word_prediction), checked(a, R.id.keyprediction_cb));
        assertFalse(checked(a, R.id.auto_cap_checkbox));
        assertFalse(checked(a, R.id.pref_popup_on_checkbox));
        assertFalse(checked(a, R.id.set_screen_lock_checkbox));
        assertEquals(lockLabel(R.string.setting_activity_pst_close_text), label(a, R.id.set_screen_lock));
    }

    @Test
    public void autoCorrectionRowOpensCorrectionScreen() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.auto_correction).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CorrectionActivity.class.getName(), next.getComponent().getClassName());
        // The correction screen is started with SINGLE_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void rateRowPicksOneStyleOnceAndThenFollowsTheStoredOne() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no stored record, the first tap chooses a style and records it.
        a.findViewById(R.id.rl_rate).performClick();

        assertTrue(ImePrefs.isRateDialogHasRecord());
        boolean first = ImePrefs.isRateDialogFirst();
        assertEquals((first ? RateImeFirstActivity.class : RateImeSecondActivity.class).getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the choice the main screen stored is followed on later taps
        ImePrefs.setRateDialogFirst(!first);
        a.findViewById(R.id.rl_rate).performClick();
        assertEquals((first ? RateImeSecondActivity.class : RateImeFirstActivity.class).getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(!first, ImePrefs.isRateDialogFirst());
    }
}
