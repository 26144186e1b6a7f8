/*
 * Application subclass that starts Fabric with Crashlytics once at process start, so
 * AppLog.logException can report exceptions.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {


    @Override
    public void onCreate() {

        super.onCreate();

        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }

    }

}
