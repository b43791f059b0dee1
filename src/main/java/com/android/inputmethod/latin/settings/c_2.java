/*
 * Static accessors for three keys in one SharedPreferences: the two feedback booleans fall back to
 * boolean resources when unset, and the subtype string falls back to an empty string. Writers use
 * apply(), so saves run asynchronously.
 */
package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * Reads and writes the keyboard's own settings in the default preferences.
 */
public final class c_2 {
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    public static final String PREF_CUSTOM_INPUT_STYLES = "custom_input_styles";

    private c_2() {
    }

    /** Key-press sound; unset reads as R.bool.config_default_sound_enabled. */
    public static boolean a(final SharedPreferences prefs, final Resources res) {
        // The resource default is looked up on every call, so it follows the current resource
        // configuration.
        return prefs.getBoolean(PREF_SOUND_ON, res.getBoolean(R.bool.config_default_sound_enabled));
    }

    /** Key-press vibration; unset reads as R.bool.config_default_vibration_enabled. */
    public static boolean b(final SharedPreferences prefs, final Resources res) {
        return prefs.getBoolean(PREF_VIBRATE_ON, res.getBoolean(R.bool.config_default_vibration_enabled));
    }

    /** The additional subtypes, serialized; "" when none are stored. */
    public static String b(final SharedPreferences prefs) {
        // Callers must take an empty string to mean that there are no additional subtypes.
        return prefs.getString(PREF_CUSTOM_INPUT_STYLES, "");
    }

    public static void a(final SharedPreferences prefs, final String prefSubtypes) {
        // apply() queues the disk write, but a read that follows in the same process already sees
        // the new value.
        prefs.edit().putString(PREF_CUSTOM_INPUT_STYLES, prefSubtypes).apply();
    }
}
