// Stand-in for Crashlytics (com.crashlytics.android.core.CrashlyticsCore): caught exceptions go to the log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();
    private String app = "";

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void start(String app) {
        this.app = app;
    }

    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal in " + app, throwable);
    }
}
