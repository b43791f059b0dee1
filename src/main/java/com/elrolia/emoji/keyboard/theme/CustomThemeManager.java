/*
 * Keeps one shared list of keyboard themes: built-in entries made from the static array h.a, then
 * user-made DIY themes parsed from the JSON saved under "diy_wallpaper_theme". Both lists fill
 * lazily on first request and hold the same DIY instances, so removal by equality works on either
 * list. addDiyThemeItem and DiyThemeDeleteTask change both lists and rewrite the DIY JSON, and
 * mapThemeId turns a DIY id back into its origin id.
 */
package com.elrolia.emoji.keyboard.theme;

import android.text.TextUtils;

import com.android.inputmethod.keyboard.h;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomThemeManager {
    private String tag = getClass().getSimpleName();

    private CustomThemeManager() {
    }

    private ArrayList<CustomThemeItem> themeItems = new ArrayList<CustomThemeItem>();
    /**
     * Package-visible so DiyThemeDeleteTask can read and replace it directly.
     */
    ArrayList<CustomThemeItem> diyThemeItems = new ArrayList<CustomThemeItem>();

    public static CustomThemeManager getInstance() {
        return CustomThemeManagerHolder.instance;
    }

    public ArrayList<CustomThemeItem> getThemeItems() {
        if (themeItems == null) {
            themeItems = new ArrayList<CustomThemeItem>();
        }

        if (themeItems.size() == 0) {
            buildThemeItems();
        }

        // A list of one item is thrown away and rebuilt, for instance when one DIY theme was added
        // before the first build.
        if (themeItems.size() < 2) {
            themeItems.clear();
            buildThemeItems();
        }

        return themeItems;
    }

    /**
     * Only appends, so callers must empty themeItems first; in each build the built-in entries
     * come before the DIY ones.
     */
    private void buildThemeItems() {
        if (h.a != null) {
            for (int i = 0; i < h.a.length; i++) {
                h keyboardTheme = h.a[i];
                CustomThemeItem customThemeItem = new CustomThemeItem();
                customThemeItem.setOriginThemeId(keyboardTheme.b);
                customThemeItem.setThemeId(keyboardTheme.b);
                customThemeItem.setStyleId(keyboardTheme.d);
                // Type 0 marks a built-in theme, whose origin id equals its theme id.
                customThemeItem.setType(0);
                customThemeItem.setMenuPreviewPotoPath(keyboardTheme.f);
                customThemeItem.setPreviewPhotoPath(keyboardTheme.f);
                customThemeItem.setThemeName(keyboardTheme.e);
                themeItems.add(customThemeItem);

            }
        }

        diyThemeItems = getDiyThemeItems();

        if (diyThemeItems != null) {
            for (int i = 0; i < diyThemeItems.size(); i++) {
                themeItems.add(diyThemeItems.get(i));
            }
        }
    }

    public ArrayList<CustomThemeItem> getDiyThemeItems() {
        if (diyThemeItems == null) {
            diyThemeItems = new ArrayList<CustomThemeItem>();
        }

        // An empty list triggers a reload, so with no saved DIY themes the file is reread on every
        // call.
        if (diyThemeItems.size() == 0) {
            loadDiyThemeItems();
        }

        return diyThemeItems;
    }

    private void loadDiyThemeItems() {
        String json = ThemeDataHelper.readSavedJson("diy_wallpaper_theme");
        // Missing or empty JSON leaves the list empty; a parse error is printed and the current
        // list is kept.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                // Replaces the list object instead of filling it, so references taken earlier keep
                // the old list.
                diyThemeItems = (ArrayList<CustomThemeItem>) ThemeDataHelper.parseCustomThemeItems(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the saved DIY list if it is not loaded yet, drops any DIY theme with the same id,
     * appends the new one to both lists, then rewrites the whole DIY list to disk.
     */
    public void addDiyThemeItem(CustomThemeItem customThemeItem) {
        int oldThemeId = customThemeItem.getThemeId();
        getDiyThemeItems();
        for (int i = 0; i < diyThemeItems.size(); i++) {
            CustomThemeItem existingItem = diyThemeItems.get(i);
            if (oldThemeId == existingItem.getThemeId()) {
                diyThemeItems.remove(existingItem);
                themeItems.remove(existingItem);
            }
        }
        diyThemeItems.add(customThemeItem);
        themeItems.add(customThemeItem);
        ThemeDataHelper.saveJsonToFile("diy_wallpaper_theme", ThemeDataHelper.toJsonString(diyThemeItems));
    }

    /**
     * Returns the origin id of the first DIY item whose theme id matches, or else the argument
     * unchanged; a DIY item with id 20 and origin 3 maps 20 to 3.
     */
    public int mapThemeId(int defThemeId) {
        for (int t = 0; t < getDiyThemeItems().size(); t++) {
            CustomThemeItem customThemeItem = diyThemeItems.get(t);
            if (defThemeId == customThemeItem.getThemeId()) {
                defThemeId = customThemeItem.getOriginThemeId();
                break;
            }
        }
        return defThemeId;
    }

    /**
     * The JVM creates the instance once, on the first getInstance call.
     */
    private static class CustomThemeManagerHolder {
        public static final CustomThemeManager instance = new CustomThemeManager();
    }

}
