/*
 * Static app settings: a release flag and a store link prefix.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

final public class AppConfig {
    static public Boolean releaseBuild = true;
    static public String playStoreUrl = "http://play.google.com/store/apps/details?id=";
}
