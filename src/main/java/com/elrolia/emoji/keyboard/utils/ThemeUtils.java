/*
 * Builds keyboard key images from theme files and resets theme state. Each create*Background
 * method loads two images for one key kind from a folder under BitmapUtils.getNewThemeDirPath()
 * and pairs them as pressed and default states. refreshTheme and applyThemeColor share the same
 * cache-clearing calls on ContentSwitcher and APKThemeManager. isRapidRepeat keeps one static
 * timestamp shared by all its callers, PipInfoHelper included.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;

/**
 * Helper class for retrieving key theme
 * 
 */
public class ThemeUtils {

	/**
	 * Draws the source's alpha mask with the paint color onto a new ARGB_8888 bitmap of the same
	 * size, so every visible pixel takes the color at its own opacity.
	 */
	public static Bitmap tintBitmap(Bitmap bitmap, int color) {
		Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, paint);
		return mutableBitmap;
	}

	/**
	 * Works like tintBitmap but is sized by the intrinsic width and height; the drawable must be a
	 * BitmapDrawable, or the cast throws, and both sizes must be positive for createBitmap.
	 */
	public static Bitmap tintDrawable(Drawable drawable, int color) {
		Bitmap mutableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap().extractAlpha(), 0, 0, paint);
		return mutableBitmap;
	}

	public static StateListDrawable createFunctionalKeyBackground(String themeFolder) {
		StateListDrawable keyBg = new StateListDrawable();

		Bitmap pressBitmap =
						BitmapFactory.decodeFile(BitmapUtils.getNewThemeDirPath() + "/" + themeFolder + "/" + "btn_keyboard_key_functional_normal");
		BitmapDrawable pressDrawable = new BitmapDrawable(pressBitmap);

		// The pressed state is added first because StateListDrawable uses the first entry whose
		// states match; the empty set added after it matches anything and serves as the fallback.
		keyBg.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);

		Bitmap mKeyBackground =
						BitmapFactory.decodeFile(BitmapUtils.getNewThemeDirPath() + "/" + themeFolder + "/" + "btn_keyboard_key_functional_press");
		BitmapDrawable keyBgNormalDrawable = new BitmapDrawable(mKeyBackground);

		keyBg.addState(new int[] {}, keyBgNormalDrawable);

		return keyBg;
	}

	public static StateListDrawable createKeyBackground(String themeFolder) {
		StateListDrawable keyBg = new StateListDrawable();

		Bitmap pressBitmap =
						BitmapFactory.decodeFile(BitmapUtils.getNewThemeDirPath() + "/" + themeFolder + "/" + "btn_keyboard_key_normal");
		BitmapDrawable pressDrawable = new BitmapDrawable(pressBitmap);

		keyBg.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);

		Bitmap mKeyBackground =
						BitmapFactory.decodeFile(BitmapUtils.getNewThemeDirPath() + "/" + themeFolder + "/" + "btn_keyboard_key_press");
		BitmapDrawable keyBgNormalDrawable = new BitmapDrawable(mKeyBackground);

		keyBg.addState(new int[] {}, keyBgNormalDrawable);

		return keyBg;
	}

	public static StateListDrawable createSpaceKeyBackground(String themeFolder) {
		StateListDrawable keyBg = new StateListDrawable();

		Bitmap pressBitmap =
						BitmapFactory.decodeFile(BitmapUtils.getNewThemeDirPath() + "/" + themeFolder + "/" + "btn_keyboard_key_space_normal");
		BitmapDrawable pressDrawable = new BitmapDrawable(pressBitmap);

		keyBg.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);

		Bitmap mKeyBackground =
						BitmapFactory.decodeFile(BitmapUtils.getNewThemeDirPath() + "/" + themeFolder + "/" + "btn_keyboard_key_space_press");
		BitmapDrawable keyBgNormalDrawable = new BitmapDrawable(mKeyBackground);

		keyBg.addState(new int[] {}, keyBgNormalDrawable);

		return keyBg;
	}

	/**
	 * The broadcast goes out before the caches are cleared, and the preview keyboard is started
	 * last, after every clear.
	 */
	public static void refreshTheme(Context context) {
		// send broadcast to trigger
		context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
		ContentSwitcher.getInstance().clear();
		com.android.inputmethod.keyboard.f.c();
		APKThemeManager.getInstance().clearApkResources();
		PreviewLauncher.startPreviewKeyboard(context);
	}

	public static void applyThemeColor(SharedPreferences prefs, int color) {
		// The color is passed as its decimal int text, e.g. 0xFFFF0000 becomes "-65536".
		com.android.inputmethod.keyboard.h.a(color + "", prefs);
		ContentSwitcher.getInstance().clear();
		com.android.inputmethod.keyboard.f.c();
		APKThemeManager.getInstance().clearApkResources();
	}

	public static long lastClickTime;

	/**
	 * True when under 500 ms have passed since the last non-rapid call; only non-rapid calls move
	 * lastClickTime. E.g. last 1000, now 1300: rapid, stays 1000; now 1600: 600 ms, not rapid,
	 * becomes 1600. A zero or negative gap counts as not rapid.
	 */
	public static boolean isRapidRepeat() {
		long now = System.currentTimeMillis();
		boolean isRapid = (0 < (now - lastClickTime) && (now - lastClickTime) < 500);
		if (!isRapid) {
			lastClickTime = now;
		}
		
		return isRapid;
	}
	
	public static String getStringResourceByName(Context ctx, String name) {
	  int resId = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
	  
	  // getIdentifier returns 0 when no string resource has that name, so null marks an unknown
	  // name.
	  if (resId != 0) {
	  	return ctx.getResources().getString(resId);
	  }
	  
	  return null;
	}
}
