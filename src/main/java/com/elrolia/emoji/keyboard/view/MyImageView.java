/*
 * Adds setCurrentPager as another name for setItemPosition, so a caller passing a page index
 * repaints the highlighted dot.
 */
package com.elrolia.emoji.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page indicator of the emoji and face panels: the page dots of IndicatorView.
 */
public class MyImageView extends IndicatorView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPager(int index) {
        setItemPosition(index);
    }
}
