/*
 * Helpers for the two keyboard setup steps: opening the system input method settings so the
 * keyboard can be enabled, then showing the input method picker so it can be chosen. Each step
 * logs its analytics event only the first time, guarded by a boolean flag in the given
 * SharedPreferences.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * 用于启用键盘，或更改当前键盘
 */

public class KeyboardSetupUtils {

    /**
     * 启用键盘
     */
    public static void openInputMethodSettings(Context context, SharedPreferences pref) {
        // The flag is written right after logging, so repeat calls skip the event.
        if (!pref.getBoolean("hasSetKeyboardStep01", false)) {
            BitmapUtils.logEvent("SET_KEYBOARD_STEP_ONE_CLICK");
            pref.edit().putBoolean("hasSetKeyboardStep01", true).apply();
        }
        Intent keyboardSettingsIntent = new Intent();
        keyboardSettingsIntent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        keyboardSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            context.startActivity(keyboardSettingsIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Set even when no settings activity could be started, since the exception above is caught
        // and execution continues.
        pref.edit().putBoolean("first_setup_is_over", true).apply();
    }

    /**
     * 更改为键盘
     */
    public static void showInputMethodPicker(Context context, SharedPreferences pref, InputMethodManager mInputMethodManager) {
        if (!pref.getBoolean("hasSetKeyboardStep02", false)) {
            BitmapUtils.logEvent("SET_KEYBOARD_STEP_TWO_CLICK");
            pref.edit().putBoolean("hasSetKeyboardStep02", true).apply();
        }
        mInputMethodManager.showInputMethodPicker();
        // The hint string is a format pattern whose placeholder is filled with the application
        // name.
        String hint = String.format(context.getResources().getString(R.string.switch_to_Keyboard), context.getResources().getString(R.string.application_name));
        Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
    }
}
