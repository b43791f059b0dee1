// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the kit that starts CrashlyticsCore and
// Answers, which write to the log instead of a reporting service.
package com.crashlytics.android;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    @Override
    protected void onStart(Context context) {
        CrashlyticsCore.getInstance().start(context.getPackageName());
    }
}
