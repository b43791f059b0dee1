/*
 * Wraps the inflated input_view layout: onFinishInflate looks up the candidate bar, the panel
 * container and the candidate grid, and registers the container with the shared ContentSwitcher.
 * The keyboard area is in one of three states: the keyboard (panel and grid gone), a panel shown
 * through ContentSwitcher, or the candidate grid. LatinIME drives these switches, and picks from
 * the strip or the grid reach it through the listener set by setPickListener.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.elrolia.emoji.keyboard.candidate.CandidateAdapter;
import com.elrolia.emoji.keyboard.ui.CandidatesContainer;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.List;

/**
 * The keyboard's input view (layout input_view): the candidate bar over the keyboard area, where
 * ContentSwitcher shows the panels and the expanded candidate grid opens.
 */
public class InputView extends LinearLayout {
    private CandidatesContainer candidatesBar;
    private RelativeLayout panelContainer;
    private ListView candidateGrid;
    private SuggestionStripView.Listener pickListener;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        candidatesBar = (CandidatesContainer) findViewById(R.id.candidates_bar);
        panelContainer = (RelativeLayout) findViewById(R.id.panel_container);
        candidateGrid = (ListView) findViewById(R.id.candidate_grid);
        // Registered on every inflation, so the switcher is handed this view's container each time
        // LatinIME recreates the input view.
        ContentSwitcher.getInstance().setContainer(panelContainer);
    }

    public CandidatesContainer getCandidatesBar() {
        return candidatesBar;
    }

    public SuggestionStripView getSuggestionStrip() {
        // Looked up on each call rather than cached; like the other views it can only be found
        // after inflation has finished.
        return (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
    }

    public void setPickListener(SuggestionStripView.Listener listener) {
        pickListener = listener;
        // The same listener serves both the strip's taps and the picks from the expanded grid in
        // b().
        getSuggestionStrip().setListener(listener);
    }

    /** Shows a panel of the given class in the keyboard area and returns it (null if it failed). */
    public View showPanel(Class<? extends View> panel) {
        // The grid is hidden first so it does not cover the panel; the returned view is whatever
        // ContentSwitcher reports as current after the switch.
        candidateGrid.setVisibility(View.GONE);
        panelContainer.setVisibility(View.VISIBLE);
        ContentSwitcher.getInstance().showView(panel);
        return ContentSwitcher.getInstance().getCurrentView();
    }

    /** Back to the keyboard: hides the panel and the candidate grid, and resets the bar's icons. */
    public void showKeyboard() {
        panelContainer.setVisibility(View.GONE);
        candidateGrid.setVisibility(View.GONE);
        candidatesBar.resetIcons();
    }

    public boolean isPanelShown() {
        return panelContainer.getVisibility() == View.VISIBLE;
    }

    /** Opens the expanded candidate grid over the keyboard area. */
    public void showCandidateGrid(List<String> words, int textColor) {
        // An empty list leaves the grid as it was, hidden or showing.
        if (words.isEmpty()) {
            return;
        }
        candidateGrid.setAdapter(new CandidateAdapter(words, this, textColor));
        candidateGrid.setVisibility(View.VISIBLE);
    }

    public void hideCandidateGrid() {
        candidateGrid.setVisibility(View.GONE);
    }

    /** The user picked candidate number index from the expanded grid; -1 is a padding cell. */
    public void b(int index) {
        // Negative indices, such as the -1 of a padding cell, are ignored without closing the
        // grid.
        if (index < 0) {
            return;
        }
        hideCandidateGrid();
        if (pickListener != null) {
            // Grid index i is passed on unchanged, so it must match the position in the list given
            // to showCandidateGrid.
            pickListener.pickSuggestion(index);
        }
        // Done whether or not a listener is set, so the bar always leaves its back state after a
        // pick.
        candidatesBar.hideBackContainer();
    }
}
