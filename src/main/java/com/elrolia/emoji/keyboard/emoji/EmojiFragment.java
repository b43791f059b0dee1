/*
 * Shows emoji groups in a two-column grid. onCreate parses the groups from the theme JSON named
 * keyboard_theme_emojis. onCreateView inflates the layout, then sets a grid layout manager and an
 * EmojiGridAdapter built from those groups. The lifecycle runs onCreate before onCreateView, so
 * the list exists by the time the adapter is made.
 */
package com.elrolia.emoji.keyboard.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.emoji.keyboard.emoji.adapter.EmojiGridAdapter;
import com.elrolia.emoji.keyboard.emoji.model.EmojiGroup;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;

public class EmojiFragment extends Fragment {
    private String logTag = getClass().getSimpleName();
    private RecyclerView recyclerView;
    private EmojiGridAdapter emojiAdapter;
    private ArrayList<EmojiGroup> emojiGroups;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parsed list lives as long as the fragment and is handed to a new adapter each time
        // onCreateView runs.
        emojiGroups = ThemeDataHelper.parseEmojiGroups(ThemeDataHelper.readThemeJson(getContext(), "keyboard_theme_emojis"));

        Log.e(logTag, "onCreate: " + emojiGroups);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.emoji_fragment, container, false);
        recyclerView = ((RecyclerView) root.findViewById(R.id.recyclerView));
        setupRecyclerView();
        return root;
    }

    private void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        emojiAdapter = new EmojiGridAdapter(emojiGroups, getContext());
        recyclerView.setAdapter(emojiAdapter);
        // The same layout manager is handed to the adapter only after both are set on the
        // RecyclerView.
        emojiAdapter.attachLayoutManager(layoutManager);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
