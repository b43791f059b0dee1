package com.elrolia.emoji.keyboard;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * The candidate bar's styleable (res/values/attrs_keyboard.xml), read by literal index in
 * declaration order.
 */
public final class KeyboardResources {

    public static final class StyleableAttrs {
        public static final int[] CandidatesContainer = R.styleable.CandidatesContainer;
    }
}
