/*
 * Keeps the Facebook Audience Network banner view owned by an ad instance.
 */
package com.elnetro.adloadhelper.ads.instance;

public class FacebookHolder {
    protected com.facebook.ads.AdView adView;
}
