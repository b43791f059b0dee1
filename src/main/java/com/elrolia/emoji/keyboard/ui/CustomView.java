/*
 * Ties a RelativeLayout's background to its enabled state and forces a redraw every frame while a
 * view animation runs.
 */
package com.elrolia.emoji.keyboard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {
	int enabledColor;
	final int disabledColor = Color.parseColor("#E2E2E2");
	public boolean selected = false;
	boolean animating = false;

	public CustomView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Enabled paints enabledColor; disabled paints the light gray disabledColor.
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);

		if (enabled) {
			setBackgroundColor(enabledColor);
		} else {
			setBackgroundColor(disabledColor);
		}

		invalidate();
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// keep redrawing while an animation is running
		if (animating) {
			invalidate();
		}
	}
}
