/*
 * Keeps the chosen distance unit code in the default SharedPreferences under one key, and reads
 * the meters code when none is stored. Writes use apply, so saving is asynchronous, yet later
 * reads see the new value.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final public class DistanceUnitStore {
    String distanceUnitKey = "DistanceUnit";
    SharedPreferences prefs;
    Context context;

    public DistanceUnitStore(Context c) {
        context = c;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getDistanceUnit() {
        return prefs.getString(distanceUnitKey, DistanceUnits.metersUnit);
    }

    public void setDistanceUnit(String _distanceUnit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(distanceUnitKey, _distanceUnit);
        editor.apply();
    }

}
