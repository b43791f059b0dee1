/*
 * Uses the same section walk over a ThemeAdapter grid as RecyclerViewDivider, but gives the
 * right-side gap, sized by the listDivider drawable's intrinsic height, to single-span cells at
 * odd indices inside their section, so the second, fourth and later cells get it. Section ends are
 * recomputed on each call from getSectionCount and getItemCountInSection, with one header position
 * per section.
 */
package com.elrolia.emoji.keyboard.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDividerTwo extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;

    public RecyclerViewDividerTwo(Context context) {
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Requires a GridLayoutManager and a ThemeAdapter; full-width rows are skipped.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int columnSpan = manager.getSpanSizeLookup().getSpanSize(parent.getChildAdapterPosition(view));
        if (columnSpan == 1) {
            int itemRawIndex = parent.getChildAdapterPosition(view);
            int countSection = ((ThemeAdapter) parent.getAdapter()).getSectionCount();
            int sumItemNow = 0;
            int sumItemBefore = 0;
            int sumItemAfter = 0;

            int offset = 0;

            // Example with three sections of 2 items each: i = 0 sets sumItemNow to 3 and
            // sumItemAfter to 6, and i = 1 moves on to 6 and 9. Raw 8 falls between 6 and 9 at i =
            // 1, so its offset is 8 - 6 - 1 = 1 and it gets the gap; raw 7 gives offset 0 and gets
            // none.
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

            if (offset % 2 == 1) {
                outRect.set(0, 0, divider.getIntrinsicHeight(), 0);
            }
        }
    }
}
