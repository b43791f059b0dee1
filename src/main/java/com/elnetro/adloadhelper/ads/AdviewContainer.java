/*
 * A relative-layout wrapper that holds exactly one ad view stretched to fill it. Before taking the
 * new view, it empties any parent it sits in and clears its own children.
 */
package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.ads.instance.AdInstance;

public class AdviewContainer extends RelativeLayout {
    public AdviewContainer(Context context) {
        super(context);
    }

    /**
     * Does nothing unless both arguments are non-null. Otherwise, if this container already has a
     * parent, every child of that parent is removed, and the container's own children are replaced
     * by adView at full width and height.
     */
    public void attachAdView(View adView, AdInstance lastAdInstance) {
        if (adView != null && lastAdInstance != null) {
            detachFromParent(this);
            removeAllViews();
            addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void detachFromParent(View view) {
        if (view != null) {
            ViewGroup parent = ((ViewGroup) view.getParent());
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
    }
}
