/*
 * Declares the callbacks a decorator view implements; showIndicatorAt gets the matrix and rect
 * that place the indicator, and the flag picks which side of the box it goes on.
 */
package com.android.inputmethod.keyboard;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * What the text decorator's UI does: show or hide the add-to-dictionary indicator beside a word's
 * text box, run an action when it is tapped, and leave the window.
 */
public interface TextDecorator {

    void detach();

    void hideIndicator();

    void showIndicatorAt(Matrix localMatrix, RectF textBox, boolean placedOnLeftSide);

    void setClickListener(Runnable action);
}
