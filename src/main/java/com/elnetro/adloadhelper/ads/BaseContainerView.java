/*
 * A linear layout that stores the ad instance last handed to it and makes its parent view visible
 * when an ad is shown; it never adds the ad's view itself.
 */
package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elnetro.adloadhelper.ads.instance.AdInstance;

public class BaseContainerView extends LinearLayout {
    private AdInstance adBaseView;

    public BaseContainerView(Context context) {
        super(context);
    }

    /**
     * The parent is cast to View and made VISIBLE. When the container has not been added anywhere
     * yet, only the stored instance changes.
     */
    public void showAdView(AdInstance adInstance) {
        adBaseView = adInstance;
        if (getParent() != null) {
            ((View) getParent()).setVisibility(VISIBLE);
        }
    }

    public AdInstance getAdBaseView() {
        return adBaseView;
    }

    public void setAdBaseView(AdInstance adBaseView) {
        this.adBaseView = adBaseView;
    }
}
