/*
 * Wraps the system InputMethodManager together with this app's context, so callers can list the
 * subtypes the user enabled for this input method.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.elrolia.emoji.keyboard.utils.InputMethodInfoUtils;

import java.util.List;

/**
 * This input method's view of the input method manager.
 */
public class q {
    private final Context mContext;
    private final InputMethodManager mImm;

    public q(Context context) {
        mContext = context;
        // Fetched once at construction and reused for every query.
        mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The subtypes of this input method the user has enabled.
     */
    public List<InputMethodSubtype> a(boolean allowsImplicitlySelectedSubtypes) {
        // The flag is passed on unchanged: true lets the system include the subtypes it chose
        // implicitly when the user picked none explicitly.
        return mImm.getEnabledInputMethodSubtypeList(
                InputMethodInfoUtils.getInputMethodInfo(mContext, mImm), allowsImplicitlySelectedSubtypes);
    }
}
