package com.elrolia.emoji.keyboard.editor.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    /**
     * Being protected, it can only be created by subclasses or code in the same package.
     */
    protected EmptyViewHolder() {
        super(null);
    }
}
