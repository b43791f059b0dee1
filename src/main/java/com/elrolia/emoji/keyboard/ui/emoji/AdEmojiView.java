/*
 * Builds an emoji keyboard panel: a tab strip over an outer pager with one page per emoji
 * category, each page holding an inner pager of 7-column grids. The constructor inflates the
 * layout, reads styled attributes and prepares bitmaps from ThemeUtils.tintBitmap in a normal and
 * a selected tint for the five tab icons. After a short delay, setupPager builds the pages and
 * wires up the tabs, the saved last tab and the buttons. Emoji taps, backspace (repeated while
 * held) and the keyboard button are reported to the EmojiEventListener given to setEventListener.
 * Each cell shows either a themed asset image or the system glyph, depending on the emoji package
 * preference.
 */
package com.elrolia.emoji.keyboard.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.ImeApplication;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.keyboard.view.MyImageView;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class AdEmojiView extends LinearLayout {

    /**
     * One string-array resource per category, in the same order as the five tab icons; createPages
     * pairs emojiArrayIds[index] with tab index.
     */
    private static final int[] emojiArrayIds = {
            R.array.foto_emoji_faces,
            R.array.foto_emoji_objects,
            R.array.foto_emoji_nature,
            R.array.foto_emoji_places,
            R.array.foto_emoji_symbols};

    /**
     * Static, so each new panel's constructor overwrites it for all instances; createPages sizes
     * the outer pager by its length and getPageIcon reads it.
     */
    private static Object[] tabIcons;

    private int normalTint;
    private int selectedTint;
    /**
     * Index i matches tab i; pageChangeListener swaps a tab between these two lists when the
     * selection changes.
     */
    private ArrayList<Bitmap> normalIcons;
    private ArrayList<Bitmap> selectedIcons;

    private EmojiEventListener listener;

    private ArrayList<View> pageViews;

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private ImageButton backspaceButton;
    private ImageButton keyboardButton;

    private View rootView;
    private SharedPreferences prefs;

    /**
     * True from a backspace long click until the finger lifts or the gesture is cancelled;
     * repeatBackspace checks it before each repeat.
     */
    private boolean longPressing;
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private Handler handler = new Handler(getContext().getMainLooper());
    private int indicatorColor;


    public AdEmojiView(Context context) {
        this(context, null);
    }

    public AdEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funEmojiViewStyle);
    }

    public AdEmojiView(Context context, AttributeSet attrs, int defStyle) {
        // initViews must come first because it sets rootView, keyboardButton and backspaceButton,
        // which are used at the end; it only schedules setupPager, so the icon lists built below
        // exist by the time that runs.
        super(context, attrs, defStyle);
        initViews();
        // Attributes are read by styleable index from 0 to 14, with the literal defaults below
        // used when the style gives no value; ta is recycled once all of them are read.
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.FuncationEmoji, defStyle,
                        R.style.FuncationEmoji);
        int background = ta
                .getResourceId(3,
                        R.drawable.foto_emoji_ime_bg);
        int backgroundColor = ta.getColor(
                4,
                getResources().getColor(R.color.emoji_background));
        int tabBackground = ta.getResourceId(
                6,
                R.drawable.foto_background_tab);
        Drawable keyboardIcon = getResources().getDrawable(ta.getResourceId(
                7,
                R.drawable.foto_keyboard_icon_white));
        Drawable backspaceIcon = getResources().getDrawable(ta.getResourceId(
                8,
                R.drawable.foto_sym_keyboard_delete_holo));
        int bottomTint = ta.getColor(
                0,
                getResources().getColor(android.R.color.white));
        int crossSpecBackgroundId = ta.getResourceId(
                5,
                R.drawable.foto_line_cross_spec);
        indicatorColor = ta.getColor(
                9,
                getResources().getColor(R.color.new_gif_underline_color));
        normalTint = ta.getColor(1,
                getResources().getColor(R.color.emoji_style_color_one));
        selectedTint = ta.getColor(2,
                getResources().getColor(R.color.emoji_style_color_two));
        Drawable peopleIcon = getResources().getDrawable(ta.getResourceId(
                10,
                R.drawable.ic_emoji_people_light_normal));
        Drawable objectIcon = getResources().getDrawable(ta.getResourceId(
                11,
                R.drawable.ic_emoji_objects_light_normal));
        Drawable natureIcon = getResources().getDrawable(ta.getResourceId(
                12,
                R.drawable.ic_emoji_nature_light_normal));
        Drawable placeIcon = getResources().getDrawable(ta.getResourceId(
                13,
                R.drawable.ic_emoji_places_light_normal));
        Drawable symbolsIcon = getResources().getDrawable(ta.getResourceId(
                14,
                R.drawable.ic_emoji_symbols_light_normal));
        ta.recycle();

        // A non-zero theme colour overrides the styled indicator colour; 0 is treated as no theme
        // colour, so a colour value of 0 cannot be applied this way.
        int color = APKThemeManager.getColor("underlineColor");
        if (color != 0) {
            indicatorColor = color;
        }

        // These casts need BitmapDrawable icons; any other drawable type throws
        // ClassCastException. Unselected tabs use normalTint.
        normalIcons = new ArrayList<>();
        Bitmap peopleBitmap = ThemeUtils.tintBitmap(((BitmapDrawable) peopleIcon).getBitmap(),
                normalTint);
        Bitmap objectBitmap = ThemeUtils.tintBitmap(((BitmapDrawable) objectIcon).getBitmap(),
                normalTint);
        Bitmap natureBitmap = ThemeUtils.tintBitmap(((BitmapDrawable) natureIcon).getBitmap(),
                normalTint);
        Bitmap placeBitmap = ThemeUtils.tintBitmap(((BitmapDrawable) placeIcon).getBitmap(),
                normalTint);
        Bitmap symbolBitmap = ThemeUtils.tintBitmap(((BitmapDrawable) symbolsIcon).getBitmap(),
                normalTint);
        normalIcons.add(peopleBitmap);
        normalIcons.add(objectBitmap);
        normalIcons.add(natureBitmap);
        normalIcons.add(placeBitmap);
        normalIcons.add(symbolBitmap);

        // The icon of the selected tab uses selectedTint.
        selectedIcons = new ArrayList<>();
        Bitmap peopleSelectedBitmap = ThemeUtils
                .tintBitmap(((BitmapDrawable) peopleIcon).getBitmap(), selectedTint);
        Bitmap objectSelectedBitmap = ThemeUtils
                .tintBitmap(((BitmapDrawable) objectIcon).getBitmap(), selectedTint);
        Bitmap natureSelectedBitmap = ThemeUtils
                .tintBitmap(((BitmapDrawable) natureIcon).getBitmap(), selectedTint);
        Bitmap placeSelectedBitmap = ThemeUtils
                .tintBitmap(((BitmapDrawable) placeIcon).getBitmap(), selectedTint);
        Bitmap symbolSelectedBitmap = ThemeUtils
                .tintBitmap(((BitmapDrawable) symbolsIcon).getBitmap(), selectedTint);

        selectedIcons.add(peopleSelectedBitmap);
        selectedIcons.add(objectSelectedBitmap);
        selectedIcons.add(natureSelectedBitmap);
        selectedIcons.add(placeSelectedBitmap);
        selectedIcons.add(symbolSelectedBitmap);

        // The untinted drawables go to the tab strip through getPageIcon; setupPager then puts the
        // tinted bitmaps onto the tab image views.
        tabIcons = new Drawable[]{peopleIcon, objectIcon, natureIcon, placeIcon, symbolsIcon};
        // A custom background resource wins; the solid backgroundColor is used only when the style
        // keeps the default resource.
        if (background != R.drawable.foto_emoji_ime_bg) {
            rootView.setBackgroundResource(background);
        } else {
            rootView.setBackgroundColor(backgroundColor);
        }
        rootView.findViewById(R.id.foto_line_cross_spec_emoji)
                .setBackgroundResource(crossSpecBackgroundId);
        keyboardButton.setBackgroundResource(tabBackground);
        backspaceButton.setBackgroundResource(tabBackground);
        // Both bottom buttons share bottomTint and the tab background.
        keyboardButton.setImageBitmap(
                ThemeUtils.tintBitmap(((BitmapDrawable) keyboardIcon).getBitmap(), bottomTint));
        backspaceButton.setImageBitmap(
                ThemeUtils.tintBitmap(((BitmapDrawable) backspaceIcon).getBitmap(), bottomTint));
    }

    /**
     * Defers entirely to LinearLayout; the panel adds no interception of its own.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Serves the prebuilt category pages from pageViews instead of inflating them on demand; each
     * view is its own key, so isViewFromObject compares by identity, and getPageIcon gives the tab
     * strip the drawable at the same position.
     */
    private class TabPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconProvider {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // Re-adding a cached view works only because destroyItem removed it first; adding a
            // view that still has a parent throws IllegalStateException.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object getPageIcon(int position) {
            return tabIcons[position];
        }
    }

    private void initViews() {
        // Holds only last_tab, which is written on every tab change and read back in setupPager.
        prefs = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
        // With this as root, the layout is attached to the panel and inflate returns this, so
        // rootView is the panel itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_emoji_layout, this);
        // Swallow clicks so they don't reach views behind the emoji panel
        rootView.findViewById(R.id.emoji_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        backspaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        keyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);
        // Delayed by 50 ms rather than called directly; setupPager reads tabIcons, normalIcons,
        // selectedIcons and indicatorColor, which the constructor fills only after initViews
        // returns.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setupPager();
            }
        }, 50);
    }

    /**
     * Builds one outer page per tab icon. Each page gets an inner pager of grid pages and a
     * MyImageView that setCountItems and setCurrentPager keep in step with it.
     */
    private void createPages() {
        pageViews = new ArrayList<>();

        int size = tabIcons.length;

        for (int index = 0; index < size; index++) {
            View view = inflate(getContext(), R.layout.emoji_view_viewpager_item, null);
            final ViewPager emojiSetPager = (ViewPager) view.findViewById(R.id.emoji_set);
            final MyImageView myImageView = (MyImageView) view.findViewById(R.id.my_imageview);
            // Touches on MyImageView are passed to the inner pager, so swiping over it also turns
            // the emoji pages.
            myImageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return emojiSetPager.onTouchEvent(motionEvent);
                }
            });
            String[] emojiArray = getResources().getStringArray(emojiArrayIds[index]);
            // 21 emojis per page (3 rows of 7)
            int count = 0;
            // Ceiling division: 50 emojis give 50 % 21 = 8, so 50 / 21 + 1 = 3 pages; 42 give
            // exactly 2; an empty array gives 0 pages.
            if (emojiArray.length % 21 > 0)
                count = emojiArray.length / 21 + 1;
            else
                count = emojiArray.length / 21;
            myImageView.setCountItems(count);
            ArrayList<RecyclerView> pages = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Takes the slice [i*21, min(i*21+21, length)); for 50 emojis, the last page (i =
                // 2) takes indices 42 to 49, which is 8 items.
                String[] pagerItems = Arrays.copyOfRange(emojiArray, i * 21,
                        i * 21 + 21
                                < emojiArray.length ?
                                i * 21 +
                                        21 :
                                emojiArray.length);
                pages.add(createEmojiPage(pagerItems));
            }
            emojiSetPager.setAdapter(new PageAdapter(pages));
            emojiSetPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    myImageView.setCurrentPager(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // A view's position in pageViews equals its category index, which TabPagerAdapter and
            // the icon lists rely on.
            pageViews.add(view);
        }
    }

    private RecyclerView createEmojiPage(String[] emojis) {
        RecyclerView emojiPage = (RecyclerView) inflate(getContext(), R.layout.foto_emoji_page_layout, null);
        emojiPage.setLayoutManager(new GridLayoutManager(getContext(), 7));
        // showAd is false here, so every cell is an emoji cell and each position maps straight to
        // emojiCodes.
        emojiPage.setAdapter(new EmojiGridAdapter(emojis, false));

        return emojiPage;
    }

    /**
     * Must run after the constructor has built the icon lists. It builds the pages, binds the
     * outer pager to the tab strip, highlights the first tab, restores the saved tab and wires the
     * buttons.
     */
    private void setupPager() {
        createPages();
        pager.setAdapter(new TabPagerAdapter());
        tabs.setOnPageChangeListener(pageChangeListener);

        tabs.setViewPager(pager);

        // currentTab is still 0 here, so tab 0 gets its selected bitmap and the others their
        // normal ones; the strip must not have more image views than the five bitmaps in each
        // list, or get(i) throws.
        if (tabs.tabImageViews.size() > 0) {
            for (int i = 0; i < tabs.tabImageViews.size(); i++) {
                if (i == 0) {
                    tabs.tabImageViews.get(currentTab).setImageBitmap(selectedIcons.get(currentTab));
                } else {
                    tabs.tabImageViews.get(i).setImageBitmap(normalIcons.get(i));
                }
            }
        }
        tabs.setIndicatorColor(indicatorColor);
        // Restores the tab saved by pageChangeListener, or the first tab when nothing has been
        // saved yet.
        pager.setCurrentItem(prefs.getInt("last_tab", 0));
        backspaceButton.setOnClickListener(backspaceClick);
        backspaceButton.setOnLongClickListener(backspaceLongClick);
        backspaceButton.setOnTouchListener(backspaceTouch);
        keyboardButton.setOnClickListener(keyboardClick);

    }

    /**
     * Index of the tab that currently shows its selected bitmap; it starts at 0, matching the tab
     * highlighted in setupPager.
     */
    private int currentTab;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int index) {
            // commit writes synchronously on the calling thread; setupPager reads the saved value
            // for setCurrentItem.
            prefs.edit().putInt("last_tab", index).commit();
            tabs.tabImageViews.get(index).setImageBitmap(selectedIcons.get(index));
            tabs.tabImageViews.get(currentTab).setImageBitmap(normalIcons.get(currentTab));
            // Updated last, because until this point currentTab names the tab that must get its
            // normal icon back.
            currentTab = index;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private OnClickListener backspaceClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onBackspaceClick();
            }
        }
    };

    private OnClickListener keyboardClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onKeyboardClick();
            }
        }
    };

    private OnLongClickListener backspaceLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The repeat starts only when a listener exists; repeatBackspace then calls the
            // listener without a check of its own.
            if (listener != null) {
                longPressing = true;
                handler.post(repeatBackspace);
            }
            // Consumed, so no click follows on release.
            return true;
        }
    };

    private OnTouchListener backspaceTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int act = event.getAction();
            // Lifting the finger or a cancelled gesture ends the repeat; removeCallbacks drops the
            // pending post so no extra delete fires.
            if ((act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL)
                    && longPressing) {
                longPressing = false;
                handler.removeCallbacks(repeatBackspace);
            }
            // Returning false lets the button's own click and long-click handling still see the
            // event.
            return false;
        }
    };

    private Runnable repeatBackspace = new Runnable() {
        @Override
        public void run() {
            // Each run deletes once and reschedules itself 50 ms later, so after the long click
            // fires, each further 500 ms of holding adds about 10 deletes; clearing longPressing
            // breaks the chain.
            if (longPressing) {
                listener.onBackspaceClick();
                handler.postDelayed(this, 50);
            }
        }
    };

    public void setEventListener(EmojiEventListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host; onEmojiClick receives the hex code string stored as the cell tag, not
     * the decoded character.
     */
    public interface EmojiEventListener {
        public void onEmojiClick(String emoji);

        public void onBackspaceClick();

        public void onKeyboardClick();
    }

    /**
     * Binds one grid page. Each cell turns a hex string into a character and shows it as a themed
     * asset image when the chosen emoji package has one, otherwise as text; with showAd true,
     * position 0 becomes an ad cell instead.
     */
    class EmojiGridAdapter extends RecyclerView.Adapter<EmojiGridAdapter.EmojiViewHolder> {
        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return makeViewHolder(parent, viewType);
        }

        private final int TYPE_EMOJI = 0;
        private final int TYPE_AD = 1;

        /**
         * One asset folder per emoji package: package id n from 1 to 11 uses themeFolders[n - 1],
         * while 0 or any larger id falls back to the system glyph.
         */
        private String[] themeFolders = new String[]{
                "Animal_Emoji",
                "Charming_Girl",
                "Crystal_Emoji",
                "Panda_Emoji",
                "twitter",
                "Christmas_Day_Emoji",
                "Christmas_Emoji",
                "Fatty_Face_Emoji",
                "Glossy_Face_Emoji",
                "Jelly_Emoji",
                "Middle_East_Emoji"
        };

        private String[] emojiCodes;
        private boolean showAd;
        private int themeIndex;

        public EmojiGridAdapter(String[] emojiCodes, boolean showAd) {
            this.emojiCodes = emojiCodes;
            this.showAd = showAd;
            // Read only here, so a package change affects only grids built afterwards.
            themeIndex = ImePrefs.getEmojiPackageId();
        }

        public class EmojiViewHolder extends RecyclerView.ViewHolder {
            public int viewType;
            public TextView emojiText;
            public SimpleDraweeView emojiImage;

            /**
             * Ad cells leave emojiText and emojiImage null; populateViewHolder touches them only
             * for emoji cells.
             */
            public EmojiViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                if (viewType == TYPE_EMOJI) {
                    emojiText = (TextView) itemView.findViewById(R.id.imageView);
                    emojiImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv);
                }
            }
        }

        /**
         * Set each time an ad cell is inflated, so it points at the most recently created ad
         * container.
         */
        public LinearLayout adContainer;

        public EmojiViewHolder makeViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case TYPE_EMOJI:
                    view = inflate(getContext(), R.layout.foto_emoji_cell, null);
                    break;
                case TYPE_AD:
                    view = inflate(getContext(), R.layout.foto_emoji_ad_layout, null);
                    adContainer = (LinearLayout) view.findViewById(R.id.foto_emoji_ad_container);
                    break;
            }
            return new EmojiViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            populateViewHolder(holder, position);
        }

        public void populateViewHolder(EmojiViewHolder holder, int position) {
            if (holder.viewType == TYPE_EMOJI) {
                // With showAd, position 0 holds the ad, so emoji cells shift back by one; without
                // it the position is the index.
                int codeIndex = showAd ? position - 1 : position;
                // Hex code to code point to UTF-16: "1f600" gives 0x1F600, which Character.toChars
                // turns into a two-char surrogate pair; a malformed code makes Integer.decode
                // throw NumberFormatException.
                String emoji = String
                        .valueOf(Character.toChars(Integer.decode("0x" + emojiCodes[codeIndex])));

                // Fall back to the system glyph when no themed image is available
                if (themeIndex == 0 || themeIndex > themeFolders.length) {
                    holder.emojiText.setText(emoji);
                    holder.emojiImage.setVisibility(View.GONE);
                } else {
                    // For example, package id 1 with code "1f600" gives
                    // emojis/Animal_Emoji/e_faces_1f600.png.
                    String assetPath = "emojis/" + themeFolders[themeIndex - 1] + "/e_faces_" + emojiCodes[position] + ".png";
                    AssetManager am = ImeApplication.getInstance().getAssets();
                    try {
                        // Opening and closing the asset only tests that it exists; a missing file
                        // throws IOException and the cell falls back to the glyph.
                        am.open(assetPath).close();
                        // Both views get an explicit visibility in each branch because a recycled
                        // holder may come from a cell that took the other branch.
                        holder.emojiText.setVisibility(View.GONE);
                        holder.emojiImage.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse("asset:/" + assetPath);
                        // SimpleDraweeView loads the asset:/ URI from the app's bundled assets.
                        holder.emojiImage.setImageURI(uri);
                    } catch (IOException e) {
                        holder.emojiText.setVisibility(View.VISIBLE);
                        holder.emojiText.setText(emoji);
                        holder.emojiImage.setVisibility(View.GONE);
                    }
                }
                // The raw hex code is stored, not the decoded emoji; the click listener passes
                // this tag to onEmojiClick.
                holder.itemView.setTag(emojiCodes[position]);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onEmojiClick((String) view.getTag());
                        }
                    }
                });
            } else if (holder.viewType == TYPE_AD) {

            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 of an ad-enabled grid is an ad; every other position is an emoji.
            if (!showAd || position != 0) {
                return TYPE_EMOJI;
            } else {
                return TYPE_AD;
            }
        }

        @Override
        public int getItemCount() {
            return emojiCodes.length;
        }
    }

    /**
     * Uses the same prebuilt-view pattern as TabPagerAdapter, over the grid pages of one category;
     * view identity serves as the page key.
     */
    private class PageAdapter extends PagerAdapter {

        private ArrayList<RecyclerView> pages;

        public PageAdapter(ArrayList<RecyclerView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

    }

}
