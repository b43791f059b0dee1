package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.crashlytics.android.core.CrashlyticsCore;
import com.elrolia.emoji.keyboard.ImeApplication;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.android.inputmethod.latin.settings.KeyboardSettings;

import java.util.HashMap;

/**
 * Process-wide singleton for key press vibration and sound. Sound comes from either the system key
 * click effects or a custom SoundPool set chosen in preferences.
 */
public final class AudioFeedbackManager {

    private final static AudioFeedbackManager instance = new AudioFeedbackManager();

    private         Context appContext;
    private         KeyboardSettings settings;

    private         AudioManager audioManager;
    private         Vibrator  vibrator;
    private         boolean   soundEnabled;

    private         SoundPool soundPool;
    
    private         SharedPreferences prefs;
    private         final String logTag = AudioFeedbackManager.class.getSimpleName();

                    boolean customSoundOn;
    private         boolean soundSwitchOn = true;
    
    private         final int drumSetId = 10001;
    private         final int frogSetId = 10002;
    private         final int keyboardStrongSetId = 10003;
    private         final int pianoSetId = 10004;
    private         final int waterdropSetId = 10005;
    private         final int simpleSetId = 10006;
    private         final int simpleAltSetId = 10007;
    private         final int keyboardSetId = 10008;
    private         final int birdSetId = 10009;
    private         final int snoreSetId = 10010;
    private         final int windbellSetId = 10011;
    private         final int guitarSetId = 10012;

    private         final float unsetVolume = -1f;

    HashMap<Integer, HashMap> soundIdsBySet  = new HashMap<Integer, HashMap>();
    private         HashMap<Integer, Integer> soundIdsByKey = new HashMap<Integer, Integer>();

    private AudioFeedbackManager() {
    }

    public static AudioFeedbackManager getInstance() {
        return instance;
    }

    /**
     * Call this before playKeySound, which uses the stored context to read preferences and load
     * sounds.
     */
    public static void init(final Context context) {
        instance.initServices(context);
    }

