/*
 * Opens PreviewKeyboardActivity from the given context with an explicit intent.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.Intent;

import com.elrolia.emoji.keyboard.PreviewKeyboardActivity;

public class PreviewLauncher {

    public static void startPreviewKeyboard(Context context) {
        context.startActivity(new Intent(context, PreviewKeyboardActivity.class));
    }
}
