package com.elrolia.emoji.keyboard;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * The panels' styleables (res/values/attrs_keyboard.xml). The panels read them by literal index,
 * which is the order the attrs are declared in.
 */
public final class AttrStyleables {

    public static final class StyleableAttrs {
        public static final int[] FuncationEmoji = R.styleable.FuncationEmoji;
        public static final int[] FuncationFaceEmoji = R.styleable.FuncationFaceEmoji;
    }

    public static final class Styleable {
        public static final int[] FuncationArtEmoji = R.styleable.FuncationArtEmoji;
    }
}
