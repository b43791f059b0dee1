/*
 * Builds the themed bar above the keys. The bar shows one of three panels at a time: the
 * suggestion strip, the row of feature buttons in funContainer, or backContainer. Construction
 * runs loadStyle, which reads the style, pre-tints every icon bitmap in a normal and a pressed
 * colour, and inflates the child layout. onFinishInflate then binds those children and applies the
 * bitmaps and backgrounds. Touches go through onTouch, which resets the icons, marks the touched
 * one pressed and reports it to the listener, while menuExpanded, shared by the logo toggle,
 * collapseMenu and onToggled, tracks the logo's rotation.
 */
package com.elrolia.emoji.keyboard.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * As OnTouchListener it serves the logo, the tabs and the back and arrow buttons; close and the
 * strip's emoji button use click listeners instead. As ToggleListener it only folds the menu.
 */
public class CandidatesContainer extends RelativeLayout implements View.OnTouchListener, ToggleListener {
	private ImageButton arrowRightButton;
	private ImageButton backButton;
	private ImageButton emojiButton;
	private ImageButton faceButton;
	private ImageButton heartButton;
	private ImageButton pictureButton;
	private ImageView logoView;

	private ImageButton editorButton;

	private ImageButton suggestionsEmojiButton;

	private ImageButton closeButton;

	/**
	 * Receives every button event; onTouch and the strip's emoji button call it directly, so it
	 * must be set through setListener before the bar is touched.
	 */
	private CandidatesListener listener;

	private RelativeLayout wordContainer, funContainer, backContainer;
	private SuggestionStripView suggestionStrip;
	private FrameLayout containerFrame;

	/**
	 * Built once in loadStyle: the Normal and back and close bitmaps are tinted with iconColor,
	 * the Press ones with pressColor, and emojiRedBitmap with holo_red_light.
	 */
	private Bitmap logoBitmap, emojiNormalBitmap, faceNormalBitmap, heartNormalBitmap, backButtonBitmap,
			closeButtonBitmap, emojiPressBitmap, facePressBitmap, heartPressBitmap, photoNormalBitmap,
			photoPressBitmap, editorNormalBitmap, editorPressBitmap, emojiRedBitmap;

	/**
	 * Skips loadStyle, so no child layout is inflated and every bitmap and resource field keeps
	 * its default value.
	 */
	public CandidatesContainer(Context context) {
		super(context);
	}

	private Context context;
	/**
	 * Resource ids and colours read from the style in loadStyle, each with the default drawable or
	 * colour given there.
	 */
	private int backgroundRes, rightLineRes, crossLineRes, tabBackgroundRes, settingsIconRes, smileIconRes,
			faceIconRes, heartIconRes, closeIconRes, iconColor, pressColor;

	/**
	 * Used when inflated from XML; the defaults come from the theme's candidateViewStyle
	 * attribute.
	 */
	public CandidatesContainer(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		loadStyle(context, attrs, R.attr.candidateViewStyle);
	}

	public CandidatesContainer(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		loadStyle(context, attrs, defStyle);
	}

	/**
	 * Must run before onFinishInflate, because inflate attaches candidates_container as this
	 * view's children and bindViews looks them up there; each call inflates another copy of that
	 * layout into this view.
	 */
	public void loadStyle(final Context context, final AttributeSet attrs, final int defStyle) {
		this.context = context;

		// The numbers passed to getResourceId and getColor below are positions in
		// R.styleable.CandidatesContainer, not attribute ids. Reordering that array moves
		// values between fields.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CandidatesContainer, defStyle,
				R.style.CandidatesContainer);

