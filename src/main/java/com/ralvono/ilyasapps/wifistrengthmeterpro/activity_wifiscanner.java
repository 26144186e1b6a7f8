/*
 * Shows live details of the current Wi-Fi connection and refreshes them every half second.
 * onCreate binds the views, reads the stored distance unit, turns Wi-Fi on if needed and asks for
 * coarse location on Android M and later. It then refreshes once and starts the handler tick and a
 * dim-screen wake lock. Each tick calls updateWifiInfo, which reads ConnectivityManager and
 * WifiManager, derives a signal percentage and a distance estimate through toSignalPercent and
 * formatDistance, and writes every view. onPause, onResume and onDestroy stop, restart and finally
 * tear down the tick and the wake lock, all on the main thread.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.TextView;

import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.AddressFetcher;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.AddressInfo;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.AppLog;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.DismissClickListener;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.DistanceUnits;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.DistanceUnitStore;
import com.shinelw.library.ColorArcProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class activity_wifiscanner extends BaseActivity {
    /**
     * Created in onCreate on the main thread, so scanRunnable runs there. onDestroy sets it to
     * null, while onPause and onResume assume it is set.
     */
    Handler handler;
    Context context;

    TextView ipText, macText, nameText, distanceText, bssidText, speedText, frequencyText, signalText;
    ColorArcProgressBar arcProgress;

    String logTag = "activity_wifiscanner";

    AddressInfo addressInfo;
    PowerManager.WakeLock wakeLock;
    WifiManager wifiManager;
    /**
     * Unit code from DistanceUnitStore, read in onCreate and again in each onResume;
     * formatDistance compares it against the DistanceUnits codes.
     */
    String distanceUnit;
    DistanceUnitStore prefs;
    /**
     * Tags the location request so that onRequestPermissionsResult handles only its own result.
     */
    private final int permissionRequestCode = 125;
    /**
     * Stops updateWifiInfo from running inside itself; it is set on entry and cleared in that
     * method's finally block.
     */
    boolean scanning = false;

    /**
     * Reposts itself only after updateWifiInfo returns, so ticks never overlap. onPause removes it
     * and onResume posts it again. Once onDestroy nulls the handler, the chain stops.
     */
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                updateWifiInfo();
                handler.postDelayed(scanRunnable, 500L);
            } catch (Exception ex) {
                AppLog.logException(logTag, ex);
            }
        }
    };

    /**
     * Estimates the distance to the access point from frequency and RSSI using the free-space path
     * loss relation, then formats it in the stored unit. Example: 2412 MHz at -50 dBm gives exp =
     * (27.55 - 67.65 + 50) / 20 = 0.495, which is about 3.13m, or 10.26ft in feet. Returns null
     * below Lollipop, where WifiInfo has no getFrequency, and when an exception is caught before a
     * string is built.
     */
    private String formatDistance(WifiInfo wifiInfo) {
        String distanceString = null;
        try {
            double freq = 0;
            // in MHz
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                freq = wifiInfo.getFrequency(); }
            else {
                return distanceString;
            }

            // The Received Signal Strength in dBm
            double level = Math.abs(wifiInfo.getRssi());

            // The calculated distance
            double exp = (27.55 - (20 * Math.log10(freq)) + level) / 20.0;
            double distance = Math.pow(10.0, exp);
            if (distanceUnit.equals(DistanceUnits.feetUnit)) {
                distance = distance * 3.28084;
            }

            // A NaN result shows as empty text rather than the word NaN.
            if (Double.isNaN(distance)) {
                distanceString = "";
            } else {
                // Two decimals in the default locale; a unit code other than meters or feet gets
                // no suffix.
                distanceString = String.format("%.2f", distance);
                if (distanceUnit.equals(DistanceUnits.metersUnit)) {
                    distanceString += "m";
                } else if (distanceUnit.equals(DistanceUnits.feetUnit)) {
                    distanceString += "ft";
                }
            }

        } catch (Exception ex) {
            AppLog.logException(logTag, ex);
        }
        return distanceString;
    }

    /**
     * Maps RSSI in dBm to 0..100 by adding 130 and clamping: -50 gives 80, -30 clamps to 100 and
     * -140 clamps to 0.
     */
    private static int toSignalPercent(WifiInfo wifiInfo) {
        int level = wifiInfo.getRssi();
        int percentage = level + 130;
        if (percentage > 100) {
            percentage = 100;
        }
        if (percentage < 0) {
            percentage = 0;
        }
        return percentage;
    }

    /**
     * Refills the shared addressInfo with the device IP and the MAC of interface wlan0;
     * updateWifiInfo calls it on every connected refresh.
     */
    private void loadAddresses() {
        addressInfo.ipAddress = AddressFetcher.getIpAddress();
        addressInfo.macAddress = AddressFetcher.getMacAddress("wlan0");
    }

    /**
     * Refreshes all views from the current connection. A missing active network blanks them and
     * zeroes the arc, while a network that exists but is not connected leaves the last values in
     * place. Exceptions are logged, and the finally block always clears scanning so the next tick
     * can run.
     */
    private void updateWifiInfo() {
        try {

            if (scanning) {
                return;
            }

            scanning = true;
            AppLog.logInfo(logTag, "onReceive");
            WifiInfo wifiInfo;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                nameText.setText("");
                distanceText.setText("");
                bssidText.setText("");
                speedText.setText("");
                signalText.setText("");
                arcProgress.setCurrentValues(0);
                ipText.setText("");
                macText.setText("");
                frequencyText.setText("");
            } else {
                if (networkInfo.isConnected()) {
                    wifiInfo = ((WifiManager) context.getSystemService(WIFI_SERVICE)).getConnectionInfo();
                    if (wifiInfo != null) {
                        int signalPercent = toSignalPercent(wifiInfo);
                        // Starts as High so color is always set; the chain below picks High at 80
                        // and above, Medium from 60 to 79 and Low below 60. Example: -65 dBm gives
                        // 65, which is Medium.
                        int color = ContextCompat.getColor(context, R.color.High);
                        if (signalPercent >= 80) {
                            color = ContextCompat.getColor(context, R.color.High);
                        } else if (signalPercent >= 60) {
                            color = ContextCompat.getColor(context, R.color.Medium);
                        } else if (signalPercent < 60) {
                            color = ContextCompat.getColor(context, R.color.Low);
                        }

                        String name = wifiInfo.getSSID();
                        if (!name.isEmpty()) {
                            // WifiManager reports a UTF-8 SSID wrapped in double quotes, so they
                            // are stripped; the quoted form of Home shows as Home.
                            name = name.replace("\"", "");
                        }

                        String wifiSpeed = wifiInfo.getLinkSpeed() + " Mbps";
                        nameText.setText(name);
                        distanceText.setText(formatDistance(wifiInfo));
                        distanceText.setTextColor(color);
                        bssidText.setText(wifiInfo.getBSSID());
                        speedText.setText(wifiSpeed);

                        // Frequency needs Lollipop; on older versions this view keeps its earlier
                        // text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            frequencyText.setText(wifiInfo.getFrequency() + " MHz"); }


                        signalText.setText(wifiInfo.getRssi() + " dBm");
                        arcProgress.setCurrentValues(signalPercent);
                        loadAddresses();
                        // The IP goes through Html.fromHtml, so any markup in it is rendered
                        // rather than shown literally.
                        ipText.setText(Html.fromHtml("" + addressInfo.ipAddress));
                        macText.setText(addressInfo.macAddress);

                    }
                }
            }

        } catch (Exception ex) {
            AppLog.logException(logTag, ex);
        } finally {
            scanning = false;
        }
    }

    private void loadDistanceUnit() {
        distanceUnit = prefs.getDistanceUnit();
    }

    /**
     * Order matters here. context must be set before the DistanceUnitStore is made. The views and
     * addressInfo must exist before the first updateWifiInfo. handler must exist before
     * scanRunnable is posted, because each tick reposts through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiscanner);

        context = this;
        arcProgress = findViewById(R.id.arc_progress);


        prefs = new DistanceUnitStore(context);
        loadDistanceUnit();

        ipText = findViewById(R.id.ip);
        macText = findViewById(R.id.mac);
        nameText = findViewById(R.id.name);
        distanceText = findViewById(R.id.distance);
        bssidText = findViewById(R.id.bssid);
        speedText = findViewById(R.id.speed);
        frequencyText = findViewById(R.id.frequency);
        signalText = findViewById(R.id.signal);

        ipText.setText("");
        macText.setText("");
        nameText.setText("");
        distanceText.setText("");
        bssidText.setText("");
        speedText.setText("");
        frequencyText.setText("");
        signalText.setText("");

        addressInfo = new AddressInfo();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Wi-Fi is switched on only when it is off, and the toast tells the user it is being
        // turned on.
        if (!wifiManager.isWifiEnabled()) {
            AppLog.showToast(context, "Enabling Wifi...");
            wifiManager.setWifiEnabled(true);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The two lists grow together: a readable name goes into the message, and the
                // manifest permission goes into the request.
                List<String> missingPermissionNames = new ArrayList<>();
                final List<String> missingPermissionCodes = new ArrayList<>();
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissionNames.add("Location");
                    missingPermissionCodes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }

                if (missingPermissionCodes.size() > 0) {
                    if (missingPermissionNames.size() > 0) {
                        // Names are joined with commas; with location alone, the text ends in
                        // Location.
                        String message = "You need to grant access to " + missingPermissionNames.get(0);
                        for (int i = 1; i < missingPermissionNames.size(); i++) {
                            message = message + ", " + missingPermissionNames.get(i);
                        }

                        // OK and Cancel share this listener, so either button leads to the system
                        // permission request, and the dialog cannot be dismissed any other way.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(missingPermissionCodes.toArray(new String[missingPermissionCodes.size()]),
                                            permissionRequestCode);
                                }
                            }
                        };

                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton("OK", dialogClickListener)
                                .setNegativeButton("Cancel", dialogClickListener)
                                .setCancelable(false)
                                .create();
                        dialog.show();

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(missingPermissionCodes.toArray(new String[missingPermissionCodes.size()]), permissionRequestCode);
                    }
                }
            }

            // One refresh right away, so the views fill before the first tick half a second later.
            updateWifiInfo();
            loadAddresses();
            AppLog.showToast(this, "Collecting Wifi Info....");

        } catch (Exception ex) {
            AppLog.logException(logTag, ex);
        }

        handler = new Handler();
        handler.postDelayed(scanRunnable, 500L);//start are background tasks at the end of onCreate method

        try {
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The lock is not reference counted: onPause releases it, onResume takes it again and
            // onDestroy releases it for good.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, logTag);
            wakeLock.setReferenceCounted(false);
            // Acquired with no timeout and held until onPause releases it.
            wakeLock.acquire();

        } catch (Exception ex) {
            AppLog.logException(logTag, ex);
        }

        AppLog.logInfo(logTag, "On Create called");
    }

    /**
     * Removes the tick, then every other pending message on the handler, and releases the wake
     * lock. handler is set to null in the finally block even when this cleanup throws.
     * super.onDestroy is wrapped separately, so a cleanup failure does not skip it.
     */
    @Override
    public void onDestroy() {
        try {
            if (handler != null) {
                handler.removeCallbacks(scanRunnable);
                handler.removeCallbacksAndMessages(null);
            }

            if (wakeLock != null) {
                wakeLock.release();
            }

        } catch (Exception e) {
            AppLog.logException(logTag, e);
        } finally {
            handler = null;
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            AppLog.logException(logTag, e);
        }
    }

    /**
     * onCreate creates handler before it returns, so it is not null here.
     */
    @Override
    public void onPause() {
        AppLog.logInfo(logTag, "onPause called");
        handler.removeCallbacks(scanRunnable);
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onPause();
    }


    /**
     * Handles only the location request. The map is seeded with GRANTED for coarse location, so if
     * the arrays do not list it, as when an interrupted request returns both arrays empty, it
     * counts as granted and a Wi-Fi scan is started.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == permissionRequestCode) {

            final Map<String, Integer> permissionsAndResultsMap = new HashMap<>();

            permissionsAndResultsMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);


            for (int i = 0; i < permissions.length; i++) {
                permissionsAndResultsMap.put(permissions[i], grantResults[i]);
            }

            // A denial shows a non-cancelable error dialog with an OK button; a grant starts a
            // scan.
            if (permissionsAndResultsMap.get(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Some Permissions are denied.");
                    builder.setTitle("Error");
                    builder.setPositiveButton("OK", null);
                    builder.setCancelable(false);
                    builder.create().show();
                    builder.setPositiveButton("Ok", new DismissClickListener(builder));
                } catch (Exception ex) {
                    AppLog.logException(" Helper : showMessageDialog", ex);
                }
            } else {
                wifiManager.startScan();
            }
        }
    }


    /**
     * Reloading the unit here makes a change made in settings apply on the next tick. The ticks
     * and the wake lock that onPause stopped start again.
     */
    @Override
    public void onResume() {
        try {
            AppLog.logInfo(logTag, "onResume called");
            loadDistanceUnit();
            // Removing first keeps a single chain: on first launch onCreate has already posted
            // one, which would otherwise run alongside this one.
            handler.removeCallbacks(scanRunnable);
            handler.postDelayed(scanRunnable, 500L);
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        } catch (Exception ex) {
            AppLog.logException(logTag, ex);
        }

        super.onResume();

    }
}
