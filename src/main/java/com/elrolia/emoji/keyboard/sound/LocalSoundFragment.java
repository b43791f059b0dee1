/*
 * Shows the keyboard sound choices as a two-column grid. onCreate reads the saved sound id from
 * the default preferences into a static field. When the view is built, the bundled sound config is
 * loaded and merged into one local category through SoundConfigLoader, and that list is handed to
 * FotoResourceAdapter.
 */
package com.elrolia.emoji.keyboard.sound;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.emoji.keyboard.sound.adapter.FotoResourceAdapter;
import com.elrolia.emoji.keyboard.utils.LogUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;

public class LocalSoundFragment extends Fragment{

    private View rootView;
    private String TAG = LocalSoundFragment.class.getSimpleName();
    private RecyclerView recyclerView;

    private FotoResourceAdapter adapter;
    public static boolean enabled = false;
    /**
     * Cached category list that outlives view recreation, so the asset is read and parsed again
     * only while earlier attempts have returned null.
     */
    ArrayList<SoundCategory> sounds;

    private SharedPreferences preferences;

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Static, so the id read in onCreate is shared by every instance and can be read by other
     * classes without a fragment reference; it is 0 when no valid id is saved.
     */
    public static int soundId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate");
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        soundId = SoundPreferenceReader.getSoundId(preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.log(TAG, "onCreateView");
        // Inflate the layout for this fragment

        rootView = inflater.inflate(
                R.layout.foto_sound_local, container,
                false);

        // Must run after rootView is assigned, since the RecyclerView is looked up inside the
        // inflated layout.
        initViews();

        return rootView;
    }

    private void initViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_foto_sound_local);

        setupAdapter();
    }

    private void setupAdapter() {

        Log.i(TAG, "setAdapter");
        if (sounds == null) {
            String keyboardSoundconfig = SoundConfigLoader.readSoundConfig(getContext(), "keyboard_sound_config");
            Log.i(TAG, "data:" + keyboardSoundconfig);
            sounds = (ArrayList<SoundCategory>) SoundConfigLoader.getSoundCategories(getActivity(), keyboardSoundconfig);
        }
        // getSoundCategories returns null when nothing parsed and an empty list when the parsed
        // categories held no sounds; either way the grid gets no adapter or layout manager.
        if (sounds == null || sounds.size() == 0) return;
        adapter = new FotoResourceAdapter(this,sounds);

        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);

    }

}
