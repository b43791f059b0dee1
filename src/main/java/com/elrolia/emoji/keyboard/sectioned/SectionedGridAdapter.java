/*
 * Base RecyclerView adapter that flattens sections into one list of header, item and optional
 * footer rows. getItemCount rebuilds two maps from flat position to section, and every other
 * lookup reads them, so RecyclerView must have asked for the count first. Subclasses supply
 * section sizes and binding. The adapter turns a flat position into (section, position in section,
 * overall item index) for view types, span sizes and binding.
 */
package com.elrolia.emoji.keyboard.sectioned;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.HashSet;
import java.util.List;

public abstract class SectionedGridAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * Flat position of each header mapped to its section number; filled only by getItemCount.
     */
    private final ArrayMap<Integer, Integer> headerPositions = new ArrayMap<>();
    /**
     * Flat position of each footer mapped to its section number; filled only by getItemCount.
     */
    private final ArrayMap<Integer, Integer> footerPositions = new ArrayMap<>();

    /**
     * Sections listed here take the whole row in the span lookup; when null or empty, getItemSpan
     * decides every item's span.
     */
    private HashSet<Integer> fullSpanPositions;
    /**
     * When false, a section with no items gets no header and takes no rows at all.
     */
    private boolean alwaysShowHeaders;

    private GridLayoutManager gridLayoutManager;

    public final boolean isHeader(int flatPosition) {
        return headerPositions.get(flatPosition) != null;
    }

    public final boolean isFooter(int flatPosition) {
        return footerPositions.get(flatPosition) != null;
    }

    /**
     * Installs a span lookup in which headers and footers span the full grid width and items ask
     * fullSpanPositions, then getItemSpan. A null manager leaves the current lookup alone but
     * still clears the stored reference.
     */
    public final void attachLayoutManager(GridLayoutManager layoutManager) {
        this.gridLayoutManager = layoutManager;

        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        int[] location = locateItem(position);
                        int index = itemIndex(location);
                        if (fullSpanPositions != null && fullSpanPositions.size() > 0 &&
                                fullSpanPositions.contains(location[0])) {
                            return gridLayoutManager.getSpanCount();
                        } else {
                            return getItemSpan(gridLayoutManager.getSpanCount(), location[0], location[1], index);
                        }
                    }
                }
            });
        }
    }

    /**
     * Default gives each item one column; override to widen items using the grid's span count.
     */
    protected int getItemSpan(int totalSpan, int section, int position, int index) {
        return 1;
    }

    // Returns the section of the given flat position and the position inside that section
    private int[] locateItem(int target) {
        // Walks header positions in ascending order until the first header at or past the target.
        // The previous header then owns the target. Example: headers at 0 and 5, target 3 gives
        // section of header 0 and position 3-0-1=2, while target 7 falls past all keys and gives
        // section of header 5 and position 7-5-1=1.
        synchronized (headerPositions) {
            Integer previousKey = -1;
            for (Integer key : headerPositions.keySet()) {
                if (target <= key) {
                    return new int[]{
                            headerPositions.get(previousKey),
                            target - previousKey - 1,
                    };
                }
                previousKey = key;
            }
            return new int[]{
                    headerPositions.get(previousKey),
                    target - previousKey - 1,
            };
        }
    }

    // Index among all sections' items: every earlier section's items, then the position in its own
    private int itemIndex(int[] location) {
        // Example: section sizes 3, 0, 2 and location (2, 0) give 0+3+0 = 3.
        int index = location[1];
        for (int i = 0; i < location[0]; i++) {
            index += getItemCountInSection(i);
        }
        return index;
    }

    @Override
    public final int getItemCount() {
        // Both maps are rebuilt from scratch, so a change in section sizes shows only after the
        // next count call.
        headerPositions.clear();
        footerPositions.clear();
        int offset = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int itemCountInSection = getItemCountInSection(i);

            // Example with sizes 3, 0, 2, no footers and alwaysShowHeaders false: header 0 maps to
            // section 0 and the offset becomes 4. Section 1 is skipped, header 4 maps to section
            // 2, and the count is 7.
            if (alwaysShowHeaders || itemCountInSection > 0) {
                headerPositions.put(offset, i);
                itemCountInSection++;
                offset += itemCountInSection;

                if (hasFooter(i)) {
                    footerPositions.put(offset, i);
                    offset++;
                }
            }
        }
        return offset;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        if (isHeader(position)) {
            return getHeaderViewType(headerPositions.get(position));
        } else if (isFooter(position)) {
            // Footers always use type -3; headers default to -2 and items to -1.
            return -3;
        } else {
            int[] location = locateItem(position);
            return getSectionItemType(location[0], location[1], itemIndex(location));
        }
    }

    public int getHeaderViewType(int section) {
        return -2;
    }

    public int getSectionItemType(int section, int position, int index) {
        return -1;
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        // Grid params are replaced by new staggered params that match the parent's width and wrap
        // the content. Staggered params are reused as they are, and any other kind leaves params
        // null so no span is set.
        StaggeredGridLayoutManager.LayoutParams params = null;
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        if (isHeader(position)) {
            if (params != null) {
                params.setFullSpan(true);
            }
            bindHeader(holder, headerPositions.get(position));
        } else if (isFooter(position)) {
            if (params != null) {
                params.setFullSpan(true);
            }
            bindFooter(holder, footerPositions.get(position));
        } else {
            if (params != null) {
                params.setFullSpan(false);
            }
            int[] location = locateItem(position);
            int index = itemIndex(location);
            bindItem(holder, location[0], location[1], index);
            if (params != null) {
                // The params are put back on the view only for item rows.
                holder.itemView.setLayoutParams(params);
            }
        }
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The base adapter forwards this to the two-argument bind, so payloads are ignored and the
        // row is fully rebound.
        super.onBindViewHolder(holder, position, payloads);
    }

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);

    public abstract void bindHeader(VH holder, int section);

    public abstract void bindItem(VH holder, int section, int position, int index);

    public abstract void bindFooter(VH holder, int section);

    public abstract boolean hasFooter(int section);
}
