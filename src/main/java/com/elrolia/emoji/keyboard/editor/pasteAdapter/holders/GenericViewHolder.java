/*
 * A RecyclerView holder that wraps any item view and has no binding logic of its own.
 */
package com.elrolia.emoji.keyboard.editor.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GenericViewHolder extends RecyclerView.ViewHolder {
    public GenericViewHolder(View itemView) {
        super(itemView);
    }
}
