/*
 * Holds a list of LanguageComparator entries behind a getter and setter; the list is null until
 * setLanguages is called.
 */
package com.elrolia.emoji.keyboard.language;

import java.util.List;

public class LanguageList {
    private List<LanguageComparator> languages;

    public List<LanguageComparator> getLanguages() {
        return languages;
    }

    public void setLanguages(List<LanguageComparator> languages) {
        this.languages = languages;
    }
}