    /**
     * Initialize internal resources and services.
     *
     * Call this method before first use to ensure that the object is
     * initialized properly.
     */
    private void initServices(final Context context) {
        appContext = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Perform haptic feedback and play a sound when a key is pressed.
     *
     * @param primaryCode the code of the key that is pressed.
     * @param viewToPerformHapticFeedbackOn the view that received the touch event,
     *            usually the keyboard; may be null.
     */
    
    public void onKeyFeedback(int primaryCode, final View viewToPerformHapticFeedbackOn) {
        // Vibration runs before the sound. hapticFeedback needs settings to be set, since it reads
        // them without a null check.
        hapticFeedback(viewToPerformHapticFeedbackOn);
        playKeySound(primaryCode);
    }
    
    /**
     * Check whether the device vibrator exists.
     *
     * @return true if vibrator exists, otherwise false.
     */
    public boolean canVibrate() {
        return (vibrator != null && vibrator.hasVibrator());
    }

    /**
     * Vibrate the specified length of time. Does nothing if the device vibrator isn't available.
     *  @param milliseconds the length of time to vibrate.
     */
    public void vibrate(final long milliseconds) {
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Whether key sounds are enabled in the settings and the device ringer is in normal mode.
     *
     * @return true if sound is enabled and the ringer mode is normal; false otherwise,
     *         or if the settings or the audio service are unavailable.
     */
    private boolean shouldPlaySound() {
        // The ringer mode is read only here. soundEnabled caches the result, so a ringer change
        // applies only after setSettings or refreshSoundEnabled.
        return (settings != null && settings.soundOn
                && audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Play the sound for the specified primary key code, either from the selected
     * custom sound set or the system key click effect.
     *
     * @param primaryCode the code of the key that is pressed.
     */
    public void playKeySound(int primaryCode) {
        if (audioManager != null && soundEnabled) {
            int sound;
            
            /* START: Custom sound */
            prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            // Preferences are read on every key press, so a changed custom sound choice applies at
            // once. The set id is stored as a string; a non-numeric value throws
            // NumberFormatException outside the try. The default "0" means no custom set.
            customSoundOn = prefs.getBoolean("custom_sound_on", false);
            int soundSetId = Integer.valueOf(prefs.getString("pref_sound_id", "0"));
           /* END: Custom sound */
            
            switch (primaryCode) {
                // Key codes 10, -5 and 32 are return, delete and space, matching the keys of each
                // loaded sound set.
                case 10:
                    sound = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                case -5:
                    sound = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case 32:
                    sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                default:
                    sound = AudioManager.FX_KEYPRESS_STANDARD;
                    break;
            }
            
            /* START: Custom sound */
            if (customSoundOn && soundSetId != 0) {
                // Return, delete and space keep their own codes. Every other key maps to 97, the
                // key under which each set stores its standard sound.
                Integer customSound;
                switch (primaryCode) {
                    case 10:
                        customSound = 10;
                        break;
                    case -5:
                        customSound = -5;
                        break;
                    case 32:
                        customSound = 32;
                        break;
                    default:
                        customSound = 97;
                        break;
                }
                // Any failure in custom playback is logged and swallowed, so a key press does not
                // crash the keyboard and no system sound plays in its place.
                try {
                    playCustomSound(soundSetId, 0, appContext, customSound);
                } catch (Throwable throwable) {
                    CrashlyticsCore.getInstance().logException(throwable);
                }
            }
            /* END: Custom sound */
            
            else {
                // This branch runs only when the custom sound is off or the set id is 0.
                audioManager.playSoundEffect(sound, settings.soundVolume);
            }
        }
    }

    /**
     * Each call releases the previous SoundPool and forgets the sets loaded into it, since a new
     * pool numbers its sounds afresh, then creates a new SoundPool of up to 5 streams on
     * STREAM_MUSIC. It fills soundIdsByKey and stores it under the set id. An id with no case
     * loads nothing.
     */
    private HashMap<Integer, HashMap> loadSoundSet(int id) {

        if (soundPool != null) {
            soundPool.release();
        }
        soundIdsBySet.clear();
        soundIdsByKey.clear();
        /* Must be left at 3, Stream_music, since it is the one adjusted from the system */
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // SoundPool.load is asynchronous; playing an id before it finishes loading produces no
        // sound.
        switch (id) {
            case drumSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.foto_drum_1, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.foto_drum_2, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.foto_ring, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.foto_ring, 1));
                soundIdsBySet.put(drumSetId, soundIdsByKey);
                break;

            case frogSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.foto_frog, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.foto_frog, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.foto_frog, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.foto_frog, 1));
                soundIdsBySet.put(frogSetId, soundIdsByKey);
                break;

            case keyboardStrongSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.foto_keyboard_strong, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.foto_keyboard_weak, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.foto_close_box, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.foto_close_box, 1));
                soundIdsBySet.put(keyboardStrongSetId, soundIdsByKey);
                break;

