/*
 * Keeps the AdMob banner view that an ad instance creates, loads and destroys.
 */
package com.elnetro.adloadhelper.ads.instance;

import com.google.android.gms.ads.AdView;

public class AdmobHolder {
    protected AdView adView;
}
