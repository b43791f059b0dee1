package com.elrolia.emoji.keyboard.theme.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThemeApkResourcesTest {

    @Test
    public void packageResourcesAreLoadedByNameAppliedAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("pref_keyboard_layout_20110916", "2").putString("diy_background_path", "/bg").apply();
        // The app's own package stands for an installed theme package.
        APKRescourceUtil resources = new APKRescourceUtil(app);
        assertNotNull(resources.loadDrawable("foto_theme_preview_1"));
        assertNull(resources.loadDrawable("no_such_drawable"));
        assertEquals("New themes", resources.loadString("new_theme"));

        APKThemeManager.getInstance().setApkResources(resources);
        assertEquals(0xFF212121, APKThemeManager.getColor("theme_text"));
        assertNotNull(APKThemeManager.getDrawable3("foto_theme_preview_2"));
        assertEquals(app.getPackageName(), prefs.getString("current_theme_package_name", null));
        // The package names no foto_theme_id, so the layout it writes is empty.
        assertEquals("", prefs.getString("pref_keyboard_layout_20110916", null));
        assertEquals("", prefs.getString("diy_background_path", null));

        APKThemeManager.getInstance().clearApkResources();
        assertNull(APKThemeManager.getInstance().getApkResources());
        assertEquals("", prefs.getString("current_theme_package_name", null));
        assertEquals(0, APKThemeManager.getColor("theme_text"));
        assertNull(resources.loadDrawable("foto_theme_preview_1"));
    }

    @Test
    public void inputMethodStateTellsEnabledAndSelectedApart() {
        Application app = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), "com.example.Ime", "Ours", null);
        InputMethodInfo other = new InputMethodInfo("com.other.ime", "com.other.ime.Ime", "Other", null);
        String ourId = app.getPackageName() + "/com.example.Ime";

        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(other));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.ime/.Ime");
        assertEquals(0, InputMethodStatus.getInputMethodState());

        shadowOf(imm).setEnabledInputMethodInfoList(java.util.Arrays.asList(other, ours));
        assertEquals(1, InputMethodStatus.getInputMethodState());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ourId);
        assertEquals(3, InputMethodStatus.getInputMethodState());
    }
}
