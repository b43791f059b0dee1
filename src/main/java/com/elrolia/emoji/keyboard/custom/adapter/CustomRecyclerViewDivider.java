/*
 * Adds a right-side gap to alternate cells of a sectioned theme grid. For each single-span cell it
 * recomputes the cell's index within its section from the adapter's section and child counts. It
 * treats each section as its children plus one header slot. Cells with an even index get a right
 * offset of half the height of the theme's list divider.
 */
package com.elrolia.emoji.keyboard.custom.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomRecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    /**
     * Read once from the context's theme in the constructor and used only for its intrinsic
     * height.
     */
    private Drawable divider;
    public CustomRecyclerViewDivider(Context ctx) {
        super();

        TypedArray a = ctx.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The array is recycled only after the drawable has been taken out, because it is not read
        // again.
        a.recycle();
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        // Only cells whose span size is 1 are offset; wider cells keep the zero offsets set by the
        // superclass.
        if ( ((GridLayoutManager)parent.getLayoutManager()).getSpanSizeLookup().getSpanSize( parent.getChildAdapterPosition(view)) == 1)
        {
            int itemPosition = parent.getChildAdapterPosition(view);

            int sectionCount = ((CustomThemeAdapter)parent.getAdapter()).getSectionCount();
            // Position of the item within its section, 0 when no section matches
            int positionInSection = 0;
            int globalPosition = 0;


            // from and to bound section sec+1: from is its header position and to is the next
            // header. With child counts 3, 4 and 2, the first pass gives from 4 and to 9, so
            // position 6 gets index 6 - 4 - 1 = 1.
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
                    // On the last section to is not moved forward, so from equals to and only the
                    // first test can match.
                    from = to;
                    if (sec <= sectionCount - 2) {
                        int childCount = ((CustomThemeAdapter)parent.getAdapter()).getChildCount(sec + 1);
                        to = 1 + from + childCount;
                    }
                }

                // Positions before the first boundary lie in section 0, whose header is at 0.
                // Position 0 yields -1, and -1 % 2 is -1 in Java, so it gets no offset.
                if (itemPosition < from) {
                    positionInSection = itemPosition - 1;
                    break;
                } else if (from < itemPosition && itemPosition < to) {
                    positionInSection = itemPosition - from - 1;
                    break;
                }
            }
            // Offset every other item within a section
            if (positionInSection % 2 == 0) {
                // Right offset is the intrinsic height / 2 in integer division, so a height of 3
                // gives 1.
                outRect.set(0, 0, divider.getIntrinsicHeight()/2, 0);
            }

        }
    }

}
