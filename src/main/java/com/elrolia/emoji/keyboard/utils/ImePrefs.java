/*
 * Reads and writes single keyboard settings as key-value pairs. All of them use the default
 * SharedPreferences of the instance from ImeApplication.getInstance(), except the rated flag,
 * which lives in its own file, so that instance must exist before any method here runs. Every
 * setter commits with apply(), which updates the in-memory values at once and writes to disk
 * later, so a getter called right after a setter already sees the new value. Missing keys return
 * fixed defaults: an empty string for most strings, "0" for the keyboard height and layout, 0 for
 * the package id and false for every flag.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrolia.emoji.keyboard.ImeApplication;

public class ImePrefs {

    /**
     * apply() returns nothing, so a failed disk write is not reported to the caller.
     */
    public static void setOnlineTheme(String theme) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ime_online_theme", theme);
        editor.apply();
    }

    public static String getOnlineTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getString("ime_online_theme", "");
    }

    /**
     * The id is stored as an int. 0 is also what getEmojiPackageId returns when nothing was saved,
     * so a saved 0 cannot be told apart from no choice.
     */
    public static void  setEmojiPackageId(int id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ime_emoji_package_id", id);
        editor.apply();
    }

    public static int getEmojiPackageId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getInt("ime_emoji_package_id", 0);
    }

    /**
     * The height is kept as a string, and getKeyboardHeight returns "0" when it is unset. Any
     * parsing to a number is left to the caller.
     */
    public static void setKeyboardHeight(String height) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("keyboard_height", height);
        editor.apply();
    }

    public static String getKeyboardHeight() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getString("keyboard_height", "0");
    }

    /**
     * Reads the "ime_enable_online_package" string, which is a different key from the boolean
     * behind isEnablePackage. Returns an empty string when unset.
     */
    public static String getOnlineEnablePackage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getString("ime_enable_online_package", "");
    }

    public static void setEnablePackage(boolean enable) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ime_enable_package", enable);
        editor.apply();
    }

    public static boolean isEnablePackage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getBoolean("ime_enable_package", false);
    }

    /**
     * The count is stored as given, with no range check, so zero or negative values are saved
     * unchanged.
     */
    public static void setRateDialogLater(int days) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ime_rate_dialog_later", days);
        editor.apply();
    }

    /**
     * Both rate-dialog flags default to false, so before their setters run they read as not
     * recorded and not first.
     */
    public static boolean isRateDialogHasRecord() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getBoolean("ime_rate_dialog_has_record", false);
    }

    public static void setRateDialogHasRecord(boolean record) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ime_rate_dialog_has_record", record);
        editor.apply();
    }

    public static boolean isRateDialogFirst() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getBoolean("ime_rate_dialog_is_first", false);
    }

    public static void setRateDialogFirst(boolean isFirst) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ime_rate_dialog_is_first", isFirst);
        editor.apply();
    }

    /**
     * This flag lives in the separate "com.elrolia.emoji.keyboard.pref" file, so it is kept apart
     * from the default preferences.
     */
    public static void setHasRated(boolean isRated) {
        SharedPreferences prefs = ImeApplication.getInstance().getSharedPreferences("com.elrolia.emoji.keyboard.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pre_has_rate", isRated);
        editor.apply();
    }

    /**
     * Reads the same private file and key that setHasRated writes. Returns false when that file
     * has no such key.
     */
    public static boolean hasRated() {
        SharedPreferences prefs = ImeApplication.getInstance().getSharedPreferences("com.elrolia.emoji.keyboard.pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("pre_has_rate", false);
    }

    public static String getFontStylePath() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getString("ime_font_style_path", "");
    }

    public static void setFontStylePath(String path) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ime_font_style_path", path);
        editor.apply();
    }

    /**
     * The layout id is a string that defaults to "0". Values saved earlier are found only under
     * this exact key string, so the key must not change.
     */
    public static void setKeyboardLayout(String layoutId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_keyboard_layout_20110916", layoutId);
        editor.apply();
    }

    public static String getKeyboardLayout() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getString("pref_keyboard_layout_20110916", "0");
    }

    public static void setCurrentThemePackageName(String packageName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("current_theme_package_name", packageName);
        editor.apply();
    }

    /**
     * Returns an empty string when no theme package has been saved.
     */
    public static String getCurrentThemePackageName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        return prefs.getString("current_theme_package_name", "");
    }

    public static void setDiyBackgroundPath(String path) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("diy_background_path", path);
        editor.apply();
    }
}
