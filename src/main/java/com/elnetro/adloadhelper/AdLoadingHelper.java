/*
 * Keeps one shared helper that parses a JSON ad configuration into per-placement nodes and hands
 * out ads for them. init must run first: it stores the Application, prepares AdPrefs, parses the
 * stored or bundled configuration and registers a receiver that re-fetches it from configUrl after
 * the update interval. getAd serves an unexpired loaded ad, else reuses one still loading for up
 * to 20 seconds, else starts a RacingAdInstance whose callbacks move it from cachingAds into
 * loadedAds when its cache time is positive. One AdMob and one Facebook interstitial are kept too,
 * with loaded flags the listeners set and showInterstitial consumes.
 */
package com.elnetro.adloadhelper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

import com.elnetro.adloadhelper.bean.AdBaseNode;
import com.elnetro.adloadhelper.bean.AdmobBean;
import com.elnetro.adloadhelper.bean.FBBean;
import com.elnetro.adloadhelper.ads.AdStateListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.instance.AdInstance;
import com.elnetro.adloadhelper.ads.instance.RacingAdInstance;
import com.elnetro.adloadhelper.util.AdPrefs;
import com.elnetro.adloadhelper.util.ConfigLoader;
import com.elnetro.adloadhelper.util.ConfigRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoadingHelper{
    private String logTag = "AdLoadHelper";

    private static AdLoadingHelper instance;
    /**
     * Keyed by each entry's fb_id rather than a separate placement name, so getAd, createAd and
     * the interstitial loaders must be given that Facebook id to find a node.
     */
    private static ConcurrentHashMap<String, AdBaseNode> adConfigs = new ConcurrentHashMap<>();// 所有广告位的配置

    public Application application;// 主要用于获取后台广告配置数据以及注册时间接收者
    private String configUrl;
    private String configKey;

    public String defaultNetwork = null;

    public String facebookNetwork = "fb";

    public String adMobNetwork = "admob";

    /**
     * An instance arrives here from cachingAds when it loads and its node's cache time is
     * positive; an expired entry stays until a newer load for the same placement releases and
     * replaces it.
     */
    private ConcurrentHashMap<String, AdInstance> loadedAds = new ConcurrentHashMap<>();// 持有已经加载好的可显示给用户的广告
    /**
     * An entry leaves when its load succeeds or fails, or when createAd finds it started more than
     * 20 seconds ago.
     */
    private ConcurrentHashMap<String, AdInstance> cachingAds = new ConcurrentHashMap<>();// 正在加载缓存的广告

    private InterstitialAd adMobInterstitial;
    /**
     * Set by the AdMob listener on load, cleared on load failure, by showInterstitial just before
     * showing, and by destroyInterstitial.
     */
    private boolean adMobLoaded = false;

    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Same life cycle as adMobLoaded, driven by the Facebook listener.
     */
    private boolean facebookLoaded = false;

    private BroadcastReceiver timeReceiver;// 监听系统时间变化

    public static AdLoadingHelper getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating a helper; the lock object is the String class object.
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new AdLoadingHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化.
     *
     * @param config 初始化参数
     */
    public void init(AdLoadingConfig config) {
        // application must be set and AdPrefs initialised before loadCachedConfig, which reads the
        // stored configuration and timestamps through AdPrefs and checks the network through
        // application.
        this.application = config.application;
        AdPrefs.getInstance().init(application);

        this.configUrl = config.configUrl;
        this.configKey = config.configKey;
        this.defaultNetwork = config.defaultNetwork;

        loadCachedConfig();// 尝试从本地缓存或者assets读取一份配置文件

        initLoading();
        registerTimeReceiver();// 注册广播
    }

    /**
     * 注册时间关联的广播接收监听，当时间跨度超过广告配置表的固定时间，主动更新广告配置表.
     */
    private void registerTimeReceiver() {
        // ACTION_TIME_TICK is only delivered to receivers registered at runtime, so this receiver
        // is registered on the Application; the tick makes the interval check run about once a
        // minute.
        timeReceiver = new UpdateIntervalTimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);// 时间每变化一分钟就通知
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);// 用户手动修改系统时间时通知
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);// 用户手动修改时区时通知
        application.registerReceiver(timeReceiver, intentFilter);
    }

    private void initLoading() {
        onLoadingStarted();
    }

    private void onLoadingStarted(){

    }

    /**
     * 初始化时调用：先读取一份本地广告配置并解析，
     * 距离上次更新超过更新间隔时再从服务器获取新的广告配置
     */
    private void loadCachedConfig() {
        // Any exception other than a JSONException, which parseConfigJson handles itself, skips
        // the server check and is swallowed here, so init still goes on to register the time
        // receiver that can fetch later.
        try {
            String config = readConfigString();
            parseConfigJson(config);// 解析json并缓存

            // 判断距离上次更新时间是否超过更新间隔，如果超过了则尝试从服务器获取新的广告配置
            // Without a network nothing is fetched and the timestamp stays, so the time receiver
            // fetches once the network is back.
            if (System.currentTimeMillis() - AdPrefs.getLastUpdateTime() > AdPrefs.getUpdateInterval()
                    && ConfigLoader.isNetworkAvailable(application)) {
                // The timestamp is reset right after the request is issued, whatever its outcome,
                // so a failed request is only retried once another full interval has passed.
                fetchConfigFromServer();
                AdPrefs.setLastUpdateTime(System.currentTimeMillis());// 重置更新时间
            }
        } catch (Exception e) {

        }
    }

    /**
     * 解析广告配置Json串，并将各广告位的配置存入内存中
     * @param json 广告配置Json串.
     */
    private void parseConfigJson(String json) {
        // Null or empty input leaves adConfigs and the stored cache time untouched.
        if (json == null || "".equals(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("updateCacheTime")) {
                // The global cache time arrives in seconds and is stored in milliseconds, e.g.
                // 3600 becomes 3,600,000; a non-numeric value reads as 0.
                long updateCacheSec = jsonObject.optLong("updateCacheTime", 0);
                AdPrefs.setCacheTime(updateCacheSec * 1000);
            }
            if (jsonObject.has("AdViewId")) {
                JSONArray jsonArray = jsonObject.optJSONArray("AdViewId");
                // Each array element becomes one AdBaseNode; a missing key leaves that bean or
                // node field at its default, and a JSONException part-way keeps the entries
                // already stored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempJsonObject = jsonArray.getJSONObject(i);
                    AdBaseNode node = new AdBaseNode();

                    FBBean fbBean = new FBBean();
                    if (tempJsonObject.has("fb_id")) {
                        fbBean.setFbId(tempJsonObject.optString("fb_id"));
                    }
                    if (tempJsonObject.has("fb_priority")) {
                        fbBean.setPriority(tempJsonObject.optInt("fb_priority"));
                    }
                    node.setFbBean(fbBean);

                    AdmobBean admobBean = new AdmobBean();
                    if (tempJsonObject.has("admob_id")) {
                        admobBean.setAdmobId(tempJsonObject.optString("admob_id"));
                    }
                    if (tempJsonObject.has("admob_priority")) {
                        admobBean.setPriority(tempJsonObject.optInt("admob_priority"));
                    }
                    node.setAdmobBean(admobBean);

                    if (tempJsonObject.has("ad_type")) {
                        node.setAdType(tempJsonObject.optInt("ad_type", 0));
                    }

                    if (tempJsonObject.has("cache_time")) {
                        // Seconds to milliseconds, e.g. 30 becomes 30000; createAd keeps a loaded
                        // ad in loadedAds only when this is positive.
                        long cache_time = tempJsonObject.optLong("cache_time", 0);//秒为单位
                        node.setCacheTime(cache_time * 1000);
                    }

                    if (tempJsonObject.has("click_to_reload")) {
                        node.setClickToReload(tempJsonObject.optBoolean("click_to_reload"));
                    }

                    if (tempJsonObject.has("describe")) {
                        node.setDescribe(tempJsonObject.optString("describe"));
                    }

                    Log.e(logTag, "json2AdBaseNode: " + node);

                    // The map is not cleared before parsing, so a server response parsed on top of
                    // the local copy replaces nodes with matching fb_id keys and leaves the
                    // others, including placements the newer configuration no longer lists.
                    adConfigs.put(node.getFbBean().getFbId(), node);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * read the config json string from cache files in disk or assets dir.
     *
     * @return the config content string.
     */
    private String readConfigString() {
        // The copy saved from the last successful server response wins; the bundled asset named by
        // configKey is only read when prefs hold none.
        String config = AdPrefs.getInstance().getConfigString();
        if (config == null) {
            config = ConfigLoader.loadConfigFromAssets(application, configKey);
        }
        return config;
    }

    /**
     * 获取最新的广告配置表
     */
    private void fetchConfigFromServer(){
        Log.e(logTag, "updateAllAdsCacheTime: \u5f00\u59cb\u66f4\u65b0\u5e7f\u544a\u914d\u7f6e\u914d\u7f6e");
        // 如果没有配置地址或者没有网络则不更新
        if (configUrl == null || configUrl.length() == 0 || !ConfigLoader.isNetworkAvailable(application)) {
            return;
        }
        // The response is parsed and merged into adConfigs like the local copy, and saved as the
        // copy the next start reads.
        ConfigRequest.request(configUrl, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Parsing comes first and swallows its own JSONException, so a response that does
                // not parse is still saved and becomes the copy the next start reads.
                parseConfigJson(responseString);
                AdPrefs.getInstance().setConfigString(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request leaves adConfigs and the stored copy as they were.
                Log.e(logTag, "fetchConfigFromServer: " + statusCode, throwable);
            }
        });
    }

    /**
     * 主动获取指定位置编号广告的实例
     *
     * @param placementId the placement id string value.
     * @return ad instance referenced by the placement id, or null if none is loaded or it has expired.
     */
    public AdInstance getLoadedAd(String placementId) {
        AdInstance adInstance = loadedAds.get(placementId);
        // An expired instance is not removed here; it stays in loadedAds until a later load for
        // the placement replaces it.
        if (adInstance != null && !adInstance.isExpired()) {
            return adInstance;
        }
        return null;
    }

    /**
     * 获取指定位置编号的广告实例
     * 如果之前己经加载好了相同位置编号且未过期的广告，则直接返回之前加载好的广告，否则创建新的广告
     *
     * @param placementId the placement id value.
     * @return 广告的实例
     */
    public AdInstance getAd(Context context, BaseContainerView containerView, final String placementId, final AdStateListener listener) {
        // Only loadedAds is checked here; createAd checks cachingAds, so a missing or expired
        // loaded ad may still be answered by an instance already loading.
        AdInstance ad = loadedAds.get(placementId);
        if (ad != null) {
            if (ad.isExpired()) {
                ad = createAd(context, containerView, placementId, listener);
            } else {
                // The reused ad is handed the new caller's listener.
                ad.setListener(listener);
            }
        } else {
            ad = createAd(context, containerView, placementId, listener);
        }
        return ad;
    }

    /**
     * 创建一个新的广告并缓存，当有些广告有缓存时间配置（cache_time）为0时，则不缓存
     *
     * @param placementId 广告的位置id值
     * @return 一个新的广告实例
     */
    private AdInstance createAd(Context context, BaseContainerView containerView, final String placementId, final AdStateListener listener) {
        // Worked example: an instance started at t and asked for again at t+15 s is returned with
        // the new listener; at t+25 s it is removed and released, and a fresh one is created.
        AdInstance cache = cachingAds.get(placementId);
        if (cache != null) {
            // 不超过20s才能复用
            if (System.currentTimeMillis() - cache.getStartTime() <= 20 * 1000) {
                cache.setListener(listener);
                return cache;
            } else {
                cachingAds.remove(placementId);
                cache.release();
            }
        }
        // The in-flight check runs before this, so a null context can still receive an instance
        // that is already loading; otherwise null is returned and nothing starts.
        if(context == null){
            return null;
        }
        // node is null when no configuration entry has this key; it goes to RacingAdInstance and
        // is read again in onAdLoaded.
        final AdBaseNode node = adConfigs.get(placementId);
        AdInstance adInstance = new RacingAdInstance(context, node, containerView, new AdStateListener() {
            @Override
            public void onAdLoaded(AdInstance instance) {
                // With a cache time of 0 or less the loaded ad only reaches the listener and is
                // not kept, so hasLoadedAd stays false and the next getAd starts a new load.
                if (node.getCacheTime() > 0) {
                    AdInstance ad = loadedAds.get(placementId);
                    // An older loaded ad for the placement is released before being replaced; the
                    // identity check stops an instance that was reused from releasing itself.
                    if (ad != null && ad != instance) {
                        ad.release();// 在缓存中
                        loadedAds.remove(placementId);
                    }
                    loadedAds.put(placementId, instance);
                }
                cachingAds.remove(placementId);
                if(listener != null){
                    listener.onAdLoaded(instance);
                }
            }

            @Override
            public void onAdClicked(AdInstance instance) {
                if(listener != null){
                    listener.onAdClicked(instance);
                }
            }

            @Override
            public void onAdFailed(AdInstance instance) {
                // A failed load keeps any previously loaded ad in loadedAds and calls
                // updateLoadTime on it.
                AdInstance ad = loadedAds.get(placementId);
                if (ad != null) {
                    ad.updateLoadTime();
                }
                if (cachingAds.containsKey(placementId)) {
                    cachingAds.remove(placementId);
                }
                if(listener != null){
                    listener.onAdFailed(instance);
                }
            }
        });

        if (adInstance != null) {
            cachingAds.put(placementId, adInstance);
            // The start time recorded here is what createAd's 20-second reuse window measures
            // from.
            adInstance.recordStartTime();
        }
        return adInstance;
    }

    /**
     * 是否存在已经加载好的对应指定位置的广告
     *
     * @param placementId 位置Id
     * @return true 存在，false 表示不存在
     */
    public boolean hasLoadedAd(String placementId) {
        // Unlike getLoadedAd this ignores expiry, so it is true for an expired ad still in the
        // map.
        return loadedAds.get(placementId) != null;
    }

    /**
     * 是否存在正在请求缓存的指定位置关联的广告
     *
     * @param placementId 位置Id
     * @return true 表示存在请求中的广告
     */
    public boolean hasCachingAd(String placementId) {
        return cachingAds.get(placementId) != null;
    }

    /**
     * 初始Admob广告实例
     *
     * @param admobPlacementId Admob广告位ID
     */
    private void initAdMobInterstitial(Context context, String admobPlacementId) {
        // Exceptions while creating the ad are swallowed; if the field stays null,
        // requestInterstitialAd skips this network.
        try {
            // Overwrites the field; loadInterstitial and reloadInterstitial call
            // destroyInterstitial before this so the old flags are cleared.
            adMobInterstitial = new InterstitialAd(context);
            adMobInterstitial.setAdUnitId(admobPlacementId);
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adMobLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adMobLoaded = false;
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 初始Facebook广告实例
     *
     * @param fbPlacementId Facebook广告位ID
     */
    private void initFacebookInterstitial(Context context, String fbPlacementId) {
        try {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, fbPlacementId);
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    facebookLoaded = false;
                    Log.e("aaaa", "onError: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    facebookLoaded = true;
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });
        } catch (Exception e) {
        }
    }

    public void loadInterstitial(Context context, String placementId) {
        try {
            // Any interstitial already loaded is shown before both are dropped, because
            // destroyInterstitial clears the loaded flags that showInterstitial relies on.
            showInterstitial();

            destroyInterstitial();

            // A placement missing from adConfigs makes the next line throw, which the catch
            // swallows after the old interstitials were already dropped, so nothing new is
            // requested.
            final AdBaseNode adBaseNode = adConfigs.get(placementId);

            initAdMobInterstitial(context, adBaseNode.getAdmobBean().getAdmobId());
            initFacebookInterstitial(context, adBaseNode.getFbBean().getFbId());

            requestInterstitialAd();
        } catch (Exception e) {
        }
    }

    public void reloadInterstitial(Context context, String placementId) {
        try {
            // Same sequence as loadInterstitial except that a ready interstitial is discarded
            // rather than shown.
            destroyInterstitial();

            final AdBaseNode adBaseNode = adConfigs.get(placementId);

            initAdMobInterstitial(context, adBaseNode.getAdmobBean().getAdmobId());
            initFacebookInterstitial(context, adBaseNode.getFbBean().getFbId());

            requestInterstitialAd();
        } catch (Exception e) {
        }
    }

    private void requestInterstitialAd() {
        try {
            // Both networks load at once; each listener sets its own flag, and whichever is ready
            // when showInterstitial runs is used.
            if (adMobInterstitial != null) {
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
            }
            if (facebookInterstitial != null) {
                facebookInterstitial.loadAd();
            }
        } catch (Exception e) {
        }
    }

    public void showInterstitial() {
        try {
            // Each flag is cleared before show, so one loaded ad is shown at most once; a call
            // shows only one ad, AdMob first, and does nothing when neither is loaded.
            if (adMobLoaded) {
                adMobLoaded = false;

                if (adMobInterstitial != null) {
                    adMobInterstitial.show();
                }
            } else if (facebookLoaded) {
                facebookLoaded = false;

                if (facebookInterstitial != null) {
                    facebookInterstitial.show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The Facebook ad is destroyed; the AdMob ad is only dereferenced. Both loaded flags are
     * cleared, so no show acts on an ad dropped here.
     */
    public void destroyInterstitial() {
        try {
            adMobLoaded = facebookLoaded = false;
            if (facebookInterstitial != null) {
                facebookInterstitial.destroy();
                facebookInterstitial = null;
            }

            if (adMobInterstitial != null) {
                adMobInterstitial = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests the preview placement's interstitial without showing one already loaded.
     */
    public void loadPreviewAd(Context context, String placementId) {
        reloadInterstitial(context, placementId);
    }

    /**
     * Requests the main screen's interstitial without showing one already loaded.
     */
    public void loadMainAd(Context context, String placementId) {
        reloadInterstitial(context, placementId);
    }

    /**
     * Drops the interstitials requested by the preview or the main screen.
     */
    public void release() {
        destroyInterstitial();
    }

    /**
     * Non-static so it reaches the helper's application and fetchConfigFromServer;
     * registerTimeReceiver registers it.
     */
    public class UpdateIntervalTimeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same test as loadCachedConfig, e.g. last update at 10:00:00 with an interval of
            // 3,600,000 ms: a tick at 11:00:30 gives 3,630,000, which exceeds it, so a fetch
            // starts and now becomes the new timestamp; a clock set backwards gives a negative
            // difference and no fetch.
            long lastUpdateTime = AdPrefs.getLastUpdateTime();
            long now = System.currentTimeMillis();
            if (now - lastUpdateTime > AdPrefs.getUpdateInterval() && ConfigLoader.isNetworkAvailable(application)) {
                AdLoadingHelper.this.fetchConfigFromServer();
                AdPrefs.setLastUpdateTime(now);// 重置更新时间
            }
        }
    }

}
