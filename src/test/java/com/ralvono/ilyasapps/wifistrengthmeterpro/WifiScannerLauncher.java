/*
 * Boots the app as the home-screen launcher would and prints the meter's visible state to standard
 * output instead of asserting anything. Wi-Fi input is read from system properties and pushed into
 * the WifiManager shadow before the activity is built. The main looper is then advanced one
 * second, twice the tick WifiScannerTest uses, so timed refreshes run before the views are read.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.shinelw.library.ColorArcProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/**
 * The start. Runs the launcher activity named in the manifest under the application class, with
 * the Wi-Fi reading given as -Dssid, -Dbssid, -Drssi, -Dfrequency and -Dspeed (no -Dssid: no
 * active network) and the location permission allowed, then prints what the screen shows.
 * Plain mvn test leaves it out: run it with mvn test -Dtest=WifiScannerLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScannerLauncher {

    @Test
    public void launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Granted up front so that no permission dialog holds up the run.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        String ssid = System.getProperty("ssid");
        if (ssid == null) {
            // With no ssid property the active network is cleared; WifiScannerTest shows that this
            // leaves every field blank and the arc at zero.
            shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        } else {
            WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
            shadowOf(wifiInfo).setSSID(ssid);
            // The bssid property has no default, so the BSSID is null when the property is absent.
            shadowOf(wifiInfo).setBSSID(System.getProperty("bssid"));
            // Integer.getInteger falls back to 0 when the property is missing or is not a number;
            // for example, -Drssi=abc gives 0.
            shadowOf(wifiInfo).setRssi(Integer.getInteger("rssi", 0));
            shadowOf(wifiInfo).setFrequency(Integer.getInteger("frequency", 0));
            shadowOf(wifiInfo).setLinkSpeed(Integer.getInteger("speed", 0));
            shadowOf(application.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        }

        // The launch intent is resolved from the manifest, so the entry activity is found rather
        // than named here.
        Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, leaving the activity as a
        // user would first see it.
        Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        System.out.println("Application: " + application.getClass().getSimpleName());
        System.out.println("Activity:    " + activity.getClass().getSimpleName());
        // names and ids are parallel arrays: names[i] labels ids[i], so both must keep the same
        // order and length.
        String[] names = {"Name", "BSSID", "Speed", "Frequency", "Signal", "Distance", "IP", "MAC"};
        int[] ids = {R.id.name, R.id.bssid, R.id.speed, R.id.frequency, R.id.signal, R.id.distance, R.id.ip, R.id.mac};
        for (int i = 0; i < ids.length; i++) {
            // %-12s left-pads each label to 12 characters so the values line up; "IP:" gets nine
            // trailing spaces.
            System.out.printf("%-12s %s%n", names[i] + ":", ((TextView) activity.findViewById(ids[i])).getText());
        }
        System.out.println("Arc:         " + ((ColorArcProgressBar) activity.findViewById(R.id.arc_progress)).getCurrentValues());
        System.out.println("Toast:       " + ShadowToast.getTextOfLatestToast());
    }
}
