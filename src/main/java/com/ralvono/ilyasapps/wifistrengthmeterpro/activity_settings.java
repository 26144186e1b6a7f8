/*
 * Lets the user choose feet or meters for the distance readout. On creation it checks the radio
 * button that matches the value in DistanceUnitStore. It then writes every later change straight
 * back to that store, so there is no separate save step.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.DistanceUnitStore;
import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.DistanceUnits;

/**
 * Shows the stored distance unit and stores the user's pick. The meter applies it when it
 * resumes.
 */
public class activity_settings extends Activity {
    DistanceUnitStore prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        prefs = new DistanceUnitStore(this);
        RadioGroup unitGroup = findViewById(R.id.distance_unit);
        // Any stored value other than the feet unit selects meters.
        unitGroup.check(prefs.getDistanceUnit().equals(DistanceUnits.feetUnit) ? R.id.feet : R.id.meters);
        // The initial check is made before the listener is attached, so opening the screen does
        // not rewrite the stored value.
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                prefs.setDistanceUnit(checkedId == R.id.feet ? DistanceUnits.feetUnit : DistanceUnits.metersUnit);
            }
        });
    }
}
