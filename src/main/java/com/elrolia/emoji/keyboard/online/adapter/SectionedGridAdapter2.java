/*
 * Maps a list of sections onto one flat RecyclerView position space, where each counted section
 * takes a header position followed by its item positions. getItemCount rebuilds the map from
 * header position to section index. isSectionHeader, findSectionPosition, the span lookup,
 * getItemViewType and onBindViewHolder all read that map, so they follow the section sizes from
 * the last count. Subclasses supply the counts and the bind methods, and for each item receive its
 * section, its index within the section and its index across all sections.
 */
package com.elrolia.emoji.keyboard.online.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.Iterator;
import java.util.List;

public abstract class SectionedGridAdapter2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    private GridLayoutManager layoutManager;
    /**
     * Key is a header's flat position, value is its section index. ArrayMap orders keys by hash
     * code, and an Integer's hash is its value, so keys iterate in ascending position order.
     */
    private final android.support.v4.util.ArrayMap<Integer, Integer> sectionStarts = new android.support.v4.util.ArrayMap<>();
    private boolean allowEmptySections;

    public SectionedGridAdapter2()
    {
    }

    public final boolean isSectionHeader(int position)
    {
        return sectionStarts.get(position)!=null;
    }

    public final void attachLayoutManager(GridLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
        if(layoutManager != null)
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers fill the whole row, for example 3 spans when spanCount is 3; items
                    // take what getItemSpan returns, 1 by default.
                    if(isSectionHeader(position))
                        return SectionedGridAdapter2.this.layoutManager.getSpanCount();
                    int sectionPos[] = findSectionPosition(position);
                    // Subtracting section + 1 removes one header per section up to this one, which
                    // leaves the item's index across all sections. With section sizes 2 and 3,
                    // position 5 is in section 1, so relativePos = 5 - 2 = 3.
                    int relativePos = position - (sectionPos[0] + 1);
                    return getItemSpan(SectionedGridAdapter2.this.layoutManager.getSpanCount(), sectionPos[0], sectionPos[1], relativePos);
                }

            });
    }

    protected int getItemSpan(int maxSpan, int section, int sectionPosition, int relativePosition)
    {
        return 1;
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    /**
     * Returns {section index, index within section} for an item position by taking the greatest
     * header position below it. With sizes 2 and 3 the headers sit at 0 and 3, so position 5 stops
     * at key 3 and gives {1, 5 - 3 - 1 = 1}. The position must be an item that lies after at least
     * one header.
     */
    private int[] findSectionPosition(int position)
    {
        synchronized(sectionStarts)
        {
            Integer sectionStart = -1;
            Integer sectionStartKey;
            for (Iterator<Integer> iterator = sectionStarts.keySet().iterator();
        		iterator.hasNext();)
            {
                sectionStartKey = iterator.next();
                if(position > sectionStartKey)
                {
                    sectionStart = sectionStartKey;
                } else
                {
                    break;
                }
            }
            int sectionStartIndex = sectionStart.intValue();
            int result[] = new int[2];
            result[0] = sectionStarts.get(sectionStartIndex);
            result[1] = position - sectionStartIndex - 1;
            return result;
        }
    }

    @Override
    public final int getItemCount()
    {
        // The map is rebuilt on every count so that header positions track the current section
        // sizes.
        sectionStarts.clear();
        int offset = 0;
        for(int section = 0; section < getSectionCount(); section++)
        {
            final int itemCount = getSectionItemCount(section);
            // When allowEmptySections is false, a section with zero items gets no header and no
            // positions.
            if(allowEmptySections || itemCount > 0)
            {
            	sectionStarts.put(offset, section);
            	// One slot for the header, then one slot per item. Sizes 2 and 3 give headers at 0
            	// and 3 and a total of 7.
            	offset++;
            	offset += itemCount;
            }
        }

        return offset;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position)
    {
        // The type hooks default to -2 for headers and -1 for items.
        if(isSectionHeader(position))
        {
            return getHeaderViewType(sectionStarts.get(position));
        } else
        {
            int sectionPos[] = findSectionPosition(position);
            int relativePos = position - (sectionPos[0] + 1);
            return getSectionItemViewType(sectionPos[0], sectionPos[1], relativePos);
        }
    }

    public int getHeaderViewType(int section)
    {
        return -2;
    }

    public int getSectionItemViewType(int section, int sectionPosition, int relativePosition)
    {
        return -1;
    }

    public abstract void bindSectionHeader(VH viewholder, int section);

    public abstract void bindSectionItem(VH viewholder, int section, int sectionPosition, int relativePosition);

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position)
    {
        // Grid params are replaced by new staggered params that match the width and wrap the
        // height. Existing staggered params are reused so their full-span flag can be set.
        StaggeredGridLayoutManager.LayoutParams lp = null;
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }
        if(isSectionHeader(position))
        {
            if (lp!=null) {
                lp.setFullSpan(true);
            }
            bindSectionHeader(holder, sectionStarts.get(position));
        } else
        {
            if (lp!=null) {
                lp.setFullSpan(false);
            }
            int sectionPos[] = findSectionPosition(position);
            int relativePos = position - (sectionPos[0] + 1);
            bindSectionItem(holder, sectionPos[0], sectionPos[1], relativePos);
            if (lp!=null){
                holder.itemView.setLayoutParams(lp);
            }
        }
    }


    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads)
    {
        // The base Adapter's payload overload calls the two-argument onBindViewHolder, so partial
        // updates still pass through the section routing.
        super.onBindViewHolder(holder, position, payloads);
    }
}
