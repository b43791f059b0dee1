/*
 * Makes PasteAdapter header and footer rows span the full grid width, while child rows take one
 * span each. With two spans, children sit two per row under each header. It reads the adapter's
 * position flags, which rebuild lazily if they are unset.
 */
package com.elrolia.emoji.keyboard.editor.pasteAdapter.spans;

import android.support.v7.widget.GridLayoutManager;

import com.elrolia.emoji.keyboard.editor.pasteAdapter.adapters.PasteAdapter;

public class PasteSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {


    // the adapter
    protected PasteAdapter<?, ?, ?> adapter = null;

    // The layout manager
    protected GridLayoutManager layoutManager = null;


    public PasteSpanSizeLookup(PasteAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {

        this.adapter = adapter;
        this.layoutManager = layoutManager;

    }


    @Override
    public int getSpanSize(int position) {
        if ((adapter.isHeader(position) || adapter.isFooter(position))) {
            return layoutManager.getSpanCount();
        } else {
            return 1;
        }
    }
}
