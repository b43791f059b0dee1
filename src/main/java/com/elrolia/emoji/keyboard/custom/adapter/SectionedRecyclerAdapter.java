package com.elrolia.emoji.keyboard.custom.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * An adapter for {@link android.support.v7.widget.RecyclerView} that splits its items into sections with headers.
 * <p/>
 * Subclass and override {@link #bindHeader(android.support.v7.widget.RecyclerView.ViewHolder, int)} and
 * {@link #bindChild(android.support.v7.widget.RecyclerView.ViewHolder, int, int, int)} to set up the
 * {@link android.support.v7.widget.RecyclerView.ViewHolder} objects for each section.
 *
 */
public abstract class SectionedRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    /**
     * Map of global position of section start => section number
     */
    private ArrayMap<Integer, Integer> sectionStarts = new ArrayMap<>();
    /**
     * When false, a section with no children gets neither a header nor any positions. The field is
     * never set here, so it stays false.
     */
    private boolean showEmptySections;

    /**
     * Returns the total number of sections in your dataset.
     *
     * @return The total number of sections in your dataset
     */
    public abstract int getSectionCount();

    /**
     * Returns the number of children in a given section within your dataset.
     *
     * @param sectionNum The section number to find the number of children in
     * @return The number of children in the given section within your dataset
     */
    public abstract int getChildCount(int sectionNum);

    /**
     * Returns whether the given position is a section header.
     *
     * @return true if a section starts at the given position
     */
    public final boolean isHeader(int position) {
        // Only valid after getItemCount has rebuilt sectionStarts for the current data.
        return sectionStarts.get(position) != null;
    }
    
    /**
     * Finds the section that contains the given position, along with the position within that section.
     *
     * @param position The position, which must be a child
     * @return [section number, position within section]
     */
    private int[] findSection(int position) {
        // Walks the header starts in ascending order. ArrayMap orders entries by hash, and a
        // non-negative Integer hashes to its own value. With starts {0:0, 4:1}, position 6 stops
        // at no key, keeps start 4, and returns [1, 1].
        synchronized (sectionStarts) {
            Integer sectionStart = -1;
            for (Integer startIndex : sectionStarts.keySet()) {
                // The first start at or past the position belongs to a later section, so the last
                // start passed is this child's header.
                if (position <= startIndex) {
                    break;
                }

                sectionStart = startIndex;
            }

            // The section start itself is the header
            return new int[]{sectionStarts.get(sectionStart), position - sectionStart - 1};
        }
    }

    /**
     * Returns the total number of items in the dataset represented by this RecyclerView.Adapter.
     *
     * @return The total number of items in this RecyclerView.Adapter.
     */
    @Override
    public final int getItemCount() {
        // Rebuilt on every call, so the header map tracks the current counts. The other methods
        // read it as last built.
        sectionStarts.clear();

        // Loop through every section, adding the position for each section header
        int itemCount = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Get the count for the section, so we iterate over each child (+1 for a header position per section)
            int childCount = getChildCount(i);

            // Only add section if showEmptySections is set, or at least 1 item exists
            if (showEmptySections || childCount > 0) {
                // Add the position of the header
                sectionStarts.put(itemCount, i);
                // One slot for the header plus one per child. For example, counts 3, 0 and 4 with
                // empty sections hidden give starts {0:0, 4:2} and a total of 9.
                itemCount += childCount + 1;
            }
        }

        return itemCount;
    }

    /**
     * This method is final, use {@link #getHeaderViewType(int)} and {@link #getChildViewType(int, int, int)} instead
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)
     */
    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        // Check if this position is a header
        if (isHeader(position)) {
            int section = sectionStarts.get(position);
            return getHeaderViewType(section);
        }

        // Else the position must be a child

        // Get the section and the position within the section
        int[] sectionPosition = findSection(position);

        int section = sectionPosition[0];
        int relativePosition = sectionPosition[1];
        // Subtracts the headers shown up to and including this section, which are the map's
        // keys up to this section's start. With counts 3 and 4, position 6 in section 1 gives
        // 6 - 2 = 4; with counts 0 and 3 and empty sections hidden, position 1 gives 1 - 1 = 0.
        int globalPosition = position - (sectionStarts.indexOfKey(position - relativePosition - 1) + 1);

        return getChildViewType(section, relativePosition, globalPosition);
    }

    /**
     * This method is final, use {@link #bindHeader(android.support.v7.widget.RecyclerView.ViewHolder, int)} and
     * {@link #bindChild(android.support.v7.widget.RecyclerView.ViewHolder, int, int, int)} instead
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        // Grid layout params are replaced by staggered ones so the span can be set
        android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams layoutParams = null;
        // Grid params are swapped for staggered ones so setFullSpan can be called. Any other
        // params type leaves layoutParams null and the view's params untouched.
        if (holder.itemView.getLayoutParams() instanceof android.support.v7.widget.GridLayoutManager.LayoutParams) {
            layoutParams = new android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams()
                instanceof android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams) {
            layoutParams = (android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams) holder.itemView
                    .getLayoutParams();
        }

        // Check if this position is a header
        if (isHeader(position)) {
            // If header, fullspan
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }

            // Get the section from the position
            int section = sectionStarts.get(position);
            bindHeader(holder, section);
            return;
        }

        // Else it's not a header, so it must be a child, bind it normally
        // If it's a child, use default spanning
        if (layoutParams != null) {
            layoutParams.setFullSpan(false);
        }

        // Get the section and the position within the section
        int[] sectionPosition = findSection(position);

        int section = sectionPosition[0];
        int relativePosition = sectionPosition[1];
        int globalPosition = position - (sectionStarts.indexOfKey(position - relativePosition - 1) + 1);

        bindChild(holder, section, relativePosition, globalPosition);

        // Set the layout params (as a child with default spanning)
        if (layoutParams != null) {
            // Runs after bindChild, so these params replace any params bindChild set on the item
            // view.
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Please implement {@link #onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)} to get
     * payloads passed to your adapter.
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int, java.util.List)
     */
    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Payloads are not used: the base implementation calls the two-argument bind, which
        // performs a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Returns the ViewType to be used by the {@link android.support.v7.widget.RecyclerView.ViewHolder} in
     * {@link #bindHeader(android.support.v7.widget.RecyclerView.ViewHolder, int)}.
     *
     * @param sectionNum The section to get a {@link android.support.v7.widget.RecyclerView.ViewHolder} for.
     * @return The ViewType to be used for the given section's header
     */
    public int getHeaderViewType(int sectionNum) {
        // Headers use -2 and children use -1. Subclasses that override either type must keep the
        // two distinct so isHeader and the created holders agree.
        return -2;
    }

    /**
     * Returns the ViewType to be used by the {@link android.support.v7.widget.RecyclerView.ViewHolder} in
     * {@link #bindChild(android.support.v7.widget.RecyclerView.ViewHolder, int, int, int)} for a given position within a
     * section.
     *
     * @param sectionNum       The section that the ViewHolder is in
     * @param relativePosition The relative position within the section (0-based, 0 = first child)
     * @param absolutePosition The adapter position minus the headers shown up to and including this section
     * @return The ViewType to be used by the ViewHolder
     */
    public int getChildViewType(int sectionNum, int relativePosition, int absolutePosition) {
        return -1;
    }

    /**
     * Binds the given {@link android.support.v7.widget.RecyclerView.ViewHolder} to data for a given section header.
     *
     * @param holder     The {@link android.support.v7.widget.RecyclerView.ViewHolder} to bind the data to
     * @param sectionNum The section number that we're binding data for within the dataset
     */
    public abstract void bindHeader(VH holder, int sectionNum);

    /**
     * Binds data from the given section to the given ViewHolder to be displayed.
     *
     * @param holder            The {@link android.support.v7.widget.RecyclerView.ViewHolder} for this section
     * @param sectionNum        The section that we're binding data for within the dataset
     * @param sectionPosition   The position within this section that we're binding the data for (0-based,
     *                          relative to this section)
     * @param adapterPosition   The adapter position minus the headers shown up to and including this section
     * @see #getChildCount(int)
     */
    public abstract void bindChild(VH holder, int sectionNum, int sectionPosition, int adapterPosition);
}
