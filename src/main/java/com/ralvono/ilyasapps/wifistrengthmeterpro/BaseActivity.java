/*
 * Supplies the options menu that activities extending it inherit. Each of the three handled items
 * first logs an event through EventLogger and then starts another activity. Any other item falls
 * through to the platform handler. The store link is rebuilt on every selection from
 * AppConfig.playStoreUrl followed by the running package's id.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.AppConfig;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.EventLogger;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.MenuKeys;

/**
 * Base of the meter screen. Its options menu shares or rates the store link built from
 * AppConfig.playStoreUrl and the package id, or opens the settings screen.
 */
public class BaseActivity extends Activity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown; false would hide it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Built before the id check so that share and rate log and send the same text; the
        // settings branch does not use it.
        String storeLink = AppConfig.playStoreUrl + getPackageName();
        int id = item.getItemId();
        if (id == R.id.action_share) {
            EventLogger.logEvent(MenuKeys.shareKey, storeLink);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, storeLink);
            // The chooser shows the app picker under the share title each time, instead of a
            // remembered default app.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        } else if (id == R.id.action_rate) {
            EventLogger.logEvent(MenuKeys.rateKey, storeLink);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        } else if (id == R.id.action_settings) {
            EventLogger.logEvent(MenuKeys.settingsKey, getString(R.string.settings));
            startActivity(new Intent(this, activity_settings.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        // True tells the framework that the item was consumed.
        return true;
    }
}