            case pianoSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.foto_piano_1, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.foto_piano_2, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.foto_piano_2, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.foto_piano_2, 1));
                soundIdsBySet.put(pianoSetId, soundIdsByKey);
                break;

            case waterdropSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.foto_waterdrop_1, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.foto_waterdrop_2, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.foto_waterdrop_2, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.foto_waterdrop_2, 1));
                soundIdsBySet.put(waterdropSetId, soundIdsByKey);
                break;

            case simpleSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.foto_simple_0, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.foto_simple_1, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.foto_simple_2, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.foto_simple_2, 1));
                soundIdsBySet.put(simpleSetId, soundIdsByKey);
                break;

            case simpleAltSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.foto_simple_2, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.foto_simple_0, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.foto_simple_0, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.foto_simple_0, 1));
                soundIdsBySet.put(simpleAltSetId, soundIdsByKey);
                break;

            case keyboardSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.foto_keyboard_0, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.foto_keyboard_1, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.foto_keyboard_2, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.foto_keyboard_2, 1));
                soundIdsBySet.put(keyboardSetId, soundIdsByKey);
                break;

            case birdSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.bird, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.bird, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.bird, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.bird, 1));
                soundIdsBySet.put(birdSetId, soundIdsByKey);
                break;

            case snoreSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.snore, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.snore, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.snore, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.snore, 1));
                soundIdsBySet.put(snoreSetId, soundIdsByKey);
                break;

            case windbellSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.windbell, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.windbell, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.windbell, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.windbell, 1));
                soundIdsBySet.put(windbellSetId, soundIdsByKey);
                break;

            case guitarSetId:
                soundIdsByKey.put(97, soundPool.load(appContext, R.raw.guitar, 1)); // 97 is an integer value that equal to (int)'a'
                soundIdsByKey.put(-5, soundPool.load(appContext, R.raw.guitar, 1)); // -5 is the delete key code
                soundIdsByKey.put(32, soundPool.load(appContext, R.raw.guitar, 1)); // 32 is the space key code
                soundIdsByKey.put(10, soundPool.load(appContext, R.raw.guitar, 1));
                soundIdsBySet.put(guitarSetId, soundIdsByKey);
                break;
        }
        return soundIdsBySet;
    }

    public void reloadSoundSet(int soundSetId) {

        if(appContext == null) {
            // Falls back to the application instance when init has not run yet.
            initServices(ImeApplication.getInstance());
        }
        // The sound settings were saved just before; the preview and the next key press use them.
        setSettings(new KeyboardSettings(PreferenceManager.getDefaultSharedPreferences(appContext), appContext.getResources()));

        soundSwitchOn = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("pref_sound_switch", true);
        // When the sound switch preference is off, nothing is released or loaded.
        if(soundSwitchOn) {
            if (soundPool != null) {
                // The old pool is released before loadSoundSet replaces it with a new one.
                soundPool.release();
            }
            if ((soundIdsBySet != null) && (soundIdsBySet.size() != 0)) {
                soundIdsBySet.clear();
            }
            if ((soundIdsByKey != null) && (soundIdsByKey.size() != 0)) {
                soundIdsByKey.clear();
            }
            soundIdsBySet = loadSoundSet(soundSetId);
        }
    }

    private void playCustomSound(int soundSetId, int loop, Context context, int primaryCode) {


            // Loads on first use, or after the maps were cleared.
            if ((soundPool == null) || (soundIdsBySet.size() == 0)) {
                soundIdsBySet = loadSoundSet(soundSetId);
            }

            final float maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final float currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume follows the music stream; 9 of 15 gives 0.6 for both channels.
            final float relativeVolume = currentVolume / maxVolume;

            if (soundIdsBySet.get(soundSetId) == null) {
                // loadSoundSet writes into soundIdsBySet itself, so the lookup below finds the set
                // afterwards. An id with no case stays null, and the next line throws;
                // playKeySound catches and logs it.
                loadSoundSet(soundSetId);
            }
            Integer soundNr = (Integer) soundIdsBySet.get(soundSetId).get(primaryCode);

            // The fifth argument is the loop count; 0 from playKeySound plays the sound once at
            // normal rate with stream priority 1.
            soundPool.play(soundNr, relativeVolume, relativeVolume, 1, loop, 1f);
    }
    
    public void hapticFeedback(final View viewToPerformHapticFeedbackOn) {
        // Requires setSettings to have been called first.
        if (settings.vibrateOn) { // A negative vibration duration falls back
            if (settings.vibrationDuration >= 0) { // to the system haptic feedback.
                vibrate(settings.vibrationDuration);
                return;
            } else if (viewToPerformHapticFeedbackOn != null) {
                // FLAG_IGNORE_GLOBAL_SETTING makes the tap vibrate even when the system haptic
                // feedback setting is off.
                viewToPerformHapticFeedbackOn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        );
            }
        }
    }
    
    public void setSettings(final KeyboardSettings settings) {
        this.settings = settings;
        // soundEnabled is recomputed whenever the settings are replaced.
        this.soundEnabled = shouldPlaySound();
    }

    /**
     * Single access point for refreshing soundEnabled setting.
     */
    public void refreshSoundEnabled() {
        this.soundEnabled = shouldPlaySound();
    }
}
