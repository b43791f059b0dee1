/*
 * Builds the recommended-themes screen: a grid of theme groups plus a list of preview views, both
 * handed to ThemeAdapter. populateItems inflates one image view per theme of the first group in
 * the bundled recommend JSON. setupRecycler assembles the group list from the saved config,
 * installed theme packages and user-made theme folders. The preview list lives in itemViews, which
 * is created once in onCreate so the views outlive the fragment's view. onCreateView must fill
 * that list before the adapter is built, and onResume and onDestroyView forward to the adapter.
 */
package com.elrolia.emoji.keyboard;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.emoji.keyboard.adapter.ThemeAdapter;
import com.elrolia.emoji.keyboard.theme.GroupThemeItem;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.PackageUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedList;

public class RecommendFragment extends Fragment {

    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private GridLayoutManager layoutManager;
    private ArrayList<GroupThemeItem> themes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so the inflated previews survive onDestroyView;
        // a recreated view reuses them because populateItems does nothing when the list is
        // non-empty.
        itemViews = new LinkedList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.recommend_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recommend_fragment_rv);
        // Order matters: setupRecycler passes itemViews to the adapter, so the list must already
        // hold the previews.
        populateItems();
        setupRecycler();

        return rootView;
    }

    private LinkedList<View> itemViews;
    private String className = getClass().getSimpleName();

    private void populateItems() {
        // Runs only while the list is empty, so a second onCreateView does not append duplicate
        // previews; only the first parsed group is used.
        if (itemViews.size() == 0) {
            String json = ThemeDataHelper.readThemeJson(getContext(), "keyboard_theme_recommend");
            ArrayList<GroupThemeItem> groups = ThemeDataHelper.parseLabelGroups(json);
            ArrayList<CustomThemeItem> items = groups.get(0).getCustomThemeItems();

            for (CustomThemeItem theme : items) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_pager_item, null, false);
                SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.item_imageview);
                if (theme.getPreviewPhotoPath().startsWith("http://") || theme.getPreviewPhotoPath().startsWith("https://")) {
                    imageView.setImageURI(Uri.parse(theme.getPreviewPhotoPath()));
                } else {
                    int drawableId = ThemeDataHelper.getDrawableId(getContext(), theme.getPreviewPhotoPath());
                    imageView.setImageURI(Uri.parse("res:///" + drawableId));
                }
                // Each preview view carries its theme id as its tag when it goes into the list
                // given to the adapter.
                itemView.setTag(theme.getThemeId());
                itemViews.add(itemView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check is needed because the adapter only exists once setupRecycler has run
        // inside onCreateView; reloadThemeId is called on every resume.
        if (adapter != null)
            adapter.reloadThemeId();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (adapter != null) {
            // Auto scrolling is turned off when the view is torn down; setupRecycler turns it back
            // on for the next view.
            adapter.setAutoScroll(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the file's first line, or the fallback "theme" if opening or reading throws; an
     * empty file gives null, since readLine returns null at end of stream.
     */
    private String readFirstLine(String filePath) {
        String str = "theme";
        try {
            BufferedReader in = new BufferedReader(new FileReader(new File(filePath)));
            str = in.readLine();
            in.close();
        } catch (Exception e) {
        }
        return str;
    }

    private void setupRecycler() {
        //get saved json
        String saveJson = ThemeDataHelper.readSavedJson("keyboard_theme_config");
        // themes starts as the user's saved configuration; the steps below add to it in place.
        themes = ThemeDataHelper.parseLabelGroups(saveJson);
        String newJson = ThemeDataHelper.readThemeJson(getContext(), "keyboard_theme_config_v1");
        ArrayList<GroupThemeItem> newThemes = ThemeDataHelper.parseLabelGroups(newJson);
        for (int i = 0; i < newThemes.size(); i++) {
            GroupThemeItem group = newThemes.get(i);
            for (int j = 0; j < group.getCustomThemeItems().size(); j++) {
                CustomThemeItem themeItem = group.getCustomThemeItems().get(j);
                // type 3: theme shipped as a separate package
                if (themeItem.getType() == 3) {

                    if (PackageUtils.isPackageInstalled(getContext(), themeItem.getThemePackageName())) {
                        themes.get(1).getCustomThemeItems().add(themeItem);
                    }
                }
            }
        }

        // Each entry of the new-theme directory is one user-made theme folder, named by its
        // numeric id.
        File theme_dir = new File(BitmapUtils.getNewThemeDirPath());
        File[] new_themes = theme_dir.listFiles();
        if (new_themes.length > 0) {
            GroupThemeItem groupItem = new GroupThemeItem();
            groupItem.setGroupName(getContext().getResources().getString(R.string.new_theme));
            ArrayList<CustomThemeItem> items = new ArrayList<>();
            for (File dir : new_themes) {
                CustomThemeItem item = new CustomThemeItem();
                // The folder name is the id, e.g. folder 17 gives id 17; a non-numeric name makes
                // Integer.valueOf throw NumberFormatException.
                item.setThemeId(Integer.valueOf(dir.getName()));
                // type 5: theme created by the user
                item.setType(5);
                File thumb = new File(dir.getPath(), "theme_preview_icon");
                item.setPreviewPhotoPath(thumb.getPath());
                // The display name is the first line of new_theme_name inside the folder.
                String theme_name = readFirstLine(dir.getPath() + "/" + "new_theme_name");
                item.setThemeName(theme_name);
                items.add(item);
            }
            groupItem.setCustomThemeItems(items);
            // Inserted at index 1 after the package themes were added, so the group that received
            // them moves to index 2.
            themes.add(1, groupItem);
        }


        // Two-column grid; the adapter is also given the layout manager after it is attached.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeAdapter(getContext(), themes, itemViews);
        recyclerView.setAdapter(adapter);
        adapter.setLayoutManager(layoutManager);
        adapter.setAutoScroll(true);

    }
}
