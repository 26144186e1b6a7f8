package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry here serves. It writes each
 * reported exception to the Android log under the tag "Crashlytics".
 */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Reported exception", throwable);
    }
}
