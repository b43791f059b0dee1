/*
 * Holds one named emoji group with an integer type and its items, as produced by the theme parsing
 * in EmojiFragment; toString is what that fragment logs.
 */
package com.elrolia.emoji.keyboard.emoji.model;

import java.util.ArrayList;

public class EmojiGroup {
    private String name;
    private int groupType;
    /**
     * Starts as an empty list, so getEmojiItems is non-null unless setEmojiItems is given null.
     * The getter returns this same list, so callers' changes show up here.
     */
    private ArrayList<EmojiItem> emojiItems = new ArrayList<>();

    public EmojiGroup() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public ArrayList<EmojiItem> getEmojiItems() {
        return emojiItems;
    }

    public void setEmojiItems(ArrayList<EmojiItem> emojiItems) {
        this.emojiItems = emojiItems;
    }

    @Override
    public String toString() {
        return "EmojiGroup{" +
                "name='" + name + '\'' +
                ", groupType=" + groupType +
                ", emojiItems=" + emojiItems +
                '}';
    }
}
