/*
 * Rebuilds the key-feedback settings from the default shared preferences and hands them to the
 * shared AudioFeedbackManager.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.AudioFeedbackManager;
import com.android.inputmethod.latin.settings.KeyboardSettings;
import com.elrolia.emoji.keyboard.ImeApplication;

/**
 * State the running keyboard keeps from its settings. reset() after the sound settings change
 * makes the keyboard's key feedback read them again.
 */
public final class KeyboardFlags {

    private KeyboardFlags() {
    }

    public static void reset() {
        Context context = ImeApplication.getInstance();
        // KeyboardSettings reads the stored values when it is constructed, so the manager keeps a
        // snapshot until the next reset(); LatinIME calls this on every onStartInputView.
        AudioFeedbackManager.getInstance().setSettings(new KeyboardSettings(
                PreferenceManager.getDefaultSharedPreferences(context), context.getResources()));
    }
}
