/*
 * Adds a right-side gap to single-span cells of a ThemeAdapter grid whose index inside their
 * section is even; the gap is as wide as the theme's listDivider drawable is tall. For each cell
 * it rebuilds the section boundaries from getSectionCount and getItemCountInSection, counting each
 * section as one header position followed by its items. It then measures the cell's offset from
 * its section's first item.
 */
package com.elrolia.emoji.keyboard.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;

    public RecyclerViewDivider(Context context) {
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The casts require a GridLayoutManager and a ThemeAdapter; rows spanning more than one
        // column, such as headers, get no gap.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int columnSpan = manager.getSpanSizeLookup().getSpanSize(parent.getChildAdapterPosition(view));
        if (columnSpan == 1) {
            int itemRawIndex = parent.getChildAdapterPosition(view);
            int countSection = ((ThemeAdapter) parent.getAdapter()).getSectionCount();
            int sumItemNow = 0;
            int sumItemBefore = 0;
            int sumItemAfter = 0;

            int offset = 0;

            // sumItemNow is the end of the section being checked and sumItemAfter the end of the
            // next one. Example with sections of 3 and 4 items: header 0 and items 1-3 give
            // sumItemNow 4, and header 4 and items 5-8 give sumItemAfter 9. Raw 6 gives offset 6 -
            // 4 - 1 = 1, and raw 1 gives 0.
            for (int i = 0; i < countSection; i++) {
                if (i == 0) {
                    sumItemNow = sumItemBefore + ((ThemeAdapter) parent.getAdapter()).getItemCountInSection(i) + 1;

                    if (i <= countSection - 2) {
                        sumItemAfter = sumItemNow + ((ThemeAdapter) parent.getAdapter()).getItemCountInSection(i + 1) + 1;
                    }
                } else if (i <= countSection - 2) {
                    sumItemAfter = sumItemNow + 1 + ((ThemeAdapter) parent.getAdapter()).getItemCountInSection(i + 1);
                }

                if (itemRawIndex < sumItemNow) {
                    offset = itemRawIndex - 1;
                    break;
                } else if (sumItemNow < itemRawIndex && itemRawIndex < sumItemAfter) {
                    //是列表项
                    offset = itemRawIndex - sumItemNow - 1;
                    break;
                }

                //如果中间没有break，说明不属于这一组
                sumItemBefore = sumItemNow;
                sumItemNow = sumItemAfter;
            }

            if (offset % 2 == 0) {
                outRect.set(0, 0, divider.getIntrinsicHeight(), 0);
            }
        }
    }
}
