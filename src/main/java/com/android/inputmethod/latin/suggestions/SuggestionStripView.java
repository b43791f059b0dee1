/*
 * Renders a SuggestedWords as a row of up to three equal-width tap targets inside the
 * suggestion_words layout; setSuggestions rebuilds the row each time, and each word's click
 * reports its index to the listener set by setListener. The whole SuggestedWords is kept, so
 * getmSuggestedWords returns every word, not only those shown.
 */
package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.SuggestedWords;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * The suggestion strip of the candidate bar: the first suggested words side by side; a tap picks
 * one. The rest are reached through the expanded candidate grid.
 */
public class SuggestionStripView extends RelativeLayout {
    /**
     * With five words, only the first three, indices 0 to 2, get a view.
     */
    private static final int MAX_SHOWN = 3;

    public interface Listener {
        void pickSuggestion(int index);
    }

    private SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;
    private Listener listener;

    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestedWords getmSuggestedWords() {
        return mSuggestedWords;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSuggestions(SuggestedWords words) {
        mSuggestedWords = words;
        LinearLayout row = (LinearLayout) findViewById(R.id.suggestion_words);
        row.removeAllViews();
        // The views are rebuilt from scratch on each call, so an empty SuggestedWords leaves an
        // empty row.
        for (int i = 0; i < Math.min(MAX_SHOWN, words.c()); i++) {
            // Copied into a final local so each click listener reports its own position.
            final int index = i;
            TextView word = new TextView(getContext());
            word.setText(words.getWord(i));
            word.setTextColor(0xFFFFFFFF);
            word.setGravity(Gravity.CENTER);
            word.setSingleLine();
            word.setBackgroundResource(R.drawable.foto_background_tab);
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with no listener does nothing; the listener is read at click time, so
                    // a later setListener also covers words already shown.
                    if (listener != null) {
                        listener.pickSuggestion(index);
                    }
                }
            });
            // Width 0 with weight 1 shares the row equally among the shown words.
            row.addView(word, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
