/*
 * Tests the ad loading helper end to end against a local HTTP server. Each test starts from a
 * fresh singleton, because resetHelper unregisters the old time receiver, nulls the static
 * instance and clears the static config map. Each test then calls init with either a config URL or
 * null. The server answers /ad_config with SERVER_CONFIG under the HTTP status in status and
 * counts requests in hits. That lets the tests see when a fetch happened, whether a 200 reply was
 * merged and saved to AdPrefs, and whether a failure left the loaded config alone. Fetching runs
 * off the test thread, so waitFor and settle drive the main looper and sleep between checks.
 */
package com.elnetro.adloadhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.elnetro.adloadhelper.bean.AdBaseNode;
import com.elnetro.adloadhelper.util.AdPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingHelperTest {
    /**
     * The reply body. The test expects its updateCacheTime of 120 to become an update interval of
     * 120_000 ms, and its one entry to arrive under SERVER_ID.
     */
    private static final String SERVER_CONFIG = "{\"updateCacheTime\":120,\"AdViewId\":"
            + "[{\"fb_id\":\"SERVER_ID\",\"admob_id\":\"server_admob\",\"cache_time\":5}]}";

    private Application app;
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * The test thread writes this and the server's handler thread reads it. volatile makes a value
     * set before init visible to the handler.
     */
    private volatile int status = 200;

    /** A fresh helper for each test: the one ImeApplication started leaves its receiver and configs. */
    static void resetHelper(Application app) {
        AdLoadingHelper old = AdLoadingHelper.getInstance();
        // The receiver is read reflectively and unregistered before the instance is dropped.
        // Otherwise an old helper would still react to the TIME_TICK broadcasts that later tests
        // send.
        BroadcastReceiver receiver = ReflectionHelpers.getField(old, "timeReceiver");
        if (receiver != null) {
            app.unregisterReceiver(receiver);
        }
        ReflectionHelpers.setStaticField(AdLoadingHelper.class, "instance", null);
        // The config map is static, so nulling the instance alone would let entries from an
        // earlier init survive into the next test.
        configs().clear();
    }

    static Map<String, AdBaseNode> configs() {
        return ReflectionHelpers.getStaticField(AdLoadingHelper.class, "adConfigs");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 s (10_000_000_000 ns), running posted main-looper tasks and
        // sleeping 20 ms each round. On timeout it returns quietly, and the assertion that follows
        // reports the failure.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets a request that may be under way answer. */
    static void settle() throws InterruptedException {
        // Fifteen rounds of 20 ms, about 300 ms. It is used where the test expects nothing to
        // change and so has no condition to wait on.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetHelper(app);
        // Port 0 lets the system choose a free port, which url() reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad_config", exchange -> {
            hits.incrementAndGet();
            byte[] body = SERVER_CONFIG.getBytes(StandardCharsets.UTF_8);
            // The body is sent with whatever status is set, so a 500 still carries a full config
            // that the helper must not use.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void init(String url) {
        AdLoadingHelper.getInstance().init(new AdLoadingConfig.Builder(app)
                .setConfigUrl(url).setConfigKey("ad_config.json").build());
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ad_config";
    }

    @Test
    public void configComesFromTheSavedCopyElseTheAsset() {
        // A saved config string is expected to win over the asset. Its SAVED_ID entry with admob
        // priority 7 is loaded, and the asset's placeholder ids are absent.
        AdPrefs.getInstance().setConfigString("{\"AdViewId\":[{\"fb_id\":\"SAVED_ID\",\"admob_priority\":7}]}");
        init(null);
        assertEquals(7, configs().get("SAVED_ID").getAdmobBean().getPriority());
        assertFalse(configs().containsKey("YOUR_PLACEMENT_ID"));

        resetHelper(app);
        // With the saved copy cleared, the asset named by setConfigKey supplies the entries. The
        // ids, priority and cache time asserted next are the values read from it.
        AdPrefs.getInstance().setConfigString(null);
        init(null);
        for (String id : new String[]{"YOUR_FB_PLACEMENT_ID", "YOUR_AD_PLACEMENT_ID", "YOUR_PLACEMENT_ID",
                "YOUR_FACEBOOK_PLACEMENT_ID", "YOUR_NATIVE_PLACEMENT_ID"}) {
            assertEquals(id, configs().get(id).getFbBean().getFbId());
        }
        assertEquals(100, configs().get("YOUR_NATIVE_PLACEMENT_ID").getFbBean().getPriority());
        assertEquals(1800_000L, configs().get("YOUR_NATIVE_PLACEMENT_ID").getCacheTime());
    }

    @Test
    public void configIsFetchedFromTheServerAndSaved() throws Exception {
        // A last update time of 0 makes the interval look long past, so init is expected to fetch
        // at once.
        AdPrefs.setLastUpdateTime(0);
        init(url());
        waitFor(() -> configs().containsKey("SERVER_ID"));
        assertEquals(1, hits.get());
        assertEquals("server_admob", configs().get("SERVER_ID").getAdmobBean().getAdmobId());
        // The asset's entries are still present alongside the server's, so the fetched config is
        // added to the map rather than replacing it.
        assertTrue(configs().containsKey("YOUR_PLACEMENT_ID"));
        // Saving the reply can lag behind the map update, so the saved copy gets its own wait.
        waitFor(() -> SERVER_CONFIG.equals(AdPrefs.getInstance().getConfigString()));
        assertEquals(SERVER_CONFIG, AdPrefs.getInstance().getConfigString());
        assertEquals(120_000L, AdPrefs.getUpdateInterval());
    }

    @Test
    public void aFailedFetchKeepsTheLoadedConfig() throws Exception {
        status = 500;
        AdPrefs.setLastUpdateTime(0);
        init(url());
        // First wait until the request has reached the server, then settle so the failing reply
        // has time to be handled before the checks.
        waitFor(() -> hits.get() > 0);
        settle();
        assertFalse(configs().containsKey("SERVER_ID"));
        assertTrue(configs().containsKey("YOUR_PLACEMENT_ID"));
        // No saved string means the body of the 500 reply was not stored.
        assertNull(AdPrefs.getInstance().getConfigString());
    }

    @Test
    public void timeTickFetchesOnlyOnceTheIntervalHasPassed() throws Exception {
        // A last update of just now means the first tick is expected not to fetch; settle gives a
        // wrong fetch time to show up.
        AdPrefs.setLastUpdateTime(System.currentTimeMillis());
        init(url());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle();
        assertEquals(0, hits.get());

        // Two hours back is well past the 120 s interval, so the next tick fetches once and moves
        // the last update time forward.
        long old = System.currentTimeMillis() - 2 * 60 * 60 * 1000L;
        AdPrefs.setLastUpdateTime(old);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> configs().containsKey("SERVER_ID"));
        assertEquals(1, hits.get());
        assertTrue(AdPrefs.getLastUpdateTime() > old);
    }

    /**
     * Counts log lines reading "shown <id>" under the InterstitialAd tag, which is how these tests
     * observe an interstitial being displayed.
     */
    private int shown(String id) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            if (item.msg.equals("shown " + id)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void interstitialsLoadShowAndReload() {
        init(null);
        String fb = "YOUR_FB_PLACEMENT_ID";
        // The test expects the admob interstitial for a placement to log under the placement id
        // with "_admob" appended.
        String admob = "YOUR_FB_PLACEMENT_ID_admob";
        AdLoadingHelper helper = AdLoadingHelper.getInstance();
        helper.loadInterstitial(app, fb);
        shadowOf(Looper.getMainLooper()).idle();
        // After one load, the first show displays the admob ad and the second the fb ad. A third
        // show displays nothing new, since both loaded ads have been used.
        helper.showInterstitial();
        assertEquals(1, shown(admob));
        assertEquals(0, shown(fb));
        helper.showInterstitial();
        assertEquals(1, shown(fb));
        helper.showInterstitial();
        assertEquals(1, shown(admob));
        assertEquals(1, shown(fb));

        // reload does not show what is pending; load shows it first
        helper.reloadInterstitial(app, fb);
        shadowOf(Looper.getMainLooper()).idle();
        // Reloading another placement while the first reload is pending does not show the pending
        // ad, so the admob count for fb stays at 1.
        helper.reloadInterstitial(app, "YOUR_AD_PLACEMENT_ID");
        assertEquals(1, shown(admob));
        shadowOf(Looper.getMainLooper()).idle();
        // Loading an unknown placement first shows the pending YOUR_AD_PLACEMENT_ID admob ad. The
        // next showInterstitial then adds no second display of it.
        helper.loadInterstitial(app, "NO_SUCH_PLACEMENT");
        assertEquals(1, shown("YOUR_AD_PLACEMENT_ID_admob"));
        shadowOf(Looper.getMainLooper()).idle();
        helper.showInterstitial();
        assertEquals(1, shown("YOUR_AD_PLACEMENT_ID_admob"));
    }
}
