package com.elrolia.emoji.keyboard.emoji.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * Flattens sections into one list: each shown section is a header position followed by its items.
 * Subclasses supply counts and binding per section.
 */
public abstract class SectionGridAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * Maps each header's adapter position to its section index; getItemCount rebuilds it.
     */
    private final android.support.v4.util.ArrayMap<Integer, Integer> positionMap = new android.support.v4.util.ArrayMap<>();
    private boolean showEmptySections;
    private GridLayoutManager layoutManager;

    /**
     * Whether the passed position corresponds to a header view.
     * @param position The position of the item within the adapter's data set.
     */
    public final boolean isHeader(int position) {
        // Accurate only after getItemCount has built the map for the current data.
        return positionMap.get(position) != null;
    }

    /**
     * Attach a {@link GridLayoutManager} to the adapter.
     * This will force the adapter to refresh the {@link GridLayoutManager.SpanSizeLookup} too.
     */
    public final void attachLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            // Headers take the whole row; items ask getItemSpanSize, which defaults to 1. Passing
            // null installs no lookup and leaves the manager's current one in place.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position)) {
                        return SectionGridAdapter.this.layoutManager.getSpanCount();
                    }
                    int[] sectionIndex = resolvePosition(position);
                    // This is the adapter position minus the section index and one, not the index
                    // within the section; that is sectionIndex[1].
                    int itemIndex = position - (sectionIndex[0] + 1);
                    return getItemSpanSize(
                            SectionGridAdapter.this.layoutManager.getSpanCount(),
                            sectionIndex[0], sectionIndex[1], itemIndex
                    );
                }
            });
        }
    }

    /**
     * Get the number of spans taken up by a particular item.
     * @param spanCount The number of spans in a row, based on the specified
     *                  {@link RecyclerView.LayoutManager}.
     * @param sectionPosition The index of the section.
     * @param relativePosition The index of the item within its section.
     * @param globalPosition The adapter position minus the section index and one.
     * @return The number of spans this item should take up in a row.
     */
    protected int getItemSpanSize(int spanCount, int sectionPosition, int relativePosition, int globalPosition) {
        return 1;
    }

    /**
     * Resolve the section and item indices from the absolute position.
     * @param position The absolute adapter position.
     * @return int array where index 0 is the section, and index 1 is the item within that section.
     */
    private int[] resolvePosition(int position) {
        synchronized (positionMap) {
            Integer lastHeaderIndex = -1;
            // Relies on keys being visited in ascending position order. It stops at the first
            // header at or after the position, so the last header before it owns the item.
            for (Integer headerIndex : positionMap.keySet()) {
                if (position <= headerIndex) {
                    break;
                }
                lastHeaderIndex = headerIndex;
            }

            // Needs at least one header before the position. With headers at 0 and 4, position 6
            // gives section 1, item 1.
            int sectionIndex = positionMap.get(lastHeaderIndex);
            int itemIndex = position - lastHeaderIndex - 1;
            return new int[]{sectionIndex, itemIndex};
        }
    }

    /**
     * Get the count of sections managed by this adapter.
     * @return The number of sections.
     */
    public abstract int getSectionCount();

    /**
     * Get the count of items in the specified section.
     * @param section The index of the section.
     * @return The number of items in the section.
     */
    public abstract int getItemCountInSection(int section);

    @Override
    public final int getItemCount() {
        // Rebuilt from scratch on each call so the map follows the current section counts.
        positionMap.clear();
        int itemCount = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int sectionCount = getItemCountInSection(section);
            // Empty sections get no header and no positions unless showEmptySections is set.
            // Counts 3, 0 and 2 give headers at 0 and 4, the second for section 2, and a total of
            // 7.
            if (showEmptySections || sectionCount > 0) {
                positionMap.put(itemCount, section);
                itemCount += sectionCount + 1;
            }
        }
        return itemCount;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        if (isHeader(position)) {
            // Header types default to -2 and item types to -1; EmojiGridAdapter picks its layouts
            // by these values.
            return getHeaderViewType(positionMap.get(position));
        }
        int[] sectionIndex = resolvePosition(position);
        int itemIndex = position - (sectionIndex[0] + 1);
        return getItemViewTypeAt(sectionIndex[0], sectionIndex[1], itemIndex);
    }

    public int getHeaderViewType(int sectionPosition) {
        return -2;
    }
    public int getItemViewTypeAt(int sectionPosition, int relativePosition, int globalPosition) {
        return -1;
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = null;
        // Grid items get fresh match-parent, wrap-content params on every bind; only the item
        // branch attaches them to the view.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    GridLayoutManager.LayoutParams.MATCH_PARENT,
                    GridLayoutManager.LayoutParams.WRAP_CONTENT
            );
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        if (isHeader(position)) {
            if (layoutParams != null) layoutParams.setFullSpan(true);
            onBindHeaderViewHolder(holder, positionMap.get(position));
        } else {
            if (layoutParams != null) layoutParams.setFullSpan(false);

            int[] sectionIndex = resolvePosition(position);
            int itemIndex = position - (sectionIndex[0] + 1);
            onBindItemViewHolder(holder, sectionIndex[0], sectionIndex[1], itemIndex);
            if (layoutParams != null) {
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public abstract void onBindHeaderViewHolder(VH holder, int section);
    public abstract void onBindItemViewHolder(VH holder, int section, int relativePosition, int globalPosition);

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The base implementation ignores the payloads and calls the two-argument bind, so every
        // bind is a full bind.
        super.onBindViewHolder(holder, position, payloads);
    }
}
