package com.elrolia.emoji.keyboard.language;

/**
 * Plain name and id holder; the no-argument constructor leaves name null and id 0.
 */
public class LanguageEntry {
    private String name;
    private long id;

    public LanguageEntry() {
    }

    public LanguageEntry(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
