/*
 * Shows the custom themes in a grid and lets a tap either open the theme editor or make a DIY
 * theme the active keyboard theme. The item list is rebuilt from CustomThemeManager in onCreate,
 * on every onResume and when the page becomes visible. The active id is reread from shared
 * preferences each time, so the using icon follows changes made elsewhere. The inner adapter reads
 * themeItems and selectedThemeId straight from the fragment, so replacing the list and calling
 * notifyDataSetChanged is what refreshes the grid. Selecting a DIY theme writes preferences,
 * broadcasts an update action, logs an analytics event and opens the keyboard preview.
 */
package com.elrolia.emoji.keyboard.custom.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.f;
import com.android.inputmethod.keyboard.h;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.elrolia.emoji.keyboard.theme.CustomThemeManager;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.PipInfoHelper;
import com.elrolia.emoji.keyboard.utils.PreviewLauncher;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * Two-column grid of custom themes. Position 0 is always the fixed customize entry, followed by
 * the DIY items from CustomThemeManager. The row whose getThemeId() equals selectedThemeId shows the using
 * icon.
 */
public class CustomThemeFragment extends Fragment {
    private static final String TAG = CustomThemeFragment.class.getSimpleName();

    private View rootView;
    private GridLayoutManager layoutManager;
    private ThemeAdapter adapter;
    private ArrayList<CustomThemeItem> themeItems;
    private SharedPreferences prefs;
    private Context context;
    /**
     * Id of the theme in use: 0 when the preference is missing or not a number. It is overwritten
     * in place when a DIY item is tapped, so the grid can mark the new row before preferences are
     * read again.
     */
    private int selectedThemeId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The application context is used, so the preferences object does not depend on this
        // activity instance.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        themeItems = new ArrayList<>();

        // The customize entry has type 4 and the fixed id 20000. The binder and the click handler
        // recognise it by that id, and 20000 is what sets it apart from other type 4 items.
        CustomThemeItem customizeItem = new CustomThemeItem();
        customizeItem.setType(4);
        customizeItem.setPreviewPhotoPath("foto_theme_custom_pic");
        customizeItem.setThemeName(getString(R.string.foto_theme_customize_skin));
        customizeItem.setThemeId(20000);
        themeItems.add(customizeItem);

