/*
 * Mutable holder for an IP and a MAC address, both starting empty.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

final public class AddressInfo {
  public String ipAddress = "";
  public String macAddress = "";
}
