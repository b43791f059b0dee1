/*
 * A RecyclerView holder that keeps only its item view; the protected constructor limits creation
 * to subclasses and this package.
 */
package com.elrolia.emoji.keyboard.editor.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    protected EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
