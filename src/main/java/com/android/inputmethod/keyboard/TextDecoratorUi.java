/*
 * Shows a small square indicator beside a piece of text on screen and reports taps near it. The
 * constructor puts a full-size transparent RelativeLayout holding the indicator into the content
 * root of the keyboard view's window. It also creates a PopupWindow whose blank content view
 * receives the clicks. showIndicatorAt maps the text box through the given matrix and picks the
 * side that stays on screen. It then moves the indicator there and shows or updates the popup over
 * the box plus the indicator, widened by a margin. hideIndicator and detach undo this, and the
 * indicator paints a closed polygon read from resources and scaled to its bounds.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public final class TextDecoratorUi implements TextDecorator {
    /** The UI view host container for decorator views. */
    private final RelativeLayout container;
    /** The add-to-dictionary indicator view. */
    private final AddToDictionaryIndicatorView indicatorView;
    /** The entire screen rectangle. */
    private final RectF screenRect;
    /** The popup window container. */
    private final PopupWindow popupWindow;
    /** The popup window content. */
    private final View popupContent;
    /** The margin for the indicator hit area. */
    private final float hitAreaMargin;

    public TextDecoratorUi(final Context context, final View keyboardView) {
        final Resources res = context.getResources();
        // The margin resource is in dp and is turned into pixels with the display density, so 8 dp
        // at density 2 gives 16 px.
        hitAreaMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                res.getInteger(R.integer.text_decorator_hit_area_margin_in_dp),
                res.getDisplayMetrics());
        final DisplayMetrics metrics = res.getDisplayMetrics();
        // Only the left and right edges of this rectangle are used, to decide which side of the
        // text the indicator goes on.
        screenRect = new RectF(0f, 0f, metrics.widthPixels, metrics.heightPixels);
        container = new RelativeLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ViewGroup contentRoot = findContentRoot(keyboardView);
        indicatorView = new AddToDictionaryIndicatorView(context);
        container.addView(indicatorView);
        // With no content root the container is left unattached to any window.
        if (contentRoot != null) {
            contentRoot.addView(container);
        }
        popupWindow = new PopupWindow(context);
        // With no background and a plain View as content, the popup draws nothing and only catches
        // touches inside its area.
        popupWindow.setBackgroundDrawable(null);
        popupContent = new View(context);
        popupWindow.setContentView(popupContent);
    }

    @Override
    public void detach() {
        if (container != null) {
            final ViewParent parent = container.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup)parent;
                viewGroup.removeView(container);
            }
            // Removing the children drops the indicator from the container, so later
            // showIndicatorAt calls move a view that is no longer part of it.
            container.removeAllViews();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void hideIndicator() {
        indicatorView.setVisibility(View.GONE);
        // Dismissing the popup also removes the tap target, so clicks stop reaching the listener.
        popupWindow.dismiss();
    }

    private final static RectF computeSideRect(final Matrix localMatrix, final RectF textBox,
            final boolean placedOnLeftSide) {
        final RectF rect;
        // The square is built in the text box's local coordinates and only then mapped by the
        // matrix. For a box from (100,50) to (300,90) the side is 40, giving (60,50)-(100,90) on
        // the left or (300,50)-(340,90) on the right.
        final float w = textBox.height(); // Width equals to the height.
        if (placedOnLeftSide) {
            rect = new RectF(textBox.left - w, textBox.top, textBox.left, textBox.top + w);
        } else {
            rect = new RectF(textBox.right, textBox.top, textBox.right + w, textBox.top + w);
        }
        localMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public void showIndicatorAt(final Matrix localMatrix, final RectF textBox,
            final boolean placedOnLeftSide) {
        // Place the indicator on the other side if it falls outside the screen rect.
        RectF indicatorRect = computeSideRect(localMatrix, textBox, placedOnLeftSide);
        // Only horizontal overflow is checked, and the flipped rectangle is used even if it also
        // leaves the screen.
        if (indicatorRect.left < screenRect.left || screenRect.right < indicatorRect.right) {
            indicatorRect = computeSideRect(localMatrix, textBox, !placedOnLeftSide);
        }
        indicatorView.setBounds(indicatorRect);
        final RectF hitArea = new RectF();
        localMatrix.mapRect(hitArea, textBox);
        hitArea.union(indicatorRect);
        // A negative inset grows the rectangle, so the union of the mapped box and the indicator
        // is enlarged by the margin on every side.
        hitArea.inset(-hitAreaMargin, -hitAreaMargin);
        final int[] locationInWindow = new int[2];
        // Subtracting the container's on-screen origin turns screen coordinates into offsets
        // inside it. With the container at y=1200, an indicator top of 1250 becomes setY(50).
        container.getLocationOnScreen(locationInWindow);
        final int windowOffsetX = locationInWindow[0];
        final int windowOffsetY = locationInWindow[1];
        indicatorView.setX(indicatorRect.left - windowOffsetX);
        indicatorView.setY(indicatorRect.top - windowOffsetY);
        indicatorView.setVisibility(View.VISIBLE);
        // A popup that is already showing is moved and resized in place rather than shown a second
        // time. The int casts truncate the fractional pixels.
        if (popupWindow.isShowing()) {
            popupWindow.update((int)hitArea.left - windowOffsetX, (int)hitArea.top - windowOffsetY,
                    (int)hitArea.width(), (int)hitArea.height());
        } else {
            popupWindow.setWidth((int)hitArea.width());
            popupWindow.setHeight((int)hitArea.height());
            popupWindow.showAtLocation(container, Gravity.NO_GRAVITY,
                    (int)hitArea.left - windowOffsetX, (int)hitArea.top - windowOffsetY);
        }
    }

    @Override
    public void setClickListener(final Runnable action) {
        // Each call replaces the previous listener, and the action runs on any tap inside the
        // popup's hit area.
        popupContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    private final static class AddToDictionaryIndicatorView extends PathView {

        public AddToDictionaryIndicatorView(final Context context) {
            super(context, R.array.text_decorator_add_to_dictionary_indicator_path,
                    R.integer.text_decorator_add_to_dictionary_indicator_path_size,
                    R.color.text_decorator_add_to_dictionary_indicator_background_color,
                    R.color.text_decorator_add_to_dictionary_indicator_foreground_color);
        }
    }

    /**
     * A custom view that fills its bounds with the color specified by backgroundColorRef and
     * draws a path, scaled to the bounds, in the color specified by foregroundColorRef.
     *
     * The path is specified by integer references as an array of x, y coordinates in range
     * [0,maxValueRef].
     */
    private static class PathView extends View {

        private final int backgroundColor;
        private final int foregroundColor;
        /**
         * Reused on every draw to hold the unit path scaled to the current size, so onDraw
         * allocates no paths.
         */
        private final Path outline = new Path();
        private final Path path;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private final RectF bounds = new RectF();

        public PathView(final Context context, final int pathRef, final int maxValueRef,
                final int backgroundColorRef, final int foregroundColorRef) {
            super(context);
            final Resources res = context.getResources();
            path = buildPath(res, pathRef, maxValueRef);
            backgroundColor = res.getColor(backgroundColorRef);
            foregroundColor = res.getColor(foregroundColorRef);
        }

        /**
         * Only the stored width and height are used when drawing; the view's position is set
         * separately through setX and setY.
         */
        public void setBounds(final RectF bounds) {
            this.bounds.set(bounds);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0f, 0f, bounds.width(), bounds.height(), paint);
            matrix.reset();
            // The path lies in the unit square, so scaling by the width and height fits it to the
            // bounds. The point (0.5,0.25) in 40x40 bounds lands at (20,10).
            matrix.postScale(bounds.width(), bounds.height());
            path.transform(matrix, outline);
            paint.setColor(foregroundColor);
            canvas.drawPath(outline, paint);
        }

        private static Path buildPath(final Resources res, final int pathRef,
                final int maxValueRef) {
            // Multiplying by this reciprocal maps resource values into [0,1]; with a maximum of
            // 100, the point (50,25) becomes (0.5,0.25).
            final float denominator = 1f / (res.getInteger(maxValueRef));
            final int points[] = res.getIntArray(pathRef);
            final Path path = new Path();
            // Values are read as x,y pairs, so the array needs an even count. The first pair
            // starts the outline and every later pair adds a straight segment.
            for (int i = 0; i < points.length; i += 2) {
                if (i == 0) {
                    path.moveTo(points[i] * denominator, points[i+1] * denominator);
                } else {
                    path.lineTo(points[i] * denominator, points[i+1] * denominator);
                }
            }
            // Closing joins the last point back to the first, so the shape is filled as a polygon.
            path.close();
            return path;
        }
    }

    private static ViewGroup findContentRoot(final View v) {
        final View rootView = v.getRootView();
        if (rootView == null) {
            return null;
        }
        // The window's android.R.id.content view is returned cast to ViewGroup, or null when the
        // root view or that view is absent.
        final View contentRoot = rootView.findViewById(android.R.id.content);
        if (contentRoot == null) {
            return null;
        }
        return (ViewGroup)contentRoot;
    }
}
