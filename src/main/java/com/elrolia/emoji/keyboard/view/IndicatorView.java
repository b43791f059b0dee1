/*
 * Draws a centred row of dots sized from the view's height. setCountItems also requests a layout
 * because the number of dots changes; setItemPosition only repaints.
 */
package com.elrolia.emoji.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under the recommend pager: one dot per page, the selected page's dot filled white.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int countItems;
    private int itemPosition;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountItems(int count) {
        countItems = count;
        requestLayout();
        invalidate();
    }

    public void setItemPosition(int position) {
        itemPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a quarter of the height, so the dots fill half of it, and dot centres sit
        // two diameters apart.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // Centres the row. Example: width 200, height 20 and three dots give radius 5 and gap 20;
        // the first centre is at (200 - 40) / 2 = 80, then 100 and 120.
        float x = (getWidth() - gap * (countItems - 1)) / 2f;
        for (int i = 0; i < countItems; i++) {
            // Unselected dots are half-transparent white.
            paint.setColor(i == itemPosition ? Color.WHITE : 0x80ffffff);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
