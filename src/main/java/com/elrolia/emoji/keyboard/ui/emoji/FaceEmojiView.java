/*
 * Shows a keyboard panel of text faces in three tabs. Each tab page holds an inner pager of grids
 * of up to nine faces, with a dot indicator kept in step. Each tab icon is tinted twice, once in a
 * selected colour and once in a normal colour, and the two are swapped as tabs change. The last
 * tab viewed is saved in preferences. Taps on faces, backspace and the keyboard button go to the
 * registered listener. Holding backspace repeats it every 50 ms. The constructor loads icons and
 * colours after `initViews` has scheduled `setupTabs` 50 ms later, so setup sees the finished icon
 * lists.
 */
package com.elrolia.emoji.keyboard.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.keyboard.view.MyImageView;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FaceEmojiView extends LinearLayout {

	public static interface OnEmojiEventListener {
		public void onEmojiSelected(String emoji);
		public void onBackKeyboard();
		public void onBackSpace();
	}

	private View rootView;

	private ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	private boolean adapterNotified;
	private TabPagerAdapter pagerAdapter;
	/**
	 * One view per tab, built once in `createPages` and reused by `TabPagerAdapter`; they are
	 * added and removed on demand, never rebuilt.
	 */
	private ArrayList<View> pageViews;
	private SharedPreferences prefs;

	/**
	 * Indexed by tab position in the same order as `faceArrayIds` and `tabIcons`; the tab listener
	 * looks up icons by pager position.
	 */
	private final ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
	private final ArrayList<Bitmap> normalBitmaps = new ArrayList<>();

	private ImageButton backSpaceButton;
	private ImageButton backKeyboardButton;

	private boolean longPressActive;

	private OnEmojiEventListener listener;

	/**
	 * Static, so every instance shares it and each construction replaces it; `setupTabs` does
	 * nothing while it is still null.
	 */
	private static Object[] tabIcons;

	/**
	 * Created on the constructing thread's looper, so the backspace repeat runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Order fixes tab order. `createPages` indexes this by tab position up to `tabIcons.length`,
	 * so it needs at least as many entries as there are icons.
	 */
	private static final int[] faceArrayIds = new int[] {
		R.array.facekeyboard_face1,
		R.array.facekeyboard_happy,
		R.array.facekeyboard_unhappy,
	};


	private int indicatorColor;
	private int keyTextColor;
	private int normalColor;
	private int selectedColor;

	public FaceEmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();


		// 属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FuncationFaceEmoji, defStyle, R.style.FuncationFaceEmoji);
		// Attributes are read by index within the styleable, so these indices must follow its
		// declared attribute order.
		int rootViewBg = a.getResourceId(3, R.drawable.foto_emoji_ime_bg);
		int rootViewBgcolor = a.getColor(4, getResources().getColor(R.color.emoji_background));
		int tabBackground = a.getResourceId(6, R.drawable.foto_background_tab);
		Drawable keyboardIcon = getResources().getDrawable(a.getResourceId(7, R.drawable.foto_keyboard_icon_white));
		Drawable deleteIcon = getResources().getDrawable(a.getResourceId(8, R.drawable.foto_sym_keyboard_delete_holo));
		int tintColor = a.getColor(0, getResources().getColor(android.R.color.white));
		int lineCrossSpec = a.getResourceId(5, R.drawable.foto_line_cross_spec);
		
		indicatorColor = a.getColor(9, getResources().getColor(R.color.new_gif_underline_color));//下划线
		keyTextColor = a.getColor(10, getResources().getColor(android.R.color.white));
		
		normalColor = a.getColor(1, getResources().getColor(android.R.color.white));
		selectedColor = a.getColor(2, getResources().getColor(R.color.emoji_style_color_two));
		
		Drawable face = getResources().getDrawable(a.getResourceId(11, R.drawable.facekeyboard_face));
		Drawable happy = getResources().getDrawable(a.getResourceId(12, R.drawable.facekeyboard_happy));
		Drawable unhappy = getResources().getDrawable(a.getResourceId(13, R.drawable.facekeyboard_unhappy));
		
		a.recycle();
		// The casts require each icon to be a bitmap drawable; any other drawable type throws
		// `ClassCastException` here.
		Bitmap selectedFace = ThemeUtils.tintBitmap(((BitmapDrawable) face).getBitmap(), selectedColor);
		Bitmap selectedHappy = ThemeUtils.tintBitmap(((BitmapDrawable) happy).getBitmap(), selectedColor);
		Bitmap selectedUnhappy = ThemeUtils.tintBitmap(((BitmapDrawable) unhappy).getBitmap(), selectedColor);

		selectedBitmaps.add(selectedFace);
		selectedBitmaps.add(selectedHappy);
		selectedBitmaps.add(selectedUnhappy);


		Bitmap normalFace = ThemeUtils.tintBitmap(((BitmapDrawable) face).getBitmap(), normalColor);
		Bitmap normalHappy = ThemeUtils.tintBitmap(((BitmapDrawable) happy).getBitmap(), normalColor);
		Bitmap normalUnhappy = ThemeUtils.tintBitmap(((BitmapDrawable) unhappy).getBitmap(), normalColor);

		normalBitmaps.add(normalFace);
		normalBitmaps.add(normalHappy);
		normalBitmaps.add(normalUnhappy);

		tabIcons = new Drawable[]{
				face, happy, unhappy
		};

		// Only a background resource other than the default counts as a theme override; otherwise
		// the flat background colour is used.
		if(rootViewBg != R.drawable.foto_emoji_ime_bg) {
			rootView.setBackgroundResource(rootViewBg);
		} else {
			rootView.setBackgroundColor(rootViewBgcolor);
		}

		rootView.findViewById(R.id.face_emoji_line_cross_spec).setBackgroundResource(lineCrossSpec);
		backKeyboardButton.setBackgroundResource(tabBackground);
		backSpaceButton.setBackgroundResource(tabBackground);

		int underlineColor = APKThemeManager.getColor("underlineColor");
		// A theme colour of 0 is taken as "not set", so only a non-zero value overrides the styled
		// colour.
		if (underlineColor != 0) {
			indicatorColor = underlineColor;
		}
		
		int textColor = APKThemeManager.getColor("keyTextColor");
		if (textColor != 0) {
			keyTextColor = textColor;
		}

		backKeyboardButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) keyboardIcon).getBitmap(), tintColor));
		backSpaceButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) deleteIcon).getBitmap(), tintColor));

	}

	public OnEmojiEventListener getListener() {
		return listener;
	}

	public FaceEmojiView(Context context) {
		this(context, null);
	}

	public FaceEmojiView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.funFaceEmojiViewStyle);
	}

	private void initViews() {
		prefs = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// With a non-null root the layout is attached to this view and the root is returned, so
		// `rootView` is this view itself.
		rootView = inflater.inflate(R.layout.emoji_facekeyboard_layout, this);


		// Setting any listener makes the view clickable, so taps on it are consumed here.
		rootView.findViewById(R.id.emoji_facekey).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});


		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.face_tabs);
		pager = (ViewPager) rootView.findViewById(R.id.face_pager);
		backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
		backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);

		// Deferred because `tabIcons` and the tinted bitmaps are filled later in the constructor,
		// after this method returns.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setupTabs();
			}
		}, 50);


	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	public void setEventListener(OnEmojiEventListener listener) {
		this.listener = listener;
	}

	private void createPages() {
		pageViews = new ArrayList<View>();
		// Tab count follows the icon array, not `faceArrayIds`.
		int tabCount = tabIcons.length;

		for (int pagerIndex = 0; pagerIndex < tabCount; pagerIndex++) {
			String[] faces = getResources().getStringArray(faceArrayIds[pagerIndex]);

			View emojiPage = View.inflate(getContext(), R.layout.emoji_view_viewpager_item, null);
			final ViewPager innerPager = (ViewPager)emojiPage.findViewById(R.id.emoji_set);
			final MyImageView imageView = (MyImageView) emojiPage.findViewById(R.id.my_imageview);

			// each inner page shows at most 9 faces
			int count = faces.length % 9 > 0 ? (faces.length / 9 + 1) : (faces.length / 9);
			imageView.setCountItems(count);

			ArrayList<View> viewArrayList = new ArrayList<>();
			for(int page = 0; page < count; page++) {
				// The end is clamped to the array length, so 20 faces give slices [0,9), [9,18)
				// and [18,20).
				viewArrayList.add(createGridPage(Arrays.copyOfRange(faces, page*9, page*9 +9  < faces.length ? page*9+9 : faces.length)));
			}

			PageListAdapter adapter = new PageListAdapter(viewArrayList);
			innerPager.setAdapter(adapter);
			// Keeps the dot indicator on the inner page being shown.
			innerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					imageView.setCurrentPager(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			pageViews.add(emojiPage);
		}
	}

	private View createGridPage(String[] faces) {
		GridAdapter emojiGridAdapter = new GridAdapter(getContext(), faces);

		GridView gridView = (GridView) View.inflate(getContext(), R.layout.foto_emoji_gridview_face, null);
		gridView.setAdapter(emojiGridAdapter);
		// Items report the face string stored as a tag by `GridAdapter.getView`.
		gridView.setOnItemClickListener(itemClickListener);
		return gridView;
	}

	private void setupTabs() {
		if (tabIcons == null) {
			return;
		}

		createPages();
		pagerAdapter = new TabPagerAdapter();
		pager.setAdapter(pagerAdapter);
		tabStrip.setOnPageChangeListener(pageChangeListener);
		tabStrip.setViewPager(pager);
		// `currentTab` is still 0 at this point, so tab 0 gets the selected icon and every other
		// tab the normal one.
		if(tabStrip.tabImageViews.size() > 0) {
			for(int i = 0; i < tabStrip.tabImageViews.size(); i++) {
				if(i == 0) {
					tabStrip.tabImageViews.get(currentTab).setImageBitmap(selectedBitmaps.get(currentTab));
				} else {
					tabStrip.tabImageViews.get(i).setImageBitmap(normalBitmaps.get(i));
				}
			}
		}
		tabStrip.setIndicatorColor(indicatorColor);
		// Forwards to `pageChangeListener` first, so the chosen tab is still saved.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				pageChangeListener.onPageSelected(position);
				// Guard keeps `position` inside the bitmap lists. The new tab is lit first, then
				// the previous `currentTab` is reset to normal, and only then is `currentTab`
				// moved.
				if(tabStrip.tabImageViews.size() > 0 && selectedBitmaps.size() > position) {
					tabStrip.tabImageViews.get(position).setImageBitmap(selectedBitmaps.get(position));
					tabStrip.tabImageViews.get(currentTab).setImageBitmap(normalBitmaps.get(currentTab));
					currentTab = position;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Restores the saved tab. When it is 0 the pager does not change page, and the icons set
		// above already match.
		pager.setCurrentItem(prefs.getInt("last_tab_face", 0));
		backSpaceButton.setOnClickListener(backSpaceClickListener);
		backSpaceButton.setOnLongClickListener(longClickListener);
		backSpaceButton.setOnTouchListener(touchListener);
		backKeyboardButton.setOnClickListener(backKeyboardClickListener);

		// Lets the first later `getCount` call send one data-change notification. The flag stops
		// that notification, which asks for the count again, from repeating.
		adapterNotified = false;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the face string that `getView` stored under the cell's own id.
			String emoji = (String) view.getTag(view.getId());
			if (listener != null) {
				listener.onEmojiSelected(emoji);
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// `commit` writes synchronously, so the tab is saved before this returns.
			prefs.edit().putInt("last_tab_face", position).commit();
		};

		@Override public void onPageScrollStateChanged(int state) {}
	};

	private OnClickListener backSpaceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onBackSpace();
			}
		}
	};

	private OnClickListener backKeyboardClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onBackKeyboard();
			}
		}
	};

	/**
	 * Index of the tab whose icon currently shows the selected bitmap.
	 */
	private int currentTab;

	private OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (listener != null) {
				// The repeat starts only when a listener exists; `repeatRunnable` calls it without
				// checking again.
				longPressActive = true;
				// Posted at once, so the first repeated delete comes at the long press and later
				// ones every 50 ms.
				handler.post(repeatRunnable);
			}
			// Consumed, so no click follows on release.
			return true;
		}};

		private OnTouchListener touchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (longPressActive) {
						longPressActive = false;
						handler.removeCallbacks(repeatRunnable);
					}
					break;
				}

				// Returns false so the button still receives the press, allowing the long click
				// and normal click to fire.
				return false;
			}
		};

		// repeats backspace every 50 ms while the button is held
		private Runnable repeatRunnable = new Runnable() {
			@Override
			public void run() {
				// Ending the repeat only needs the flag cleared; a run already queued sees false
				// and does not post again.
				if (longPressActive) {
					listener.onBackSpace();
					handler.postDelayed(this, 50);
				}
			}
		};

		/**
		 * Supplies the prebuilt tab pages and also gives the tab strip each tab's icon.
		 */
		private class TabPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconProvider {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached; it stays in `pageViews` so `instantiateItem` can add
				// it back later.
				container.removeView(pageViews.get(position));
			}

			@Override
			public int getCount() {
				// The first call after the flag is cleared triggers a single
				// `notifyDataSetChanged` before returning the count.
				if (!adapterNotified) {
					adapterNotified = true;
					notifyDataSetChanged();
				}

				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity check works because `instantiateItem` returns the page view itself as
				// the key.
				return view == object;
			}

			@Override
			public Object getPageIcon(int position) {
				return tabIcons[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pageViews.get(position);
				container.addView(page);
				return page;
			}
		}

		/**
		 * Binds one slice of at most nine face strings to cells of a grid.
		 */
		class GridAdapter extends BaseAdapter {
			private LayoutInflater inflater;
			private String[] faces;

			public GridAdapter(Context context, String[] objects) {
				this.inflater = LayoutInflater.from(context);
				this.faces = objects;
			}

			@Override
			public int getCount() {
				return faces.length;
			}

			@Override
			public Object getItem(int position) {
				return faces[position];
			}

			@Override
			public long getItemId(int position) {
				// All items share id 0, so item ids cannot tell faces apart.
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				View view = convertView;
				if (view == null) {
					view = inflater.inflate(R.layout.foto_emoji_cell_textview, null);

					// The cell layout's root must be a `TextView` for this cast to succeed.
					viewHolder = new ViewHolder((TextView) view);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}

				viewHolder.textView.setText(faces[position]);
				viewHolder.textView.setTextColor(keyTextColor);
				viewHolder.textView.setTag(viewHolder.textView.getId(), faces[position]);
				// A fresh listener on each bind captures the current position, so recycled cells
				// report the face they now show.
				viewHolder.textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onEmojiSelected(faces[position]);
						}
					}
				});
				
				return view;
			}
		}

		static class ViewHolder{
			public TextView textView;

			public ViewHolder(TextView view) {
				textView = view;
			}
		}

		/**
		 * Serves the fixed grid pages of one tab. Views are built up front and only attached or
		 * detached, never recreated.
		 */
		private class PageListAdapter extends PagerAdapter {
			private ArrayList<View> pageViews;

			public PageListAdapter(ArrayList<View> views) {
				pageViews = views;
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pageViews.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageViews.get(position));
			}
		}
	}
