/*
 * A keyboard-area editing panel with two pager pages: a selection page whose buttons and arrow
 * keys drive an external EditorListener, and a clipboard history list. The view does no text
 * editing itself; it forwards each action to the listener and reads back selection and clipboard
 * state to recolor its buttons. Clip history lives in a LinkedList that is loaded from a cache
 * file at construction, saved when the window is hidden, and kept most-recent-first. Arrow keys
 * repeat while held through a message Handler, and backspace repeats through a Runnable on the
 * main-looper Handler.
 */
package com.elrolia.emoji.keyboard.editor;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.ImeApplication;
import com.elrolia.emoji.keyboard.editor.pasteAdapter.adapters.PasteAdapter;
import com.elrolia.emoji.keyboard.editor.pasteAdapter.holders.EmptyViewHolder;
import com.elrolia.emoji.keyboard.editor.pasteAdapter.holders.GenericViewHolder;
import com.elrolia.emoji.keyboard.editor.pasteAdapter.holders.TextViewHolder;
import com.elrolia.emoji.keyboard.editor.pasteAdapter.spans.PasteSpanSizeLookup;
import com.elrolia.emoji.keyboard.ui.emoji.PagerSlidingTabStrip;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The view is the click listener for the select-page buttons and the touch listener for the four
 * arrows; both callbacks branch on the view id.
 */
