/*
 * Shows the online theme groups in a two-column grid backed by ThemeListAdapter. onCreate gets the
 * default SharedPreferences and loads the keyboard_theme_online_config JSON into label groups
 * through ThemeDataHelper. onCreateView inflates the layout, finds its RecyclerView and, in
 * setupRecycler, wires a two-span GridLayoutManager, an adapter built from that list, and the
 * adapter's link to the grid. themes must be set before setupRecycler runs.
 */
package com.elrolia.emoji.keyboard.online;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.emoji.keyboard.online.adapter.ThemeListAdapter;
import com.elrolia.emoji.keyboard.theme.GroupThemeItem;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;

public class OnlineThemeFragment extends Fragment {

    private ArrayList<GroupThemeItem> themes;
    private RecyclerView recyclerView;
    private ThemeListAdapter adapter;
    private SharedPreferences preferences;
    private String tag = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        loadThemes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the root its layout params from the
        // parent while the fragment manager does the attaching.
        View view = inflater.inflate(R.layout.online_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        setupRecycler();
        return view;
    }

    private void loadThemes() {
        String json = ThemeDataHelper.readThemeJson(getContext(), "keyboard_theme_online_config");
        themes = ThemeDataHelper.parseLabelGroups(json);
    }

    private void setupRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The list was parsed once in onCreate, so a recreated view reuses it without reloading.
        adapter = new ThemeListAdapter(getContext(), themes);
        recyclerView.setAdapter(adapter);
        adapter.attachLayoutManager(gridLayoutManager);
    }
}
