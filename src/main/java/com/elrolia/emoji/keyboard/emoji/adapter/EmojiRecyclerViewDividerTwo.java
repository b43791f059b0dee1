/*
 * Adds a right-hand gap, as wide as the theme's list divider drawable is tall, to single-span
 * emoji cells whose index within their section is odd. EmojiRecyclerViewDivider does the same for
 * even indices. getItemOffsets rebuilds the section boundaries from the EmojiGridAdapter's counts
 * on every call. It needs the RecyclerView to use a GridLayoutManager.
 */
package com.elrolia.emoji.keyboard.emoji.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmojiRecyclerViewDividerTwo extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider};

    private Drawable divider;

    /**
     * Default divider will be used
     */
    public EmojiRecyclerViewDividerTwo(Context context) {
        // Reads the theme's android:listDivider drawable, then recycles the TypedArray, which must
        // not be used after recycle.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final GridLayoutManager layoutManger = ((GridLayoutManager) parent.getLayoutManager());
        final GridLayoutManager.SpanSizeLookup sizeLookup = layoutManger.getSpanSizeLookup();
        // Headers span the full row in SectionGridAdapter's lookup, so only emoji cells, whose
        // span size is 1, get an offset.
        if (sizeLookup.getSpanSize(parent.getChildAdapterPosition(view)) == 1) {
            final int pos = parent.getChildAdapterPosition(view);
            final int sectionCount = ((EmojiGridAdapter) parent.getAdapter()).getSectionCount();
            // Stays 0 when no section range matches. Since 0 is even, such a cell gets no gap.
            int childAdapterPos = 0;
            int startSectionPos = 0;
            int endSectionPos = 0;
            // Each section takes one header slot plus its item count, and an empty section, which
            // the adapter leaves out, none. With counts 3 and 4, section 1 covers positions 4 to 8,
            // and position 5 is index 0.
            for (int i = 0; i < sectionCount; i++) {

                if (i == 0) {
                    startSectionPos = endSectionPos + sectionLength(parent, i);
                    if (i <= sectionCount - 2) {
                        endSectionPos = startSectionPos + sectionLength(parent, i + 1);
                    }
                } else if (i <= sectionCount - 2) {
                    endSectionPos = endSectionPos + sectionLength(parent, i + 1);
                }

                // After the first pass, startSectionPos is the end of section 0, so any smaller
                // position lies in section 0, whose header is at 0. With counts 3 and 4, position
                // 2 is index 1.
                if (pos < startSectionPos) {
                    childAdapterPos = pos - 1;
                    break;
                } else if (startSectionPos < pos && pos < endSectionPos) {
                    childAdapterPos = pos - startSectionPos - 1;
                    break;
                }
                // the next section starts where this one ends
                startSectionPos = endSectionPos;
            }
            // For index 1, 3 and so on, only the right edge grows, by the divider's intrinsic
            // height; a 2 px divider gives a 2 px right inset.
            if (childAdapterPos % 2 == 1) {
                outRect.set(0, 0, divider.getIntrinsicHeight(), 0);
            }
        }
    }

    /** The positions a section takes: its header and items, or none when empty. */
    private static int sectionLength(RecyclerView parent, int section) {
        int count = ((EmojiGridAdapter) parent.getAdapter()).getItemCountInSection(section);
        return count > 0 ? count + 1 : 0;
    }
}
