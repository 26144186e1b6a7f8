/*
 * Drives the scanner activity through the coarse-location permission flow under Robolectric, where
 * the permission starts ungranted unless a test grants it. Each test builds the activity with
 * WifiScannerTest.start and checks one branch: the explanation dialog, a denied result, a granted
 * result, or a permission already held.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {
    Application application = RuntimeEnvironment.getApplication();
    /**
     * The array the activity is expected to request, also passed back as the permission result.
     */
    String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void notGrantedAsksAndOkRequestsIt() {
        activity_wifiscanner activity = WifiScannerTest.start().get();
        // Starting without the permission is expected to leave this explanation dialog as the
        // latest one shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to grant access to Location", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button click is delivered through the main looper, so the looper must be
        // idled before the request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(location, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void denialShowsTheErrorDialog() {
        activity_wifiscanner activity = WifiScannerTest.start().get();
        // The result is fed in by hand because the test framework does not answer permission
        // requests itself; request code 125 is the one whose result the activity handles.
        activity.onRequestPermissionsResult(125, location, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog error = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Error", error.getTitle().toString());
        assertEquals("Some Permissions are denied.", error.getMessage().toString());
    }

    @Test
    public void grantStartsAScan() {
        // Scan results are seeded before the activity starts; the assertion below then expects a
        // scan-results broadcast among those sent after the grant.
        shadowOf(application.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(new ScanResult()));
        activity_wifiscanner activity = WifiScannerTest.start().get();
        activity.onRequestPermissionsResult(125, location, new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs work posted by the grant before the sent broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(application).getBroadcastIntents().stream()
                .map(Intent::getAction).anyMatch(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION::equals));
    }

    @Test
    public void alreadyGrantedAsksNothing() {
        // Granted before start, so no dialog of any kind and no permission request should follow.
        shadowOf(application).grantPermissions(location);
        activity_wifiscanner activity = WifiScannerTest.start().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
