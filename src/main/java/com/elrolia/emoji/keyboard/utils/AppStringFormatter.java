package com.elrolia.emoji.keyboard.utils;

import android.content.Context;

import com.elrolia.emoji.keyboard.ImeApplication;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * Formats string resources with the application name
 * 
 */
public class AppStringFormatter {

	/**
	 * Format the resource string with the application name as its argument
	 * 
	 * @param id The resource ID
	 * @return The formatted string
	 */
	public static String getFormattedAppString(int id) {
		// Uses the application instance, so no caller context is needed. The resource needs
		// exactly one format specifier for the name, and String.format throws if a second one is
		// needed.
		Context ctx = ImeApplication.getInstance();
		String appName = ctx.getResources().getString(R.string.application_name);
		return String.format(ctx.getResources().getString(id), appName);
	}
}
