// Stand-in for Crashlytics (com.crashlytics.android.core.CrashlyticsCore): caught exceptions go to the log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    /**
     * Works without Fabric.with, unlike the real getInstance.
     */
    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
