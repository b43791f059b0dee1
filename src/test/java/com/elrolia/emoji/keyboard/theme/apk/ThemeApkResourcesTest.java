/*
 * Loads drawables and strings by name through APKRescourceUtil, using the app's own package as the
 * theme package. The loader is then handed to the APKThemeManager singleton, whose static getters
 * read from it. The test checks the preferences written when the resources are applied and when
 * they are cleared. The order matters: clearApkResources must come last, because afterwards the
 * getters and the loader itself return nothing.
 */
package com.elrolia.emoji.keyboard.theme.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeApkResourcesTest {

    @Test
    public void packageResourcesAreLoadedByNameAppliedAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Non-empty values are seeded so that the empty strings read later prove setApkResources
        // overwrote them.
        prefs.edit().putString("pref_keyboard_layout_20110916", "2").putString("diy_background_path", "/bg").apply();
        // The app's own package stands for an installed theme package.
        APKRescourceUtil resources = new APKRescourceUtil(app);
        assertNotNull(resources.loadDrawable("foto_theme_preview_1"));
        // An unknown name gives null rather than throwing.
        assertNull(resources.loadDrawable("no_such_drawable"));
        assertEquals("New themes", resources.loadString("new_theme"));

        APKThemeManager.getInstance().setApkResources(resources);
        assertEquals(0xFF212121, APKThemeManager.getColor("theme_text"));
        assertNotNull(APKThemeManager.getDrawable("foto_theme_preview_2"));
        assertEquals(app.getPackageName(), prefs.getString("current_theme_package_name", null));
        // The package names no foto_theme_id, so the layout it writes is empty.
        assertEquals("", prefs.getString("pref_keyboard_layout_20110916", null));
        // Applying a package theme also empties the DIY background path.
        assertEquals("", prefs.getString("diy_background_path", null));

        APKThemeManager.getInstance().clearApkResources();
        assertNull(APKThemeManager.getInstance().getApkResources());
        assertEquals("", prefs.getString("current_theme_package_name", null));
        // With no resources set, a colour lookup falls back to 0.
        assertEquals(0, APKThemeManager.getColor("theme_text"));
        // Clearing also affects the loader object held here, which now gives null even for a name
        // it found before.
        assertNull(resources.loadDrawable("foto_theme_preview_1"));
    }
}
