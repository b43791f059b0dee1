/*
 * Binds grouped themes into a sectioned grid: each GroupThemeItem is one section with a title row,
 * and its CustomThemeItems become cells showing a preview, a name and state badges. The section at
 * recommendSection is instead one carousel row whose ViewPager cycles through recommendViews,
 * advanced every 5 seconds by a background thread that posts to scrollHandler. Clicking a cell or
 * a carousel page sets currentThemeId, clears shared theme state, broadcasts a theme-update action
 * and opens the keyboard preview. currentThemeId links clicking and binding: it decides which cell
 * shows the in-use badge, and each change is followed by a full redraw.
 */
package com.elrolia.emoji.keyboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.f;
import com.android.inputmethod.keyboard.h;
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
import com.elrolia.emoji.keyboard.view.IndicatorView;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;

public class ThemeAdapter extends SectionedGridAdapter {

    private String logTag = getClass().getSimpleName();
    /**
     * These are the view type codes handed to RecyclerView; createThemeViewHolder has a layout
     * only for typeTitle, typeItem and typeRecommend.
     */
    private final int typeItem = -1;
    private final int typeNone = 0;
    private final int typeDetail = 2;
    private final int typeAd = 3;
    private final int typeRecommend = 1;
    private final int typeTitle = -2;
    /**
     * Theme id that gets the in-use badge; it starts at 3 until reloadThemeId or a click sets it.
     */
    private int currentThemeId = 3;
    /**
     * Static, so every ThemeAdapter shares it; rows of this section become typeRecommend whatever
     * the group is named.
     */
    public static int recommendSection = 0;
    private ArrayList<GroupThemeItem> themeGroups;
    private Context context;
    private SharedPreferences preferences;
    public LinkedList<View> recommendViews;
    /**
     * recommendPager and indicator are filled in by the ThemeViewHolder constructor of the latest
     * recommend row, so they stay null until such a row is created.
     */
    public ViewPager recommendPager;
    private RecommendPagerAdapter recommendAdapter;
    private boolean autoScroll;
    private Runnable scrollTask;
    private IndicatorView indicator;

