// Stand-in for Fabric (io.fabric.sdk.android.Fabric): marks reporting as started; reports stay in the log.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static volatile boolean initialized;

    public static void with(Context context, Kit... kits) {
        // The kits are ignored here, unlike Fabric, which starts each kit it is given.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
