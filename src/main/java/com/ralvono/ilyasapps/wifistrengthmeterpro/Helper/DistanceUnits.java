/*
 * String codes for the distance unit, which callers compare with equals.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

final public class DistanceUnits {
    public static String metersUnit = "1";
    public static String feetUnit = "2";
}
