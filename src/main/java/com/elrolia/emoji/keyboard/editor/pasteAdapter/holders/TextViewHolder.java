/*
 * Holds a row whose layout must contain a TextView with id cache_text, which setText writes to. If
 * the layout lacks that id, textView is null and setText throws.
 */
package com.elrolia.emoji.keyboard.editor.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    private View rootView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.cache_text);
        rootView = itemView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

}
