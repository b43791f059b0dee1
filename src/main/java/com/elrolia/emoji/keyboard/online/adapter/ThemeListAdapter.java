/*
 * Shows groups of keyboard themes as a sectioned grid, with one header per group and up to 30
 * theme tiles under it. Counts and bindings come from the themeGroups list. Each tile shows a
 * thumbnail, a name and a badge chosen from its type and currentLayout, and a tap applies,
 * previews or downloads the theme according to that type. currentLayout starts from the stored
 * layout preference and changes when a theme is applied; refreshList then re-binds every tile so
 * the in-use badge moves to the new choice.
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
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.keyboard.utils.PackageUtils;
import com.elrolia.emoji.keyboard.utils.PipInfoHelper;
import com.elrolia.emoji.keyboard.utils.PreviewLauncher;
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

/**
 * The base class is extended as a raw type, so holders arrive as RecyclerView.ViewHolder. They are
 * cast to ThemeViewHolder, the only holder type createItemHolder builds.
 */
public class ThemeListAdapter extends SectionedGridAdapter2 {
    public static int MIN_SPAN_COUNT = 1;
    public static int MAX_SPAN_COUNT = 3;
    /**
     * These two constants match the base class's default item and header view types, which this
     * adapter does not override with other values.
     */
    private final int itemViewType = -1;
    private final int titleViewType = -2;
    private final int resourceViewType = 0;
    private final int themeViewType = 1;
    private Context context;
    private ArrayList<GroupThemeItem> themeGroups;
    private String logTag=getClass().getSimpleName();
    /**
     * Layout id of the applied theme. Each tile's theme id is compared with it to decide whether
     * the tile shows the in-use badge.
     */
    private int currentLayout = 0;
    private SharedPreferences preferences;
    private static HashMap<String, Drawable> drawableCache;

    public ThemeListAdapter(Context context, ArrayList<GroupThemeItem> themes) {
        this.context = context;
        this.themeGroups = themes;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
        try {
            // A missing preference yields "0", and any value that fails to parse also falls back
            // to layout 0.
            currentLayout = Integer.parseInt(preferences.getString("pref_keyboard_layout_20110916", "0"));
        } catch (Exception e){
            currentLayout = 0;
        }
        drawableCache = new HashMap<>();
    }

    @Override
    public void bindSectionHeader(RecyclerView.ViewHolder holder, int section) {
        bindHeader((ThemeViewHolder) holder, section);
    }

