/*
 * Holds one labeled group of sound resources; the list starts empty, so getSounds returns null
 * only after setSounds(null).
 */
package com.elrolia.emoji.keyboard.sound;

import com.elrolia.emoji.keyboard.sound.model.FotoResource;

import java.util.ArrayList;

public class SoundCategory {

    private String label;
    private ArrayList<FotoResource> sounds = new ArrayList<FotoResource>();

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<FotoResource> getSounds() {
        return sounds;
    }

    public void setSounds(ArrayList<FotoResource> sounds) {
        this.sounds = sounds;
    }

}