    /**
     * A stored layout that is not a number, or any other exception, keeps the old id and skips the
     * redraw.
     */
    public void reloadThemeId() {
        try {
            currentThemeId = Integer.parseInt(ImePrefs.getKeyboardLayout());
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Turning this off stops the running thread only after its current 5-second sleep, and that
     * sleep still ends with one last page advance.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * The lists are kept as given, so the adapter sees later changes to them; preferences come
     * from the application context.
     */
    public ThemeAdapter(Context context, ArrayList<GroupThemeItem> themeGroups, LinkedList<View> recommendViews) {
        this.context = context;
        this.themeGroups = themeGroups;
        this.recommendViews = recommendViews;
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    @Override
    public int getSectionCount() {
        // A null group list gives zero sections.
        return themeGroups != null ? themeGroups.size() : 0;
    }

    @Override
    public int getItemCountInSection(int section) {
        // The count is the group's theme count, except that a group named recommend (in any case)
        // is clamped to 1..8. So an empty recommend group still yields one row, and one with 12
        // themes yields 8; a null group gives 0.
        int count = 0;
        if (themeGroups != null) {
            GroupThemeItem groupItem = themeGroups.get(section);
            if (groupItem != null) {
                count = groupItem.getCustomThemeItems().size();
                if (groupItem.getGroupName() != null && groupItem.getGroupName().equalsIgnoreCase("recommend")) {
                    if (count == 0) {
                        count = 1;
                    } else if (count > 8) {
                        count = 8;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public int getSectionItemViewType(int section, int position, int rawPosition) {
        if (section == recommendSection) {
            return typeRecommend;
        } else {
            return super.getSectionItemViewType(section, position, rawPosition);
        }
    }

    /**
     * Looks up only the views its own type uses and leaves the rest null, so binding code must go
     * by viewType.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public int viewType;
        TextView title;
        LinearLayout moreContainer;
        SimpleDraweeView image;
        ImageView typeIcon;
        ImageView adIcon;
        RelativeLayout recommendContainer;

        public ThemeViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (this.viewType == typeItem) {
                image = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
                // If the placeholder drawable fails to load, even with an OutOfMemoryError, a flat
                // ColorDrawable is used instead.
                try {
                    image.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
                } catch (Exception | OutOfMemoryError e) {
                    image.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
                }
                // The height is fixed by computeRecommendHeight, so every preview cell is the same
                // size whatever its image.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeRecommendHeight());
                image.setLayoutParams(params);
                typeIcon = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
                adIcon = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
                title = (TextView) itemView.findViewById(R.id.res_theme_name);
            } else if (this.viewType == typeTitle) {
                title = (TextView) itemView.findViewById(R.id.foto_theme_selection_title);
                moreContainer = (LinearLayout) itemView.findViewById(R.id.ll_foto_theme_selection_more);
            } else if (this.viewType == typeRecommend) {
                recommendContainer = (RelativeLayout) itemView.findViewById(R.id.rec_parent);
                recommendPager = (ViewPager) itemView.findViewById(R.id.ant_theme_recommend_vp);
                indicator = (IndicatorView) itemView.findViewById(R.id.indicator_view);
            }
        }

        private int computeRecommendHeight() {
            // Takes half of the screen width less 4 dp, scaled by 71.028%. For a 1080 px screen
            // where 4 dp is 12 px: (1080 - 12) / 2 = 534, and 534 times 0.71028 is 379 px.
            return (int) ((BitmapUtils.getScreenWidth(context) - BitmapUtils.dpToPx(context, 4.0F)) / 2 * 71.02803738317758 / 100.0);
        }
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Only these three types are handled; callers must pass one of them, because a null view
        // cannot back a ViewHolder.
        switch (viewType) {
            case typeTitle:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title, parent, false);
                break;
            case typeItem:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_resource_list_item, parent, false);
                break;
            case typeRecommend:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ant_theme_recommend, parent, false);
                break;
        }
        return new ThemeViewHolder(v, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // Header rows must have been created as typeTitle holders, since bindTitle uses title and
        // moreContainer.
        bindTitle((ThemeViewHolder) holder, section);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position, int rawPosition) {
        bindSectionItem((ThemeViewHolder) holder, section, position, rawPosition);
    }

    /**
     * Visibility and size are set on every path because holders are recycled. A hidden title gets
     * GONE and 0 x 0 layout params so it takes no space in the grid.
     */
    public void bindTitle(ThemeViewHolder holder, int section) {
        GroupThemeItem groupItem = themeGroups.get(section);
        String groupName = groupItem.getGroupName();
        ArrayList<CustomThemeItem> themeItems = groupItem.getCustomThemeItems();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The recommend title is hidden when its group is empty, even though getItemCountInSection
        // still gives that section one row.
        if (groupName != null && groupName.equalsIgnoreCase("recommend")) {
            if (groupItem.getCustomThemeItems().size() == 0) {
                holder.itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                // Uses the string resource named after the group when one exists, otherwise the
                // raw group name.
                holder.title.setText(ThemeUtils.getStringResourceByName(context, groupName) != null ? ThemeUtils.getStringResourceByName(context, groupName) : groupName);
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            }
            holder.itemView.setLayoutParams(params);
        } else {
            if (groupName != null && groupName.length() > 0) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.title.setText(ThemeUtils.getStringResourceByName(context, groupName) != null ? ThemeUtils.getStringResourceByName(context, groupName) : groupName);
                // The more link shows only for groups of more than 8 themes.
                if (themeItems != null && themeItems.size() > 8) {
                    holder.moreContainer.setVisibility(View.VISIBLE);
                    holder.moreContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    holder.moreContainer.setVisibility(View.GONE);
                }
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            } else {
                holder.itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            // An empty group hides its title even when it has a name, overriding the branch above.
            if (groupItem.getCustomThemeItems().size() == 0) {
                holder.itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            holder.itemView.setTag("THEMETITLE");
            holder.itemView.setLayoutParams(params);
        }
    }

    public void bindSectionItem(ThemeViewHolder holder, int section, int position, int rowPosition) {
        switch (holder.viewType) {
            case typeItem:
                ArrayList<CustomThemeItem> themeItems = themeGroups.get(section).getCustomThemeItems();
                // An empty group hides the cell rather than reading item 0.
                if (themeItems.size() == 0) {
                    holder.itemView.setVisibility(View.GONE);
                    return;
                }
                holder.itemView.setVisibility(View.VISIBLE);
                bindItem(holder, position, themeItems);
                break;
            case typeRecommend:
                // Without recommend views no carousel is set up, so the pager is left with no
                // pages.
                if (recommendViews != null && recommendViews.size() != 0) {
                    startAutoScroll(holder);
                }
                break;
        }
    }

    /**
     * This Handler is created with no Looper, so it posts to the thread that built the adapter;
     * that thread, not the scroll thread, moves the pager.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Moves one page forward; because the page numbers wrap, this cycles through
            // recommendViews.
            recommendPager.setCurrentItem(recommendPager.getCurrentItem() + 1);
        }
    };

    /**
     * The scroll thread starts only while the pager has no adapter, so rebinding starts no second
     * thread; a new recommend row's thread ends the previous row's. It checks autoScroll before
     * each 5-second wait, so autoScroll must already be true or the thread ends at once.
     */
    private void startAutoScroll(ThemeViewHolder holder) {
        if (recommendPager != null && recommendViews.size() > 0) {
            // A null adapter means this pager has not been bound yet, and the indicator gets its
            // page count only here.
            if (recommendPager.getAdapter() == null && indicator != null) {
                indicator.setCountItems(recommendViews.size());
                // scrollTask is assigned before the thread starts, so the new loop sees itself as
                // current and any older loop sees that it is not.
                new Thread(scrollTask = new Runnable() {
                    @Override
                    public void run() {
                        while (autoScroll && scrollTask == this) {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            scrollHandler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
            // A fresh adapter is set on every bind, and the next line also resets the pager to its
            // starting page.
            recommendAdapter = new RecommendPagerAdapter();
            recommendPager.setAdapter(recommendAdapter);
            // Starts near the middle, so the user can swipe far either way, on a page that is a
            // multiple of the view count and so shows view 0. With 5 views, Integer.MAX_VALUE / 2
            // is 1073741823 and its remainder by 5 is 3, so the start page is 1073741820. With one
            // view the count is 1, and ViewPager clamps the page to 0.
            recommendPager.setCurrentItem(Integer.MAX_VALUE / 2 - ((Integer.MAX_VALUE / 2) % recommendViews.size()));
            recommendPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    int relativePosition;
                    // Maps the unbounded page number back to an indicator index; with 5 views,
                    // page 1073741822 is index 2.
                    relativePosition = position % recommendViews.size();
                    indicator.setItemPosition(relativePosition);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Sets the badges, preview image, title and click handler for one theme. The item is final, so
     * the click handler acts on the theme bound here.
     */
    private void bindItem(ThemeViewHolder holder, int position, ArrayList<CustomThemeItem> themeItems) {
        final CustomThemeItem item = themeItems.get(position);
        updateItemState(holder, item);
        if (item.getType() == 5) {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(item.getPreviewPhotoPath()));
        } else if (item.getPreviewPhotoPath().startsWith("http://") || item.getPreviewPhotoPath().startsWith("https://")) {
            holder.image.setImageURI(Uri.parse(item.getPreviewPhotoPath()));
        } else {
            int resid = ThemeDataHelper.getDrawableId(context, item.getPreviewPhotoPath());
            holder.image.setImageURI(Uri.parse("res:///" + resid));
        }
        // The title is the string resource named after the theme when one exists, otherwise the
        // raw theme name.
        holder.title.setText(ThemeUtils.getStringResourceByName(context, item.getThemeName()) == null ? item.getThemeName() : ThemeUtils.getStringResourceByName(context, item.getThemeName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(item);
            }
        });
    }

    /**
     * Each branch sets the icons' visibility because recycled holders keep the previous item's
     * state. Type 4 shows the ad badge, the current theme reuses adIcon as an in-use badge, and
     * types 0 and 5 show nothing. Any other type shows a download icon until its package is
     * installed.
     */
    private void updateItemState(ThemeViewHolder holder, CustomThemeItem item) {
        int type = item.getType();
        if (type == 4) {
            holder.adIcon.setVisibility(View.VISIBLE);
            holder.adIcon.setImageResource(R.drawable.foto_ad_choice);
            holder.typeIcon.setVisibility(View.GONE);

        } else {
            holder.adIcon.setVisibility(View.GONE);

            if (item.getThemeId() == currentThemeId) {
                holder.typeIcon.setVisibility(View.GONE);

                holder.adIcon.setVisibility(View.VISIBLE);
                holder.adIcon.setImageResource(R.drawable.res_theme_using);

            } else {
                if (type == 0 || type == 5) {
                    holder.typeIcon.setVisibility(View.GONE);
                } else {
                    if (PackageUtils.isPackageInstalled(context, item.getThemePackageName())) {
                        holder.typeIcon.setVisibility(View.GONE);
                    } else {
                        holder.typeIcon.setImageResource(R.drawable.foto_theme_item_download);
                        holder.typeIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Types 0, 5 and 3 switch the theme once PipInfoHelper.showPipInfoIfNeeded returns true, type
     * 4 opens its download URL, and any other type does nothing.
     */
    private void handleItemClick(CustomThemeItem item) {

        int type = item.getType();

        if (type == 0) {
            if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                int lastThemeId = currentThemeId;
                currentThemeId = item.getThemeId();
                // Picking the theme already in use only opens the preview.
                if (lastThemeId == currentThemeId) {
                    PreviewLauncher.startPreviewKeyboard(context);
                } else {
                    // For a new theme, h.a gets the id and preferences and shared switcher content
                    // is cleared. The grid is then redrawn so updateItemState moves the in-use
                    // badge, and f.c runs. Finally the custom background path and APK theme
                    // resources are cleared, and the update broadcast goes out before the preview
                    // opens.
                    h.a(currentThemeId + "", preferences);
                    ContentSwitcher.getInstance().clear();
                    refresh();
                    f.c();
                    preferences.edit().putString("diy_background_path", "").apply();
                    APKThemeManager.getInstance().clearApkResources();
                    context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                    PreviewLauncher.startPreviewKeyboard(context);
                }
            }
        } else if (type == 4) {

            BitmapUtils.logEvent("FEATURE_OTHER_APP");
            ThemeDataHelper.openUrlInBrowser(context, item.getDownloadUrl());

        } else if (type == 5) {
            if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                int lastThemeId = currentThemeId;
                currentThemeId = item.getThemeId();
                if (lastThemeId == currentThemeId) {
                    PreviewLauncher.startPreviewKeyboard(context);
                } else {
                    h.a(currentThemeId + "", preferences);
                    ContentSwitcher.getInstance().clear();
                    refresh();
                    f.c();
                    preferences.edit().putString("diy_background_path", "").apply();
                    APKThemeManager.getInstance().clearApkResources();
                    context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                    PreviewLauncher.startPreviewKeyboard(context);
                }
            }

        } else if (type == 3) {
            if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                Log.e(logTag, "handleItemClick: " + currentThemeId);
                int lastThemeId = currentThemeId;
                currentThemeId = item.getThemeId();
                // An APK theme counts as already applied only if its resources are still loaded;
                // otherwise it is reloaded even when the id is the same.
                if (lastThemeId == currentThemeId && APKThemeManager.getInstance().getApkResources() != null) {
                    PreviewLauncher.startPreviewKeyboard(context);
                } else {
                    h.a(currentThemeId + "", preferences);
                    ContentSwitcher.getInstance().clear();
                    APKThemeManager.getInstance().clearApkResources();
                    refresh();
                    f.c();
                    // If the theme package's context cannot be obtained, nothing more happens. By
                    // then currentThemeId has already changed and the grid has been redrawn, but
                    // no resources are set, no broadcast is sent and no preview opens.
                    Context resPackageContext = ThemeDataHelper.getPackageContext(item.getThemePackageName());
                    if (resPackageContext != null) {
                        if (APKThemeManager.getInstance().getApkResources() != null) {
                            APKThemeManager.getInstance().getApkResources().release();
                        }

                        preferences.edit().putString("diy_background_path", "").apply();
                        // The new package's resources become the shared APK theme resources before
                        // the broadcast tells listeners to update.
                        APKThemeManager.getInstance().setApkResources(new APKRescourceUtil(resPackageContext));
                        context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                        PreviewLauncher.startPreviewKeyboard(context);
                    }
                }
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Reports Integer.MAX_VALUE pages so swiping wraps around; page i shows recommendViews[i %
     * size]. A single view gets one page, as the pager lays a view out at the first page holding
     * it. The list must not be empty, which startAutoScroll checks before setting this adapter.
     */
    public class RecommendPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return recommendViews.size() > 1 ? Integer.MAX_VALUE : recommendViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            view = recommendViews.get(position % recommendViews.size());
            // One view backs many pages (page i and i + size), so it is removed from wherever it
            // was before being added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            // The listener is set again on each instantiation and reads a theme id from the view's
            // tag.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int themeId = 0;
                    try {
                        Object obj = v.getTag();
                        // A missing tag ignores the click; a tag that is not an Integer throws
                        // inside the try and leaves themeId at 0.
                        if (obj == null) {
                            return;
                        }
                        themeId = (Integer) obj;
                    } catch (Exception e) {
                    }
                    if (themeId > 20000) {
                        return;
                    }
                    // Runs the same switch as a type 0 cell in handleItemClick.
                    if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                        int lastThemeId = currentThemeId;
                        currentThemeId = themeId;
                        if (lastThemeId == currentThemeId) {
                            PreviewLauncher.startPreviewKeyboard(context);
                        } else {
                            h.a(currentThemeId + "", preferences);
                            ContentSwitcher.getInstance().clear();
                            refresh();
                            f.c();
                            preferences.edit().putString("diy_background_path", "").apply();
                            APKThemeManager.getInstance().clearApkResources();
                            context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
                            PreviewLauncher.startPreviewKeyboard(context);
                        }
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A view that instantiateItem has moved to a page the pager keeps (the current one or
            // a neighbour) stays.
            int current = ((ViewPager) container).getCurrentItem();
            for (int page = current - 1; page <= current + 1; page++) {
                if (recommendViews.get(page % recommendViews.size()) == object) {
                    return;
                }
            }
            container.removeView((View) object);
        }
    }
}
