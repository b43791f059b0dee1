package com.elrolia.emoji.keyboard.emoji.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds a right-hand gap to grid items at even indices within their section and leaves odd ones
 * flush. EmojiRecyclerViewDividerTwo does the same for the odd ones.
 */
public class EmojiRecyclerViewDivider extends RecyclerView.ItemDecoration {
    
    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider};

    private Drawable divider;

    /**
     * Default divider will be used
     */
    public EmojiRecyclerViewDivider(Context context) {
        // Only the theme's list divider height is used, as the width of the gap.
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
        // Span size 1 singles out items; headers span the whole row and get no offset. The parent
        // must use a GridLayoutManager and an EmojiGridAdapter, or the casts throw.
        if (sizeLookup.getSpanSize(parent.getChildAdapterPosition(view)) == 1) {
            final int pos = parent.getChildAdapterPosition(view);
            final int sectionCount = ((EmojiGridAdapter) parent.getAdapter()).getSectionCount();
            int childAdapterPos = 0;
            int startSectionPos = 0;
            int endSectionPos = 0;
            // Counts one header plus its items for every section but an empty one, which the
            // adapter leaves out. With counts 3, 4 and 2, headers sit at 0, 4 and 9, and position 6
            // gives index 6 - 4 - 1 = 1; with counts 3, 0 and 2, the last header sits at 4.
            for (int i = 0; i < sectionCount; i++) {

                if (i == 0) {
                    startSectionPos = endSectionPos + sectionLength(parent, i);
                    if (i <= sectionCount - 2) {
                        endSectionPos = startSectionPos + sectionLength(parent, i + 1);
                    }
                } else if (i <= sectionCount - 2) {
                    endSectionPos = endSectionPos + sectionLength(parent, i + 1);
                }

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
            // With no sections, or no matching range, the index stays 0 and the item gets the gap.
            if (childAdapterPos % 2 == 0) {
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
