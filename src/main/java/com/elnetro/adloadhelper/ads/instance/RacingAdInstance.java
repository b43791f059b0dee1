/*
 * An ad instance that races a Facebook banner and an AdMob banner for the same slot. For node
 * adType 0, the constructor builds both views with listeners, and recordStartTime sends requests
 * to one or both networks. Each network's load callback claims contentView only if its priority is
 * at least maxPriority, then tells the listener; failures, opens, closes and clicks are passed on
 * as onAdFailed or onAdClicked. release destroys both views while the node is still set, then lets
 * the base class clear its references.
 */
package com.elnetro.adloadhelper.ads.instance;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.bean.AdBaseNode;
import com.elnetro.adloadhelper.ads.AdStateListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.config.ConfigLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class RacingAdInstance extends AdInstance {
    private String logTag = "RacingInstance";

    public RacingAdInstance(Context context, AdBaseNode adBaseNode, BaseContainerView container, AdStateListener listener) {
        super(context, adBaseNode, null, listener);
        // initByType reads baseNode straight away, so the node passed in must be non-null.
        initByType();
    }

    private void initByType() {
        // Only type 0 builds views. For other types the holders stay empty, and recordStartTime
        // and release also do nothing type-specific.
        switch (baseNode.getAdType()) {
            case 0:
                initAds();
                break;
            default:
                break;
        }
    }

    private void initAds() {
        adType = 0;
        setupFacebook();
        setupAdmob();
    }

    private void setupAdmob() {
        try {
            if (baseNode.getAdmobBean().getAdmobId() == null || !"".equals(baseNode.getAdmobBean().getAdmobId())) {
                admobHolder.adView = new AdView(context);
                admobHolder.adView.setAdUnitId(baseNode.getAdmobBean().getAdmobId());
                // Places the banner bottom-centre, full width, when it is added to a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                admobHolder.adView.setLayoutParams(layoutParams);
                admobHolder.adView.setAdSize(AdSize.BANNER);
                admobHolder.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Both onAdOpened and onAdClosed report onAdClicked, so one open followed
                        // by a close reaches the listener twice.
                        super.onAdClosed();
                        if (RacingAdInstance.this.listener != null) {
                            RacingAdInstance.this.listener.onAdClicked(RacingAdInstance.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(logTag, "onAdFailedToLoad: " + errorCode);
                        if (RacingAdInstance.this.listener != null) {
                            RacingAdInstance.this.listener.onAdFailed(RacingAdInstance.this);
                        }
                        // Every failure is reported and followed at once by another request for
                        // the same unit.
                        loadAdmob();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (RacingAdInstance.this.listener != null) {
                            RacingAdInstance.this.listener.onAdClicked(RacingAdInstance.this);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(logTag, "onAdLoaded: ");
                        // The load time is updated even when this network loses the priority check
                        // below, which restarts the expiry window.
                        lastLoadTime = Calendar.getInstance().getTimeInMillis();
                        // With the default priorities, AdMob 99 loading first takes contentView
                        // and sets maxPriority to 99. A later Facebook load at 100 passes 100 >=
                        // 99 and replaces it. In the reverse order, 99 >= 100 fails and the
                        // Facebook view stays.
                        if (baseNode.getAdmobBean().getPriority() >= maxPriority) {
                            maxPriority = baseNode.getAdmobBean().getPriority();
                            contentView = admobHolder.adView;
                            if (RacingAdInstance.this.listener != null) {
                                RacingAdInstance.this.listener.onAdLoaded(RacingAdInstance.this);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    private void setupFacebook() {
        try {
            if (baseNode.getFbBean().getFbId() == null || !"".equals(baseNode.getFbBean().getFbId())) {
                facebookHolder.adView = new com.facebook.ads.AdView(context, baseNode.getFbBean().getFbId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                facebookHolder.adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook failures are reported but, unlike AdMob failures, are not
                        // retried.
                        Log.e(logTag, "onError: " + ad + "    " + adError.getErrorMessage() + "    " + adError.getErrorCode());
                        if (RacingAdInstance.this.listener != null) {
                            RacingAdInstance.this.listener.onAdFailed(RacingAdInstance.this);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Same rule as the AdMob callback, using the Facebook priority; on equal
                        // priorities the network that loads later takes over.
                        lastLoadTime = Calendar.getInstance().getTimeInMillis();
                        if (baseNode.getFbBean().getPriority() >= maxPriority) {
                            maxPriority = baseNode.getFbBean().getPriority();
                            contentView = facebookHolder.adView;
                            if (RacingAdInstance.this.listener != null) {
                                RacingAdInstance.this.listener.onAdLoaded(RacingAdInstance.this);
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (RacingAdInstance.this.listener != null) {
                            RacingAdInstance.this.listener.onAdClicked(RacingAdInstance.this);
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void recordStartTime() {
        // The start time is recorded before any request is sent, so it marks when loading began.
        super.recordStartTime();
        switch (baseNode.getAdType()) {
            case 0:
                requestAds();
                break;
            default:
                break;
        }
    }

    private void requestAds() {
        // Nothing is requested unless ConfigLoader allows it. An empty defaultNetwork requests both
        // networks, otherwise only the named one.
        if (ConfigLoader.canRequestAds(context)) {
            if (TextUtils.isEmpty(AdLoadingHelper.getInstance().defaultNetwork) || AdLoadingHelper.getInstance().facebookNetwork.equals(AdLoadingHelper.getInstance().defaultNetwork)) {
                loadFacebook();
            }
            if (TextUtils.isEmpty(AdLoadingHelper.getInstance().defaultNetwork) || AdLoadingHelper.getInstance().adMobNetwork.equals(AdLoadingHelper.getInstance().defaultNetwork)) {
                loadAdmob();
            }
        }
    }

    private void loadFacebook() {
        // With an empty or null ID no request is sent, even if a view was built.
        if (!TextUtils.isEmpty(baseNode.getFbBean().getFbId())) {
            facebookHolder.adView.loadAd();
        }
    }

    private void loadAdmob() {
        try {
            if (!TextUtils.isEmpty(baseNode.getAdmobBean().getAdmobId())) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobHolder.adView.loadAd(adRequest);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void release() {
        // The views are destroyed before super.release because the base release sets baseNode to
        // null, and the destroy methods read the IDs from it.
        switch (baseNode.getAdType()) {
            case 0:
                destroyAll();
                break;
            default:
                break;
        }
        super.release();
    }

    private void destroyAll() {
        destroyFacebook();
        destroyAdmob();
    }

    private void destroyAdmob() {
        // The reference is cleared after destroy, so a later call finds the view null and skips
        // it.
        if (!TextUtils.isEmpty(baseNode.getAdmobBean().getAdmobId()) && admobHolder.adView != null) {
            admobHolder.adView.destroy();
            admobHolder.adView = null;
        }
    }

    private void destroyFacebook() {
        if (!TextUtils.isEmpty(baseNode.getFbBean().getFbId()) && facebookHolder.adView != null) {
            facebookHolder.adView.destroy();
            facebookHolder.adView = null;
        }
    }
}
