/*
 * Shared constants and mutable static state, namely preference key names, a charset name, language
 * code lists, a theme config address and loading flags. None of the String or boolean fields are
 * final, so any code can reassign them, and the values live only for the life of the process.
 */
package com.elrolia.emoji.keyboard.utils;

import java.util.ArrayList;
import java.util.List;

public class PrefKeys {

    public static String lockerOpenKey = "LOCKER_OPEN_KEY";
    public static String loadAppPackageComplete = "LoadAppPackageComplete";
    public static String isLockViewShowing = "IsLockViewShowing";
    public static String appHasSelect = "AppHasSelect";
    public static String appPackageDefault = "AppPackageDefault";
    public static String privacyProtection = "PrivacyProtection";
    public static String status = "status";
    public static String level = "level";
    public static String inCharge = "inCharge";
    public static String animate = "animate";
    public static String keepCharge = "keepcharge";
    public static String firstLockerView = "FirstLockerView";
    public static String autoScreenBrightState = "AutoScreenBrightState";
    public static String pocketMode = "PocketMode";
    public static String messageNotificationState = "MessageNotificationState";


    public static String utf8Charset = "UTF-8";

    /**
     * Four codes; the array is final, but its elements can still be changed.
     */
    public static final String[] supportedLanguages = {
            "en", "es", "pt_pt", "ar",
    };
    public static List<String> appPackageList = new ArrayList<String>();

    /**
     * Twenty-nine codes, mixing plain language codes with region forms such as "pt_br" and
     * "pt_pt".
     */
    public static final String[] localeCodes = new String[]{
            "de", "en", "it", "ru", "pt_br", "es", "ar", "pt_pt",
            "cs", "da", "el", "fi", "hr", "iw", "lt", "lv", "nb", "nl", "pl", "fr", "sl", "sr", "sv", "tr",
            "bak", "in", "tl", "th", "vi"
    };

    public static String lastPackageName = "";

    public static String showFirstPageFlagKey = "showFirstPageFlag";
    /**
     * Process-wide flags that start false; no code shown here sets them.
     */
    public static boolean isConfigLoaded = false;
    public static boolean isConfigUpdating = false;
    public static String themeConfigUrl = "http://cdn.dl.example/img/keyboard/keyboard_theme_config_v1.json";
    public static boolean isDictReady = false;

    /**
     * One comma-separated string, not an array, so callers must split it to get the four codes.
     */
    public static String dictLanguages = "en,fr,es,pl";
}
