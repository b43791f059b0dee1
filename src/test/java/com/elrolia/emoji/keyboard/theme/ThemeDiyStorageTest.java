package com.elrolia.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;

import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeDiyStorageTest {

    @Test
    public void diyThemesAreSavedAndReadBackWithTheirBaseTheme() throws Exception {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        int builtIn = manager.getThemeItems().size();
        CustomThemeItem diy = new CustomThemeItem("/files/30001", "/files/30001", "My photo", 2, 30001, 2);
        diy.setBackgroundPhotoPath("/files/30001_bg");
        manager.addDiyThemeItem(diy);
        // Saving the same id again replaces the earlier entry.
        manager.addDiyThemeItem(diy);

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
        assertEquals(2, manager.mapThemeId(30001));
        assertEquals(1, manager.mapThemeId(1));
    }
}
