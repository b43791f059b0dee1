/*
 * Two static helpers with no state: a() only creates the folder at BitmapUtils.getStoragePath(),
 * and a(Locale) passes the locale's toString form, such as en_US, to
 * ThemeDataHelper.extractLanguageCode.
 */
package com.android.inputmethod.latin;

import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;

import java.io.File;
import java.util.Locale;

/**
 * Dictionary storage: prepares the folder that holds the main dictionaries and names the dictionary
 * of a locale.
 */
public class g {

    /**
     * Called at start-up while the English main dictionary ("main_e_en") is not in storage: makes the
     * storage folder the dictionaries are unpacked into.
     */
    public static void a() {
        // mkdirs also creates missing parent folders; its false result, as when the folder already
        // exists, is ignored.
        new File(BitmapUtils.getStoragePath()).mkdirs();
    }

    /**
     * @return the dictionary language of this locale, as listed in PrefKeys.localeCodes ("pt_BR"
     * gives "pt_br", "en_US" gives "en"), or null when it has none.
     */
    public static String a(Locale locale) {
        return ThemeDataHelper.extractLanguageCode(locale.toString());
    }
}
