/*
 * Holds one font entry for the picker: its file path, display name, loaded Typeface and a selected
 * flag. Each field has a plain getter and setter with no checks, so any of them stays null or
 * false until set.
 */
package com.elrolia.emoji.keyboard.font;

import android.graphics.Typeface;

public class FontItem {
    private String path;
    private String name;
    private Typeface typeface;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
