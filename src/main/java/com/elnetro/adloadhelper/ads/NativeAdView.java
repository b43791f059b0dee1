/*
 * A native ad slot that asks AdLoadingHelper for an ad for its placement and renders that ad's
 * content view inside a fresh AdviewContainer. onReady shows whatever instance comes back at once
 * if it already has content, and registers a listener so that a later load is rendered and
 * forwarded to adListener. refresh first tries an ad the helper has already loaded; failing that,
 * it may put up a loading spinner and then calls onReady to request one. Rendering always clears
 * this layout first, so only one ad or spinner is shown at a time.
 */
package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.AppResources;
import com.elnetro.adloadhelper.NativeAdLayout;
import com.elnetro.adloadhelper.ads.instance.AdInstance;

public class NativeAdView extends NativeAdLayout {
    private ProgressBar progressBar;
    private ImageView loadFailView;
    private View animateView;

    public NativeAdView(Context context, BaseContainerView containerView, String placementId, AdStateListener listener) {
        super(context, containerView, placementId, listener);
    }

    @Override
    protected void onReady() {
        try {
            // The listener makes a newly loaded instance the current one, renders it, reveals the
            // container and forwards the event. Clicks are dropped here, while failures are only
            // forwarded.
            AdInstance returnedAd = AdLoadingHelper.getInstance().getAd(context, containerView, placementId, new AdStateListener() {
                @Override
                public void onAdLoaded(AdInstance loadedAdInfo) {
                    adInstance = loadedAdInfo;
                    showAdInstance(loadedAdInfo);
                    if (containerView != null && loadedAdInfo != null) {
                        containerView.showAdView(loadedAdInfo);
                    }
                    if (adListener != null) {
                        adListener.onAdLoaded(loadedAdInfo);
                    }
                }

                @Override
                public void onAdClicked(AdInstance clickedAdInfo) {
                }

                @Override
                public void onAdFailed(AdInstance loadFailAdInfo) {
                    if (adListener != null) {
                        adListener.onAdFailed(loadFailAdInfo);
                    }
                }
            });
            // A different instance came back. It is shown only if it already has content (else
            // onAdLoaded shows it later), and adInstance keeps pointing at the current one.
            if (adInstance != null && adInstance != returnedAd) {
                if (returnedAd != null && returnedAd.hasContentView()) {
                    showAdInstance(returnedAd);
                    if (containerView != null && returnedAd != null) {
                        containerView.showAdView(returnedAd);
                    }
                }
            } else if(adInstance == null && returnedAd != null) {
                adInstance = returnedAd;
                if (adInstance.getContentView() != null) {
                    showAdInstance(returnedAd);
                    if (containerView != null) {
                        containerView.showAdView(returnedAd);
                    }
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError outOfMemoryError) {
        }
    }

    /**
     * removeAllViews runs before the type check. For any adType other than 0 the slot is left
     * empty, because only type 0 carries a content view to render.
     */
    private void showAdInstance(AdInstance adInstance) {
        if (adInstance != null) {
            removeAllViews();
            if (adInstance.getAdType() == 0) {
                View contentView = adInstance.getContentView();
                // A view can have only one parent, and addView throws IllegalStateException if it
                // is still attached. Detaching is done by emptying the whole previous parent,
                // which also drops that parent's other children.
                detachFromParent(contentView);
                addAdContainer(contentView, adInstance);
            }
        }
    }

    private void addAdContainer(View adView, AdInstance lastAdInstance) {
        // Each render wraps the content in a new AdviewContainer, so that container starts with no
        // parent.
        AdviewContainer adContainer = new AdviewContainer(getContext());
        adContainer.attachAdView(adView, lastAdInstance);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(adContainer, params);
    }

    /**
     * Takes the view off its current parent by removing all of that parent's children; a null view
     * or a view without a parent is left unchanged.
     */
    private void detachFromParent(View view) {
        if (view != null) {
            ViewGroup parent = ((ViewGroup) view.getParent());
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
    }

    @Override
    public void refresh() {
        // An ad the helper already holds is shown directly, and no new request is made in that
        // case.
        AdInstance loadedAd = AdLoadingHelper.getInstance().getLoadedAd(placementId);
        if (loadedAd != null) {
            adInstance = loadedAd;
            showAdInstance(loadedAd);
        } else {
            // When the helper reports no loaded ad, a spinner is added only if none was added
            // before. When it reports one, the spinner depends only on hasCachingAd being false.
            // Both paths then call onReady.
            if (!AdLoadingHelper.getInstance().hasLoadedAd(placementId)) {
                Log.e("aaaaa", "updateNativeAd: mAnimateView == null = " + (animateView == null));
                if (animateView == null) {
                    showLoadingView();
                }
            } else {
                Log.e("aaaaa", "updateNativeAd: " + !AdLoadingHelper.getInstance().hasCachingAd(placementId));
                if (!AdLoadingHelper.getInstance().hasCachingAd(placementId)) {
                    showLoadingView();
                }
            }
            onReady();
        }
    }


    /**
     * Each call inflates a new loading view in place of the one added before. Refresh checks
     * animateView only in the no-loaded-ad case.
     */
    private void showLoadingView() {
        removeView(animateView);
        animateView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.animate_to_loading, null);
        progressBar = (ProgressBar) animateView.findViewById(AppResources.Id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        loadFailView = (ImageView) animateView.findViewById(AppResources.Id.load_fail);
        loadFailView.setVisibility(View.GONE);
        animateView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(animateView);
    }

}
