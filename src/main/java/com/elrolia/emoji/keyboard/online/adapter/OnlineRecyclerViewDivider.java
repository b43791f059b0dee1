/*
 * Adds a right inset to every other single-span cell of a sectioned grid. For a cell of span 1 it
 * walks the ThemeListAdapter's sections, each taking one header position followed by its items, to
 * find the cell's index within its section. Even indexes get a right offset of half the
 * list-divider height, and full-span rows get none. The RecyclerView must use a GridLayoutManager
 * and a ThemeListAdapter, or the casts throw.
 */
package com.elrolia.emoji.keyboard.online.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OnlineRecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;

    public OnlineRecyclerViewDivider(Context context) {
        super();
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
        int spanSize = spanSizeLookup.getSpanSize(parent.getChildAdapterPosition(view));
        if (spanSize == 1) {
            final int childPosition = parent.getChildAdapterPosition(view);
            int totalSection = ((ThemeListAdapter) parent.getAdapter()).getSectionCount();
            int positionsInSection = 0;
            int start = 0;
            int end = 0;
            // Each section is a header followed by its items; find the item's index inside its section
            for (int i = 0; i < totalSection; i++) {
                // start is the position just past section i, which is the header of section i+1,
                // and end is the position just past section i+1. With item counts 3 and 4, i=0
                // gives start 4 and end 9. Position 2 falls below start and gets index 1, while
                // position 5 lies between them and gets 5-4-1 = 0.
                if (i == 0) {
                    start += ((ThemeListAdapter) parent.getAdapter()).getSectionItemCount(i) + 1;
                    if (i <= totalSection - 2) {
                        end = start + ((ThemeListAdapter) parent.getAdapter()).getSectionItemCount(i + 1) + 1;
                    }
                } else {
                    start = end;
                    if (i <= totalSection - 2) {
                        end = end + ((ThemeListAdapter) parent.getAdapter()).getSectionItemCount(i + 1) + 1;
                    }
                }
                if (childPosition < start) {
                    positionsInSection = (childPosition - 1);
                    break;
                } else if (start < childPosition && childPosition < end) {
                    positionsInSection = (childPosition - start - 1);
                    break;
                }
            }

            // With no sections, or no match, the index stays 0 and the cell gets the inset.
            final int rem = positionsInSection%2;
            if (rem == 0) {
                outRect.set(0, 0, divider.getIntrinsicHeight() / 2, 0);
            }
        }
    }
}
