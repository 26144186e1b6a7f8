/*
 * Exercises the options menu that the scanner activity inherits from BaseActivity, and the
 * settings screen's effect on the meter. The first test inflates the menu into a PopupMenu's menu
 * and checks the intent that each item starts. The second stores feet while the meter is paused
 * and checks the distance shown after it resumes. It uses helpers imported from WifiScannerTest.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralvono.ilyasapps.wifistrengthmeterpro.WifiScannerTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {
    /**
     * The expected store link: the configured prefix followed by this app's package id, used both
     * as the share text and as the rate URI.
     */
    String storeLink = "http://play.google.com/store/apps/details?id=com.ralvono.ilyasapps.wifistrengthmeterpro";

    @Test
    public void menuSharesRatesAndOpensSettings() {
        activity_wifiscanner activity = start().get();
        ShadowActivity meter = shadowOf(activity);
        // A PopupMenu supplies a real Menu to inflate into, since no options menu is shown in this
        // test.
        Menu menu = new PopupMenu(activity, null).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(3, menu.size());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_share)));
        // getNextStartedActivity consumes each intent, so every later call sees the intent of the
        // next item.
        Intent chooser = meter.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(storeLink, share.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_rate)));
        Intent rate = meter.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(storeLink), rate.getData());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        // Settings is opened by an explicit intent, so its component names the class.
        assertEquals(activity_settings.class.getName(), meter.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feetPickedInSettingsApplyWhenTheMeterResumes() {
        // A fixed locale keeps the decimal separator in the formatted distance as expected.
        Locale.setDefault(Locale.US);
        connect("\"Home\"", -50);
        // The meter is paused first, so the resume below is where it must pick up the newly stored
        // unit.
        ActivityController<activity_wifiscanner> meter = start().pause();
        activity_settings settings = Robolectric.buildActivity(activity_settings.class).setup().get();
        // Meters is expected while no choice has been stored.
        assertTrue(((RadioButton) settings.findViewById(R.id.meters)).isChecked());
        ((RadioButton) settings.findViewById(R.id.feet)).performClick();

        meter.resume();
        tick();
        // This is the same -50 dBm reading that WifiScannerTest expects to show as 3.09m, now
        // shown in feet.
        assertEquals("10.15ft", view(meter.get(), R.id.distance).getText().toString());
        // A fresh settings screen reads the store again, so this proves the pick was persisted and
        // not only held in the old view.
        settings = Robolectric.buildActivity(activity_settings.class).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.feet)).isChecked());
    }
}
