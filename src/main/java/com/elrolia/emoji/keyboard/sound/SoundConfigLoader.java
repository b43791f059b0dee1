/*
 * Turns the bundled JSON sound config into SoundCategory lists. readSoundConfig returns the asset
 * text, parseSounds matches its entries by id against SoundRepository's resources, and
 * getSoundCategories folds every parsed category into one local category for display. Parsing
 * writes names and preview images into the repository's shared FotoResource objects, so those
 * changes persist for later callers.
 */
package com.elrolia.emoji.keyboard.sound;

import android.content.Context;
import android.content.res.AssetManager;

import com.elrolia.emoji.keyboard.sound.model.FotoResource;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundConfigLoader {


    private static String TAG = SoundConfigLoader.class.getSimpleName();

    /**
     * Expects an object with a "data" array. Only items with labelType "sound" and a "subSounds"
     * array are kept, and within them only entries with soundType "0" and a soundId known to the
     * repository. For example,
     * {"data":[{"labelType":"sound","subSounds":[{"soundType":"0","soundId":"10002","soundName":"Frog
     * 2"}]}]} yields one category holding the Frog resource renamed to "Frog 2". A null string
     * gives an empty list.
     */
    public static ArrayList<SoundCategory> parseSounds(String jsonStr){
        ArrayList<SoundCategory> categories = new ArrayList<SoundCategory>();
        if(jsonStr != null){
            ArrayList<FotoResource> allSounds = SoundRepository.getInstance().getSounds();
            // If the repository holds fewer resources than SoundOption defines, nothing is parsed
            // and the empty list is returned.
            if (allSounds == null || allSounds.size() < SoundOption.OPTIONS.length) {
                return categories;
            }
            HashMap<String,FotoResource> soundsById = new HashMap<String, FotoResource>();
            for (int j = 0; j < allSounds.size(); j ++) {
                FotoResource soundResource = allSounds.get(j);
                // Keys are the id as text, e.g. 10006 becomes "10006", so they match the string
                // soundId read from JSON.
                soundsById.put(soundResource.getId() + "", soundResource);
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("data")){
                    JSONArray dataArray = jsonObject.getJSONArray("data");

                    for(int i=0 ;i< dataArray.length();i++){
                        SoundCategory category = new SoundCategory();
                        JSONObject item = dataArray.getJSONObject(i);

                        if (item.has("labelName")) {
                            category.setLabel(item.getString("labelName"));
                        }
                        // Items with another labelType or without subSounds are dropped entirely,
                        // even when a labelName was read for them.
                        if(item.has("labelType") && "sound".equals(item.getString("labelType")) && item.has("subSounds")){
                            ArrayList<FotoResource> sounds = new ArrayList<FotoResource>();
                            JSONArray subSoundsArray = item.getJSONArray("subSounds");
                            FotoResource currentSoundResource = null;
                            for(int j = 0; j < subSoundsArray.length(); j ++) {
                                JSONObject subSoundItem = subSoundsArray.getJSONObject(j);
                                if(subSoundItem.has("soundType")){
                                    String currentResourceType = subSoundItem.getString("soundType");
                                    if ("0".equals(currentResourceType)) {
                                        // getString throws when soundId is missing, which ends all
                                        // parsing through the catch below.
                                        currentSoundResource = soundsById.get(subSoundItem.getString("soundId"));
                                        if (currentSoundResource != null && subSoundItem.has("soundName")) {
                                            String soundName = subSoundItem.getString("soundName");
                                            // This changes the resource object held by the
                                            // repository itself.
                                            currentSoundResource.setName(soundName);
                                        }
                                        if (currentSoundResource != null && subSoundItem.has("soundPreview")) {
                                            String soundPreview = subSoundItem.getString("soundPreview");
                                            currentSoundResource.setImageUrl(soundPreview);
                                        }
                                        if (currentSoundResource != null) {
                                            sounds.add(currentSoundResource);
                                        }
                                    }
                                }
                                category.setSounds(sounds);
                            }
                            categories.add(category);
                        }
                    }
                }
            } catch (JSONException e) {
                // A failure keeps the categories added before it, so the result can be partial. An
                // empty string, which readSoundConfig returns when reading fails, throws here at
                // once and yields an empty list.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return categories;
    }

    /**
     * Returns null when parsing found no category. Otherwise it returns a list with at most one
     * category, labeled from the foto_choose_second_item_local string and holding every parsed
     * sound in order. That list is empty when every parsed category had no sounds.
     */
    public static List<SoundCategory> getSoundCategories(Context context, String jsonStr) {
        ArrayList<SoundCategory> parseCategories = parseSounds(jsonStr);
        if (parseCategories == null || parseCategories.size() == 0) return null;

        List<SoundCategory> categories = new ArrayList<SoundCategory>();

        SoundCategory category = new SoundCategory();
        category.setLabel(context.getApplicationContext().getString(R.string.foto_choose_second_item_local));
        ArrayList<FotoResource> localResources = new ArrayList<FotoResource>();

        for (int i = 0; i < parseCategories.size(); i ++) {
            SoundCategory current = parseCategories.get(i);

            ArrayList<FotoResource> currentResources = current.getSounds();
            if (currentResources != null && currentResources.size() > 0) {
                for (int j = 0; j < currentResources.size(); j ++) {
                    localResources.add(currentResources.get(j));
                }
            }
        }
        if (localResources.size() > 0) {
            category.setSounds(localResources);
            categories.add(category);
        }

        return categories;
    }

    public static int getDrawableId(Context context, String name) {
        try {
            // getIdentifier returns 0 when the named package has no drawable with that name; any
            // exception also maps to 0.
            return context.getResources().getIdentifier(name, "drawable", "com.elrolia.emoji.wallpaper.photo.gifkeyboard" );
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String readSoundConfig(Context context, String name) {
        AssetManager assetManager = context.getAssets();
        BufferedReader reader = null;
        String data = "";
        try {
            InputStream input = assetManager.open("keyboard_sound_config.json");
            reader = new BufferedReader(new InputStreamReader(input));

            String line = null;
            StringBuffer text = new StringBuffer();
            // Lines are joined without separators; JSON forbids raw line breaks inside strings, so
            // dropping them does not change the parsed value.
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            data = text.toString();
        }catch (IOException e) {
            // On a read failure the method falls through and returns the empty string set above.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the asset stream it wraps.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }
}
