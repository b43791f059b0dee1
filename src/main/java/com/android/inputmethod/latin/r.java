package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

/**
 * Subtype switcher: knows the subtype the keyboard is typing in.
 */
public class r {
    private final InputMethodManager mImm;

    public r(Context context) {
        mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public InputMethodSubtype f() {
        return mImm.getCurrentInputMethodSubtype();
    }
}
