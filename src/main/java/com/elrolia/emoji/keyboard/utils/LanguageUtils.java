/*
 * Manages which keyboard locales are enabled, using three linked entries in the default
 * SharedPreferences: a string set of enabled locale strings, a current-locale string, and a long
 * timestamp for each locale stored under the locale string itself. A timestamp above zero marks a
 * locale as active, and a missing one reads as -1. The init methods seed these entries on first
 * run, either from the system locale (requesting dictionaries for what they pick) or from the
 * running input method. getSubtypeGroupList then splits the input method's subtypes into enabled
 * and available lists, and the switch-key checks count the enabled locales that carry a timestamp.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.ae;
import com.android.inputmethod.latin.utils.ai;
import com.elrolia.emoji.keyboard.ImeApplication;
import com.elrolia.emoji.keyboard.dictionary.DictionaryDownloader;
import com.elrolia.emoji.keyboard.language.LanguageComparator;
import com.elrolia.emoji.keyboard.language.LanguageEntry;
import com.elrolia.emoji.keyboard.language.LanguageList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LanguageUtils {
    private static String TAG = LanguageUtils.class.getSimpleName();

    /**
     * Builds entries only for locales in the given set whose timestamp is above zero, so enabled
     * locales that were never stamped are left out. The result is never null and is empty when
     * none qualify. For example, with en_US at 2000, de at 1000 and fr unset, the list is de then
     * en_US.
     */
    public static List<LanguageEntry> getRecentLocales(
            Context context, Set<String> enableLocaleSet) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<LanguageEntry> recentLocales = new ArrayList<LanguageEntry>();
        for (String localeStr : enableLocaleSet) {
            long time = prefs.getLong(localeStr, -1);
            if (time > 0) {
                recentLocales.add(new LanguageEntry(localeStr, time));
            }
        }

        // Sorting is skipped for zero or one entry, where the order is already fixed.
        if (recentLocales.size() > 1) {
            Collections.sort(recentLocales, new Comparator<LanguageEntry>() {
                @Override
                public int compare(LanguageEntry lhs, LanguageEntry rhs) {
                    return compareByTime(lhs, rhs);
                }

                public int compareByTime(LanguageEntry lhs, LanguageEntry rhs) {
                    // Orders entries ascending by getTime().
                    return Long.compare(lhs.getTime(), rhs.getTime());
                }
            });
        }
        return recentLocales;
    }

    /**
     * Calls ai.a with the context, then reads the stored string through c_2.b and converts it with
     * the a_2.a overload that takes a string. saveAdditionalSubtypes builds its string with the
     * a_2.a overload that takes an array and stores it through c_2.a.
     */
    public static InputMethodSubtype[] getAdditionalSubtypes(final Context context) {
        ai.a(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefSubtypes = com.android.inputmethod.latin.settings.c_2.b(prefs);
        InputMethodSubtype[] additionalSubtypesArray = com.android.inputmethod.latin.utils.a_2.a(prefSubtypes);


        // LogUtils.log discards its messages, but the arguments are still evaluated, so
        // additionalSubtypesArray.length is read on every call.
        LogUtils.log(TAG, "prefAdditionalSubtypesStr: " + prefSubtypes);
        LogUtils.log(TAG,"additionalSubtypesArray: " + additionalSubtypesArray.length);

        return additionalSubtypesArray;
    }

    public static void saveAdditionalSubtypes(final Context context,
                                              InputMethodSubtype[] additionalSubtypes) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefSubtypes = com.android.inputmethod.latin.utils.a_2.a(additionalSubtypes);
        com.android.inputmethod.latin.settings.c_2.a(prefs, prefSubtypes);
        LogUtils.log(TAG, "saveAddtionalSubtypesToSp --- prefSubtypes : " + prefSubtypes);
    }

    /**
     * Returns null when the input method or its subtypes cannot be found, or when no locale is
     * enabled. Otherwise returns a two-element list: the first LanguageList holds the enabled
     * subtypes and the second holds the rest.
     */
    public static List<LanguageList> getSubtypeGroupList(Context context) {
        List<LanguageList> groupSubtypeList = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodInfo latinImi = InputMethodInfoUtils.getInputMethodInfo(context, imm);
        if (latinImi == null || latinImi.getSubtypeCount() == 0) {
            return null;
        }

        LogUtils.log(TAG, "subtypeCount : " + latinImi.getSubtypeCount());

        // The stored set is only read, never modified, so it is used here without a copy.
        Set<String> enableLocaleSet = prefs.getStringSet("subtype_local_set", null);
        if (enableLocaleSet == null || enableLocaleSet.size() == 0) {
            return null;
        }

        groupSubtypeList = new ArrayList<LanguageList>();

        LanguageList addedSubtypeList = new LanguageList();
        LanguageList availableSubtypeList = new LanguageList();
        List<LanguageComparator> mySubtypeListAdded = new ArrayList<LanguageComparator>();
        List<LanguageComparator> mySubtypeListAvailable = new ArrayList<LanguageComparator>();

        // These flags let only the first subtype whose locale is exactly "de" or "fr" through,
        // skipping later ones with the same locale. Regional strings such as "de_CH" compare as
        // different and are not affected.
        boolean isDEOKay = true;
        boolean isFROKay = true;

        final InputMethodSubtype[] additionalSubtypes = getAdditionalSubtypes(context);
        LogUtils.log(TAG, "additionalSubtypes.length: " + additionalSubtypes.length);

        for (int i = 0; i < latinImi.getSubtypeCount(); i++) {
            final InputMethodSubtype subtype = latinImi.getSubtypeAt(i);
            String subtypeLocal = subtype.getLocale();

            // Only the first "de" subtype is listed
            if (subtypeLocal.equals("de")) {
                if (isDEOKay) {
                    isDEOKay = false;
                } else {
                    continue;
                }
            }

            // Only the first "fr" subtype is listed
            if (subtypeLocal.equals("fr")) {
                if (isFROKay) {
                    isFROKay = false;
                } else {
                    continue;
                }
            }

            LanguageComparator languageEntry = new LanguageComparator();
            // Enabled locales get id 0 when they have no timestamp (the -1 default) and 1 when
            // they do. Locales not in the enabled set get id -1. For example, "en_US" enabled and
            // stamped gives 1, while "de" enabled but unstamped gives 0.
            if (enableLocaleSet.contains(subtypeLocal)) {
                if (prefs.getLong(subtypeLocal, -1) < 0) {
                    languageEntry.setId(0);
                } else {
                    languageEntry.setId(1);
                }
                mySubtypeListAdded.add(languageEntry);

                LogUtils.log(TAG, "getGroupSubtypeList -- enableLocale: " + subtypeLocal);
            } else {
                mySubtypeListAvailable.add(languageEntry);
                languageEntry.setId(-1);
            }
            // The layout name comes from the first extra subtype with exactly the same locale
            // string, and is null when there is none.
            String keyboardLayoutSetDisplayName = getKeyboardLayoutDisplayName(
                    additionalSubtypes, subtype.getLocale());
            languageEntry.setLayout(keyboardLayoutSetDisplayName);
            languageEntry.setSubtype(subtype);

            // Removes every occurrence of "Photo Keyboard" from the name given by ae.a and trims
            // the spaces left around it.
            String subtypeDisplayName = ae.a(subtype);
            if (subtypeDisplayName.contains("Photo Keyboard")) {
                subtypeDisplayName = subtypeDisplayName.replaceAll("Photo Keyboard", "").trim();
            }
            languageEntry.setName(subtypeDisplayName);
        }

        LogUtils.log(TAG, "mySubtypeListAdded: " + mySubtypeListAdded.size());
        LogUtils.log(TAG, "mySubtypeListAvailable: " + mySubtypeListAvailable.size());

        // This fresh instance serves only as the Comparator for the sort below, so
        // LanguageComparator's compare decides the order.
        LanguageComparator languageEntry = new LanguageComparator();

        // Only the available list is sorted, and only when it has more than two entries, so a list
        // of two keeps input method order. The enabled list is never sorted and keeps input method
        // order.
        if (mySubtypeListAvailable.size() > 2) {
            Collections.sort(mySubtypeListAvailable, languageEntry);
        }

        addedSubtypeList.setLanguages(mySubtypeListAdded);
        availableSubtypeList.setLanguages(mySubtypeListAvailable);


        LogUtils.log(TAG, "------------------------------------------------");
        // This loop only logs, and the messages are discarded, so it changes nothing. j.a is still
        // called once per enabled entry.
        for (LanguageComparator parent : mySubtypeListAdded) {
            InputMethodSubtype childSubtype = parent.getSubtype();

            String subtypeLocal = childSubtype.getLocale() ;
            String isASCIICapable= (com.android.inputmethod.compat.j.a(childSubtype) ? "true" : "false") ;
            String extraValue = childSubtype.getExtraValue();


            LogUtils.log(TAG, "locale: "+subtypeLocal+"  isAsciiCapable : "+isASCIICapable+"   " +
                    "--ExtraValue: "+extraValue);

        }

        groupSubtypeList.add(addedSubtypeList);
        groupSubtypeList.add(availableSubtypeList);
        return groupSubtypeList;
    }

    /**
     * Asks the input method manager for this keyboard's enabled subtypes, including implicitly
     * selected ones because of the true flag. Keeps only "de" and "fr" subtypes whose extra value
     * contains "isAdditionalSubtype". Returns null rather than an empty array when none match.
     */
    private static InputMethodSubtype[] getEnabledAdditionalSubtypes(Context context){
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodInfo latinImi = InputMethodInfoUtils.getInputMethodInfo(context, imm);

        List<InputMethodSubtype> enabledInputMethodSubtypeList =
                imm.getEnabledInputMethodSubtypeList(latinImi,true);
        List<InputMethodSubtype> list = new ArrayList<InputMethodSubtype>();
        for (InputMethodSubtype ims : enabledInputMethodSubtypeList) {
            String locale = ims.getLocale();
            if ( (locale.equals("de") || locale.equals("fr") )){
                if  (ims.getExtraValue().contains("isAdditionalSubtype")) {
                    list.add(ims);
                }
            }
            LogUtils.log(TAG, "enabledSubtype: " + ims.getLocale() + "-- ExtraValue: " + ims.getExtraValue() );
        }

        InputMethodSubtype[] subtypes = null;
        if (list.size()>0) {
            subtypes = list.toArray(new InputMethodSubtype[list.size()]);
        }
        return subtypes;
    }

    /**
     * Returns null for an empty array or when no locale matches. For locale "de" and subtypes [fr,
     * de], the name comes from ai.e on the second element.
     */
    private static String getKeyboardLayoutDisplayName(InputMethodSubtype[] inputMethodSubtypes, String locale) {
        if (inputMethodSubtypes.length == 0) {
            return null;
        }
        for (int i = 0; i < inputMethodSubtypes.length; i++) {
            InputMethodSubtype subtype = inputMethodSubtypes[i];
            if (locale.equals(inputMethodSubtypes[i].getLocale())) {
                String keyboardLayoutSetDisplayName = ai.e(subtype);
                LogUtils.log(TAG, "keyboardLayoutSetDisplayName: " + keyboardLayoutSetDisplayName);
                return keyboardLayoutSetDisplayName;
            }
        }
        return null;
    }

    /**
     * When a current locale is saved, this only makes sure it is in the enabled set, stamping it
     * if it was missing. Otherwise it seeds all three entries from the system locale.
     */
    public static void initDefaultLocale(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentSubtypeLocal = prefs.getString("current_subtype_locale", null);
        if (!TextUtils.isEmpty(currentSubtypeLocal)) {
            // The set from getStringSet is copied before anything is added, because
            // SharedPreferences does not allow modifying the returned instance.
            Set<String> enableLocaleSet = new HashSet<String>(prefs.getStringSet("subtype_local_set", new HashSet<String>()));
            // When the locale is already enabled nothing is written, so its existing timestamp is
            // kept.
            if (enableLocaleSet.size() == 0 || !enableLocaleSet.contains(currentSubtypeLocal)) {
                SharedPreferences.Editor editor = prefs.edit();
                enableLocaleSet.add(currentSubtypeLocal);
                editor.putStringSet("subtype_local_set", enableLocaleSet);
                editor.putLong(currentSubtypeLocal, System.currentTimeMillis());
                editor.apply();
            }
        } else {
            Locale systemDefaultLocale = Locale.getDefault();
            InputMethodSubtype defaultInputMethodSubtype = findSubtypeForLocale(context, systemDefaultLocale);
            Set<String> enableLocaleSet = new HashSet<String>();
            // No subtype matches the system locale, so en_US becomes the only enabled and current
            // locale, and the en dictionary is requested.
            if (defaultInputMethodSubtype == null) {
                enableLocaleSet.clear();
                enableLocaleSet.add("en_US");
                DictionaryDownloader.downloadDict(context, "en");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("current_subtype_locale", "en_US");
                editor.putLong("en_US", System.currentTimeMillis());
                editor.putStringSet("subtype_local_set", enableLocaleSet);
                editor.apply();
            } else {
                enableLocaleSet.clear();
                String subtypeLocal = defaultInputMethodSubtype.getLocale();
                enableLocaleSet.add(subtypeLocal);
                // The dictionary name comes from g.a applied to the system locale. No download is
                // requested when g.a returns null.
                String language = com.android.inputmethod.latin.g.a(systemDefaultLocale);
                if (language != null) {
                    DictionaryDownloader.downloadDict(context, language);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("current_subtype_locale", subtypeLocal);
                editor.putLong(subtypeLocal, System.currentTimeMillis());
                // When j.a is false for the chosen subtype, en_US is added as a second enabled
                // locale with its own timestamp, and the en dictionary is requested. With two
                // stamped locales, shouldShowLanguageSwitchKey then returns true.
                if (!com.android.inputmethod.compat.j.a(defaultInputMethodSubtype)) {
                    enableLocaleSet.add("en_US");
                    DictionaryDownloader.downloadDict(context, "en");
                    editor.putLong("en_US", System.currentTimeMillis());
                }
                editor.putStringSet("subtype_local_set", enableLocaleSet);
                editor.apply();
            }
        }
    }

    /**
     * Behaves like initDefaultLocale except when no current locale is saved and
     * ImeApplication.firstGuideUser is true. In that case the locales come from the running
     * subtype switcher and the custom input style settings instead of the system locale.
     */
    public static void initLanguageSetting(
            Context context,
            com.android.inputmethod.latin.r subtypeSwitcher,
            com.android.inputmethod.latin.q customInputStyleSettings) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentSubtypeLocal = prefs.getString("current_subtype_locale", null);
        LogUtils.log(TAG,"initLanguageSetting -- currentSubtypeLocal: "+currentSubtypeLocal);

        if (!TextUtils.isEmpty(currentSubtypeLocal)) {
            Set<String> enableLocaleSet =
                    new HashSet<String>(prefs.getStringSet("subtype_local_set", new HashSet<String>()));
            if (enableLocaleSet.size() == 0 || !enableLocaleSet.contains(currentSubtypeLocal)) {
                SharedPreferences.Editor editor = prefs.edit();
                enableLocaleSet.add(currentSubtypeLocal);
                editor.putStringSet("subtype_local_set", enableLocaleSet);
                editor.putLong(currentSubtypeLocal, System.currentTimeMillis());
                editor.apply();
            }
        } else {
            LogUtils.log(TAG,"initLanguageSetting -- isUpgradeUser: "+ImeApplication.firstGuideUser);
            if (ImeApplication.firstGuideUser) {
                // With a null subtypeSwitcher nothing is written and the current locale stays
                // unset. A null customInputStyleSettings makes saveLocaleSettings enable only the
                // current locale.
                if (subtypeSwitcher != null) {
                    InputMethodSubtype subtype = subtypeSwitcher.f();
                    List<InputMethodSubtype> enabledSubtypes = (customInputStyleSettings != null ? customInputStyleSettings
                            .a(true) : null);
                    saveLocaleSettings(prefs, subtype, enabledSubtypes);
                    // Stores the enabled de and fr extra subtypes after the locale settings.
                    // getEnabledAdditionalSubtypes returns null when there are none, and that null
                    // is passed on unchanged.
                    saveAdditionalSubtypes(context,getEnabledAdditionalSubtypes(context));
                }
            } else {
                // This fallback follows the same steps as the no-saved-locale branch of
                // initDefaultLocale.
                Locale systemDefaultLocale = Locale.getDefault();
                InputMethodSubtype defaultInputMethodSubtype = findSubtypeForLocale(context, systemDefaultLocale);
                Set<String> enableLocaleSet = new HashSet<String>();
                if (defaultInputMethodSubtype == null) {
                    enableLocaleSet.clear();
                    enableLocaleSet.add("en_US");
                    DictionaryDownloader.downloadDict(context, "en");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("current_subtype_locale", "en_US");
                    editor.putLong("en_US", System.currentTimeMillis());
                    editor.putStringSet("subtype_local_set", enableLocaleSet);
                    editor.apply();
                } else {
                    enableLocaleSet.clear();
                    String subtypeLocal = defaultInputMethodSubtype.getLocale();
                    enableLocaleSet.add(subtypeLocal);
                    String language = com.android.inputmethod.latin.g.a(systemDefaultLocale);
                    if (language != null) {
                        DictionaryDownloader.downloadDict(context, language);
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("current_subtype_locale", subtypeLocal);
                    editor.putLong(subtypeLocal, System.currentTimeMillis());
                    if (!com.android.inputmethod.compat.j.a(defaultInputMethodSubtype)) {
                        enableLocaleSet.add("en_US");
                        DictionaryDownloader.downloadDict(context, "en");
                        editor.putLong("en_US", System.currentTimeMillis());
                    }
                    editor.putStringSet("subtype_local_set", enableLocaleSet);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Tries an exact "language_COUNTRY" match first, then a match on the bare language, and
     * returns null when neither exists. For system locale fr_CA with subtypes "fr_FR" and "fr",
     * the first pass looks for "fr_CA" and fails, and the second returns the "fr" subtype. "fr_FR"
     * is never chosen, because both passes compare whole strings.
     */
    private static InputMethodSubtype findSubtypeForLocale(Context context, Locale locale) {
        InputMethodSubtype subtype = null;
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodInfo latinImi = InputMethodInfoUtils.getInputMethodInfo(context, imm);

        if (!locale.getCountry().isEmpty()) {
            // The country is upper-cased so it matches subtype locale strings such as "en_US".
            String comparisonName = locale.getLanguage() + "_" + locale.getCountry().toUpperCase();
            for (int i = 0; i < latinImi.getSubtypeCount(); i++) {
                final InputMethodSubtype tryLocale = latinImi.getSubtypeAt(i);
                if (comparisonName.equals(tryLocale.getLocale())) {
                    subtype = tryLocale;
                    return subtype;
                }
            }
        }

        String comparisonLang = locale.getLanguage();
        for (int i = 0; i < latinImi.getSubtypeCount(); i++) {
            final InputMethodSubtype tryLocale = latinImi.getSubtypeAt(i);
            if (comparisonLang.equals(tryLocale.getLocale())) {
                subtype = tryLocale;
                break;
            }
        }
        return subtype;
    }

    /**
     * Does nothing for a null subtype. Otherwise the subtype's locale becomes current and is
     * stamped. With a null or empty list it is the only enabled locale. With a non-empty list the
     * enabled set is exactly the list's locales, each other one stamped, so the current locale is
     * enabled only if the list contains it.
     */
    private static void saveLocaleSettings(SharedPreferences prefs, InputMethodSubtype subtype, List<InputMethodSubtype> inputMethodSubtypes) {
        if (subtype != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            String subtypeLocal = subtype.getLocale();
            prefsEditor.putString("current_subtype_locale", subtypeLocal);
            prefsEditor.putLong(subtypeLocal, System.currentTimeMillis());
            Set<String> localSet = new HashSet<String>();
            if (inputMethodSubtypes == null || inputMethodSubtypes.size() == 0) {
                localSet.add(subtypeLocal);
                prefsEditor.putStringSet("subtype_local_set", localSet);
                prefsEditor.apply();
            } else {
                for (int i = 0; i < inputMethodSubtypes.size(); ++i) {
                    String locale = inputMethodSubtypes.get(i).getLocale();
                    localSet.add(locale);
                    if (!locale.equals(subtypeLocal)) {
                        prefsEditor.putLong(locale, System.currentTimeMillis());
                    }
                }
                prefsEditor.putStringSet("subtype_local_set", localSet);
                prefsEditor.apply();
                LogUtils.log(TAG,"localSet.size(): "+localSet.size());
            }
        }
    }

    /**
     * Changes only the current-locale string; the enabled set and timestamps are left as they are.
     */
    public static void saveCurrentSubtypeLocale(SharedPreferences prefs, String subtypeLocal) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("current_subtype_locale", subtypeLocal);
        prefsEditor.apply();
    }

    /**
     * Returns an empty string when no locale is saved, whereas the init methods read the same key
     * with a null default.
     */
    public static String getCurrentSubtypeLocale(SharedPreferences prefs) {
        return prefs.getString("current_subtype_locale", "");
    }

    public static boolean shouldHideLanguageSwitchKey(Context context, Set<String> enableLocaleSet) {
        return !shouldShowLanguageSwitchKey(context , enableLocaleSet);
    }

    /**
     * A null set falls back to the saved enabled set. The key is shown only when at least two of
     * its locales have a timestamp above zero, and the loop returns as soon as the second one is
     * found. For example, {en_US, de} with only en_US stamped gives a count of 1 and returns
     * false.
     */
    public static boolean shouldShowLanguageSwitchKey(Context context, Set<String> enableLocaleSet) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (enableLocaleSet == null) {
            enableLocaleSet = prefs.getStringSet("subtype_local_set", new HashSet<String>());
        }
        // Fewer than two locales can never yield two stamped ones, so this returns early without
        // reading any timestamps.
        if (enableLocaleSet == null || enableLocaleSet.size() < 2) {
            LogUtils.log(TAG,"shouldShowLanguageSwitchKey -- 1");
            return false;
        }
        int count = 0;
        for (String locale : enableLocaleSet) {
            long time = prefs.getLong(locale, -1);
            LogUtils.log(TAG,"shouldShowLanguageSwitchKey -- "+locale+": "+time);
            if (time > 0) {
                count++;
            }
            if (count > 1) {
                return true;
            }
        }
        return false;
    }
}
