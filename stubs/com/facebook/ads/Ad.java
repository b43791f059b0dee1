// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): an ad handed to the listeners.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
