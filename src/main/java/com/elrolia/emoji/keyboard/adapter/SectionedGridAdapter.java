/*
 * Turns a list of sections into one flat run of RecyclerView positions, where each shown section
 * is a header row followed by its items, and maps each flat position back to a section and an
 * index inside it. getItemCount rebuilds the header map that isHeader, findSection, the span
 * lookup, view typing and binding all read. Those answers are only right after getItemCount has
 * run on the current data. Subclasses supply section sizes, view types and binding, and the final
 * overrides send headers and items to them.
 */
package com.elrolia.emoji.keyboard.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import java.util.List;

public abstract class SectionedGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
    private boolean showEmptySections;
    private GridLayoutManager layoutManager;
    /**
     * Maps the flat position of each header to its section index. Cleared and refilled on every
     * getItemCount call.
     */
    private final android.support.v4.util.ArrayMap<Integer, Integer> sectionStarts = new android.support.v4.util.ArrayMap<>();

    public abstract int getSectionCount();
    public abstract int getItemCountInSection(int section);

    /**
     * A position is a header exactly when the last getItemCount recorded it as a section start.
     */
    public final boolean isHeader(int position) {
        return sectionStarts.get(position) != null;
    }
    /**
     * The span lookup is installed only when a manager is given. Headers and items of
     * ThemeAdapter.recommendSection fill the whole row; other items take getItemSpanSize, which
     * gives one span unless overridden.
     */
    public final void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (this.layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    final int size;
                    if (isHeader(position)) {
                        size = SectionedGridAdapter.this.layoutManager.getSpanCount();
                    } else {
                        int[] sectionAndPos = findSection(position);
                        // Subtracts one header per section up to and including this one. With
                        // sizes 3 and 2, position 6 lies in section 1 and gives 6 - 2 = 4, its
                        // index across all items.
                        int itemIndex = position - (sectionAndPos[0] + 1);  // + 1 to exclude header
                            size = sectionAndPos[0] == ThemeAdapter.recommendSection ? SectionedGridAdapter.this.layoutManager.getSpanCount() : getItemSpanSize(SectionedGridAdapter.this.layoutManager.getSpanCount(), sectionAndPos[0], sectionAndPos[1], itemIndex);
                    }
                    return size;
                }
            });
        }
    }
    protected int getItemSpanSize(int totalSpanSize, int section, int position, int itemIndex) {
        return 1;
    }
    /**
     * Walks header positions in ascending order, which ArrayMap gives because it keeps entries
     * sorted by hash and an Integer hashes to its own value, and keeps the last header before
     * position. With headers at 0 and 4, position 6 returns section 1 and in-section index 6 - 4 -
     * 1 = 1. Callers pass only non-header positions.
     */
    private int[] findSection(int position) {
        synchronized (sectionStarts) {
            Integer lastSection = -1;
            for (Integer sectionHeader : sectionStarts.keySet()) {
                if (position <= sectionHeader) {
                    break;
                }
                lastSection = sectionHeader;
            }
            return new int[]{sectionStarts.get(lastSection), position - lastSection - 1};
        }
    }
    @Override
    public final int getItemCount() {
        // Cleared first so that sections which shrank or emptied leave no stale header keys.
        sectionStarts.clear();
        int offset = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int itemCount = getItemCountInSection(i);
            // A section with no items gets no header row unless showEmptySections is set.
            if (showEmptySections || itemCount > 0) {
                sectionStarts.put(offset, i);
                // Sizes 3, 0, 2 put headers at 0 and 4 and return 7.
                offset += itemCount + 1;      // + 1 for header
            }
        }
        return offset;
    }
    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        // Headers default to type -2 and items to -1. Subclasses override getHeaderViewType and
        // getSectionItemViewType to give them distinct types.
        final int viewType;
        if (isHeader(position)) {
            viewType = getHeaderViewType(sectionStarts.get(position));
        } else {
            int[] sectionAndPos = findSection(position);
            viewType = getSectionItemViewType(sectionAndPos[0], sectionAndPos[1], position - (sectionAndPos[0] + 1));  // +1 to exclude header
        }
        return viewType;
    }
    public int getSectionItemViewType(int section, int position, int itemIndex) {
        return -1;
    }
    public int getHeaderViewType(int section) {
        return -2;
    }
    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        // Grid params are replaced by new staggered params (full width, wrapped height), and only
        // the item branch attaches them to the view. Existing staggered params are changed in
        // place.
        StaggeredGridLayoutManager.LayoutParams layoutParams = null;
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }
        if (isHeader(position)) {
            if (layoutParams != null) {
                // The full-span flag is set on both branches because holders are reused between
                // headers and items.
                layoutParams.setFullSpan(true);
            }
            bindHeaderViewHolder(holder, sectionStarts.get(position));
        } else {
            if (layoutParams != null) {
                layoutParams.setFullSpan(false);
            }
            int[] sectionAndPos = findSection(position);
            int itemIndex = position - (sectionAndPos[0] + 1);  // + 1 to exclude header
            bindItemViewHolder(holder, sectionAndPos[0], sectionAndPos[1], itemIndex);
            if (layoutParams != null) {
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }
    public abstract void bindHeaderViewHolder(VH holder, int section);
    public abstract void bindItemViewHolder(VH holder, int section, int position, int itemIndex);
    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // RecyclerView.Adapter's default here calls the two-argument onBindViewHolder, so payloads
        // are ignored and any partial update becomes a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }
}