public class KeyboardEditorView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private RelativeLayout pasteButton;
    private RelativeLayout copyButton;
    private RelativeLayout selectAllButton;
    private RelativeLayout cutButton;
    private TextView pasteLabel;
    private TextView selectText;
    private LinearLayout verticalLayout;
    private LinearLayout horizontalLayout;

    private Context context;

    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout bottomBar;
    private ImageButton backKeyboardButton;
    private ImageButton backSpaceButton;
    private TouchHandler touchHandler;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private TextView specLine;

    private ImageView pasteIcon;
    private ImageView copyIcon;
    private TextView copyLabel;
    private ImageView selectAllIcon;
    private TextView selectAllLabel;
    private ImageView cutIcon;
    private TextView cutLabel;

    /**
     * Indexed by pager position, so the order here must match the order initPages adds selectPage
     * and clipPage.
     */
    private CharSequence pageTitles[] = {"Selector", "ClipKeyboard"};

    private Handler mainHandler;
    private Drawable keyboardIcon;
    private Drawable deleteIcon;
    private int iconTint;
    private int textColor;
    private int accentColor;

    /**
     * Each editing action goes through these calls; hasSelection, hasClipboardContent and
     * isSelecting are only queried so the view can update its own highlight and paste state.
     */
    public static interface EditorListener {

        void backspace();

        void inputText(CharSequence text);

        void moveUp();

        void moveDown();

        void paste();

        boolean cut();

        void copy();

        boolean hasSelection();

        boolean hasClipboardContent();

        void commitInput();

        void selectAllText();

        void setSelecting(boolean isSelecting);

        boolean isSelecting();

        void moveLeft();

        void moveRight();
    }

    /**
     * Static so the static TouchHandler can reach it; it is therefore shared by every instance,
     * and calling setEventListener on one view replaces it for all.
     */
    private static EditorListener eventListener;

    /**
     * Order matters: resources and clipItems must exist before initViews, since initSelectPage
     * loads drawables through resources and ClipAdapter reads clipItems.size().
     */
    public KeyboardEditorView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built on the main looper so the backspace repeatTask runs on the UI thread.
        mainHandler = new Handler(getContext().getMainLooper());
        this.context = context;
        resources = this.context.getResources();
        // Loaded before initViews so ClipAdapter's child count never sees a null list.
        loadClipCache();
        // Styled values are read by index from the styleable, each with a resource fallback, and
        // the TypedArray is recycled once all five are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FuncationFaceEmoji, defStyleAttr,
                R.style.FuncationFaceEmoji);
        textColor = typedArray.getColor(1,
                getResources().getColor(android.R.color.white));
        accentColor = typedArray.getColor(2,
                this.getResources().getColor(R.color.emoji_style_color_two));
        keyboardIcon = this.getResources()
                .getDrawable(typedArray.getResourceId(7,
                        R.drawable.foto_keyboard_icon_white));
        deleteIcon = this.getResources()
                .getDrawable(typedArray.getResourceId(8,
                        R.drawable.foto_sym_keyboard_delete_holo));
        iconTint = typedArray
                .getColor(0,
                        getResources().getColor(android.R.color.white));

        typedArray.recycle();
        initViews();
        this.touchHandler = new TouchHandler();
    }

    /**
     * Besides storing the listener, it resets selection mode off and clears every arrow highlight,
     * so a new listener never starts in the old selecting state; any exception from
     * hasClipboardContent is caught and printed instead of failing the call.
     */
    public void setEventListener(EditorListener listener) {
        eventListener = listener;
        if (eventListener != null) {
            eventListener.setSelecting(false);
        }
        if (selectText != null) {
            selectText.setTextColor(normalColor);
            leftArrow.setSelected(false);
            rightArrow.setSelected(false);
            topArrow.setSelected(false);
            bottomArrow.setSelected(false);

            if (eventListener != null)
                try {
                    setPasteState(eventListener.hasClipboardContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    public KeyboardEditorView(Context context) {
        this(context, null);
    }

    public KeyboardEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funFaceEmojiViewStyle);
    }

    private View clipPage;
    private ClipAdapter clipAdapter;
    private final String separator = "*";

    /**
     * Keeps entries unique by string content: the first equal entry is removed and the text goes
     * to the front. For example [b, a] plus "a" becomes [a, b]. text must be non-null, since
     * toString() is called on it.
     */
    public void addClipText(CharSequence text) {
        for (int i = 0; i < clipItems.size(); i++) {
            CharSequence clip = clipItems.get(i);
            if (text.toString().equals(clip.toString())) {
                clipItems.remove(i);
                break;
            }
        }
        clipItems.addFirst(text);
        if (clipAdapter != null)
            clipAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the most recent clip, or null when the history is empty.
     */
    public CharSequence getFirstText() {
        if (clipItems != null && clipItems.size() > 0)
            return clipItems.get(0);
        return null;
    }

    private View root;
    private int normalColor;
    private int selectedColor;
    private Resources resources;

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // A color of zero from the attributes is treated as unset, and the editor color resources
        // are used instead.
        normalColor = textColor == 0 ? getResources()
                .getColor(R.color.btn_editor_text) : textColor;
        selectedColor = accentColor == 0 ? getResources()
                .getColor(R.color.btn_editor_text_selected) : accentColor;
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so findViewById below searches them.
        root = View.inflate(getContext(), R.layout.emoji_edit_layout, this);
        backKeyboardButton = (ImageButton) findViewById(R.id.back_keyboard);
        // The keyboard and delete drawables must be BitmapDrawables; any other drawable type fails
        // this cast.
        backKeyboardButton.setImageBitmap(ThemeUtils
                .tintBitmap(
                        ((BitmapDrawable) keyboardIcon)
                                .getBitmap(), iconTint));
        backSpaceButton = (ImageButton) findViewById(R.id.back_space);
        backSpaceButton.setImageBitmap(ThemeUtils
                .tintBitmap(((BitmapDrawable) deleteIcon)
                        .getBitmap(), iconTint));
        backKeyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.commitInput();
                }

            }
        });
        backSpaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.commitInput();
                    clearSelection();
                }
            }
        });
        // Click, long-click and touch listeners together form the backspace behavior: one delete
        // per tap, repeated deletes while long-pressed, and a stop on release.
        backSpaceButton.setOnClickListener(backspaceClickListener);
        backSpaceButton.setOnLongClickListener(backspaceLongClickListener);
        backSpaceButton.setOnTouchListener(backspaceTouchListener);
        pager = (ViewPager) findViewById(R.id.pager);
        specLine = (TextView) findViewById(R.id.foto_line_cross_spec_emoji);
        bottomBar = (LinearLayout) findViewById(R.id.emoji_buttom_view);
        backKeyboardButton = (ImageButton) findViewById(R.id.back_keyboard);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        backSpaceButton = (ImageButton) findViewById(R.id.back_space);
        initPages();
    }

    private ArrayList<View> pages;
    private LinkedList<CharSequence> clipItems;

    /**
     * The select page is built before the clip page and both are added in that order, matching
     * pageTitles; the tab strip is bound only after the pager has its adapter.
     */
    private void initPages() {
        if (pages == null)
            pages = new ArrayList<>();
        selectPage = View
                .inflate(getContext(), R.layout.edit_select_layout, null);
        initSelectPage();

        clipPage = View.inflate(getContext(), R.layout.edit_clipkeyboard_layout, null);
        initClipList();
        pages.add(selectPage);
        pages.add(clipPage);
        pager.setAdapter(new EditorPagerAdapter());
        tabStrip.setViewPager(pager);
        tabStrip.setTextColor(iconTint);//custom tab text colors
    }

    private RecyclerView clipList;

    private void initClipList() {
        clipList = (RecyclerView) clipPage
                .findViewById(R.id.clipboard_rv);
        clipAdapter = new ClipAdapter();
        clipList.setAdapter(clipAdapter);
        // Two columns; PasteSpanSizeLookup decides how many spans each adapter row takes.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);

        layoutManager.setSpanSizeLookup(new PasteSpanSizeLookup(clipAdapter, layoutManager));

        clipList.setLayoutManager(layoutManager);
    }

    private View selectPage;

    private void initSelectPage() {

        pasteButton = (RelativeLayout) selectPage
                .findViewById(R.id.paste);
        pasteIcon = (ImageView) pasteButton.findViewById(R.id.iv_paste);
        pasteLabel = (TextView) pasteButton.findViewById(R.id.tv_paste);
        copyButton = (RelativeLayout) selectPage
                .findViewById(R.id.copy);
        copyIcon = (ImageView) copyButton.findViewById(R.id.copy_icon);
        copyIcon.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.foto_copy_icon)).getBitmap(), iconTint));
        copyLabel = (TextView) copyButton.findViewById(R.id.copy_text);
        copyLabel.setTextColor(iconTint);
        verticalLayout = (LinearLayout) selectPage.findViewById(R.id.ver);

        topArrow = (ImageView) selectPage.findViewById(R.id.tv_top);
        bottomArrow = (ImageView) selectPage.findViewById(R.id.tv_bottom);
        horizontalLayout = (LinearLayout) selectPage.findViewById(R.id.hor);

        leftArrow = (ImageView) selectPage.findViewById(R.id.tv_left);
        selectText = (TextView) selectPage.findViewById(R.id.tv_select);
        rightArrow = (ImageView) selectPage.findViewById(R.id.tv_right);

        selectAllButton = (RelativeLayout) selectPage.findViewById(R.id.select_all);
        cutButton = (RelativeLayout) selectPage.findViewById(R.id.cut);
        selectAllIcon = (ImageView) selectAllButton.findViewById(R.id.select_all_icon);
        selectAllIcon.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.foto_selete_all_icon)).getBitmap(), iconTint));
        selectAllLabel = (TextView) selectAllButton.findViewById(R.id.select_all_text);
        selectAllLabel.setTextColor(iconTint);
        cutIcon = (ImageView) cutButton.findViewById(R.id.cut_icon);
        cutIcon.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.foto_cut_icon)).getBitmap(), iconTint));
        cutLabel = (TextView) cutButton.findViewById(R.id.cut_text);
        cutLabel.setTextColor(iconTint);

        leftArrow.setOnTouchListener(this);
        rightArrow.setOnTouchListener(this);
        topArrow.setOnTouchListener(this);
        bottomArrow.setOnTouchListener(this);

        selectText.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * Switches the paste icon's drawable level and the label color between the two states; it
     * relies on initSelectPage having set pasteIcon and pasteLabel.
     */
    private void setPasteState(boolean canPaste) {
        if (!canPaste) {
            pasteIcon.getDrawable().setLevel(1);
            pasteLabel.setTextColor(context.getResources().getColor(R.color.paste_tv_color));
        } else {
            pasteIcon.getDrawable().setLevel(10);
            pasteLabel.setTextColor(context.getResources().getColor(R.color.paste_tv_color_select));
        }
    }

    /**
     * After the normal measure, one of the two arrow layouts is squared to the smaller dimension.
     * For example, w = 600 and h = 400 gives the horizontal layout 400 by 400 centered
     * horizontally; w = 300 and h = 500 gives the vertical layout 300 by 300 centered vertically.
     * Equal or zero sizes change nothing. setLayoutParams requests another layout, so the new size
     * applies on the next pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = horizontalLayout.getMeasuredWidth();
        final int h = verticalLayout.getMeasuredHeight();
        if (w > 0 && h > 0) {
            if (w > h) {
                android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                        h, h);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                horizontalLayout.setLayoutParams(lp);
            } else if (w < h) {
                android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                        w, w);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                verticalLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Writes the whole list to "copyCache" in the app cache directory, overwriting any previous
     * contents.
     */
    private void saveClipCache() {
        File file = new File(context.getCacheDir(), "copyCache");
        if (clipItems.size() > 0) {
            PrintWriter pr = null;

            try {
                pr = new PrintWriter(new OutputStreamWriter(
                        new FileOutputStream(file)));
                for (CharSequence string : clipItems) {
                    // One item per line, each ending in the separator loadClipCache strips again.
                    // Items are written in list order, so the most recent clip is read back first.
                    pr.println(string + separator);
                }
                pr.flush();
                pr.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                pr.flush();
                pr.close();
            }
        } else {
            // An empty history deletes the file, so cleared clips are not read back on the next
            // load.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Rebuilds clipItems from scratch in file order, which saveClipCache writes front to back, so
     * the order of the list is preserved.
     */
    private void loadClipCache() {
        clipItems = new LinkedList<>();
        File file = new File(context.getCacheDir(), "copyCache");
        if (file.exists()) {
            BufferedReader br = null;
            try {
                String line;
                br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file)));
                String item = null;
                // Lines after the last separator never form an item, so an unterminated tail at
                // the end of the file is dropped.
                while ((line = br.readLine()) != null) {
                    // An item ends on the line ending with the separator; a multi-line item's
                    // earlier lines are joined to it. Cutting at the last separator keeps any "*"
                    // inside the item: "a*b" is saved as "a*b*" and read back as "a*b".
                    item = item == null ? line : item + "\n" + line;
                    if (line.endsWith(separator)) {
                        clipItems.add(item.substring(0, item.lastIndexOf(separator)));
                        item = null;
                    }
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // With no cache file, an empty one is created and the list stays empty.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Visibility drives persistence: becoming visible refreshes the list display, and becoming
     * invisible or gone writes the history to the cache file.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (clipItems == null) {
                loadClipCache();
            }
            if (clipAdapter != null)
                clipAdapter.notifyDataSetChanged();
            Log.e("KeyboardEditorView", "onWindowVisibilityChanged: " + clipItems.size());
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            saveClipCache();
            Log.e("KeyboardEditorView", "onWindowVisibilityChanged1: " + clipItems.size());
        }
    }

    /**
     * A single-section list: a header row inflated from copy_cache_item_header with nothing bound
     * to it, one text row per clip, and no footer.
     */
    public class ClipAdapter extends PasteAdapter {

        @Override
        protected void bindFooterViewHolder(
                RecyclerView.ViewHolder holder, int position) {
            bindEmptyHolder((EmptyViewHolder) holder, position);
        }

        @Override
        protected void bindChildViewHolder(
                RecyclerView.ViewHolder holder, int section, int position) {
            bindItemHolder((TextViewHolder) holder, section,
                    position);
        }

        @Override
        protected void bindHeaderViewHolder(
                RecyclerView.ViewHolder holder, int position) {
            bindHeaderHolder((GenericViewHolder) holder, position);
        }

        @Override
        protected RecyclerView.ViewHolder createChildViewHolder(
                ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent,
                                                                 int viewType) {
            return createEmptyHolder(parent, viewType);
        }

        @Override
        protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent,
                                                                 int viewType) {
            return createHeaderHolder(parent, viewType);
        }

        protected LayoutInflater getInflater() {
            return LayoutInflater.from(context);
        }

        /**
         * One section whose children are the clipItems entries, in list order.
         */
        @Override
        protected int getSectionCount() {
            return 1;
        }

        @Override
        protected int getChildCount(int section) {
            return clipItems.size();
        }

        @Override
        protected boolean hasFooter(int section) {
            return false;
        }

        protected GenericViewHolder createHeaderHolder(ViewGroup parent,
                                                       int viewType) {
            View view = getInflater().inflate(
                    R.layout.copy_cache_item_header, parent, false);
            return new GenericViewHolder(view);
        }

        protected EmptyViewHolder createEmptyHolder(ViewGroup parent,
                                                    int viewType) {
            return null;
        }

        protected TextViewHolder createItemHolder(ViewGroup parent,
                                                  int viewType) {
            View view = getInflater().inflate(
                    R.layout.copy_cache_item, parent, false);
            return new TextViewHolder(view);
        }

        protected void bindHeaderHolder(GenericViewHolder holder,
                                        int position) {
        }

        protected void bindEmptyHolder(EmptyViewHolder holder, int position) {
        }

        /**
         * The click and long-click handlers capture the position from bind time, so they act on
         * whatever item sits at that index when they fire.
         */
        protected void bindItemHolder(TextViewHolder holder,
                                      int section, final int position) {
            holder.setText(clipItems.get(position));
            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        // move the tapped item to the front before inserting it
                        CharSequence cs = clipItems.get(position);
                        // A tap moves the item to the front and sends it to the listener as input,
                        // then commits. For example, tapping "b" in [a, b, c] leaves [b, a, c] and
                        // inserts "b".
                        clipItems.remove(position);
                        clipItems.addFirst(cs);
                        // Setting the adapter again rebinds every row, so each row's captured
                        // position matches the reordered list.
                        clipList.setAdapter(clipAdapter);
                        eventListener.inputText(cs);
                        eventListener.commitInput();
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A long press removes the item only if its captured index is still in range,
                    // then refreshes the list; the event is always consumed.
                    if (position < clipItems.size()) {
                        clipItems.remove(position);
                        Log.e("KeyboardEditorView", "onLongClick: " + clipItems.size());
                        clipAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Only when there is a selection: copies it, marks paste as available and leaves selection
     * mode.
     */
    private void copySelection() {
        if (eventListener != null) {
            if (eventListener.hasSelection()) {
                eventListener.copy();
                // Copying marks paste as available without asking the listener whether the
                // clipboard has content.
                setPasteState(true);
                clearSelection();
            }
        }
    }

    /**
     * Exits selection mode and un-highlights the select label and all four arrows; eventListener
     * must be non-null, which every caller checks first.
     */
    private void clearSelection() {
        eventListener.setSelecting(false);
        selectText.setTextColor(normalColor);
        leftArrow.setSelected(false);
        rightArrow.setSelected(false);
        topArrow.setSelected(false);
        bottomArrow.setSelected(false);
    }

    /**
     * Asks the listener to select all, then toggles selection mode: if it was already on, this
     * press turns it off and clears the highlights, otherwise it turns it on and highlights them.
     */
    private void selectAll() {
        if (eventListener != null) {
            eventListener.selectAllText();
            final boolean isSelecting = eventListener.isSelecting();
            eventListener.setSelecting(!isSelecting);
            selectText.setTextColor(isSelecting ? normalColor
                    : selectedColor);
            leftArrow.setSelected(!isSelecting);
            rightArrow.setSelected(!isSelecting);
            topArrow.setSelected(!isSelecting);
            bottomArrow.setSelected(!isSelecting);
        }
    }

    private void pasteClip() {
        if (eventListener != null) {
            try {
                eventListener.paste();
            } catch (Exception e) {
                e.printStackTrace();
            }
            clearSelection();
        }
    }

    /**
     * Dispatches on the view id; arrow keys are not handled here because they use onTouch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paste:
                pasteClip();
                break;
            case R.id.copy:
                copySelection();
                break;
            case R.id.tv_select:
                if (eventListener != null) {
                    // Toggles selection mode. The label color and all four arrow highlights follow
                    // the new state, selectedColor when entering and normalColor when leaving.
                    final boolean isSelecting = eventListener.isSelecting();
                    eventListener.setSelecting(!isSelecting);
                    selectText.setTextColor(isSelecting ? normalColor
                            : selectedColor);
                    leftArrow.setSelected(!isSelecting);
                    rightArrow.setSelected(!isSelecting);
                    topArrow.setSelected(!isSelecting);
                    bottomArrow.setSelected(!isSelecting);
                }
                break;
            case R.id.select_all:
                selectAll();
                break;
            case R.id.cut:
                cutSelection();
                break;

            default:
                break;
        }

    }

    /**
     * Unlike copySelection, this calls cut without checking hasSelection, and always marks paste
     * as available and leaves selection mode.
     */
    private void cutSelection() {
        if (eventListener != null) {
            eventListener.cut();
            setPasteState(true);
            clearSelection();
        }
    }

    /**
     * Handles the four arrow views. Press schedules the first repeated move after 350 ms, and each
     * repeat schedules the next 50 ms later. Release posts one more move 20 ms later and then
     * cancels the repeats. A tap shorter than 350 ms therefore moves once; holding for 500 ms
     * moves at 350, 400 and 450 ms, then once more after release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchHandler.postRepeat(350, v.getId());
                break;

            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                touchHandler.postTouch(20, v.getId());
                // falls through to stop the repeat
            case MotionEvent.ACTION_CANCEL:
            touchHandler.cancelRepeat();
            break;
        }

        // Always consumed so the arrow keeps receiving the MOVE, UP and CANCEL events of the same
        // gesture.
        return true;
    }

    /**
     * One backspace per ordinary tap; it does not fire after a long press, because the long-click
     * listener consumes that press.
     */
    private View.OnClickListener backspaceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                eventListener.backspace();
            }
        }
    };

    private boolean repeating;

    /**
     * Starts the repeat loop at once; repeatTask then deletes every 50 ms until the touch listener
     * clears the flag.
     */
    private View.OnLongClickListener backspaceLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (eventListener != null) {
                repeating = true;
                mainHandler.post(repeatTask);
            }
            // Consumed, so the framework delivers no click on release.
            return true;
        }
    };

    /**
     * Stops the backspace repeat on release or cancel by clearing the flag and removing any
     * pending repeatTask.
     */
    private View.OnTouchListener backspaceTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                if (repeating) {
                    repeating = false;
                    mainHandler.removeCallbacks(repeatTask);
                }
            }
            // Returns false so the button's own click and long-click detection still receive the
            // event.
            return false;
        }
    };

    /**
     * Each run deletes once and reposts itself while repeating is true; clearing the flag stops
     * the loop even if a run is already queued.
     */
    private Runnable repeatTask = new Runnable() {

        @Override
        public void run() {
            if (repeating) {
                eventListener.backspace();
                mainHandler.postDelayed(this, 50);
            }

        }
    };

    /**
     * Message code 3 is the repeating move and code 4 is the single move on release; arg1 carries
     * the arrow view id. The no-argument Handler constructor binds it to the looper of the thread
     * that creates the view.
     */
    protected static class TouchHandler extends Handler {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    dispatchAction(msg);
                    // Each repeat dispatches and then queues the next one 50 ms later, until
                    // cancelRepeat removes the pending message.
                    postRepeat(50, msg.arg1);
                    break;
                case 4:
                    dispatchAction(msg);
                    break;
            }
        }

        private void dispatchAction(Message msg) {
            switch (msg.arg1) {
                case R.id.tv_bottom:
                    if (eventListener != null) {
                        eventListener.moveDown();
                    }
                    break;
                case R.id.tv_right:
                    if (eventListener != null) {
                        // When BitmapUtils.isRtl reports true for the application instance, the
                        // left and right arrows swap their moves; up and down never swap.
                        if (BitmapUtils
                                .isRtl(ImeApplication.getInstance())) {
                            eventListener.moveLeft();
                        } else {
                            eventListener.moveRight();
                        }
                    }
                    break;
                case R.id.tv_top:
                    if (eventListener != null) {
                        eventListener.moveUp();
                    }
                    break;
                case R.id.tv_left:
                    if (eventListener != null) {
                        if (BitmapUtils
                                .isRtl(ImeApplication.getInstance())) {
                            eventListener.moveRight();
                        } else {
                            eventListener.moveLeft();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public void postRepeat(long delay, int arg) {
            // Unlike postTouch, this does not remove earlier code-3 messages before sending.
            sendMessageDelayed(obtainMessage(3, arg, 0), delay);
        }

        public void postTouch(long delay, int arg) {
            // Removes any pending single move first, so quick repeated releases leave only one
            // queued.
            removeMessages(4);
            sendMessageDelayed(obtainMessage(4, arg, 0), delay);
        }

        public void cancelRepeat() {
            // Removes only queued repeats; a single move already posted by postTouch still fires.
            removeMessages(3);
        }
    }

    /**
     * Serves the two prebuilt pages. Each view is added to the container on instantiate and
     * removed on destroy, and the page view itself serves as the key object.
     */
    private class EditorPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }
}