    @Override
    public void bindSectionItem(RecyclerView.ViewHolder holder, int section, int position, int relativePosition) {
        bindItem((ThemeViewHolder) holder, section, position, relativePosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getSectionCount() {
        return themeGroups != null  ? themeGroups.size() :0;
    }

    //item count
    @Override
    public int getSectionItemCount(int section) {
        // An empty group still gets one slot, so its header position exists; bindHeader and
        // bindItem then hide both. A null group gets 0, so it has no header at all. Larger groups
        // are capped at 30: a group of 45 themes takes 30 tile positions.
        if(themeGroups!=null) {
            GroupThemeItem group = themeGroups.get(section);
            if (group != null) {
                int count = group.getCustomThemeItems().size();
                if(count==0)return 1;
                if(count>30)count=30;
                return count;
            }
        }
        return 0;
    }

    @Override
    public int getSectionItemViewType(int section, int position, int relativePosition) {
        return super.getSectionItemViewType(section, position, relativePosition);
    }

    public void bindHeader(final ThemeViewHolder titleViewHolder, int section) {
        final GroupThemeItem group = themeGroups.get(section);
        final String itemTitle = group.getGroupName();
        final ArrayList<CustomThemeItem> items=group.getCustomThemeItems();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) titleViewHolder.itemView.getLayoutParams();
        // The header is shown only for a named group with items. Its text is the string resource
        // named by the group name when one exists, and otherwise the name itself.
        if (itemTitle != null && itemTitle.length() > 0 && items.size() > 0) {
            titleViewHolder.itemView.setVisibility(View.VISIBLE);
            titleViewHolder.nameText.setText(ThemeUtils.getStringResourceByName(context, itemTitle)!=null?ThemeUtils.getStringResourceByName(context, itemTitle):itemTitle);
            // The more link appears only when the group holds more than the 30 tiles that
            // getSectionItemCount allows.
            if (items != null && items.size() > 30) {
                titleViewHolder.moreLayout.setVisibility(View.VISIBLE);
                titleViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                titleViewHolder.moreLayout.setVisibility(View.GONE);
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            titleViewHolder.itemView.setVisibility(View.GONE);
            // GONE together with zero width and height keeps a hidden header from taking any room
            // in the grid.
            lp.height=0;
            lp.width=0;
        }
        if(group.getCustomThemeItems().size()==0){
            titleViewHolder.itemView.setVisibility(View.GONE);
            lp.height=0;
            lp.width=0;
        }
        titleViewHolder.itemView.setLayoutParams(lp);
    }

    public void bindItem(final ThemeViewHolder holder, final int section, final int position, int relativePosition) {
        // Only tile holders of type -1 are bound here.
        switch (holder.viewType) {
            case itemViewType:
                ArrayList<CustomThemeItem> items=themeGroups.get(section).getCustomThemeItems();
                // This hides the single placeholder slot that getSectionItemCount gives an empty
                // group.
                if(items.size()==0){
                    holder.itemView.setVisibility(View.GONE);
                }else {
                    holder.itemView.setVisibility(View.VISIBLE);
                    // position is the index within the section, which the cap keeps below 30, so
                    // it indexes the group's list directly.
                    bindThemeItem(holder,position,items);
                }
                break;
            default:
                break;
        }
    }

    private void bindThemeItem(final ThemeViewHolder holder, final int position,ArrayList<CustomThemeItem> items) {
        final CustomThemeItem item=items.get(position);
        updateItemState(holder, item);
        holder.nameText.setText(item.getThemeName());
        if (item.getPreviewPhotoPath().startsWith("http://") || item.getPreviewPhotoPath().startsWith("https://")) {
            holder.thumbnail.setImageURI(Uri.parse(item.getPreviewPhotoPath()));
        } else {
            int resId = ThemeDataHelper.getDrawableId(context, item.getPreviewPhotoPath());
            holder.thumbnail.setImageURI(Uri.parse("res:///" + resId));
        }
        // The listener is set again on every bind because holders are recycled across items.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    private void updateItemState(ThemeViewHolder holder, CustomThemeItem item) {
        int itemType = item.getType();
        // A type 4 tile always shows the ad-choice icon. For other types, the in-use badge wins
        // when the layout id matches, and for an online image (10) also its preview path. Types 0 and 10
        // never show the download icon; other types show it only while their package is not
        // installed.
        if (itemType == 4) {
            holder.adIcon.setVisibility(View.VISIBLE);
            holder.adIcon.setImageResource(R.drawable.foto_ad_choice);
            holder.themeTypeIcon.setVisibility(View.GONE);
        } else {
            holder.adIcon.setVisibility(View.GONE);
            // onItemClick stores the applied image's preview path with ImePrefs.setOnlineTheme.
            // For a type 10 tile, both the id and that path must match before the badge shows.
            if (item.getThemeId() == currentLayout && (itemType != 10 || item.getPreviewPhotoPath().equals(ImePrefs.getOnlineTheme()))) {
                holder.themeTypeIcon.setVisibility(View.GONE);
                holder.adIcon.setVisibility(View.VISIBLE);
                holder.adIcon.setImageResource(R.drawable.res_theme_using);
            } else if (itemType == 0) {
                holder.themeTypeIcon.setVisibility(View.GONE);
            } else if (itemType == 10) {
                holder.themeTypeIcon.setVisibility(View.GONE);
            } else if (PackageUtils.isPackageInstalled(context, item.getThemePackageName())) {
                holder.themeTypeIcon.setVisibility(View.GONE);
            } else {
                holder.themeTypeIcon.setImageResource(R.drawable.foto_theme_item_download);
                holder.themeTypeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles a tap by item type: 0 applies a built-in theme, 10 an online image, 4 opens an
     * external link, and 3 applies or downloads a theme package.
     */
    private void onItemClick(final CustomThemeItem item) {
        if (item.getType() == 0) {
            // Each apply path runs only when PipInfoHelper.showPipInfoIfNeeded returns true.
            if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                int oldLayout = currentLayout;
                this.currentLayout = item.getThemeId();
                // Tapping the theme already in use only reopens the preview.
                if (oldLayout == currentLayout) {
                    PreviewLauncher.startPreviewKeyboard(context);
                } else {
                    // Applying a theme first clears the switcher cache, the DIY background path
                    // and the loaded APK resources, and sends the theme update broadcast. A
                    // built-in theme has no package resources to set.
                    h.a("" + currentLayout, preferences);
                    ContentSwitcher.getInstance().clear();
                    // Re-binding moves the in-use badge, because updateItemState compares every
                    // tile with the new currentLayout.
                    refreshList();
                    f.c();
                    //if use diyfloder description last background path,now clear the path
                    preferences.edit().putString("diy_background_path", "").apply();
                    //now clear the currentTheme
                    APKThemeManager.getInstance().clearApkResources();
                    context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                    // The preview opens 500 ms later. new Handler() binds to the
                    // calling thread's Looper, so this must run on a thread that has one, as click
                    // callbacks on the main thread do.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PreviewLauncher.startPreviewKeyboard(context);
                        }
                    }, 500);
                }
            }
        } else if (item.getType() == 10) {
            // A tile named OnlineMore opens OnlineMoreActivity instead of applying an image.
            if(!"OnlineMore".equals(item.getThemeName())){
                // Looks up the preview URL's encoded image in Fresco's main disk cache, using the
                // pipeline's own cache key factory. If the image is not cached, the tap does
                // nothing.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(item.getPreviewPhotoPath())), null);
                boolean isInCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
                if(isInCache){
                    BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                    if(resource != null){
                        if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                            // The cached file becomes the background only when the theme is applied.
                            ThemeDataHelper.copyFileToBackground(((FileBinaryResource) resource).getFile());
                            ImePrefs.setOnlineTheme(item.getPreviewPhotoPath());
                            currentLayout=item.getThemeId();
                            h.a("" + currentLayout, preferences);
                            ContentSwitcher.getInstance().clear();
                            refreshList();
                            f.c();
                            //if use diyfloder description last background path,now clear the path
                            preferences.edit().putString("diy_background_path", "").apply();
                            //now clear the currentTheme
                            APKThemeManager.getInstance().clearApkResources();
                            context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                            // Unlike types 0 and 3, this path opens the preview at once, with no
                            // delay.
                            PreviewLauncher.startPreviewKeyboard(context);
                        }
                    }
                }
            }else{
                Intent i = new Intent(context, OnlineMoreActivity.class);
                context.startActivity(i);
            }

        } else if (item.getType() == 4) {
            // A type 4 tile logs an event and opens its download URL in the browser.
            BitmapUtils.logEvent("FEATURE_OTHER_APP");
            ThemeDataHelper.openUrlInBrowser(context, item.getDownloadUrl());
        } else if (item.getType() == 1) {

        } else if (item.getType() == 2) {

        } else if (item.getType() == 3) {
            if (PackageUtils.isPackageInstalled(context, item.getThemePackageName())){
                if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                    Log.e(logTag, "handleItemClick: "+currentLayout );
                    int oldLayout = currentLayout;
                    this.currentLayout = item.getThemeId();
                    // Besides a matching layout id, the APK resources must still be loaded,
                    // because applying any other theme clears them.
                    if (oldLayout == currentLayout && APKThemeManager.getInstance().getApkResources()!=null) {
                        PreviewLauncher.startPreviewKeyboard(context);
                    } else {
                        h.a("" + currentLayout, preferences);
                        ContentSwitcher.getInstance().clear();
                        refreshList();
                        f.c();
                        //if use diyfloder description last background path,now clear the path
                        preferences.edit().putString("diy_background_path", "").apply();
                        //now clear the currentTheme
                        APKThemeManager.getInstance().clearApkResources();
                        context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This runs 500 ms after clearApkResources above, so the clear
                                // cannot wipe the resources loaded here from the theme package's
                                // context before the preview opens.
                                APKThemeManager.getInstance().setApkResources(new APKRescourceUtil(ThemeDataHelper.getPackageContext(item.getThemePackageName())));
                                PreviewLauncher.startPreviewKeyboard(context);
                            }
                        }, 500);
                    }
                }
            }else{
                // A theme whose package is not installed sends the user to its download URL.
                ThemeDataHelper.openUrlInBrowser(context, item.getDownloadUrl());
            }
        }
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Only -1 and -2 arrive here, because getItemViewType keeps the base defaults. They inflate
     * the tile layout and the title layout.
     */
    public ThemeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case itemViewType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_online_resource_list_item, parent, false);
                break;
            case titleViewType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title, parent, false);
                break;
            default:
                break;
        }
        return new ThemeViewHolder(view, viewType);
    }

    /**
     * An inner class, so it can read the adapter's context to size thumbnails. Tile holders fill
     * the thumbnail, icons and name; header holders fill the title and the more link; all other
     * fields stay null.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        TextView nameText;
        ImageView adIcon, themeTypeIcon;
        LinearLayout moreLayout;
        public int viewType;

        public ThemeViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType) {
                case itemViewType:
                    thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
                    try {
                        // If the loading drawable cannot be set, including when memory runs out, a
                        // plain color placeholder is used instead.
                        thumbnail.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
                    } catch (Exception | OutOfMemoryError e) {
                        thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
                    }
                    // The height is fixed per holder from the screen width, so every thumbnail
                    // keeps the same size whatever image loads into it.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, computeThumbnailHeight());
                    thumbnail.setLayoutParams(layoutParams);
                    themeTypeIcon = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
                    adIcon = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
                    nameText = (TextView) itemView.findViewById(R.id.res_theme_name);
                    break;
                case titleViewType:
                    nameText = (TextView) itemView.findViewById(R.id.foto_theme_selection_title);
                    moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_foto_theme_selection_more);
                    break;
            }
        }

        // half the screen width minus a 4dp gap, scaled to the thumbnail aspect ratio
        private int computeThumbnailHeight() {
            // For example, on a 1080 px wide screen where 4dp is 12 px: (1080 - 12) / 2 = 534, and
            // 534 * 71.028 / 100 is about 379.3, which the cast truncates to 379 px.
            return (int) ((BitmapUtils.getScreenWidth(context) - BitmapUtils.dpToPx(context, 4.0F)) / 2 * 71.02803738317758 / 100.0);
        }
    }
}
