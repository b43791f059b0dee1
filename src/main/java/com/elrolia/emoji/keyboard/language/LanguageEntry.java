package com.elrolia.emoji.keyboard.language;

/**
 * Plain locale and time holder; the no-argument constructor leaves locale null and time 0.
 */
public class LanguageEntry {
    private String locale;
    private long time;

    public LanguageEntry() {
    }

    public LanguageEntry(String locale, long time) {
        this.locale = locale;
        this.time = time;
    }

    public String getLocale() {
        return locale;
    }

    public long getTime() {
        return time;
    }
}
