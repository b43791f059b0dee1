/*
 * A ScrollView holding one horizontal row of two equal-weight vertical columns. fill empties both
 * columns and rebuilds every item view from the adapter, placing them alternately. A registered
 * DataSetObserver reruns fill on every onChanged. getView always receives a null convertView, so
 * each fill creates every item's view anew.
 */
package com.elrolia.emoji.keyboard.ui.staggerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * Scrolling two-column waterfall: the adapter's items are laid out in turn into the columns,
 * each item keeping its own height.
 */
public class MultiColumnListView extends ScrollView {
    private static final int COLUMNS = 2;
    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * The same instance is registered and unregistered, so swapping adapters detaches the old one.
     * Only onChanged is handled, so invalidation leaves the current views in place.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        for (int i = 0; i < COLUMNS; i++) {
            ((ViewGroup) row.getChildAt(i)).removeAllViews();
        }
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getCount(); position++) {
            // Placement goes by index, not column height: positions 0, 2 and 4 go left and 1, 3
            // and 5 go right. A run of tall items on one side therefore leaves the columns uneven.
            ViewGroup column = (ViewGroup) row.getChildAt(position % COLUMNS);
            View item = adapter.getView(position, null, column);
            column.addView(item);
        }
    }
}
