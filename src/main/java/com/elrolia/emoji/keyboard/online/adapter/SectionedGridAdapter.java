package com.elrolia.emoji.keyboard.online.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import java.util.List;

/**
 * 类似于ExpandableListView的Adapter, 支持多级列表, 支持分割线头部View(Section Header), 支持GridLayoutManager
 * 在设置RecyclerView.setLayoutManager之后，需要手动调用{@link #setupSpanSizeLookup(GridLayoutManager)}
 */
@SuppressWarnings("unused")
public abstract class SectionedGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Maps each section header's adapter position to its section index. It is rebuilt on every
     * getItemCount call, so positions hold only for the current data. Example: sections of 2 and 3
     * items give {0→0, 3→1} and 7 rows.
     */
    private final ArrayMap<Integer, Integer> sectionStarts = new ArrayMap<>();
    private boolean showEmptySections;
    private GridLayoutManager gridLayoutManager;

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);

    public abstract void bindHeaderView(VH holder, int section);

    public abstract void bindItemView(VH holder, int section, int offset, int position);

    /**
     * 判断是否为Header View
     */
    public final boolean isHeaderPosition(int adapterPosition) {
        // A position is a header exactly when a section starts there.
        return sectionStarts.get(adapterPosition) != null;
    }

    /**
     * Setup SpanSizeLookup to support GridLayoutManager
     * @param gridLayoutManager Nullable
     */
    public final void setupSpanSizeLookup(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int adapterPosition) {
                    final int spanSize;

                    // Headers span the whole row; items use getItemSpanSize, which defaults to one
                    // column.
                    if (isHeaderPosition(adapterPosition)) {
                        // The size of header item span to all span count
                        spanSize = SectionedGridAdapter.this.gridLayoutManager.getSpanCount();
                    } else {
                        // The size of normal item depend on implements of
                        // sub class
                        final int[] sectionInfo = getSectionInfo(adapterPosition);
                        final int relativePos = adapterPosition - (sectionInfo[0] + 1);
                        spanSize = getItemSpanSize(SectionedGridAdapter.this.gridLayoutManager.getSpanCount(), sectionInfo[0], sectionInfo[1], relativePos);
                    }
                    return spanSize;
                }
            });
        }
    }

    /**
     * Sub classes should expand this method returned size depend on the specific
     * item view type, acquired by caller's 'section' and 'position in section'.
     *
     * @return normal item should span size, the default value is 1
     */
    protected int getItemSpanSize(int maxSpanCount, int section, int offset, int position) {
        return 1;
    }

    /**
     * Return int array with two elements:
     * <ul>
     * <li>section index for the given adapter position,</li>
     * <li>relative position in this section </li>
     * </ul>
     */
    private int[] getSectionInfo(int adapterPosition) {
        // Only valid for non-header positions. It finds the last header before the position, and
        // the loop relies on keys being visited in ascending order. Example with starts {0→0,
        // 3→1}: position 5 gives section 1 and offset 5 - 3 - 1 = 1.
        synchronized (sectionStarts) {
            int headerPosition = -1; // section 默认值
            for (Integer key : sectionStarts.keySet()) {
                if (adapterPosition <= key) {
                    // Found the section
                    break;
                } else {
                    // Go find next section
                    headerPosition = key;
                }
            }

            return new int[]{sectionStarts.get(headerPosition), adapterPosition - headerPosition - 1};
        }
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        sectionStarts.clear();

        /* Loop over all 'sections' and add all children to the top level list */
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionItemCount = getItemCountInSection(i);
            // showEmptySections is never set here, so sections reporting no items get neither a
            // header nor rows.
            if (showEmptySections || sectionItemCount > 0) {
                // Save the start of this section
                sectionStarts.put(count, i);
                // Add one for the header
                count += 1;
                // Add the number of children.
                count += sectionItemCount;
            }
        }
        return count;
    }

    /**
     * Get view type
     *
     * @param adapterPosition position in adapter
     * @return return viewType
     */
    @Deprecated
    @Override
    public final int getItemViewType(int adapterPosition) {
        // Headers take their type from getHeaderViewType and items from getItemType; a subclass
        // must create holders for both values.
        if (isHeaderPosition(adapterPosition)) {
            int sectionPos = sectionStarts.get(adapterPosition);
            return getHeaderViewType(sectionPos);
        }

        int[] sectionInfo = getSectionInfo(adapterPosition);
        int relativePos = adapterPosition - (sectionInfo[0] + 1);
        return getItemType(sectionInfo[0], sectionInfo[1], relativePos);
    }

    /**
     * This section headers each have a type, by default they are all -2 but they
     * can be override and used as normal.
     */
    public int getHeaderViewType(int section) {
        return -2;
    }

    public int getItemType(int section, int offset, int relativePos) {
        return -1;
    }

    @Deprecated
    @Override
    public final void onBindViewHolder(VH holder, int adapterPosition) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = null;
        // Items under a GridLayoutManager get fresh staggered params, which are written back after
        // binding. Headers keep their own params, so setFullSpan only reaches views already using
        // staggered params.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        if (isHeaderPosition(adapterPosition)) {
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
            }
            bindHeaderView(holder, sectionStarts.get(adapterPosition));
        } else {
            if (layoutParams != null) {
                layoutParams.setFullSpan(false);
            }

            int[] sectionInfo = getSectionInfo(adapterPosition);
            int relativePos = adapterPosition - (sectionInfo[0] + 1);
            bindItemView(holder, sectionInfo[0], sectionInfo[1], relativePos);

            if (layoutParams != null) {
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    @Deprecated
    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // A payload bind falls through to the full bind above.
        super.onBindViewHolder(holder, position, payloads);
    }
}
