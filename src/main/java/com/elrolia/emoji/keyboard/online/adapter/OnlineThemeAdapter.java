/*
 * Shows grouped theme lists in a sectioned RecyclerView grid: the base class flattens sections
 * into a header followed by items, and this subclass inflates and binds title rows and theme
 * cards. Each card shows a thumbnail from a URL or a drawable resource, plus a badge chosen from
 * the item type, the current theme id and whether its package is installed. A click acts by type:
 * it stores the new id, clears shared switcher and APK resource state, redraws, broadcasts an
 * update and opens a preview, or else opens a browser or another activity. The current theme id is
 * read once from preferences in the constructor, then kept in memory as clicks change it.
 */
package com.elrolia.emoji.keyboard.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.f;
import com.android.inputmethod.keyboard.h;
import com.elrolia.emoji.keyboard.online.OnlineMoreActivity;
import com.elrolia.emoji.keyboard.theme.GroupThemeItem;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.theme.apk.APKRescourceUtil;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.PackageUtils;
import com.elrolia.emoji.keyboard.utils.PreviewLauncher;
import com.elrolia.emoji.keyboard.utils.PipInfoHelper;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineThemeAdapter extends SectionedGridAdapter {
    public static int defaultColumns = 1;
    public static int maxPreviewRows = 3;
    private String tag = getClass().getSimpleName();

    private static HashMap<String, Drawable> drawableCache;
    private ArrayList<GroupThemeItem> themes;

    /**
     * These values match the base class defaults, where every item reports -1 and every header -2,
     * so onCreateViewHolder receives only typeItem or typeTitle unless those defaults are
     * overridden.
     */
    private final int typeItem = -1;
    private final int typeTitle = -2;
    private final int typeNone = 0;
    private final int typeFirst = 1;

    private Context context;
    private SharedPreferences prefs;
    /**
     * Id of the theme marked as in use; updateItemState compares each card against it, and
     * handleItemClick changes it before refresh so the badge moves to the new card.
     */
    private int currentThemeId = 0;

    public OnlineThemeAdapter(Context context, ArrayList<GroupThemeItem> themes) {
        this.context = context;
        this.themes = themes;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
        try {
            // The preference holds the id as a string; a missing key yields 0 through the default,
            // and a non-numeric value such as "abc" throws and is caught below, also giving 0.
            currentThemeId = Integer.parseInt(prefs.getString("pref_keyboard_layout_20110916", "0"));
        } catch (Exception e) {
            currentThemeId = 0;
        }
        drawableCache = new HashMap<String, Drawable>();
    }

    @Override
    public int getSectionCount() {
        return themes != null ? themes.size() : 0;
    }

    @Override
    public int getItemCountInSection(int section) {
        if (this.themes != null) {
            GroupThemeItem group = themes.get(section);
            if (group != null) {
                int count = group.getCustomThemeItems().size();
                // Caps each section at 30 cards, so a group of 45 shows 30 and bindTitle shows the
                // more row; an empty group still reports one slot, which bindItem hides, so the
                // base class keeps that section and its header.
                return count == 0 ? 1 : count > 30 ? 30 : count;
            }
        }
        return 0;
    }

    @Override
    public int getItemType(int section, int offset, int relativePosition) {
        // Delegates to the base, which returns -1 for every item, so all item rows are created as
        // typeItem.
        return super.getItemType(section, offset, relativePosition);
    }

    @Override
    public void bindHeaderView(android.support.v7.widget.RecyclerView.ViewHolder holder, int section) {
        bindTitle((ThemeViewHolder) holder, section);
    }

    @Override
    public void bindItemView(android.support.v7.widget.RecyclerView.ViewHolder holder, int section, int offset, int itemPosition) {
        bindItem((ThemeViewHolder) holder, section, offset, itemPosition);
    }

    public void bindTitle(ThemeViewHolder holder, int section) {
        GroupThemeItem group = themes.get(section);
        String groupName = group.getGroupName();
        ArrayList<CustomThemeItem> list = group.getCustomThemeItems();
        // A header is shown only with a non-empty name and a non-empty list; otherwise it is
        // hidden and sized 0 by 0, and the edited params are written back at the end so the new
        // size applies.
        RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (groupName != null && groupName.length() > 0 && list.size() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            // The group name is tried as a string resource name first; when no resource is found
            // the raw name is shown.
            holder.titleText.setText(ThemeUtils.getStringResourceByName(context, groupName) != null ? ThemeUtils.getStringResourceByName(context, groupName) : groupName);

            // The more row appears only above 30 items, the same limit getItemCountInSection uses
            // to cut the section.
            if (list != null && list.size() > 30) {
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                holder.moreLayout.setVisibility(View.GONE);
            }
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        } else {
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        if (group.getCustomThemeItems().size() == 0) {
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        holder.itemView.setLayoutParams(params);
    }

    public void bindItem(ThemeViewHolder holder, int section, int offset, int itemPosition) {
        // viewType was fixed when the holder was inflated; only typeItem holders carry views to
        // bind.
        switch (holder.viewType) {
            case typeNone:
                break;
            case typeFirst:
                break;
            case typeItem:
                ArrayList<CustomThemeItem> list = themes.get(section).getCustomThemeItems();
                // An empty group produced one placeholder slot in getItemCountInSection; it is
                // hidden here instead of being bound.
                if (list.size() == 0) {
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                    bindThemeItem(holder, offset, list);
                }
                break;
        }
    }

    /**
     * position is the offset within the section and is used directly as the list index, so it
     * stays below the 30-item cap.
     */
    private void bindThemeItem(ThemeViewHolder holder, int position, ArrayList<CustomThemeItem> list) {
        final CustomThemeItem item = list.get(position);
        updateItemState(holder, item);
        holder.titleText.setText(item.getThemeName());

        if (item.getPreviewPhotoPath().startsWith("http://") || item.getPreviewPhotoPath().startsWith("https://")) {
            holder.thumbnail.setImageURI(Uri.parse(item.getPreviewPhotoPath()));
        } else {
            int id = ThemeDataHelper.getDrawableId(context, item.getPreviewPhotoPath());
            holder.thumbnail.setImageURI(Uri.parse("res:///" + id));
        }
        // A new listener is set on each bind so a recycled card always acts on the item it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(item);
            }
        });
    }

    /**
     * Holders are recycled, so each path sets the visibility of every icon it relies on. Checks
     * run in order: type 4 gets the ad badge, then the current theme gets the in-use badge, then
     * types 0 and 10 and installed packages hide the download icon, and only what remains shows
     * it.
     */
    private void updateItemState(ThemeViewHolder holder, CustomThemeItem item) {
        int type = item.getType();
        if (type == 4) {
            holder.adIcon.setVisibility(View.VISIBLE);
            holder.adIcon.setImageResource(R.drawable.foto_ad_choice);
            holder.downloadIcon.setVisibility(View.GONE);
            return;
        }

        holder.adIcon.setVisibility(View.GONE);
        if (item.getThemeId() == currentThemeId) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.adIcon.setVisibility(View.VISIBLE);
            holder.adIcon.setImageResource(R.drawable.res_theme_using);
            return;
        }

        if (type == 0) {
            holder.downloadIcon.setVisibility(View.GONE);
            return;
        }

        if (type == 10) {
            holder.downloadIcon.setVisibility(View.GONE);
            return;
        }

        if (PackageUtils.isPackageInstalled(context, item.getThemePackageName())) {
            holder.downloadIcon.setVisibility(View.GONE);
            return;
        }

        holder.downloadIcon.setImageResource(R.drawable.foto_theme_item_download);
        holder.downloadIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on item type: 0 and 10 apply a theme at once, 3 applies an installed theme
     * package or opens its download URL, 4 logs an event and opens a download URL, and 1 and 2 do
     * nothing. Each theme switch runs only when PipInfoHelper.showPipInfoIfNeeded returns true.
     */
    private void handleItemClick(final CustomThemeItem item) {
        if (item.getType() == 0) {
            if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                int oldThemeId = currentThemeId;
                // The id is stored before the comparison so that the following refresh draws the
                // in-use badge on the new card.
                currentThemeId = item.getThemeId();
                if (oldThemeId == currentThemeId) {
                    // Theme selected not change
                    PreviewLauncher.startPreviewKeyboard(context);
                } else {
                    // Each applying branch runs the same steps in this order: h.a with the new id
                    // and prefs, clearing ContentSwitcher, redrawing, f.c, resetting
                    // diy_background_path, clearing APK resources and sending the update
                    // broadcast.
                    h.a("" + currentThemeId, prefs);
                    ContentSwitcher.getInstance().clear();
                    refresh();
                    f.c();
                    prefs.edit().putString("diy_background_path", "").apply();
                    APKThemeManager.getInstance().clearApkResources();
                    context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                    (new Handler()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The preview is opened 500 ms after the update broadcast has been
                            // sent. A built-in theme has no package resources to load.
                            PreviewLauncher.startPreviewKeyboard(context);
                        }
                    }, 500);
                }

            }
        } else if (item.getType() == 10) {

            if (!"OnlineMore".equals(item.getThemeName())) {
                // The preview URL is turned into its encoded cache key; the theme applies only
                // when that image is already in the main disk cache, so a click before the image
                // has been cached does nothing.
                final CacheKey encodedCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(item.getPreviewPhotoPath())), null);
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(encodedCacheKey)) {
                    // The resource is cast to FileBinaryResource to reach the cached file on disk,
                    // which is copied before the id is stored and the switch steps run.
                    final BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(encodedCacheKey);
                    if (resource != null) {

                        if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                            // The file is copied only when the switch goes ahead.
                            ThemeDataHelper.copyFileToBackground(((FileBinaryResource) resource).getFile());
                            currentThemeId = item.getThemeId();
                            h.a("" + currentThemeId, prefs);
                            ContentSwitcher.getInstance().clear();
                            refresh();
                            f.c();
                            prefs.edit().putString("diy_background_path", "").apply();
                            APKThemeManager.getInstance().clearApkResources();
                            context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                            // Unlike types 0 and 3, this branch opens the preview at once, without
                            // the 500 ms delay, and runs the switch even when the id is unchanged.
                            PreviewLauncher.startPreviewKeyboard(context);
                        }

                    }
                }
            } else {
                // An item named OnlineMore works as a link to OnlineMoreActivity rather than as a
                // theme.
                Intent intent = new Intent(context, OnlineMoreActivity.class);
                context.startActivity(intent);
            }
        } else if (item.getType() == 4) {
            BitmapUtils.logEvent("FEATURE_OTHER_APP");
            ThemeDataHelper.openUrlInBrowser(context, item.getDownloadUrl());
        } else if (item.getType() == 1 || item.getType() == 2) {
            // Types 1 and 2 need no action here
        } else if (item.getType() == 3) {
            // Type 3 themes come from a separate package; when it is not installed, the click
            // opens its download URL instead.
            if (PackageUtils.isPackageInstalled(context, item.getThemePackageName())) {

                if (PipInfoHelper.showPipInfoIfNeeded(context)) {

                    Log.e(tag, "handleItemClick: " + currentThemeId);
                    int oldThemeId = currentThemeId;
                    currentThemeId = item.getThemeId();
                    // The preview is reopened without reloading only when the id is unchanged and
                    // APK resources are still loaded; if they were cleared, the full switch runs
                    // again even for the same id.
                    if (oldThemeId == currentThemeId && APKThemeManager.getInstance().getApkResources() != null) {
                        PreviewLauncher.startPreviewKeyboard(context);

                    } else {
                        h.a("" + currentThemeId, prefs);
                        ContentSwitcher.getInstance().clear();
                        refresh();
                        f.c();
                        prefs.edit().putString("diy_background_path", "").apply();
                        APKThemeManager.getInstance().clearApkResources();
                        context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                        (new Handler()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The package resources are set inside the delayed task, after
                                // clearApkResources has already run synchronously above, so the
                                // clear cannot wipe them, and the preview then opens with them in
                                // place.
                                APKThemeManager.getInstance().setApkResources(
                                        new APKRescourceUtil(ThemeDataHelper.getPackageContext(item.getThemePackageName())));
                                PreviewLauncher.startPreviewKeyboard(context);
                            }
                        }, 500);
                    }
                }
            } else {
                ThemeDataHelper.openUrlInBrowser(context, item.getDownloadUrl());
            }
        }
    }

    public void refresh() {
        // Redraws every row, which also re-runs updateItemState against the new currentThemeId.
        notifyDataSetChanged();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Item rows use the online resource card layout and header rows the selection title layout,
     * each inflated without attaching to the parent so the RecyclerView can add it itself.
     */
    public ThemeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemview = null;
        switch (viewType) {
            case typeItem:
                itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_online_resource_list_item,
                        parent, false);
                break;
            case typeTitle:
                itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title, parent,
                        false);
                break;
            case typeFirst:
                break;
            case typeNone:
                break;
        }
        return new ThemeViewHolder(itemview, viewType);
    }

    /**
     * Which fields are set depends on viewType: cards fill thumbnail, both icons and title,
     * headers fill title and the more row, and the other fields stay null.
     */
    public class ThemeViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        TextView titleText;
        public int viewType;
        ImageView downloadIcon;
        ImageView adIcon;
        LinearLayout moreLayout;

        public ThemeViewHolder(final View view, int viewType) {
            super(view);
            this.viewType = viewType;
            if (viewType == OnlineThemeAdapter.this.typeItem) {
                thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
                // If setting the loading drawable throws an exception or runs out of memory, a
                // plain colour drawable is used as the placeholder instead.
                try {
                    thumbnail.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
                } catch (Exception e) {
                    thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
                } catch (OutOfMemoryError e) {
                    thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
                }
                // The thumbnail fills the card width and gets a fixed height from
                // getThumbnailSize, so every card in the grid has the same image height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getThumbnailSize());
                thumbnail.setLayoutParams(params);

                downloadIcon = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
                adIcon = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
                titleText = (TextView) itemView.findViewById(R.id.res_theme_name);
            } else if (viewType == OnlineThemeAdapter.this.typeTitle) {
                titleText = (TextView) itemView.findViewById(R.id.foto_theme_selection_title);
                moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_foto_theme_selection_more);
            }
        }

        private int getThumbnailSize() {
            // Takes half of the screen width minus the 4 dp value from dpToPx and scales it by
            // 71.028...%: if that difference is 1068 px, half is 534 and the result is about 379
            // px after the cast to int.
            return (int) ((BitmapUtils.getScreenWidth(context) - BitmapUtils.dpToPx(context, 4.0f)) / 2 * 71.02803738317758 / 100.0);
        }
    }
}
