/*
 * Static logging helpers shared across the app. showToast keeps the last toast it made in a static
 * field and cancels it before showing the next, so messages replace each other rather than queue.
 * logInfo writes to Logcat only when AppConfig.releaseBuild is false. logException also sends the
 * exception to Crashlytics once Fabric has been initialized.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

final public class AppLog {
    static Toast toast;

    static public void showToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    static public void logException(String tag, Exception ex) {
        try {
            String errorMessage = "Exception: " + ex;
            logInfo(tag, errorMessage);
            if(Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }

        } catch (Exception e) {
            logInfo(tag, e.getMessage());
        }
    }

    static public void logInfo(String tag, String message) {
        if (!AppConfig.releaseBuild) {
            Log.i(tag, message);
        }
    }
}
