package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;

/**
 * Key press feedback settings, read from the default preferences the app writes: "sound_on"
 * (settings screen and sound tab) and "vibrate_on" (settings screen). The app has no volume or
 * vibration length setting, so those keep the default volume (-1) and the system haptic (-1).
 */
public class KeyboardSettings {
    public final boolean soundOn;
    public final float soundVolume;
    public final boolean vibrateOn;
    public final int vibrationDuration;

    public KeyboardSettings(SharedPreferences prefs) {
        soundOn = prefs.getBoolean("sound_on", false);
        vibrateOn = prefs.getBoolean("vibrate_on", false);
        soundVolume = -1f;
        vibrationDuration = -1;
    }
}
