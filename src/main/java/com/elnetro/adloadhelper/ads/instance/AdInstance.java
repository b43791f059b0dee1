/*
 * Base state for one ad placement: its config node, the view to render, load and start timestamps,
 * and the listener to notify. Subclasses fill contentView when a network finishes loading and use
 * maxPriority to decide which network's view wins. isExpired compares the time since
 * updateLoadTime, or since a subclass load callback, against the node's cacheTime. release drops
 * the references to the node, container, context and listener.
 */
package com.elnetro.adloadhelper.ads.instance;

import android.content.Context;
import android.view.View;

import com.elnetro.adloadhelper.bean.AdBaseNode;
import com.elnetro.adloadhelper.ads.AdStateListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;

import java.util.Calendar;

public class AdInstance {
    protected AdBaseNode baseNode;
    protected Context context;

    protected long lastLoadTime = 0;//广告刷新的时间
    protected AdStateListener listener = null;
    /**
     * Priority of the network whose view currently sits in contentView; it starts at 0, so the
     * first successful load always qualifies.
     */
    protected int maxPriority = 0;
    /**
     * Set to 0 by RacingAdInstance for the dual-network banner type; NativeAdView renders only
     * type 0.
     */
    protected int adType;
    protected FacebookHolder facebookHolder = null;
    protected AdmobHolder admobHolder = null;
    protected View contentView;
    protected BaseContainerView containerView;
    protected long startTime;

    public AdInstance(Context context, AdBaseNode adBaseNode, BaseContainerView container, AdStateListener listener) {
        this.context = context;
        this.baseNode = adBaseNode;
        this.containerView = container;
        this.listener = listener;
        facebookHolder = new FacebookHolder();
        admobHolder = new AdmobHolder();
    }

    public int getAdType() {
        return adType;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * A null node counts as expired. Otherwise the millisecond difference is compared with
     * cacheTime; for example, with cacheTime 60000 an ad loaded 61 s ago is expired. Since
     * lastLoadTime starts at 0, an instance never loaded is expired for any realistic cacheTime.
     */
    public boolean isExpired() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        return baseNode == null || currentTime - lastLoadTime > baseNode.getCacheTime();
    }

    public void updateLoadTime() {
        lastLoadTime = Calendar.getInstance().getTimeInMillis();
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses override this to start their ad requests after the timestamp is set.
     */
    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    public boolean hasContentView() {
        return contentView != null;
    }

    /**
     * contentView and the holder views are not cleared here; subclasses destroy their views before
     * calling this.
     */
    public void release() {
        maxPriority = 0;
        listener = null;
        baseNode = null;
        containerView = null;
        context = null;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return ""+baseNode;
    }
}
