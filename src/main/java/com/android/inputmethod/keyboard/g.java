/*
 * Holds one mutable Runnable in a process-wide singleton: LatinIME sets it in onStartInputView and
 * clears it in onFinishInputView, and l() runs whatever is set at that moment.
 */
package com.android.inputmethod.keyboard;

/**
 * The keyboard switcher, one per process. While its keyboard is up, the input method service
 * hands it what opens the emoji panel; l() opens that panel, and does nothing when no keyboard
 * is up.
 */
public final class g {
    private static final g INSTANCE = new g();

    private Runnable emojiPanelOpener;

    private g() {
    }

    public static g a() {
        return INSTANCE;
    }

    /** Null when the keyboard goes away. */
    public void setEmojiPanelOpener(Runnable opener) {
        emojiPanelOpener = opener;
    }

    /** Shows the emoji panel of the keyboard that is up. */
    public void l() {
        // Reading the field once means the null check and the call see the same value even if the
        // opener is cleared in between.
        Runnable opener = emojiPanelOpener;
        if (opener != null) {
            opener.run();
        }
    }
}
