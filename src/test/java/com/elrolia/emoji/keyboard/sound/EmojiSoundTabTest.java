/*
 * Robolectric tests for the sound tab, the tab at index 4. setUp initializes AudioFeedbackManager
 * and gives it KeyboardSettings built from the same default preferences the tab writes, as a
 * running keyboard would have. After a tap, the tests check the stored sound id and switches, and
 * read the shadow of the manager's private SoundPool to see which raw resources were played.
 * marked reports which of the SOUNDS names carries the selection badge.
 */
package com.elrolia.emoji.keyboard.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.inputmethod.latin.AudioFeedbackManager;
import com.android.inputmethod.latin.settings.KeyboardSettings;
import com.elrolia.emoji.keyboard.MainScreens;
import com.elrolia.emoji.keyboard.PreviewKeyboardActivity;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class EmojiSoundTabTest {
    /**
     * The tile names the tab is expected to show, in order; marked also uses this as its list of
     * candidate names.
     */
    private static final String[] SOUNDS = {"sound-off", "Default", "Wooden Fish", "Simple Tone",
            "Mechanical Keyboard", "Drum", "Frog", "Typewriter", "Piano", "Waterdrop", "Bird", "Snore",
            "Windbell", "Guitar"};

    private Application app;
    private SharedPreferences prefs;
    private RecyclerView list;
    private AudioFeedbackManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ThemeUtils.lastClickTime = 0;
        // The keyboard is up: it has started the key feedback with the settings the app wrote.
        manager = AudioFeedbackManager.getInstance();
        AudioFeedbackManager.init(app);
        manager.setSettings(new KeyboardSettings(prefs, app.getResources()));
    }

    private void showTab() throws Exception {
        list = (RecyclerView) MainScreens.showTab(MainScreens.start().get(), 4).getView()
                .findViewById(R.id.recyclerview_foto_sound_local);
        MainScreens.layOut(list);
    }


    private View sound(String name) {
        return MainScreens.row(list, R.id.res_theme_name, name);
    }

    private String marked() {
        return MainScreens.marked(list, R.id.res_theme_name, R.id.iv_foto_resource_item_type_ad, SOUNDS);
    }

    /**
     * Reads the private field by name on every call, so a pool the manager replaces is still seen;
     * renaming the field breaks these tests.
     */
    private ShadowSoundPool pool() throws Exception {
        Field field = AudioFeedbackManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((android.media.SoundPool) field.get(manager));
    }

    private void assertPreviewOpened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewKeyboardActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tapOnSoundSavesItReloadsTheSetAndPlaysItsKeySound() throws Exception {
        // The tests expect stored id "10002" to mark Frog, and a tap on Piano to store "10004".
        prefs.edit().putString("pref_sound_id", "10002").apply();
        showTab();
        for (String name : SOUNDS) {
            assertNotNull(name, sound(name));
        }
        assertEquals("Frog", marked());

        sound("Piano").performClick();

        assertEquals("10004", prefs.getString("pref_sound_id", null));
        assertTrue(prefs.getBoolean("sound_on", false));
        assertTrue(prefs.getBoolean("custom_sound_on", false));
        assertTrue(prefs.getBoolean("pref_sound_switch", false));
        // The tap itself plays the sound set's first sample.
        assertTrue(pool().wasResourcePlayed(R.raw.foto_piano_1));
        assertPreviewOpened();
        MainScreens.layOut(list);
        assertEquals("Piano", marked());

        // The keyboard now plays the new set.
        pool().clearPlayed();
        // No new settings are applied here, so playing Piano's second sample shows the manager
        // already switched sets on the tap.
        manager.playKeySound(32);
        assertTrue(pool().wasResourcePlayed(R.raw.foto_piano_2));
    }

    @Test
    public void soundOffSilencesKeysAndSoundTurnedOnAgainPlaysWithoutError() throws Exception {
        showTab();
        sound("Drum").performClick();
        // Cleared between the two taps so the second click also takes effect.
        ThemeUtils.lastClickTime = 0;
        sound("sound-off").performClick();

        // Sound-off stores "100" and turns sound_on off, after which a key plays nothing from the
        // Drum set.
        assertEquals("100", prefs.getString("pref_sound_id", null));
        assertFalse(prefs.getBoolean("sound_on", true));
        pool().clearPlayed();
        manager.playKeySound('a');
        assertFalse(pool().wasResourcePlayed(R.raw.foto_drum_1));

        // Key sound turned on again on the settings screen, then the keyboard restarts.
        prefs.edit().putBoolean("sound_on", true).apply();
        // New settings are built as on a keyboard restart. The stored id is still sound-off, so no
        // Drum sample plays, and nothing may be logged under the Crashlytics tag.
        manager.setSettings(new KeyboardSettings(prefs, app.getResources()));
        manager.playKeySound('a');
        assertFalse(pool().wasResourcePlayed(R.raw.foto_drum_1));
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
    }
}
