/*
 * Checks AudioFeedbackManager's key sounds and vibration under Robolectric. Each test writes
 * preferences, gives the manager a KeyboardSettings built from them, and then sends key codes
 * against a stub view. Sounds from a chosen set are counted through the shadow of the manager's
 * private SoundPool. System clicks are counted through ClickRecorder, and vibration through the
 * view's overridden performHapticFeedback. The manager is one shared instance, so setUp clears the
 * click list and calls init again before every test.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.latin.settings.KeyboardSettings;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmojiAudioFeedbackTest.ClickRecorder.class)
public class EmojiAudioFeedbackTest {

    /** Records the system key clicks, which the framework plays out of reach of a test. */
    @Implements(AudioManager.class)
    public static class ClickRecorder extends ShadowAudioManager {
        /**
         * The list is static because Robolectric creates the shadow instance, not the test. setUp
         * clears it so one test's clicks cannot leak into the next.
         */
        static final List<Integer> clicks = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            clicks.add(effectType);
        }
    }

    private Application app;
    private SharedPreferences prefs;
    private AudioFeedbackManager manager;
    private final List<Integer> haptics = new ArrayList<>();
    private View keyboardView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ClickRecorder.clicks.clear();
        // getInstance returns the same object in every test, so each test sets its own preferences
        // and calls keyboardReadsSettings rather than relying on defaults.
        manager = AudioFeedbackManager.getInstance();
        AudioFeedbackManager.init(app);
        // An anonymous View that records each feedback constant into haptics and reports success,
        // so no real vibration is needed.
        keyboardView = new View(app) {
            @Override
            public boolean performHapticFeedback(int feedbackConstant, int flags) {
                haptics.add(feedbackConstant);
                return true;
            }
        };
    }

    /** What the keyboard does when it starts: read the settings the app wrote. */
    private void keyboardReadsSettings() {
        // A new KeyboardSettings is built on every call, so after changing sound_on or vibrate_on
        // a test calls this again, as the later steps do.
        manager.setSettings(new KeyboardSettings(prefs, app.getResources()));
    }

    static ShadowSoundPool pool(AudioFeedbackManager manager) throws Exception {
        // Reads the private soundPool field by reflection. If that field is renamed, every sound
        // assertion throws NoSuchFieldException.
        Field field = AudioFeedbackManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(manager));
    }

    @Test
    public void setPlaysItsOwnSoundsForReturnDeleteSpaceAndItsKeySoundForOtherKeys() throws Exception {
        // apply() updates the in-memory preferences at once, so the settings built on the next
        // line already see these values.
        prefs.edit().putBoolean("sound_on", true).putBoolean("custom_sound_on", true)
                .putString("pref_sound_id", "10006").putBoolean("pref_sound_switch", true).apply();
        keyboardReadsSettings();
        // reloadSoundSet is given the same id that pref_sound_id names.
        manager.reloadSoundSet(10006);

        manager.onKeyFeedback('q', keyboardView);
        manager.onKeyFeedback('7', keyboardView);
        manager.onKeyFeedback(-5, keyboardView);
        manager.onKeyFeedback(32, keyboardView);
        manager.onKeyFeedback(10, keyboardView);

        // The five presses add up to 2 + 1 + 2 playbacks across the set's three sounds. The empty
        // click list shows that none of them fell back to a system click.
        ShadowSoundPool pool = pool(manager);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.foto_simple_0).size());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.foto_simple_1).size());
        assertEquals(2, pool.getResourcePlaybacks(R.raw.foto_simple_2).size());
        assertTrue(ClickRecorder.clicks.isEmpty());

        // Another set picked and then this one again, with no reload, each play their own sounds.
        prefs.edit().putString("pref_sound_id", "10008").apply();
        // Neither keyboardReadsSettings nor reloadSoundSet runs after the preference change, yet
        // the next 'q' plays the other set's sound. So the sound id is picked up when the key is
        // pressed.
        manager.onKeyFeedback('q', keyboardView);
        assertEquals(1, pool(manager).getResourcePlaybacks(R.raw.foto_keyboard_0).size());
        prefs.edit().putString("pref_sound_id", "10006").apply();
        manager.onKeyFeedback('q', keyboardView);
        // The count is 1, not 3, so pool(manager) now returns the shadow of a different SoundPool
        // from the one checked above.
        assertEquals(1, pool(manager).getResourcePlaybacks(R.raw.foto_simple_0).size());
    }

    @Test
    public void defaultSoundUsesSystemClicksAndSoundOffPlaysNothing() {
        prefs.edit().putBoolean("sound_on", true).putBoolean("custom_sound_on", true)
                .putString("pref_sound_id", "0").apply();
        keyboardReadsSettings();

        // With pref_sound_id "0", each code plays a system click: 'a', -5, 32 and 10 give, in
        // order, the standard, delete, spacebar and return effects.
        manager.playKeySound('a');
        manager.playKeySound(-5);
        manager.playKeySound(32);
        manager.playKeySound(10);
        assertEquals(java.util.Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_DELETE,
                AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_RETURN), ClickRecorder.clicks);

        prefs.edit().putBoolean("sound_on", false).apply();
        keyboardReadsSettings();
        manager.playKeySound('a');
        // The count stays at four: once sound_on is off and the settings are read again, the press
        // adds no click.
        assertEquals(4, ClickRecorder.clicks.size());
    }

    @Test
    public void vibrationFollowsTheSettings() {
        prefs.edit().putBoolean("vibrate_on", true).apply();
        keyboardReadsSettings();
        manager.hapticFeedback(keyboardView);
        // With vibrate_on set, one hapticFeedback call gives exactly one KEYBOARD_TAP.
        assertEquals(1, haptics.size());
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, (int) haptics.get(0));

        prefs.edit().putBoolean("vibrate_on", false).apply();
        keyboardReadsSettings();
        manager.hapticFeedback(keyboardView);
        // Still 1, since vibrate_on is now false and the settings were read again.
        assertEquals(1, haptics.size());
    }
}
