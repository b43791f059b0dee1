/*
 * Immutable pair of a picture's name and URL, set once in the constructor and read through
 * getters. Nothing checks either for null.
 */
package com.elrolia.emoji.keyboard.ui.cache;

/**
 * One picture of the picture panel: a name and the URL it is loaded from.
 */
public class PictureItem {
    private final String name;
    private final String url;

    public PictureItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
