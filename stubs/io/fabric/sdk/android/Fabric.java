// Stand-in for Fabric (io.fabric.sdk.android.Fabric): starts the kits; reports stay in the log.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static volatile boolean initialized;

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context.getApplicationContext());
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
