/*
 * A keyboard panel that shows a multi-column list of preset emoji-art strings alongside a
 * backspace button and a button for returning to the keyboard, with icons and backgrounds taken
 * from styled attributes. Every tap is forwarded to one static EmojiArtListener shared by all
 * instances, so nothing happens until setEventListener has been called. A single backspace click
 * sends one delete. A long press starts a runnable that reposts itself on a main-looper Handler
 * every 50 ms, and the touch listener stops it on finger-up or cancel. The list adapter is
 * attached 50 ms after construction.
 */
package com.elrolia.emoji.keyboard.ui.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.ui.staggerview.MultiColumnListView;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class ArtEmojiView extends LinearLayout {

	/**
	 * Callback for the three user actions; each is delivered on the main thread from click
	 * handlers or the repeat runnable.
	 */
	public static interface EmojiArtListener{
		void onEmojiArtClick(String emojiArt);
		void onBackSpaceClick();
		void onBackKeyboardClick();
	}
	
	/**
	 * Static, so the last listener set applies to every ArtEmojiView; while it is null, taps are
	 * ignored.
	 */
	private static EmojiArtListener mEventListener;
	
	/**
	 * Guards the repeat-delete loop. It is set by the long-click listener and cleared by the touch
	 * listener on ACTION_UP or ACTION_CANCEL.
	 */
	private boolean longPressing;
	
	/**
	 * Bound to the main looper so the repeat runnable runs on the UI thread. Field initializers
	 * run after the super constructor, so getContext() is already available here.
	 */
	private Handler handler = new Handler(getContext().getMainLooper());
	
	private MultiColumnListView gridView;
	private ImageButton backSpaceButton;
	private ImageButton backKeyboardButton;
	private View artLayout;
	
	public static EmojiArtListener getEventListener() {
		return mEventListener;
	}

	/**
	 * Replacing the listener changes behaviour for every instance at once.
	 */
	public static void setEventListener(EmojiArtListener listener) {
		ArtEmojiView.mEventListener = listener;
	}

	public ArtEmojiView(Context context) {
		this(context,null);
	}

	/**
	 * Falls back to the funArtEmojiViewStyle theme attribute as the default style.
	 */
	public ArtEmojiView(Context context, AttributeSet attrs) {
		this(context,attrs,R.attr.funArtEmojiViewStyle);
	}

	/**
	 * initViews must run before the attribute reads below, because artLayout and both buttons are
	 * styled with the values read.
	 */
	public ArtEmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews();
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FuncationArtEmoji, defStyle,
				R.style.FuncationArtEmoji);
		
		// The numeric indices are positions in the FuncationArtEmoji styleable array. Each read
		// falls back to a bundled drawable or color when neither the attributes nor the style
		// supply a value.
		int hideKeyboardRes = typedArray.getResourceId(5, R.drawable.foto_keyboard_icon_white);
		Drawable hideKeyboardDrawable = getResources().getDrawable(hideKeyboardRes);
		
		int deleteKeyRes = typedArray.getResourceId(6, R.drawable.foto_sym_keyboard_delete_holo);
		Drawable deleteDrawable = getResources().getDrawable(deleteKeyRes);
		
		int backgroundRes = typedArray.getResourceId(4, R.drawable.foto_background_tab);
		int drawableRes = typedArray.getResourceId(3,R.drawable.foto_line_cross_spec);
		
		int backgroundColorRes = typedArray.getResourceId(1, getResources().getColor(R.color.emoji_background));
		int backgroundColor = typedArray.getColor(2, getResources().getColor(R.color.emoji_background));	
		int tabIconColor = typedArray.getColor(0, getResources().getColor(android.R.color.white));
		
		// Recycled only after the last read; the TypedArray must not be touched after this call.
		typedArray.recycle();
		
		// If the value read at index 1 differs from the default emoji_background color, it is used
		// as a background resource; otherwise the plain color from index 2 is applied.
		if(backgroundColorRes != getResources().getColor(R.color.emoji_background)){
			artLayout.setBackgroundResource(backgroundColorRes);
		}else{
			artLayout.setBackgroundColor(backgroundColor);
		}
		
		// set the custom color filter
		artLayout.findViewById(R.id.art_line_cross_spec).setBackgroundResource(drawableRes);
		backSpaceButton.setBackgroundResource(backgroundRes);
		backKeyboardButton.setBackgroundResource(backgroundRes);
		// The casts require both icon drawables to be bitmap-based. Each bitmap is tinted with
		// tabIconColor, which is white unless the style sets it.
		backKeyboardButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable)hideKeyboardDrawable).getBitmap(), tabIconColor));
		backSpaceButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable)deleteDrawable).getBitmap(), tabIconColor));
	}

	/**
	 * Kept in the row's tag so findViewById runs only when a row is first inflated, not on every
	 * rebind.
	 */
	private static class ViewHolder {
		public TextView textView;
		
		public ViewHolder(TextView textView) {
			this.textView = textView;
		}
	}
	
	private OnClickListener backSpaceClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mEventListener != null)
				mEventListener.onBackSpaceClick();
		}
	};
	
	private OnLongClickListener backSpaceLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Consumed, so the click listener does not fire when the finger lifts.
			if(mEventListener != null){
				// The flag is set before posting, so the first run of the runnable already sends a
				// delete.
				longPressing = true;
				handler.post(repeatDeleteRunnable);
			}
			return true;
		}
	};
	
	/**
	 * Deletes once, then reschedules itself every 50 ms for as long as longPressing stays true.
	 * For example, holding for one second after the long press fires produces about 21
	 * onBackSpaceClick calls.
	 */
	private Runnable repeatDeleteRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(longPressing){
				mEventListener.onBackSpaceClick();
				handler.postDelayed(this, 50);
			}
		}
	};
	
	/**
	 * Returns false so the button's own click and long-click detection still receive every event.
	 */
	private OnTouchListener backSpaceTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
				if(longPressing){
					longPressing = false;
					// Removing the pending repost ensures no extra delete fires after the finger
					// is released.
					handler.removeCallbacks(repeatDeleteRunnable);
				}
			}
			return false;
		}
	};
	
	private void initViews() {
		
		// Because this view is passed as the root, the layout is attached to it and inflate
		// returns the root, so artLayout refers to this view itself.
		artLayout = inflate(getContext(), R.layout.foto_emoji_art_layout, this);
		// An empty listener still makes the panel clickable, so taps on its background are
		// consumed here.
		artLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		gridView = (MultiColumnListView) artLayout.findViewById(R.id.art_gridview);
		backKeyboardButton = (ImageButton) artLayout.findViewById(R.id.art_back_keyboard);
		backSpaceButton = (ImageButton) artLayout.findViewById(R.id.art_back_space);
		backKeyboardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mEventListener != null)
					mEventListener.onBackKeyboardClick();
			}
		});
		backSpaceButton.setOnClickListener(backSpaceClickListener);
		backSpaceButton.setOnLongClickListener(backSpaceLongClickListener);
		backSpaceButton.setOnTouchListener(backSpaceTouchListener);
		
		// Adapter setup is deferred by 50 ms, so the list stays empty until then.
		postDelayed(new Runnable() {
			public void run() {
				loadEmojiArts();
			}
		}, 50);
		
	}
	
	private void loadEmojiArts() {
		
		// The adapter holds the same array instance as emojiArts rather than a copy.
		EmojiArtAdapter adapter = new EmojiArtAdapter(getContext(), emojiArts);
		gridView.setAdapter(adapter);
	}

	/**
	 * Each element is one list item and one unit of text sent to onEmojiArtClick. Every entry
	 * begins and ends with "\n", so the inserted art starts on a fresh line and leaves the cursor
	 * on the line after it.
	 */
	private String[] emojiArts = { "\n" + "☁☁☁☁☁☁☁" + "\n" + "☁🎀🎀☁🎀🎀☁"
			+ "\n" + "🎀🎀🎀🎀🎀🎀🎀" + "\n" + "🎀🎀🎀🎀🎀🎀🎀" + "\n"
			+ "🎀🎀🎀🎀🎀🎀🎀" + "\n" + "☁🎀🎀🎀🎀🎀☁" + "\n" + "☁☁🎀🎀🎀☁☁" + "\n"
			+ "☁☁☁🎀☁☁☁" + "\n" + "☁☁☁☁☁☁☁" + "\n",

			"\n" + "🍸💗💗🍸💗💗🍸" + "\n" + "💗💗💗💗😍😍😍" + "\n"
					+ "💗💗💗💗😍💗😍" + "\n" + "🍸💗💗💗😍💗😍" + "\n"
					+ "🍸🍸💗💗😍😍😍" + "\n" + "🍸🍸🍸💗🍸🍸🍸" + "\n"
					+ "🍸💜💜🍸💜💜🍸" + "\n" + "💜💜💜💜💜💜💜" + "\n"
					+ "💜🌹💜🌹💜💜💜" + "\n" + "🍸🌹💜🌹💜💜🍸" + "\n"
					+ "🍸🌹💜🌹💜🍸🍸" + "\n" + "🍸🍸🌹💜🍸🍸🍸" + "\n",

			"\n" + "🎀✨👱💗👸✨🎀" + "\n" + "🎀✨👨💜👩✨🎀" + "\n"
					+ "🎀✨👴💙👵✨🎀" + "\n" + "🎀✨🐯💛🐰✨🎀" + "\n"
					+ "🎀✨👽💚💀✨🎀" + "\n" + " AllYouNeedIsLove\n" + "😍💓😘💘😜💝☺"
					+ "\n",

			"\n" + "🌴🍃🌺🌺🍃🌴" + "\n" + "💛🌻🌻🌻🌻💚" + "\n" + "🌻🌻 " + "  😍  "
					+ "🌻🌻" + "\n" + "🌻 Love YOU " + "🌻" + "\n" + "🌻🌻 "
					+ "  🌹  " + "🌻🌻" + "\n" + "💚🌻🌻🌻🌻💛" + "\n"
					+ "🌴🍃🌺🌺🍃🌴" + "\n",

			"\n" + "✨💎💎💎💎✨" + "\n" + "💎💎💎💎💎💎" + "\n"
					+ "💎💎💎💎💎💎" + "\n" + "✨💎💎💎💎✨" + "\n"
					+ "✨✨💎💎✨✨" + "\n" + "🌟🌟🌟🌟🌟🌟" + "\n",

			"\n" + "    💝💝     💝💝    " + "\n"
					+ "💝🍡🍡💝🍡🍡💝" + "\n" + "💝🍡🍡🍡🍡🍡💝" + "\n"
					+ "💝     Miss you!    💝" + "\n"
					+ "     💝🍡🍡🍡💝     " + "\n"
					+ "          💝🍡💝          " + "\n"
					+ "               💝               " + "\n",

			"\n" + "☁☁☁😍☁☁☁" + "\n" + "☁☁☁☁😃☁☁"
					+ "\n" + "😊☁☁☁☁😏☁" + "\n"
					+ "☁☁😝☺☁😚☁" + "\n"
					+ "😁☁☁☁☁😉☁" + "\n"
					+ "☁☁☁☁😄☁☁" + "\n"
					+ "☁☁☁😜☁☁☁" + "\n" + "☁☁☁☁~~"
					+ "LOL*" + "\n",

			"\n" + "⚡ /■ ■ ■\\💢" + "\n" + "    |  🔥 🔥   |   ⚡" + "\n"
					+ "    |     👃    👂" + "\n"
					+ "⚡ \\＿👄💨/" + "\n"
					+ "I'm Sssso ANGRY!" + "\n"
					+ "♨♨♨♨♨♨♨" + "\n",

			"\n" + "⛳⛳⛳⛳⛳⛳⛳" + "\n" + "⛳⛳⛳💣⛳⛳⛳" + "\n"
					+ "⛳⛳💣💣💣⛳⛳" + "\n" + "⛳💣💣💣💣💣⛳" + "\n"
					+ "💣💣💣💣💣💣💣" + "\n" + "💣💣💣💣💣💣💣" + "\n"
					+ "⛳💣⛳💣⛳💣⛳" + "\n" + "⛳⛳⛳💣⛳⛳⛳" + "\n"
					+ "⛳⛳💣💣💣⛳⛳" + "\n" + "⛳⛳⛳⛳⛳⛳⛳" + "\n",

			"\n" + "💐💐😉😊💐💐" + "\n"
					+ " ☕ Cheer Up  🍵" + "\n"
					+ "🍂 ✨ )) ✨    🍂" + "\n"
					+ "🍂┃  (( * ┣┓ 🍂" + "\n"
					+ "🍂┃*💗 ┣┛ 🍂" + "\n"
					+ "🍂┗━━┛     🍂" + "\n"
					+ " 🎂  For YOU  🍰" + "\n" + "💐💐😌😚💐💐" + "\n",

			"\n" + "💤💤💤💤、、、" + "\n"
					+ "、、、💤、、、、" + "\n" + "、、💤、、、、、" + "\n"
					+ "、💤、、、、、、" + "\n" + "💤💤💤💤、、、" + "\n"
					+ "、、、💤💤💤、" + "\n"
					+ "、、、、、💤、" + "\n" + "、、、、💤、、" + "\n"
					+ "、、、💤💤💤、" + "\n" + "💤💤、、、、、" + "\n"
					+ "、💤、、、、、、" + "\n" + "💤💤、、、😪zZ" + "\n"
					+ "So Sleeeeeeepy💨" + "\n",

			"\n" + "🌻🌻🌻🌻🌻" + "\n" + "  ♥CHEER♥  " + "\n"
					+ ".*🌟╦╦╔╗🌟*." + "\n" + "*.🌟║║╠╝🌟.*" + "\n"
					+ "*.🌟╚╝╩+🌟*." + "\n" + "🍀🍀🍀🍀🍀" + "\n",

			"\n" + "💛💛💛💛💛💛💛" + "\n" + " ☎👧💓💓💓👦☎\n"
					+ "📱👗👉❗👈👕📱" + "\n" + " ☎👖\u00a0Call\u00a0\u00a0me\u00a0👖☎" + "\n"
					+ "💛💛💛💛💛💛💛" + "\n",

			"\n" + "🍃🌹🌹🌹🌹🌹🍃" + "\n" + "?*🌹∵*. 🌹🍃'*🎈" + "\n"
					+ "🎁＼*🍃🌹:.*🌹/🎁" + "\n" + "🎉  ＼🌹🍃🌹*/ 🎉" + "\n"
					+ "         ￣ 🎀 ￣" + "\n" + "💓ValentinesDay💓" + "\n",

			"\n" + "☀☀☀☀☀☀☀" + "\n" + "☀🌹🌹☀🌹🌹☀"
					+ "\n" + "🌹☀☀🌹☀☀🌹"
					+ "\n" + "🌹MISS ☀ YOU🌹" + "\n"
					+ "☀🌹☀☀☀🌹☀" + "\n"
					+ "☀☀🌹☀🌹☀☀" + "\n"
					+ "☀☀☀🌹☀☀☀" + "\n"
					+ "🍀🍀 HAPPY 🍀🍀" + "\n"
					+ "VALENTINE'S DAY" + "\n"
					+ "🌙🌙🌙🌹🌙🌙🌙" + "\n"
					+ "🌙🌙🌹🌙🌹🌙🌙" + "\n"
					+ "🌙🌹🌙🌙🌙🌹🌙" + "\n"
					+ "🌹LOVE 🌙 YOU🌹" + "\n"
					+ "🌹🌙🌙🌹🌙🌙🌹" + "\n"
					+ "🌙🌹🌹🌙🌹🌹🌙" + "\n"
					+ "🌙🌙🌙🌙🌙🌙🌙" + "\n",

			"\n" + "🎈🎈🎈🎈🎈" + "\n"
					+ "✨my dear✨" + "\n"
					+ "🌹🎩🎩🎩🌹" + "\n"
					+ "🌹🎩🎩🎩🌹" + "\n"
					+ "🎩🎩🎩🎩🎩" + "\n"
					+ "🌹😊😊😊🌹" + "\n"
					+ "😊💗😊💗😊" + "\n"
					+ "💗😊😊😊💗" + "\n"
					+ "😊💗💗💗😊" + "\n"
					+ "🌹😊😊😊🌹" + "\n"
					+ "💎💎happy💎" + "\n"
					+ "🎶valentine's" + "\n"
					+ "🎁day🎁🎁🎁" + "\n"
					+ "🔔🔔🔔🔔🔔" + "\n",

			"\n" + "🌹🎶Happy🎶🌹" + "\n"
					+ "/ Valentines day /" + "\n"
					+ "💛🎈🎈🎈🎈💛" + "\n"
					+ "💛s🎀s ㅡ 🎩 💛" + "\n"
					+ "💛s😍s🌹 😍💛" + "\n"
					+ "ㅡ👋🌟-🌟👇ㅡ" + "\n"
					+ "💛🎉🎉🎉🎉💛" + "\n" + "~with my all 🌹~" + "\n",

			"\n" + "・+ \"🎅  🌙•   ✨" + "\n"
					+ " 🌟   。  • ..☁:" + "\n"
					+ " /  ☁   ⚡ *  + ✨" + "\n"
					+ " ✨❕Merry✨ 🌟" + "\n"
					+ "🎈  Christmas❕" + "\n"
					+ "🏠🏢🚶🏃🏦💒" + "\n"
					+ "🌷🌷🌷🌷🌷🌷🌷" + "\n",

			"\n" + "🌟。♥。😉。🍀" + "\n"
					+ "。🎁 。🎉。🌟" + "\n"
					+ "✨。＼｜／。🌺" + "\n"
					+ "Happy New Year!" + "\n"
					+ "💜。／｜＼。💎" + "\n"
					+ "。☀。 🌹。🌙。" + "\n"
					+ "🌟。 😍。 🎶" + "\n",

			"\n" + "🎀🎀🐤🐤🎀🎀" + "\n"
					+ "🎀. 🐤🐤🐤" + "  ." + "🎀" + "\n"
					+ "🎀🐤🐤🐤🐤🎀" + "\n" + "🎀🐤🐤🐤🐤🎀" + "\n"
					+ "🎀. 🐤🐤🐤" + "  .🎀" + "\n"
					+ "🎀🎀🎀🎀🎀🎀" + "\n" + "  \"Happy Easter!\"" + "\n",

			"\n" + "*-\u24bd\u24b6\u24c5\u24c5\u24ce-*" + "\n" + "✨🌹🌹🌹✨" + "\n"
					+ "🌹✨✨✨🌹" + "\n" + "🌹🎁🎩🎁🌹" + "\n"
					+ "🌹🎁👨🎁🌹" + "\n" + "🌹🎁👔🎁🌹" + "\n"
					+ "🌹🎁👟🎁🌹" + "\n" + "🌹✨✨✨🌹" + "\n"
					+ "✨🌹🌹🌹✨" + "\n" + "  \u24bb\u24b6\u24c9\u24bd\u24ba\u24c7'\u24c8  " + "\n"
					+ " 💜~\u24b9\u24b6\u24ce~💜 " + "\n",

			"\n" + "☀☀☀☀☀☀" + "\n" + "🌴🌴🌴🌴🌴🌴" + "\n"
					+ "🏊🏄🏊🏊🏄🏊" + "\n" + "🐳🐬🐳🐬🐳🐬" + "\n", };

	/**
	 * Supplies one text row per art string, in array order.
	 */
	class EmojiArtAdapter extends BaseAdapter {

		private Context context;
		private String[] arts;

		public EmojiArtAdapter(Context context, String[] arts) {
			this.context = context;
			this.arts = arts;
		}

		@Override
		public int getCount() {
			return this.arts.length;
		}

		@Override
		public Object getItem(int position) {
			return arts[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, since the array never changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				convertView = inflate(context,
						R.layout.foto_emoji_art_water_fall_item, null);
				ViewHolder viewHolder = new ViewHolder(
						(TextView) convertView
								.findViewById(R.id.emoji_art_water_fall_item));
				convertView.setTag(viewHolder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();

			// Declared final so the click listener below can capture it.
			final String text = (String) getItem(position);
			
			holder.textView.setText(text);
			
			// The listener is replaced on every bind, so a recycled row sends its current text
			// rather than the text of the item it showed before.
			holder.textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mEventListener != null)
						mEventListener.onEmojiArtClick(text);
				}
			});

			return convertView;
		}

	}
}
