// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the kit handed to Fabric.with; its
// CrashlyticsCore and Answers write to the log instead of a reporting service.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty here, unlike the real Crashlytics kit, which also has static logging methods.
 */
public class Crashlytics extends Kit {
}
