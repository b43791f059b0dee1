/*
 * Plain static flags with no locking and no saving. Every reader and writer in the process shares
 * one copy, and each flag starts false until it is updated.
 */
package com.elrolia.emoji.keyboard.utils;

/**
 * The keyboard's setup state, kept by MainShowActivity.updateImeState: enabled (first step) and
 * selected (second step). A theme, font, sound or emoji pack is applied only when both hold
 * (pipInfoShown); otherwise the setup window opens. pickerPending asks the main screen to open the
 * input method picker once the keyboard is enabled.
 */
public class ImeState {
	public static boolean imeEnabled;
	public static boolean imeSelected;
	public static boolean pickerPending;
	public static boolean firstStepDone;
	public static boolean secondStepDone;
	public static boolean pipInfoShown;
}
