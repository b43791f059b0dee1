// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAd): no ad network; a load answers on
// the main thread (NO_FILL without a placement id), show() reports the display and dismissal.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = !TextUtils.isEmpty(placementId);
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded(InterstitialAd.this);
                } else {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded || destroyed) {
            Log.w("InterstitialAd", "show() before the ad loaded");
            return false;
        }
        loaded = false;
        Log.i("InterstitialAd", "shown " + placementId);
        if (adListener != null) {
            // Both callbacks run at once and nothing appears on screen; the real InterstitialAd
            // opens a full-screen ad and reports the dismissal only when the user closes it.
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
