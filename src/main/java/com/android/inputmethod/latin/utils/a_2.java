/*
 * Converts additional subtypes between a preference string and an array of InputMethodSubtype, in
 * both directions. Parsing splits on ';' and then ':', and serializing writes each subtype's
 * locale and layout name joined with the same separators.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.List;

/**
 * Additional subtypes as stored in preferences: "locale:layout" entries joined by ';', for
 * example "de:qwerty;fr:qwertz".
 */
public final class a_2 {
    private static final String PREF_SUBTYPE_SEPARATOR = ";";
    private static final String LOCALE_AND_LAYOUT_SEPARATOR = ":";

    private a_2() {
    }

    /**
     * Never null: an empty or missing string gives an empty array.
     */
    public static InputMethodSubtype[] a(String prefSubtypes) {
        List<InputMethodSubtype> subtypes = new ArrayList<InputMethodSubtype>();
        if (!TextUtils.isEmpty(prefSubtypes)) {
            for (String prefSubtype : prefSubtypes.split(PREF_SUBTYPE_SEPARATOR)) {
                String[] elems = prefSubtype.split(LOCALE_AND_LAYOUT_SEPARATOR);
                // Entries that do not yield exactly two parts are dropped silently: "de" gives one
                // part, and so does "de:" because split discards trailing empty strings, while
                // "de:qwerty:x" gives three.
                if (elems.length == 2) {
                    subtypes.add(SubtypeBuilder.createSubtype(elems[0], elems[1]));
                }
            }
        }
        return subtypes.toArray(new InputMethodSubtype[subtypes.size()]);
    }

    /**
     * A null array is stored as "".
     */
    public static String a(InputMethodSubtype[] subtypes) {
        StringBuilder sb = new StringBuilder();
        if (subtypes != null) {
            for (InputMethodSubtype subtype : subtypes) {
                // The separator goes only between entries, so two subtypes give
                // "de:qwerty;fr:qwertz" with no trailing ';'.
                if (sb.length() > 0) {
                    sb.append(PREF_SUBTYPE_SEPARATOR);
                }
                sb.append(subtype.getLocale()).append(LOCALE_AND_LAYOUT_SEPARATOR)
                        .append(ai.getKeyboardLayoutSetName(subtype));
            }
        }
        return sb.toString();
    }
}