		backgroundRes = a.getResourceId(3, R.drawable.black_theme_background);
		rightLineRes = a.getResourceId(7, R.drawable.foto_candidates_right_line);
		crossLineRes = a.getResourceId(9, R.drawable.foto_line_cross_spec);
		tabBackgroundRes = a.getResourceId(10, R.drawable.foto_background_tab);
		settingsIconRes = a.getResourceId(11, R.drawable.sym_keyboard_settings_holo_dark);
		smileIconRes = a.getResourceId(17, R.drawable.foto_smile_off_icon);
		faceIconRes = a.getResourceId(19, R.drawable.foto_facekeyboard_off_face);
		heartIconRes = a.getResourceId(21, R.drawable.foto_heart_off_icon);
		closeIconRes = a.getResourceId(25, R.drawable.foto_close_icon_off_white);

		iconColor = a.getColor(0, context.getResources().getColor(android.R.color.white));
		pressColor = a.getColor(1, context.getResources().getColor(R.color.candidates_container_default));

		// Each getDrawable result is cast to BitmapDrawable, so every icon resource used here must
		// be a bitmap drawable or the cast throws ClassCastException.
		logoBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(settingsIconRes)).getBitmap(), iconColor);
		emojiNormalBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(smileIconRes)).getBitmap(), iconColor);
		faceNormalBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(faceIconRes)).getBitmap(), iconColor);
		heartNormalBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(heartIconRes)).getBitmap(), iconColor);
		// The back and close bitmaps come from the same closeIconRes and iconColor, so both
		// buttons show the same icon.
		backButtonBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(closeIconRes)).getBitmap(), iconColor);
		closeButtonBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(closeIconRes)).getBitmap(), iconColor);

		// Pressed variants reuse the same source drawables tinted with pressColor; onTouch swaps
		// them in on ACTION_DOWN and resetIcons puts the normal ones back.
		emojiPressBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(smileIconRes)).getBitmap(), pressColor);
		facePressBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(faceIconRes)).getBitmap(), pressColor);
		heartPressBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(heartIconRes)).getBitmap(), pressColor);

		photoNormalBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(R.drawable.photo_normal)).getBitmap(), iconColor);
		photoPressBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(R.drawable.photo_press)).getBitmap(), pressColor);

		editorNormalBitmap = ThemeUtils.tintBitmap(((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.candidates_editor_normal)).getBitmap(), iconColor);
		editorPressBitmap = ThemeUtils.tintBitmap(((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.candidates_editor_press)).getBitmap(), pressColor);

		emojiRedBitmap = ThemeUtils.tintBitmap(
				((BitmapDrawable) context.getResources().getDrawable(smileIconRes)).getBitmap(), context
						.getResources().getColor(android.R.color.holo_red_light));

		a.recycle();

		LayoutInflater.from(getContext()).inflate(R.layout.candidates_container, this, true);
	}

	/**
	 * Looks up children by id in the layout loadStyle inflated; an id missing from that layout
	 * leaves its field null, and the first use of that field throws.
	 */
	public void bindViews() {
		containerFrame = (FrameLayout) findViewById(R.id.candidates_container);
		logoView = (ImageView) findViewById(R.id.imageButton_logo);
		emojiButton = (ImageButton) findViewById(R.id.imageButton_emoj);
		faceButton = (ImageButton) findViewById(R.id.imageButton_face);
		heartButton = (ImageButton) findViewById(R.id.imageButton_heart);
		closeButton = (ImageButton) findViewById(R.id.imageButton_close);
		backButton = (ImageButton) findViewById(R.id.candidate_back_btn);
		wordContainer = (RelativeLayout) findViewById(R.id.candidates_container_word);
		funContainer = (RelativeLayout) findViewById(R.id.candidates_container_fun);
		backContainer = (RelativeLayout) findViewById(R.id.candidates_back_ll);
		suggestionStrip = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
		arrowRightButton = (ImageButton) findViewById(R.id.arrow_right_btn);
		editorButton = (ImageButton) findViewById(R.id.imageButton_editor);
		pictureButton = (ImageButton) findViewById(R.id.imageButton_picture);

		suggestionsEmojiButton = (ImageButton) findViewById(R.id.foto_suggestions_strip_emoji);
		// Collapses the menu and notifies the listener, then leaves the strip for the fun row;
		// setImageResource first puts the untinted smile icon, and showEmojiPanel at once replaces
		// it with emojiPressBitmap.
		suggestionsEmojiButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				collapseMenu();
				listener.onEmojiClicked();
				emojiButton.setImageResource(smileIconRes);
				showEmojiPanel();
			}
		});
	}

	/**
	 * GONE removes the fun row from layout, unlike hideFunContainer, which uses INVISIBLE and
	 * keeps the row's space.
	 */
	public void setFunVisible(boolean visible) {
		if (visible) {
			funContainer.setVisibility(View.VISIBLE);
		} else {
			funContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		bindViews();

		// The arrow button is drawn from closeIconRes, the same source as the back and close
		// icons.
		APKThemeManager.setImageWithFallback(arrowRightButton, closeIconRes, 24);
		arrowRightButton.setBackgroundResource(tabBackgroundRes);

		containerFrame.setBackgroundResource(backgroundRes);
		containerFrame.findViewById(R.id.candidates_back_ll).setBackgroundResource(backgroundRes);
		suggestionStrip.findViewById(R.id.candidates_container_word).setBackgroundResource(backgroundRes);

		// Falls back to the plain closeIconRes image when no tinted bitmap was built.
		if (backButtonBitmap == null) {
			APKThemeManager.setImageWithFallback(backButton, closeIconRes, 24);
		} else {
			APKThemeManager.setBitmapWithFallback(backButton, backButtonBitmap, 24);
		}
		backButton.setBackgroundResource(tabBackgroundRes);

		// A NotFoundException from a theme id that does not resolve is caught, so the divider
		// keeps its layout background and the rest of the setup still runs.
		try {
			containerFrame.findViewById(R.id.candidates_container_right_line).setBackgroundResource(rightLineRes);
		} catch (final Resources.NotFoundException e) {
			e.printStackTrace();
		}
		try {
			containerFrame.findViewById(R.id.foto_line_cross_spec_bt).setBackgroundResource(crossLineRes);
		} catch (final Resources.NotFoundException e) {
		}

		APKThemeManager.setBitmapWithFallback(logoView, logoBitmap, 11);
		APKThemeManager.setBitmapWithFallback(emojiButton, emojiNormalBitmap, 14);
		emojiButton.setBackgroundResource(tabBackgroundRes);

		faceButton.setBackgroundResource(tabBackgroundRes);
		APKThemeManager.setBitmapWithFallback(faceButton, faceNormalBitmap, 15);

		APKThemeManager.setBitmapWithFallback(heartButton, heartNormalBitmap, 18);
		heartButton.setBackgroundResource(tabBackgroundRes);

		// A zero from getColor keeps the bitmap tinted in loadStyle; any other value re-tints
		// candidates_editor_normal with that theme colour.
		final int editorColor = APKThemeManager.getColor("index_foto_editor_off_icon");
		if (editorColor != 0) {
			editorButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.candidates_editor_normal)).getBitmap(), editorColor));
		} else {
			editorButton.setImageBitmap(editorNormalBitmap);
		}
		editorButton.setBackgroundResource(tabBackgroundRes);

		final int photoColor = APKThemeManager.getColor("index_foto_photo_off_icon");
		if (photoColor != 0) {
			pictureButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.photo_normal)).getBitmap(), photoColor));
		} else {
			pictureButton.setImageBitmap(photoNormalBitmap);
		}
		pictureButton.setBackgroundResource(tabBackgroundRes);


		closeButton.setBackgroundResource(tabBackgroundRes);
		APKThemeManager.setBitmapWithFallback(closeButton, closeButtonBitmap, 5);

		// Both dividers share one try, so if the first throws, the second keeps its layout
		// background.
		try {
			containerFrame.findViewById(R.id.fun_line_cross_spec_bt).setBackgroundResource(crossLineRes);
			containerFrame.findViewById(R.id.candidates_line_cross_spec_bt).setBackgroundResource(crossLineRes);
		} catch (final Resources.NotFoundException e) {
		}

		// onTouch acts only on ACTION_DOWN, whereas close is wired as a click, so it fires on
		// release and checks for a null listener itself.
		logoView.setOnTouchListener(this);
		emojiButton.setOnTouchListener(this);
		faceButton.setOnTouchListener(this);
		heartButton.setOnTouchListener(this);

		backButton.setOnTouchListener(this);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (listener != null) {
					listener.onCloseClicked();
				}
			}
		});
		arrowRightButton.setOnTouchListener(this);
		editorButton.setOnTouchListener(this);
		pictureButton.setOnTouchListener(this);
	}

	public void setListener(final CandidatesListener listener) {
		this.listener = listener;
	}

	/**
	 * Leaves only backContainer shown and turns its back button half a turn, from 0 to 180 degrees
	 * over 100 ms; each call starts the turn again from 0.
	 */
	private void showBackContainer() {
		suggestionStrip.setVisibility(View.GONE);
		backContainer.setVisibility(View.VISIBLE);

		funContainer.setVisibility(View.GONE);

		final ImageButton backBtn = (ImageButton) backContainer.findViewById(R.id.candidate_back_btn);

		final ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(backBtn, "rotation", 0f, 180f);
		rotationAnim.setDuration(100);
		rotationAnim.start();
	}

	/**
	 * Chooses the panel by the suggestion count. If c() on the suggested words is 3, the strip
	 * shows and the fun row goes; if it is 0, the fun row shows instead.
	 */
	public void hideBackContainer() {
		backContainer.setVisibility(View.GONE);

		if (suggestionStrip != null && suggestionStrip.getmSuggestedWords().c() > 0) {
			suggestionStrip.setVisibility(View.VISIBLE);

			funContainer.setVisibility(View.GONE);
		} else {
			suggestionStrip.setVisibility(View.GONE);
			funContainer.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Unlike hideBackContainer, it shows the fun row whatever the suggestions hold.
	 */
	public void showFunContainer() {
		suggestionStrip.setVisibility(View.GONE);

		backContainer.setVisibility(View.GONE);

		funContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE hides the row but keeps its space in the layout, so nothing around it moves.
	 */
	public void hideFunContainer() {
		funContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the logo, emoji, face, heart, editor and picture icons and the frame background to
	 * their normal look; the back, close and arrow buttons are left as they are. Editor and
	 * picture re-read the theme colours on each call, as in onFinishInflate.
	 */
	public void resetIcons() {
		containerFrame.setBackgroundResource(backgroundRes);

		logoView.clearAnimation();
		APKThemeManager.setBitmapWithFallback(logoView, logoBitmap, 11);

		APKThemeManager.setBitmapWithFallback(emojiButton, emojiNormalBitmap, 14);
		APKThemeManager.setBitmapWithFallback(faceButton, faceNormalBitmap, 15);
		APKThemeManager.setBitmapWithFallback(heartButton, heartNormalBitmap, 18);

		final int editorColor = APKThemeManager.getColor("index_foto_editor_off_icon");
		if (editorColor != 0) {
			editorButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.candidates_editor_normal)).getBitmap(), editorColor));
		} else {
			editorButton.setImageBitmap(editorNormalBitmap);
		}
		editorButton.setBackgroundResource(tabBackgroundRes);

		final int photoColor = APKThemeManager.getColor("index_foto_photo_off_icon");
		if (photoColor != 0) {
			pictureButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.photo_normal)).getBitmap(), photoColor));
		} else {
			pictureButton.setImageBitmap(photoNormalBitmap);
		}
		pictureButton.setBackgroundResource(tabBackgroundRes);
	}

	/**
	 * Unlike showFunContainer, it leaves backContainer's visibility alone and marks the emoji tab
	 * pressed.
	 */
	public void showEmojiPanel() {
		suggestionStrip.setVisibility(View.GONE);
		funContainer.setVisibility(View.VISIBLE);

		APKThemeManager.setBitmapWithFallback(emojiButton, emojiPressBitmap, 13);
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			resetIcons();
			// The logo is skipped because toggleMenuRotation flips the state itself; collapsing
			// first would make the toggle reopen an open menu.
			if (view != logoView) {
				collapseMenu();
			}
			if (view == arrowRightButton) {
				showBackContainer();
				listener.onArrowRightClicked();
			} else if (view == backButton) {
				hideBackContainer();
				listener.onBackClicked();
			} else if (view == logoView) {
				// The listener gets menuExpanded before the toggle runs, so false here means the
				// menu is about to open.
				listener.onMenuClicked(menuExpanded, this);

				toggleMenuRotation(logoView);

				BitmapUtils.logEvent("PANEL_MENU_CLICK");
			} else if (view == emojiButton) {
				listener.onEmojiClicked();
				APKThemeManager.setBitmapWithFallback(emojiButton, emojiPressBitmap, 13);
			} else if (view == faceButton) {
				listener.onFaceClicked();
				APKThemeManager.setBitmapWithFallback(faceButton, facePressBitmap, 16);
			} else if (view == heartButton) {
				listener.onHeartClicked();
				APKThemeManager.setBitmapWithFallback(heartButton, heartPressBitmap, 17);
			} else if (view == editorButton) {
				listener.onEditorClicked();
				// The editor and picture tabs use the _on_ theme colour keys here and the _off_
				// ones in resetIcons; a zero again falls back to the bitmap built in loadStyle.
				final int editorColor = APKThemeManager.getColor("index_foto_editor_on_icon");
				if (editorColor != 0) {
					editorButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(R.drawable.candidates_editor_press)).getBitmap(), editorColor));
				} else {
					editorButton.setImageBitmap(editorPressBitmap);
				}
				editorButton.setBackgroundResource(tabBackgroundRes);
			} else if (view == pictureButton) {
				listener.onPictureClicked();
				final int photoColor = APKThemeManager.getColor("index_foto_photo_on_icon");
				if (photoColor != 0) {
					pictureButton.setImageBitmap(ThemeUtils.tintBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(R.drawable.photo_press)).getBitmap(), photoColor));
				} else {
					pictureButton.setImageBitmap(photoPressBitmap);
				}
				pictureButton.setBackgroundResource(tabBackgroundRes);
			}
		}

		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs after this.
		return false;
	}

	// whether the menu icon is currently rotated to its open position
	private boolean menuExpanded = false;

	/**
	 * Flips menuExpanded and rotates the given view from 0 to 45 degrees when opening, or from 45
	 * to 0 when closing, over 200 ms each way.
	 */
	private void toggleMenuRotation(final ImageView image) {
		if (!menuExpanded) {
			menuExpanded = true;
			final ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(image, "rotation", 0f, 45f);
			rotationAnim.setDuration(200);
			rotationAnim.start();
		} else {
			menuExpanded = false;
			final ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(image, "rotation", 45f, 0f);
			rotationAnim.setDuration(200);
			rotationAnim.start();
		}
	}

	/**
	 * Does nothing when already collapsed, so repeated calls from onTouch or onToggled do not
	 * restart the animation.
	 */
	private void collapseMenu() {
		if (menuExpanded) {
			menuExpanded = false;
			final ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(logoView, "rotation", 45f, 0f);
			rotationAnim.setDuration(200);
			rotationAnim.start();
		}
	}

	/**
	 * Toggles the emoji, face, heart and picture buttons together; the editor button keeps its
	 * visibility, and GONE lets the rest of the row close the gaps.
	 */
	public void setButtonsVisible(final boolean visible) {
		if (visible) {
			emojiButton.setVisibility(View.VISIBLE);
			faceButton.setVisibility(View.VISIBLE);
			heartButton.setVisibility(View.VISIBLE);
			pictureButton.setVisibility(View.VISIBLE);
		} else {
			emojiButton.setVisibility(View.GONE);
			faceButton.setVisibility(View.GONE);
			heartButton.setVisibility(View.GONE);
			pictureButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onToggled(final boolean open) {
		if (open) {
			collapseMenu();
		}
	}
}