        // DIY items follow the customize entry in the order the manager returns them, so adapter
        // position n maps to DIY item n - 1.
        ArrayList<CustomThemeItem> diyItems = CustomThemeManager.getInstance().getDiyThemeItems();
        for (int i = 0; i < diyItems.size(); i++) {
            themeItems.add(diyItems.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The selected id is read before the view is inflated, so the first bind marks the right
        // row.
        loadSelectedTheme();
        rootView = inflater.inflate(R.layout.foto_fragment_customize, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_customize);
        initRecyclerView(recyclerView);
        return rootView;
    }

    public void loadSelectedTheme() {
        // The id is stored as a string. "5" gives 5, and the default "0" gives 0. A value that
        // does not parse throws, and the catch below falls back to 0, which marks no row unless an
        // item has id 0.
        String storedThemeId = prefs.getString("pref_keyboard_layout_20110916", "0");
        try {
            selectedThemeId = Integer.valueOf(storedThemeId);
        } catch (Exception e) {
            selectedThemeId = 0;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // prefs is assigned in onCreate. The check skips the reload when the visibility hint
        // arrives before the fragment is created, since reloadThemes reads preferences and string
        // resources.
        if (isVisibleToUser && prefs != null) {
            reloadThemes();
        }
    }

    public void reloadThemes() {
        loadSelectedTheme();
        // A new list is assigned rather than the old one cleared. The adapter reads the field on
        // every call, so it sees the new list after the notify below.
        themeItems = new ArrayList<>();

        CustomThemeItem customizeItem = new CustomThemeItem();
        customizeItem.setType(4);
        customizeItem.setPreviewPhotoPath("foto_theme_custom_pic");
        customizeItem.setThemeName(getString(R.string.foto_theme_customize_skin));
        customizeItem.setThemeId(20000);
        themeItems.add(customizeItem);

        ArrayList<CustomThemeItem> diyItems = CustomThemeManager.getInstance().getDiyThemeItems();
        for (int i = 0; i < diyItems.size(); i++) {
            themeItems.add(diyItems.get(i));
        }

        // adapter stays null until onCreateView has run initRecyclerView, so a reload before that
        // only updates the fields.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        // Two spans per row. The thumbnail height in the holder assumes this half-width column.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeAdapter();
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        reloadThemes();
    }

    public void openCustomThemeActivity() {
        Intent intent = new Intent(getActivity(), CustomThemeActivity.class);
        startActivity(intent);
    }

    /**
     * Any exception from the notify is printed and otherwise ignored, including a
     * NullPointerException when the view has not been created yet.
     */
    public void refreshAdapter() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        /**
         * Every position reports type 0, so createHolder and bindHolder only ever take their case
         * 0 branch.
         */
        private final int viewType = 0;

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.foto_resource_list_item_local, parent, false);
                    break;
            }
            return new ThemeViewHolder(view, viewType);
        }

        public void bindHolder(ThemeViewHolder holder, int index) {
            switch (holder.viewType) {
                case 0:
                    bindThemeItem(holder, index);
                    break;
            }
        }

        private void bindThemeItem(final ThemeViewHolder holder, int index) {

            final CustomThemeItem item = themeItems.get(index);
            // Type 4 previews are drawable resources looked up by name from the preview path. Type
            // 2 previews are decoded from a file at that path, with a lighter name color.
            if (item.getType() == 4) {
                int themeIcon = ThemeDataHelper.getDrawableId(getActivity(), item.getPreviewPhotoPath());
                holder.thumbnail.setImageResource(themeIcon);
                holder.nameText.setTextColor(Color.parseColor("#333333"));
                // Only the customize entry gets the selector background, so it looks different
                // from other type 4 rows.
                if (item.getThemeId() == 20000) {
                    holder.thumbnail.setBackgroundResource(R.drawable.foto_selector_diy);
                }
            } else if (item.getType() == 2) {
                Bitmap bitmap = ThemeDataHelper.decodeBitmapFile(item.getPreviewPhotoPath());
                holder.thumbnail.setImageBitmap(bitmap);
                holder.nameText.setTextColor(Color.parseColor("#aa565656"));
            }
            holder.nameText.setText(item.getThemeName());

            //check if it's selected theme id
            if (item.getThemeId() == selectedThemeId) {
                // Both branches set visibility because a recycled holder keeps whatever state the
                // row it showed before left behind.
                holder.usingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.usingIcon.setVisibility(View.GONE);
            }

            // The listener captures this bind's item and holder, so a rebind after recycling
            // replaces it with one for the new item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.getType() == 0) {

                    } else if (item.getType() == 4) {

                        // A type 4 item opens its download URL in the browser when one is set,
                        // whatever its id.
                        if (item.getDownloadUrl() != null) {
                            ThemeDataHelper.openUrlInBrowser(getActivity(), item.getDownloadUrl());
                        }

                        // Only the customize entry goes on, and only when showPipInfoIfNeeded
                        // returns true. It then opens CustomThemeActivity and logs the event.
                        if (item.getThemeId() == 20000 && PipInfoHelper.showPipInfoIfNeeded(getContext())) {
                            openCustomThemeActivity();
                            BitmapUtils.logEvent("CUSTOMIZE_DIY_BACKGROUND");
                        }
                    } else if (item.getType() == 2) {

                        if (PipInfoHelper.showPipInfoIfNeeded(getContext())) {
                            // Tapping the theme already in use skips every write and only opens
                            // the preview.
                            if (selectedThemeId == item.getThemeId()) {
                                PreviewLauncher.startPreviewKeyboard(context);
                            } else {
                                // The previous id is kept only for the analytics event below.
                                int lastThemeId = selectedThemeId;
                                selectedThemeId = item.getThemeId();
                                // The icon is shown on this holder at once. refreshAdapter then
                                // rebinds every row, which hides the icon on the old selection.
                                holder.usingIcon.setVisibility(View.VISIBLE);

                                // clear theme APK resources
                                APKThemeManager.getInstance().clearApkResources();

                                h.a(selectedThemeId + "", prefs);
                                ContentSwitcher.getInstance().clear();
                                // The chosen theme's background photo path is stored under its own
                                // preference key, alongside the id stored just above.
                                prefs.edit().putString("diy_background_path", item.getBackgroundPhotoPath()).apply();
                                refreshAdapter();

                                // update keyboard
                                context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                                f.c();

                                /** crashlytics key point custom event log **/
                                // Logged ids are offset by 1000, so theme 5 is logged as "1005".
                                if (Fabric.isInitialized()) {
                                    CustomEvent switchThemesEvent = new CustomEvent("SWITCH_THEMES");
                                    switchThemesEvent.putCustomAttribute("lastThemeId", (lastThemeId + 1000) + "");
                                    switchThemesEvent.putCustomAttribute("currentThemeId", (selectedThemeId + 1000) + "");
                                    Answers.getInstance().logCustom(switchThemesEvent);
                                }

                                // The preview opens only after the preferences are written and the
                                // update broadcast is sent.
                                PreviewLauncher.startPreviewKeyboard(context);
                            }
                        }
                    } else if (item.getType() == 3) {

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count includes the customize entry, so after onCreate it is at least 1 even with
            // no DIY themes.
            return themeItems.size();
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public int viewType;
            SimpleDraweeView thumbnail;
            ImageView usingIcon;
            TextView nameText;

            public ThemeViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                if (viewType == 0) {
                    thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);

                    // The thumbnail's height is fixed here, once per holder, to the computed
                    // value, while its width matches the parent.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeThumbnailHeight());
                    thumbnail.setLayoutParams(params);
                    usingIcon = (ImageView) itemView.findViewById(R.id.res_theme_is_using_ic);
                    nameText = (TextView) itemView.findViewById(R.id.res_theme_name);
                }
            }

            @Override
            public String toString() {
                return super.toString() + " '";
            }

            // half of the screen width minus margins, scaled to the thumbnail aspect ratio
            private int computeThumbnailHeight() {
                // Example: on a 1080 px wide screen where 44 dp is 132 px, (1080 - 132) / 2 = 474,
                // and 474 * 71.028... / 100 ≈ 336.7, which the cast truncates to 336.
                return (int) ((BitmapUtils.getScreenWidth(context) - BitmapUtils.dpToPx(context, 44.0F)) / 2 * 71.02803738317758 / 100.0);
            }
        }
    }
}
