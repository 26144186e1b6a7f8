/*
 * Puts a value into a new Bundle, keyed by the event name.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

import android.os.Bundle;

final public class EventLogger {
    static public void logEvent(String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(eventName, value);
    }


}
