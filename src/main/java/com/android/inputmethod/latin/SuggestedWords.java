/*
 * Copies the given list on construction, so later changes to the caller's list never reach the
 * strip; EMPTY is the shared starting value, and getWord throws for indices outside 0..c()-1.
 */
package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The words the suggestion strip offers, best first.
 */
public class SuggestedWords {
    public static final SuggestedWords EMPTY = new SuggestedWords(Collections.<String>emptyList());

    private final List<String> words;

    public SuggestedWords(List<String> words) {
        this.words = new ArrayList<>(words);
    }

    /** The number of words. */
    public int c() {
        return words.size();
    }

    public String getWord(int index) {
        return words.get(index);
    }
}
