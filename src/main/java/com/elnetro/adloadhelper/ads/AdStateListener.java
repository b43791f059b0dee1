/*
 * Callbacks that an ad instance uses to report a finished load, a click or a failed load.
 */
package com.elnetro.adloadhelper.ads;

import com.elnetro.adloadhelper.ads.instance.AdInstance;

public interface AdStateListener {
    void onAdLoaded(AdInstance loadedAdInfo);

    void onAdClicked(AdInstance adInstance);

    void onAdFailed(AdInstance loadFailAdInfo);
}
