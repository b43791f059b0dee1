package com.elrolia.emoji.keyboard.language;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Serves both as a language record (id, name, layout, subtype) and as the Comparator that orders
 * such records by name.
 */
public class LanguageComparator implements Comparator {

    private int id;
    private String name;
    private String layout;
    private InputMethodSubtype subtype;

    @Override
    public int compare(Object left, Object right) {
        // Both arguments must be LanguageComparator instances, or the casts throw
        // ClassCastException.
        return compareByName((LanguageComparator) left, (LanguageComparator) right);
    }

    /**
     * A null or empty layout reads back as QWERTY.
     */
    public String getLayout() {
        return TextUtils.isEmpty(layout) ? "QWERTY" : layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public InputMethodSubtype getSubtype() {
        return subtype;
    }

    public void setSubtype(InputMethodSubtype subtype) {
        this.subtype = subtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Names are compared with an English Collator; a null or empty name sorts after every other
     * name, and two such names are equal.
     */
    public int compareByName(LanguageComparator left, LanguageComparator right) {
        String leftName = left.getName();
        String rightName = right.getName();

        //Both of them are not empty. Compare names by Collator
        return !TextUtils.isEmpty(leftName) && !TextUtils.isEmpty(rightName)
                ? Collator.getInstance(Locale.ENGLISH).compare(leftName, rightName)
                : Boolean.compare(TextUtils.isEmpty(leftName), TextUtils.isEmpty(rightName));
    }
}
