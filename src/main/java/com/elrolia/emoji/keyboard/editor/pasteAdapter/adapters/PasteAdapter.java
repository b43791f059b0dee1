/*
 * Flattens sectioned data into one RecyclerView list, where each section becomes a header row,
 * then its child rows, then an optional footer row. rebuild asks the subclass for counts and fills
 * parallel arrays that map each adapter position to a section, an index within that section and
 * header or footer flags. getItemViewType, onBindViewHolder and isHeader/isFooter all read those
 * arrays. By default headers report view type -1 and footers -2, and onCreateViewHolder uses these
 * values to pick a holder factory.
 */
package com.elrolia.emoji.keyboard.editor.pasteAdapter.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class PasteAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    // package level sense of booleans indicating which items are header or footer
    private int[] sectionIndexes = null;
    /**
     * Holds the index within the section for child rows; header and footer rows store 0. All four
     * arrays are sized to itemCount at the last rebuild.
     */
    private int[] itemIndexes = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    /**
     * Holds the row total from the last rebuild; getItemCount returns it without asking the
     * subclass again.
     */
    private int itemCount = 0;

    public PasteAdapter() {
        // notifyDataSetChanged reaches this observer's onChanged, which rebuilds the index so
        // positions match the new data.
        registerAdapterDataObserver(new DataChangeObserver());


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds the index before the view first asks for counts, since getItemCount only reads
        // the cached itemCount.
        rebuild();

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * This should rebuild the data structures used by the getter methods
     */
    private void rebuild() {

        // The order matters: the count sizes the arrays, and buildIndex writes into them, so they
        // must be allocated first.
        this.itemCount = countItems();
        allocate(this.itemCount);
        buildIndex();

    }

    private void allocate(int count) {
        sectionIndexes = new int[count];
        itemIndexes = new int[count];
        headerFlags = new boolean[count];
        footerFlags = new boolean[count];
    }

    /**
     * Counts one header per section, plus its children, plus one footer if hasFooter. For example,
     * two sections of two children where only the first has a footer give 4 + 3 = 7. This walk
     * must match buildIndex, or buildIndex writes past the arrays.
     */
    private int countItems() {
        int count = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int childs = getChildCount(i);
            count++;
            count += childs;
            if (hasFooter(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * For that example, position 0 is the header of section 0, positions 1 and 2 are its children
     * 0 and 1, position 3 is its footer, position 4 is the header of section 1, and positions 5
     * and 6 are its children.
     */
    private void buildIndex() {
        int count = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {

            setEntry(count, true, false, i, 0);
            count++;
            int childs = getChildCount(i);
            for (int j = 0; j < childs; j++) {
                setEntry(count, false, false, i, j);
                count++;
            }

            if (hasFooter(i)) {
                setEntry(count, false, true, i, 0);
                count++;
            }
        }
    }

    private void setEntry(int index, boolean header, boolean footer, int section, int item) {
        headerFlags[index] = header;
        footerFlags[index] = footer;
        sectionIndexes[index] = section;
        itemIndexes[index] = item;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A subclass that returns other header or footer types must also override isHeaderType or
        // isFooterType, or those rows get built by createChildViewHolder.
        if (isHeaderType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        } else if (isFooterType(viewType)) {
            return createFooterViewHolder(parent, viewType);
        } else {
            return createChildViewHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = sectionIndexes[position];
        int item = itemIndexes[position];
        // These casts are unchecked; they hold only if the factory for this position's view type
        // made a holder of the matching type.
        if (isHeader(position)) {
            bindHeaderViewHolder((H) holder, section);
        } else if (isFooter(position)) {
            bindFooterViewHolder((F) holder, section);
        } else {
            bindChildViewHolder((VH) holder, section, item);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (sectionIndexes == null) {
            rebuild();
        }
        int section = sectionIndexes[position];
        int item = itemIndexes[position];

        if (isHeader(position)) {
            return getHeaderViewType(section);
        } else if (isFooter(position)) {
            return getFooterViewType(section);
        }
        // Passes the index within the section, as bindChildViewHolder receives it.
        return getChildViewType(section, item);

    }

    protected int getHeaderViewType(int section) {
        return -1; // default implementation needs not pay attent
    }

    protected int getFooterViewType(int section) {
        return -2;
    } // default implementation needs not pay attent

    /**
     * position is the index within the section. Child types must avoid -1 and -2, which
     * onCreateViewHolder treats as header and footer.
     */
    protected int getChildViewType(int section, int position) {
        return -3;
    } // default implementation needs not pay attent

    protected abstract int getSectionCount();

    protected abstract int getChildCount(int section);

    protected abstract boolean hasFooter(int section);

    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeaderViewHolder(H holder, int section);

    protected abstract void bindFooterViewHolder(F holder, int section);

    protected abstract void bindChildViewHolder(VH holder, int section, int position);

    public boolean isHeader(int position) {
        if (headerFlags == null) {
            rebuild();
        }
        return headerFlags[position];
    }

    public boolean isFooter(int position) {
        if (footerFlags == null) {
            rebuild();
        }
        return footerFlags[position];
    }

    protected boolean isHeaderType(int viewType) {
        return viewType == -1;
    }

    protected boolean isFooterType(int viewType) {
        return viewType == -2;
    }


    class DataChangeObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuild();
        }

    }
}
