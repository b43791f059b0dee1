/*
 * Holds a group name and its list of theme items, with plain accessors and a toString that prints
 * both.
 */
package com.elrolia.emoji.keyboard.theme;

import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;

import java.util.ArrayList;

public class GroupThemeItem {
    private String groupName;
    private ArrayList<CustomThemeItem> customThemeItems = new ArrayList<CustomThemeItem>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<CustomThemeItem> getCustomThemeItems() {
        return customThemeItems;
    }

    /**
     * Stores the given list itself, so later changes to it show through getCustomThemeItems.
     */
    public void setCustomThemeItems(ArrayList<CustomThemeItem> themeItems) {
        this.customThemeItems = themeItems;
    }

    @Override
    public String toString() {
        return "GroupThemeItem{" +
                "groupName='" + groupName + '\'' +
                ", customThemeItems=" + customThemeItems +
                '}';
    }
}
