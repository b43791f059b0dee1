/*
 * Starts KeyboardPipInfoWindowActivity unless ImeState.pipInfoShown is already set or the call
 * repeats within 500 ms, then returns that flag.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.Intent;

import com.elrolia.emoji.keyboard.ui.KeyboardPipInfoWindowActivity;

public class PipInfoHelper {
	public static boolean showPipInfoIfNeeded(Context ctx) {
		if (!ImeState.pipInfoShown && !ThemeUtils.isRapidRepeat()) {
			Intent intent = new Intent(ctx, KeyboardPipInfoWindowActivity.class);
			ctx.startActivity(intent);
		}
		return ImeState.pipInfoShown;
	}
}
