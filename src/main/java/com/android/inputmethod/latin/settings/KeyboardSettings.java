/*
 * Snapshot of the key-feedback settings, read once in the constructor; the fields never change, so
 * a new instance is needed after the preferences change.
 */
package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * Key press feedback settings, read as the settings screen reads them (c_2): "sound_on", also
 * written by the sound tab, and "vibrate_on". The app has no volume or vibration length setting,
 * so those keep the default volume (-1) and the system haptic (-1).
 */
public class KeyboardSettings {
    public final boolean soundOn;
    public final float soundVolume;
    public final boolean vibrateOn;
    public final int vibrationDuration;

    public KeyboardSettings(SharedPreferences prefs, Resources res) {
        // Each value falls back to its resource default when the key was never written.
        soundOn = c_2.a(prefs, res);
        vibrateOn = c_2.b(prefs, res);
        soundVolume = -1f;
        vibrationDuration = -1;
    }
}
