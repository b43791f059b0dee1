/*
 * Adds spacing around grid items. Every item gets a bottom gap equal to one drawable's height, and
 * single-span items at odd adapter positions also get a right gap from the other drawable's
 * height. The RecyclerView's layout manager must be a GridLayoutManager.
 */
package com.elrolia.emoji.keyboard.editor.pasteAdapter.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private String tag = RecyclerViewDivider.this.getClass().getSimpleName();

    private Drawable verticalDivider;
    private Drawable horizontalDivider;

    /**
     * Both drawables are loaded once; only their intrinsic heights are used here.
     */
    public RecyclerViewDivider(Context context) {
        verticalDivider = context.getResources()
                .getDrawable(R.drawable.clipboard_recyclerview_divider_line);
        horizontalDivider = context.getResources()
                .getDrawable(R.drawable.clipboard_recyclerview_divider_line_hor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        Log.e(tag, "getItemOffsets: "+((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(parent.getChildAdapterPosition(view))+
                "     "+parent.getChildAdapterPosition(view) );

        if (((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(parent.getChildAdapterPosition(view)) == 1) {
            // With a header at position 0 and children at 1 and 2 in a two-column grid, position 1
            // is the left cell and gets the right gap between the columns.
            if (parent.getChildAdapterPosition(view) % 2 != 0) {

                outRect.right = verticalDivider.getIntrinsicHeight();
            }

        }


        outRect.bottom = horizontalDivider.getIntrinsicHeight();
    }
}
