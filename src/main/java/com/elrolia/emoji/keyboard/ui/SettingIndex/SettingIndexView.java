package com.elrolia.emoji.keyboard.ui.SettingIndex;

import android.content.Context;
import android.widget.FrameLayout;

/** The keyboard's settings index panel, shown by ContentSwitcher in the keyboard's content area. */
public class SettingIndexView extends FrameLayout {

    public SettingIndexView(Context context) {
        super(context);
    }
}
