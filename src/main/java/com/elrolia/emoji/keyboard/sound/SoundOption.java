/*
 * Defines the fixed table of keyboard sound choices and the helpers that store sound settings in
 * SharedPreferences. Each save method writes one key with apply(), which updates the in-memory
 * preferences at once and writes to disk in the background. The prefsIndex arguments do not change
 * any key. SoundRepository builds its resources from OPTIONS, and SoundPreferenceReader reads back
 * the id stored here.
 */
package com.elrolia.emoji.keyboard.sound;

import android.content.SharedPreferences;

import com.android.inputmethod.compat.PrefsIndexCompat;

public class SoundOption {
	private static final String TAG = SoundOption.class.getSimpleName();

	/**
	 * Table order sets the order in which SoundRepository fills its list. Id 0, the "Default"
	 * entry, matches the "0" fallback used when reading the saved id, and id 100 is the sound-off
	 * entry.
	 */
	public static final SoundOption[] OPTIONS = {
			
			new SoundOption(100, "sound-off", "sound_100_soundoff", "sound_100_soundoff"),

			new SoundOption(0, "Default", "sound_0_default", "sound_0_default"),
			new SoundOption(10006, "Wooden Fish", "sound_10006_wooden_fish", "sound_10006_wooden_fish"),
			new SoundOption(10007, "Simple Tone", "sound_10007_simple_tone", "sound_10007_simple_tone"),
			new SoundOption(10008, "Mechanical Keyboard", "sound_10008_mechanical_keyboard", "sound_10008_mechanical_keyboard"),

			new SoundOption(10001, "Drum", "sound_10001_drum", "sound_10001_drum"),
			new SoundOption(10002, "Frog", "sound_10002_frog", "sound_10002_frog"),
			new SoundOption(10003, "Typewriter", "sound_10003_typewriter", "sound_10003_typewriter"),
			new SoundOption(10004, "Piano", "sound_10004_piano", "sound_10004_piano"),
			new SoundOption(10005, "Waterdrop", "sound_10005_waterdrop", "sound_10005_waterdrop"),
			new SoundOption(10009, "Bird", "sound_10009_bird", "sound_10009_bird"),
			new SoundOption(10010, "Snore", "sound_10009_snore", "sound_10009_snore"),
			new SoundOption(10011, "Windbell", "sound_10009_windbell", "sound_10009_windbell"),
			new SoundOption(10012, "Guitar", "sound_10009_guitar", "sound_10009_guitar")
	};

	/**
	 * SoundRepository copies this into each resource, and SoundConfigLoader matches config soundId
	 * strings against it.
	 */
	public final int id;
	public final String name;
	public final String soundKey;
	/**
	 * SoundRepository stores this name as each resource's image url until a config soundPreview
	 * replaces it.
	 */
	public final String previewName;

	/**
	 * The id is stored as a string under "pref_sound_id", which SoundPreferenceReader parses back
	 * into an int.
	 */
	public static void saveSoundId(String soundId, SharedPreferences prefs) {
		saveSoundIdFor(soundId, prefs, PrefsIndexCompat.DEFAULT_PREFS_INDEX);
	}

	private static void saveSoundIdFor(String soundId, SharedPreferences prefs, int prefsIndex) {
		String soundIdKey = getSoundIdKey(prefsIndex);
		prefs.edit().putString(soundIdKey, soundId).apply();
	}

	// The key is the same for every index.
	static String getSoundIdKey(int prefsIndex) {
		return "pref_sound_id";
	}

	private SoundOption(final int id, final String name, final String key, final String previewName) {
		this.id = id;
		this.name = name;
		this.soundKey = key;
		this.previewName = previewName;
	}

	/**
	 * Stored as a boolean under "sound_on"; the custom and switch savers below use
	 * "custom_sound_on" and "pref_sound_switch" the same way.
	 */
	public static void saveSoundOn(boolean soundOn, SharedPreferences prefs) {
		saveSoundOnFor(soundOn, prefs, PrefsIndexCompat.DEFAULT_PREFS_INDEX);
	}

	public static void saveSoundOnFor(boolean soundOn, SharedPreferences prefs, int prefsIndex) {
		String soundOnKey = getSoundOnKey(prefsIndex);
		prefs.edit().putBoolean(soundOnKey, soundOn).apply();
	}

	private static String getSoundOnKey(int prefsIndex) {
		return "sound_on";
	}

	public static void saveCustomSoundOn(boolean soundOn, SharedPreferences prefs) {
		saveCustomSoundOnFor(soundOn, prefs, PrefsIndexCompat.DEFAULT_PREFS_INDEX);
	}

	public static void saveCustomSoundOnFor(boolean soundOn, SharedPreferences prefs, int prefsIndex) {
		String soundOnKey = getCustomSoundOnKey(prefsIndex);
		prefs.edit().putBoolean(soundOnKey, soundOn).apply();
	}

	private static String getCustomSoundOnKey(int prefsIndex) {
		return "custom_sound_on";
	}

	public static void saveSoundSwitch(boolean soundOn, SharedPreferences prefs) {
		saveSoundSwitchFor(soundOn, prefs, PrefsIndexCompat.DEFAULT_PREFS_INDEX);
	}

	public static void saveSoundSwitchFor(boolean soundOn, SharedPreferences prefs, int prefsIndex) {
		String key = getSoundSwitchKey(prefsIndex);
		prefs.edit().putBoolean(key, soundOn).apply();
	}

	private static String getSoundSwitchKey(int prefsIndex) {
		return "pref_sound_switch";
	}

}
