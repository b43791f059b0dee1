/*
 * LinearLayout for a native ad slot that stores the placement id, container view, context and
 * listener, then through setPlacement makes itself visible and calls refresh. refresh and onReady
 * have empty bodies here, and subclasses can override them.
 */
package com.elnetro.adloadhelper;

import android.content.Context;
import android.widget.LinearLayout;

import com.elnetro.adloadhelper.ads.AdStateListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.instance.AdInstance;

/**
 * 页面中出现布局中的原生广告均可使用此类管理
 *
 */
public class NativeAdLayout extends LinearLayout {

    protected String placementId;// 广告位ID
    protected AdInstance adInstance;
    protected BaseContainerView containerView = null;
    protected Context context;
    protected AdStateListener adListener;

    /**
     * Leaves placementId, containerView, context and adListener null and does not call
     * setPlacement.
     */
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, BaseContainerView containerView, String placementId, AdStateListener adListener) {
        super(context);
        this.context = context;
        this.containerView = containerView;
        this.adListener = adListener;
        // Called last so the fields above are set when refresh runs; an overriding refresh still
        // runs before the subclass's own field initializers.
        setPlacement(placementId);
    }

    protected void setPlacement(String placementId){
        this.placementId = placementId;
        setVisibility(VISIBLE);
        refresh();
    }

    protected void onReady(){

    }

    public void refresh(){

    }
}
