package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.an;

/**
 * The keyboard's setup state: is it enabled (first step) and selected (second step). A theme, font,
 * sound or emoji pack is applied only when both hold (pipInfoShown).
 */
public class ImeState {
	public static boolean imeEnabled;
	public static boolean imeSelected;
	public static boolean pickerPending;
	public static boolean firstStepDone;
	public static boolean secondStepDone;
	public static boolean pipInfoShown;

	/** Reads both steps from the system again. */
	public static void refresh(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		firstStepDone = imeEnabled = an.a(context, imm);
		secondStepDone = imeSelected = an.b(context, imm);
		pipInfoShown = imeEnabled && imeSelected;
	}
}
