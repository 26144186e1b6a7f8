/*
 * String keys for the share, rate and settings menu entries.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

final public class MenuKeys {
    public static String shareKey = "share";
    public static String rateKey = "rate";
    public static String settingsKey = "settings";
}
