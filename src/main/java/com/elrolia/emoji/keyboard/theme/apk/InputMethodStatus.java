/*
 * Turns the two checks an.a and an.b on this keyboard into a status code: 0 when both are false, 1
 * when only an.a is true, 3 when both are true and 4 when only an.b is true. Code 2 is never
 * returned.
 */
package com.elrolia.emoji.keyboard.theme.apk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.an;
import com.elrolia.emoji.keyboard.ImeApplication;

public class InputMethodStatus {

    public static int getInputMethodState() {
        int state = 0;

        InputMethodManager imm = (InputMethodManager) ImeApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        boolean imeEnabled = an.a(ImeApplication.getInstance(), imm);
        boolean imeDefaultSelected = an.b(ImeApplication.getInstance(), imm);

        if (imeEnabled || imeDefaultSelected) {
            if (imeEnabled && !imeDefaultSelected) {
                state = 1;
            } else if (imeEnabled && imeDefaultSelected) {
                state = 3;
            } else {
                state = 4;
            }
        }

        return state;
    }


}
