package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric crash-reporting service, which no registry here serves. It only records
 * that it has been set up.
 */
public class Fabric {
    private static boolean initialized;

    public static void with(Context context, Crashlytics... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
