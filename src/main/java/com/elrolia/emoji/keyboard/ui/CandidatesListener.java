/*
 * Callback contract for the candidate bar, with one no-argument method per button. The menu button
 * also passes its previous expansion state and itself as a ToggleListener.
 */
package com.elrolia.emoji.keyboard.ui;

/**
 * Receives the candidate bar's button presses (CandidatesContainer).
 */
public interface CandidatesListener {

    void onEmojiClicked();

    void onFaceClicked();

    void onHeartClicked();

    void onEditorClicked();

    void onPictureClicked();

    /**
     * wasExpanded is the menu state before this press; the menu can call back onToggled.
     */
    void onMenuClicked(boolean wasExpanded, ToggleListener menuButton);

    void onArrowRightClicked();

    void onBackClicked();

    void onCloseClicked();
}
