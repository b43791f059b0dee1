/*
 * Reads the saved sound id as an int: "10006" gives 10006, while a missing key gives 0 and a
 * non-numeric value such as "abc" also gives 0.
 */
package com.elrolia.emoji.keyboard.sound;

import android.content.SharedPreferences;

public class SoundPreferenceReader {



    public static int getSoundId(SharedPreferences prefs) {
        int soundIdInt = 0;
        String soundId = prefs.getString("pref_sound_id", "0");
        try {
            soundIdInt = Integer.valueOf(soundId);
        } catch (Exception ex) {
        }

        return soundIdInt;
    }


}
