/*
 * Keeps one tab per adapter page in a horizontal LinearLayout inside the scroll view and paints
 * the underline itself in onDraw. setViewPager must come before notifyDataSetChanged, which reads
 * pager without a null check. setViewPager registers an internal page listener that records the
 * position and scroll offset, invalidates, and forwards every event to the delegate. The underline
 * slides by interpolating with that offset, and a tab tap goes back to the pager through
 * setCurrentItem.
 */
package com.elrolia.emoji.keyboard.ui.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab row of a ViewPager: an icon tab per page when the adapter is an IconProvider, else a text
 * tab with the page title. The current tab is underlined in the indicator colour; a tap on a tab
 * selects its page. Page changes are handed on to the one listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface IconProvider {
        Object getPageIcon(int position);
    }

    /** The icon tabs, in page order. */
    public final List<ImageView> tabImageViews = new ArrayList<>();

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private int currentPosition;
    /**
     * The 0-to-1 fraction of the scroll from currentPosition toward the next page; onDraw blends
     * the underline by it.
     */
    private float currentOffset;
    private int textColor = Color.WHITE;
    /**
     * 3 dp in pixels, computed once at construction: 3 at density 1 and 9 at density 3.
     */
    private final int indicatorHeight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the weighted tabs to the strip's width when they would not fill
        // it. setWillNotDraw(false) is needed so that onDraw, which paints the underline, runs.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xFF29B6F6);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                currentPosition = position;
                currentOffset = offset;
                invalidate();
                if (delegate != null) delegate.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Resetting the offset snaps the underline fully onto the chosen tab.
                currentPosition = position;
                currentOffset = 0;
                invalidate();
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    /** Builds one tab per page of the pager's adapter. */
    public void notifyDataSetChanged() {
        // Clearing first means it can be called again whenever the page count, titles or icons
        // change.
        tabsContainer.removeAllViews();
        tabImageViews.clear();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (adapter instanceof IconProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The icon is cast to Drawable, so getPageIcon must return a Drawable or null;
                // anything else throws ClassCastException.
                icon.setImageDrawable((Drawable) ((IconProvider) adapter).getPageIcon(i));
                tabImageViews.add(icon);
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                // Reached only when count > 0, which needs a non-null adapter.
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setTextColor(textColor);
                tab = text;
            }
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Syncs the underline to the pager's page, since a rebuild brings no scroll callback.
        currentPosition = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(color);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // The clamp covers a position past the last tab, as after a rebuild with fewer pages.
        View tab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: tab 1 spans 200 to 400 and tab 2 spans 400 to 600, at offset 0.25. Then left =
        // 200 + 200 * 0.25 = 250 and right = 400 + 200 * 0.25 = 450. On the last tab there is no
        // next tab, so the underline stays where it is.
        if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The bar spans the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
