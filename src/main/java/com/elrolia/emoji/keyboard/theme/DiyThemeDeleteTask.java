/*
 * Deletes one DIY theme when run. It removes the item from the shared theme list and deletes its
 * menu and background images. Each later DIY item is renumbered to its predecessor's id, and its
 * image files are renamed to match. It then stores the first remaining item's background in prefs,
 * applies its theme colour (or theme 0 when none remain), saves the DIY list as JSON and calls
 * refresh. The four fields have no constructor and must all be set before run.
 */
package com.elrolia.emoji.keyboard.theme;

import android.content.SharedPreferences;

import com.elrolia.emoji.keyboard.Refreshable;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;

class DiyThemeDeleteTask implements Runnable {
    CustomThemeItem themeItem;
    CustomThemeManager manager;
    SharedPreferences prefs;
    Refreshable refreshable;

    @Override
    public void run() {
        manager.diyThemeItems = manager.getDiyThemeItems();
        // Matches by equals; if the item is absent the list is untouched, but prefs, colour, JSON
        // and refresh still run below.
        if (manager.diyThemeItems.contains(themeItem)) {
            // The list of all themes loses it too, before a later item takes over its id.
            manager.getThemeItems().remove(themeItem);
            File menuFile = new File(themeItem.getMenuPreviewPotoPath());
            if (menuFile.exists()) {
                menuFile.delete();
            }
            File backgroundFile = new File(themeItem.getBackgroundPhotoPath());
            if (backgroundFile.exists()) {
                backgroundFile.delete();
            }
            ArrayList remainingItems = new ArrayList();

            // Items after the deleted one each take over the id of their predecessor
            int oldThemeId = 0;
            boolean reChange = false;
            for (int i = 0; i < manager.diyThemeItems.size(); i++) {

                if (reChange) {
                    CustomThemeItem customThemeItem = manager.diyThemeItems.get(i);
                    int oldItemId = customThemeItem.getThemeId();
                    int newItemId = oldThemeId;
                    customThemeItem.setThemeId(newItemId);//id
                    String backgroundOldName = customThemeItem.getBackgroundPhotoPath();
                    File imageFile = new File(backgroundOldName);
                    // String.replace swaps every occurrence of the old id's digits anywhere in the
                    // path, not only in the file name.
                    String newBackgroundName = backgroundOldName.replace(String.valueOf(oldItemId), String.valueOf(newItemId));
                    // The stored path changes only when the rename succeeds, while the id has
                    // already changed either way.
                    if (imageFile.renameTo(new File(newBackgroundName))) {
                        customThemeItem.setBackgroundPhotoPath(newBackgroundName);//path
                    }
                    String menuBackgroundOldName = customThemeItem.getMenuPreviewPotoPath();
                    File menuImageFile = new File(menuBackgroundOldName);
                    String newMenuBackgroundName = menuBackgroundOldName.replace(String.valueOf(oldItemId), String.valueOf(newItemId));
                    if (menuImageFile.renameTo(new File(newMenuBackgroundName))) {
                        String newMenuPath = customThemeItem.getMenuPreviewPotoPath().replace(String.valueOf(oldItemId), String.valueOf(newItemId));
                        customThemeItem.setMenuPreviewPotoPath(newMenuPath);
                        // The menu path and the theme name change only when the menu image rename
                        // succeeds.
                        customThemeItem.setThemeName(customThemeItem.getThemeName().replace(String.valueOf(oldItemId), String.valueOf(newItemId)));
                    }
                    remainingItems.add(customThemeItem);

                    // The next item takes over this item's former id.
                    oldThemeId = oldItemId;
                } else {
                    // The matching item is the one being deleted, so it is not copied into
                    // remainingItems.
                    if (manager.diyThemeItems.get(i).getThemeId() == themeItem.getThemeId()) {
                        oldThemeId = themeItem.getThemeId();
                        reChange = true;
                    } else {
                        remainingItems.add(manager.diyThemeItems.get(i));
                    }
                }
            }
            // Clearing and refilling keeps the same list object, and the renumbered items are the
            // same instances themeItems holds.
            manager.diyThemeItems.clear();
            manager.diyThemeItems.addAll(remainingItems);
        }

        // Zero is passed on when no DIY theme remains.
        int newTheme = 0;
        if (manager.diyThemeItems.size() > 0) {
            newTheme = manager.diyThemeItems.get(0).getThemeId();
            prefs.edit().putString("diy_background_path", manager.diyThemeItems.get(0).getBackgroundPhotoPath()).apply();
        } else {
            prefs.edit().putString("diy_background_path", "").apply();
        }

        ThemeUtils.applyThemeColor(prefs, newTheme);
        ThemeDataHelper.saveJsonToFile("diy_wallpaper_theme", ThemeDataHelper.toJsonString(manager.diyThemeItems));
        refreshable.refresh();

    }
}
