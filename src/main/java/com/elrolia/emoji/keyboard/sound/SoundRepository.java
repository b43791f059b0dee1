/*
 * Lazily built singleton list of sound resources, one per SoundOption entry in table order, 14 in
 * all. getSounds fills the list on first use and returns the live list, so callers share and can
 * change the same objects.
 */
package com.elrolia.emoji.keyboard.sound;

import com.elrolia.emoji.keyboard.sound.model.FotoResource;

import java.util.ArrayList;

public class SoundRepository {


    public static SoundRepository getInstance() {
        return Holder.INSTANCE;
    }

    private SoundRepository() {

    }

    private static class Holder {
        public static final SoundRepository INSTANCE = new SoundRepository();
    }

    private ArrayList<FotoResource> sounds = new ArrayList<FotoResource>();

    public ArrayList<FotoResource> getSounds() {
        if (sounds == null) {
            sounds = new ArrayList<FotoResource>();
        }
        if (sounds.size() == 0) {
            populate();
        }
        // Any list shorter than two entries is cleared and rebuilt, so one leftover entry becomes
        // the full 14.
        if (sounds.size() < 2) {
            sounds.clear();
            populate();
        }
        return sounds;
    }

    private void populate() {
        if (SoundOption.OPTIONS == null) return;
        for (int i = 0; i < SoundOption.OPTIONS.length; i ++) {
            SoundOption soundOption = SoundOption.OPTIONS[i];
            FotoResource resource = new FotoResource();
            resource.setId(soundOption.id);
            resource.setName(soundOption.name);
            resource.setImageUrl(soundOption.previewName);
            sounds.add(resource);
        }
    }
}
