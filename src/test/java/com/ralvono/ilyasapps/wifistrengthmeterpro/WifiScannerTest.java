/*
 * Checks the scanner activity end to end under Robolectric. Wi-Fi readings are injected through
 * the WifiManager and ConnectivityManager shadows, the activity is built with start, and the main
 * looper is advanced in half-second ticks so that its repeated refresh runs. Assertions cover the
 * shown fields, the distance colour and arc value, the wake lock across pause and destroy, and
 * switching Wi-Fi on. They also cover crash reporting set up by MyApplication. The helpers are
 * static so that other test classes can reuse them.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.AppLog;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.MyApplication;
import com.shinelw.library.ColorArcProgressBar;

import io.fabric.sdk.android.Fabric;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WifiScannerTest {
    Application application = RuntimeEnvironment.getApplication();
    WifiManager wifiManager = application.getSystemService(WifiManager.class);

    @Before
    public void setUp() {
        // US locale fixes the decimal separator in the formatted distance, such as 3.09m.
        Locale.setDefault(Locale.US);
        // Granted for every test so that no permission dialog interrupts start.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Replaces the connection reading: only the SSID and RSSI vary, while the BSSID, 2437 MHz and
     * 72 Mbps stay fixed. SSIDs are passed in quotes, as WifiManager reports them, and the screen
     * is expected to show them without quotes.
     */
    static void connect(String ssid, int rssi) {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf(wifiInfo).setBSSID("00:11:22:33:44:55");
        shadowOf(wifiInfo).setRssi(rssi);
        shadowOf(wifiInfo).setFrequency(2437);
        shadowOf(wifiInfo).setLinkSpeed(72);
        // Looks the application up again because a static method cannot reach the instance field.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
    }

    static ActivityController<activity_wifiscanner> start() {
        // setup takes the activity from create through to visible in one call.
        return Robolectric.buildActivity(activity_wifiscanner.class).setup();
    }

    static void tick() {
        // Advances the main looper's clock by 500 ms and runs any work that falls due in that
        // time; tests call it once per expected update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static TextView view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static float arc(Activity activity) {
        return ((ColorArcProgressBar) activity.findViewById(R.id.arc_progress)).getCurrentValues();
    }

    @Test
    public void startShowsToastHoldsWakeLockAndSetsUpCrashReporting() {
        // Building the activity is enough here: the toast and wake lock come from its startup, and
        // Fabric from the application that Robolectric creates from the manifest.
        start();
        assertTrue(application instanceof MyApplication);
        assertTrue(Fabric.isInitialized());
        assertEquals("Collecting Wifi Info....", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void liveReadingsAreShownAndReplacedOnTheNextTick() {
        connect("\"Home\"", -50);
        Activity activity = start().get();
        tick();
        assertEquals("Home", view(activity, R.id.name).getText().toString());
        assertEquals("00:11:22:33:44:55", view(activity, R.id.bssid).getText().toString());
        assertEquals("72 Mbps", view(activity, R.id.speed).getText().toString());
        assertEquals("2437 MHz", view(activity, R.id.frequency).getText().toString());
        assertEquals("-50 dBm", view(activity, R.id.signal).getText().toString());
        // -50 dBm on 2437 MHz is expected to read 3.09m and to be coloured High.
        assertEquals("3.09m", view(activity, R.id.distance).getText().toString());
        assertEquals(activity.getColor(R.color.High), view(activity, R.id.distance).getCurrentTextColor());
        // The arc reads 80 at -50 dBm and 55 at -75 dBm below, so it falls 25 as the signal falls
        // 25 dB.
        assertEquals(80f, arc(activity), 0f);

        // Changing the reading between ticks proves that each tick reads afresh instead of reusing
        // the first reading.
        connect("\"Office\"", -75);
        tick();
        assertEquals("Office", view(activity, R.id.name).getText().toString());
        assertEquals("-75 dBm", view(activity, R.id.signal).getText().toString());
        assertEquals(activity.getColor(R.color.Low), view(activity, R.id.distance).getCurrentTextColor());
        assertEquals(55f, arc(activity), 0f);
    }

    @Test
    public void withoutNetworkEveryFieldIsBlankAndTheArcAtZero() {
        connect("\"Home\"", -50);
        Activity activity = start().get();
        // Cleared after the activity started with a reading present, so the blanking must come
        // from the tick.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tick();
        for (int id : new int[] {R.id.name, R.id.bssid, R.id.speed, R.id.frequency, R.id.signal, R.id.distance, R.id.ip, R.id.mac}) {
            assertEquals("", view(activity, id).getText().toString());
        }
        assertEquals(0f, arc(activity), 0f);
    }

    @Test
    public void wifiOffAtStartIsSwitchedOn() {
        // Wi-Fi is switched off before start to drive the enabling branch and its toast.
        wifiManager.setWifiEnabled(false);
        start();
        assertTrue(ShadowToast.showedToast("Enabling Wifi..."));
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void pausingOrLeavingStopsTheTicksAndReleasesTheWakeLock() {
        connect("\"Home\"", -50);
        ActivityController<activity_wifiscanner> controller = start();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        controller.pause();
        // Pause alone must release the lock.
        assertFalse(wakeLock.isHeld());
        connect("\"Office\"", -75);
        tick();
        // Still Home: ticks after pause must not refresh the screen.
        assertEquals("Home", view(controller.get(), R.id.name).getText().toString());

        controller.resume();
        assertTrue(wakeLock.isHeld());
        tick();
        // Resume restarts the refresh, and the next tick shows the reading that changed while
        // paused.
        assertEquals("Office", view(controller.get(), R.id.name).getText().toString());

        controller.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());

        connect("\"Home\"", -50);
        tick();
        // After destroy no tick may update the views, so the last shown name remains.
        assertEquals("Office", view(controller.get(), R.id.name).getText().toString());
    }

    @Test
    public void exceptionsReachTheCrashReporterOnlyOnceItIsSetUp() throws Exception {
        // Fabric keeps its state in a static field, and earlier tests may have set it, so it is
        // reset by reflection to test the unset case.
        Field initialized = Fabric.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        AppLog.logException("test", new IllegalStateException("before"));
        // AppLog is expected to skip the crash reporter while Fabric is unset.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").isEmpty());

        // Calling onCreate directly sets Fabric up again without building a new application.
        new MyApplication().onCreate();
        AppLog.logException("test", new IllegalStateException("after"));
        // get(0) is the first Crashlytics log, so the earlier "before" exception must not have
        // been logged at all.
        assertEquals("after", ShadowLog.getLogsForTag("Crashlytics").get(0).throwable.getMessage());
    }
}
