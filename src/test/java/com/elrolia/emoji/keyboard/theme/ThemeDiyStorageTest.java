/*
 * Checks that a DIY theme added through the CustomThemeManager singleton is saved under the
 * "diy_wallpaper_theme" JSON key with every field intact, joins the list of all themes, and maps
 * its id back to its base theme. The second test checks that DiyThemeDeleteTask takes such a theme
 * out again. The manager is one shared instance, so diyThemeItems is cleared wherever a count
 * depends on starting from no DIY themes.
 */
package com.elrolia.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeDiyStorageTest {

    @Test
    public void diyThemesAreSavedAndReadBackWithTheirBaseTheme() throws Exception {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        // Taken before the adds, so the later builtIn + 1 shows that the two adds of one id count
        // once.
        int builtIn = manager.getThemeItems().size();
        // The arguments are the preview path, the menu preview path, the name, the two 2s that the
        // getters below return as type and base theme id, and the theme id 30001.
        CustomThemeItem diy = new CustomThemeItem("/files/30001", "/files/30001", "My photo", 2, 30001, 2);
        diy.setBackgroundPhotoPath("/files/30001_bg");
        manager.addDiyThemeItem(diy);
        // Saving the same id again replaces the earlier entry.
        manager.addDiyThemeItem(diy);

        // The saved JSON is read and parsed again, so the assertions check what was persisted
        // rather than the manager's in-memory list.
        List<CustomThemeItem> saved = ThemeDataHelper.parseCustomThemeItems(
                new JSONArray(ThemeDataHelper.readSavedJson("diy_wallpaper_theme")));
        assertEquals(1, saved.size());
        CustomThemeItem back = saved.get(0);
        assertEquals(30001, back.getThemeId());
        assertEquals(2, back.getOriginThemeId());
        assertEquals(2, back.getType());
        assertEquals("My photo", back.getThemeName());
        assertEquals("/files/30001", back.getPreviewPhotoPath());
        assertEquals("/files/30001", back.getMenuPreviewPotoPath());
        assertEquals("/files/30001_bg", back.getBackgroundPhotoPath());

        assertEquals(builtIn + 1, manager.getThemeItems().size());
        // mapThemeId turns a DIY id into its base theme (30001 gives 2) and leaves another id as
        // it is (1 gives 1).
        assertEquals(2, manager.mapThemeId(30001));
        assertEquals(1, manager.mapThemeId(1));
        // The same theme with another picture path is the same entry in a set too.
        assertTrue(new HashSet<CustomThemeItem>(saved).contains(new CustomThemeItem("/files/x", "/files/x", "", 2, 30001, 2)));

        // A later session saves another theme before it has read the saved list.
        manager.diyThemeItems.clear();
        // Only memory was cleared, so the saved 30001 must survive this add: the stored list grows
        // to 2 instead of being overwritten by the single in-memory item.
        manager.addDiyThemeItem(new CustomThemeItem("/files/30002", "/files/30002", "Another", 2, 30002, 2));
        assertEquals(2, ThemeDataHelper.parseCustomThemeItems(
                new JSONArray(ThemeDataHelper.readSavedJson("diy_wallpaper_theme"))).size());
    }

    @Test
    public void deletedDiyThemeLeavesTheListOfAllThemes() {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        // Cleared so this theme is the only DIY one, which lets isEmpty below show that the delete
        // removed it.
        manager.diyThemeItems.clear();
        CustomThemeItem diy = new CustomThemeItem("/files/30003", "/files/30003", "Gone", 2, 30003, 2);
        diy.setBackgroundPhotoPath("/files/30003_bg");
        manager.addDiyThemeItem(diy);
        int all = manager.getThemeItems().size();

        // The task's fields are set directly, and refreshable is a no-op because no screen needs
        // refreshing here.
        DiyThemeDeleteTask delete = new DiyThemeDeleteTask();
        delete.themeItem = diy;
        delete.manager = manager;
        delete.prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        delete.refreshable = () -> { };
        // run() is called on the test thread, so its effects can be checked right after it
        // returns.
        delete.run();
        assertEquals(all - 1, manager.getThemeItems().size());
        assertTrue(manager.getDiyThemeItems().isEmpty());
    }
}
