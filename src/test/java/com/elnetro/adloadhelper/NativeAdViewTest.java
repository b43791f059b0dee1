/*
 * Tests NativeAdView against a saved config of four placements that differ only in priority and
 * cache time. FB_WINS and SHORT keep default priorities with a 60 s cache, ADMOB_WINS raises the
 * admob priority to 101, and UNCACHED has no cache_time. A new view first shows a loading layout
 * and asks AdLoadingHelper for the placement's ads. Once the looper runs, its single child becomes
 * an AdviewContainer holding the chosen network's AdView. The listener records every onAdLoaded,
 * so tests can count finished loads.
 */
package com.elnetro.adloadhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elnetro.adloadhelper.ads.AdStateListener;
import com.elnetro.adloadhelper.ads.AdviewContainer;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.NativeAdView;
import com.elnetro.adloadhelper.ads.instance.AdInstance;
import com.elnetro.adloadhelper.util.AdPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest {
    private Application app;
    private final List<AdInstance> loaded = new ArrayList<>();
    private final AdStateListener listener = new AdStateListener() {
        @Override
        public void onAdLoaded(AdInstance instance) {
            loaded.add(instance);
        }

        @Override
        public void onAdClicked(AdInstance instance) {
        }

        @Override
        public void onAdFailed(AdInstance instance) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdLoadingHelperTest.resetHelper(app);
        // The saved config string takes precedence over the asset, so these four placements are
        // what init loads.
        AdPrefs.getInstance().setConfigString("{\"AdViewId\":["
                + "{\"fb_id\":\"FB_WINS\",\"admob_id\":\"a1\",\"cache_time\":60},"
                + "{\"fb_id\":\"ADMOB_WINS\",\"admob_id\":\"a2\",\"admob_priority\":101,\"cache_time\":60},"
                + "{\"fb_id\":\"SHORT\",\"admob_id\":\"a3\",\"cache_time\":60},"
                + "{\"fb_id\":\"UNCACHED\",\"admob_id\":\"a4\"}]}");
        AdLoadingHelper.getInstance().init(new AdLoadingConfig.Builder(app).setConfigKey("ad_config.json").build());
    }

    /**
     * Expects exactly one child, the container, and returns the ad view inside it. A loading view
     * left beside it would fail the count.
     */
    private static View shownAd(NativeAdView view) {
        assertEquals(1, view.getChildCount());
        AdviewContainer container = (AdviewContainer) view.getChildAt(0);
        return container.getChildAt(0);
    }

    @Test
    public void showsTheLoadingViewThenTheBannerOfHighestPriority() {
        NativeAdView view = new NativeAdView(app, new BaseContainerView(app), "FB_WINS", listener);
        View loading = view.getChildAt(0);
        assertEquals(View.VISIBLE, loading.findViewById(AppResources.Id.progressbar).getVisibility());
        assertEquals(View.GONE, loading.findViewById(AppResources.Id.load_fail).getVisibility());
        // hasCachingAd is true while the load is in flight and false once the looper has delivered
        // it.
        assertTrue(AdLoadingHelper.getInstance().hasCachingAd("FB_WINS"));

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAd(view) instanceof com.facebook.ads.AdView);
        // With default priorities the fb banner is shown for FB_WINS, and one load has been
        // reported.
        assertEquals(1, loaded.size());
        assertFalse(AdLoadingHelper.getInstance().hasCachingAd("FB_WINS"));

        NativeAdView other = new NativeAdView(app, new BaseContainerView(app), "ADMOB_WINS", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAd(other) instanceof com.google.android.gms.ads.AdView);
        // The count goes from 1 to 3, so both networks report a load for ADMOB_WINS even though
        // only the admob banner is shown.
        assertEquals(3, loaded.size());
    }

    @Test
    public void aCachedAdIsShownAtOnceUntilItExpires() {
        new NativeAdView(app, new BaseContainerView(app), "SHORT", listener);
        new NativeAdView(app, new BaseContainerView(app), "UNCACHED", listener);
        shadowOf(Looper.getMainLooper()).idle();
        // SHORT has a 60 s cache time, so its loaded ad is kept. UNCACHED has none, so getLoadedAd
        // returns null for it.
        AdInstance cached = AdLoadingHelper.getInstance().getLoadedAd("SHORT");
        assertNotNull(cached);
        assertNull(AdLoadingHelper.getInstance().getLoadedAd("UNCACHED"));

        NativeAdView again = new NativeAdView(app, new BaseContainerView(app), "SHORT", listener);
        // A new view for SHORT shows the cached ad without the looper being idled, and getAd
        // returns that same instance.
        assertTrue(shownAd(again) instanceof com.facebook.ads.AdView);
        assertSame(cached, AdLoadingHelper.getInstance().getAd(app, null, "SHORT", listener));

        // loaded 61 s ago with a cache time of 60 s
        org.robolectric.util.ReflectionHelpers.setField(cached, "lastLoadTime", System.currentTimeMillis() - 61_000);
        // Once expired, getLoadedAd returns null while hasLoadedAd stays true. Expiry is judged
        // when the ad is read, not by removing it.
        assertNull(AdLoadingHelper.getInstance().getLoadedAd("SHORT"));
        assertTrue(AdLoadingHelper.getInstance().hasLoadedAd("SHORT"));
        NativeAdView expired = new NativeAdView(app, new BaseContainerView(app), "SHORT", listener);
        // The expired ad is not shown; the loading view appears again until a new instance loads.
        assertNotNull(expired.getChildAt(0).findViewById(AppResources.Id.progressbar));
        shadowOf(Looper.getMainLooper()).idle();
        AdInstance fresh = AdLoadingHelper.getInstance().getLoadedAd("SHORT");
        assertNotNull(fresh);
        assertTrue(fresh != cached);
        assertTrue(shownAd(expired) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void aRefreshKeepsTheShownAdUntilTheNextOneLoads() {
        NativeAdView view = new NativeAdView(app, new BaseContainerView(app), "UNCACHED", listener);
        shadowOf(Looper.getMainLooper()).idle();
        View shown = shownAd(view);
        // Right after refresh the old ad view is still the shown child. It is replaced only once
        // the looper delivers the new load.
        view.refresh();
        assertSame(shown, shownAd(view));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAd(view) != shown);
    }

    @Test
    public void aDefaultNetworkRequestsOnlyThatNetwork() {
        AdLoadingHelperTest.resetHelper(app);
        // With a default network set, only that network is requested. It therefore wins even for a
        // placement whose priority favours the other network.
        AdLoadingHelper.getInstance().init(new AdLoadingConfig.Builder(app).setDefaultNetwork("admob").build());
        NativeAdView view = new NativeAdView(app, new BaseContainerView(app), "FB_WINS", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAd(view) instanceof com.google.android.gms.ads.AdView);

        AdLoadingHelperTest.resetHelper(app);
        AdLoadingHelper.getInstance().init(new AdLoadingConfig.Builder(app).setDefaultNetwork("fb").build());
        view = new NativeAdView(app, new BaseContainerView(app), "ADMOB_WINS", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAd(view) instanceof com.facebook.ads.AdView);
    }
}
