/*
 * Sets up process-wide services when the app process starts. A static block loads three native
 * libraries as soon as the class loads. onCreate starts crash reporting and installs multidex,
 * then routes Fresco's native loading through a handler with a fallback loader before initializing
 * Fresco. It also records the instance, the density and several preference flags, builds a
 * one-thread executor, calls g.a() when a stored file is missing, and initializes Mobile Ads and
 * the ad helper.
 */
package com.elrolia.emoji.keyboard;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.elnetro.adloadhelper.AdLoadingConfig;
import com.elnetro.adloadhelper.AdLoadingHelper;
import com.android.inputmethod.latin.g;
import com.crashlytics.android.Crashlytics;
import com.elrolia.emoji.keyboard.ui.cache.ImagePipelineProvider;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.facebook.common.soloader.SoLoaderShim;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.libloader.core.LibraryLoader;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImeApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before that runs.
     */
    private static ImeApplication instance;

    private float density;


    private static ThreadPoolExecutor executor;
    /**
     * A single shared, mutable instance handed out by getLayoutParams.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    private SharedPreferences prefs;

    static {
        // A library that fails to load only prints a stack trace, so startup continues without it.
        try {
            System.loadLibrary("jni_latinime");
            System.loadLibrary("un7z");
            System.loadLibrary("imagepipeline");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

    }

    /**
     * Read from preferences in onCreate, and false until then.
     */
    public static boolean firstGuideUser;

    public static ImeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A failure to start crash reporting is ignored.
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
        }
        android.support.multidex.MultiDex.install(this);
        // The handler must be in place before Fresco.initialize below so that Fresco's native
        // libraries load through it.
        SoLoaderShim.setHandler(new SoLoaderShim.Handler() {
            @Override
            public void loadLibrary(String libraryName) {
                try {
                    System.loadLibrary(libraryName);
                } catch (UnsatisfiedLinkError e) {
                    // fall back to the bundled loader when the system loader fails
                    LibraryLoader.loadLibrary(ImeApplication.this, libraryName);
                }
            }
        });
        Fresco.initialize(this, ImagePipelineProvider.getConfig(this));
        instance = this;
        density = BitmapUtils.getDisplayMetrics().density;
        prefs = getSharedPreferences("com.elrolia.emoji.keyboard.pref", MODE_PRIVATE);
        boolean openedKeyboard = prefs.getBoolean("hasOpenSettingsActivity", false);
        firstGuideUser = (prefs.getBoolean("firstGuideUser", false));
        final boolean isLockScreenCharge = prefs.getBoolean("lockScreenCharge", false);
        // Marks a new user only when none of the three flags is stored as true, as on a fresh
        // install. This code never clears the mark.
        if (!openedKeyboard && !firstGuideUser && !isLockScreenCharge) {
            prefs.edit().putBoolean("New_User_V_218", true).apply();
        }
        // One core and one maximum thread with an unbounded queue, so tasks run one at a time in
        // submission order and are never rejected for lack of room.
        executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        File rawFile = new File(BitmapUtils.getStoragePath() + "main_e_" + "en");

        if (!rawFile.exists()) {
            g.a();
        }
        try {
            MobileAds.initialize(getApplicationContext(), "ADMOB_APP_ID");
        } catch (Exception ignored) {

        }
        // No config URL is set. The helper gets the key ad_config.json and an empty default
        // network.
        AdLoadingConfig config = new AdLoadingConfig.Builder(this)
                .setConfigUrl(null)
                .setConfigKey("ad_config.json")
                .setDefaultNetwork("")
                .build();

        AdLoadingHelper.getInstance().init(config);
    }


}
