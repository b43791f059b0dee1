/*
 * Adds a right-side gap to the odd-indexed cells of a sectioned theme grid. It derives each
 * single-span cell's index within its section by walking the adapter's sections, each taking its
 * child count plus one header slot. It then offsets odd indices by half the height of the theme's
 * list divider.
 */
package com.elrolia.emoji.keyboard.custom.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomRecyclerViewDividerTwo extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    /**
     * Taken from the context theme's list divider attribute; only its intrinsic height is used.
     */
    private Drawable divider;
    public CustomRecyclerViewDividerTwo(Context ctx) {
        super();

        TypedArray a = ctx.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // Recycling comes after getDrawable, since the styled array is not needed again.
        a.recycle();
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        // Cells spanning more than one column are left with the superclass's zero offsets.
        if ( ((GridLayoutManager)parent.getLayoutManager()).getSpanSizeLookup().getSpanSize( parent.getChildAdapterPosition(view)) == 1)
        {
            int itemPosition = parent.getChildAdapterPosition(view);

            int sectionCount = ((CustomThemeAdapter)parent.getAdapter()).getSectionCount();
            // Position of the item within its section, 0 when no section matches
            int positionInSection = 0;
            int globalPosition = 0;


            // With child counts 2 and 5, the first pass sets from 3 and to 9, so position 7 gets
            // index 7 - 3 - 1 = 3.
            int from = 0, to = 0;
            for (int sec = 0; sec < sectionCount; sec++) {
                if (sec == 0) {
                    int childCount = ((CustomThemeAdapter)parent.getAdapter()).getChildCount(sec);
                    globalPosition += (childCount + 1);    //+1 for header view
                    from = globalPosition;
                    if (sec <= sectionCount - 2) {
                        childCount = ((CustomThemeAdapter)parent.getAdapter()).getChildCount(sec + 1);
                        to = globalPosition + childCount + 1;
                    }
                } else {
                    // Each later pass starts where the previous section's range ended; on the last
                    // section to stays put, so from equals to.
                    from = to;
                    if (sec <= sectionCount - 2) {
                        int childCount = ((CustomThemeAdapter)parent.getAdapter()).getChildCount(sec + 1);
                        to =  1 + from + childCount;
                    }
                }

                // A header at position 0 gives -1, and -1 % 2 is -1 in Java, so it is not offset
                // here either.
                if (itemPosition < from) {
                    positionInSection = itemPosition - 1;
                    break;
                } else if (from < itemPosition && itemPosition < to) {
                    positionInSection = itemPosition - from - 1;
                    break;
                }
            }
            // Offset every other item within a section
            if (positionInSection % 2 == 1) {
                // Half the divider height goes on the right edge only, e.g. 4 gives 2.
                outRect.set(0, 0, divider.getIntrinsicHeight()/2, 0);
            }

        }
    }

}
