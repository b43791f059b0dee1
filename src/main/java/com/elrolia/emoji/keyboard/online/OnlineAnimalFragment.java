/*
 * Shows the online theme groups as a two-column grid. onCreate reads the
 * keyboard_theme_online_config JSON through ThemeDataHelper and parses it into label groups.
 * onCreateView then hands that list to an OnlineThemeAdapter bound to a two-span
 * GridLayoutManager, so the load has to come first or the adapter gets a null list.
 */
package com.elrolia.emoji.keyboard.online;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.emoji.keyboard.online.adapter.OnlineThemeAdapter;
import com.elrolia.emoji.keyboard.theme.GroupThemeItem;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;

public class OnlineAnimalFragment extends Fragment {

    private ArrayList<GroupThemeItem> themes;
    private OnlineThemeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadThemes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root must itself be the RecyclerView for this
        // cast to work, and it takes no layout params from the container.
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.online_more_animal_fragment, null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        view.setLayoutManager(gridLayoutManager);

        adapter = new OnlineThemeAdapter(getContext(), themes);
        view.setAdapter(adapter);
        adapter.setupSpanSizeLookup(gridLayoutManager);
        return view;
    }

    private void loadThemes() {
        String json = ThemeDataHelper.readThemeJson(getContext(), "keyboard_theme_online_config");
        themes = ThemeDataHelper.parseLabelGroups(json);
    }
}
