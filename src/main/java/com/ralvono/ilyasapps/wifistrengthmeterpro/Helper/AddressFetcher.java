package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the device's addresses from its network interfaces. Each getter gives empty text when
 * there is no such address.
 */
final public class AddressFetcher {
    static String logTag = "AddressFetcher";

    /**
     * The first IPv4 address that is not a loopback address.
     */
    static public String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logException(logTag, ex);
        }
        return "";
    }

    /**
     * The named interface's hardware address as colon-separated hex, such as "02:00:00:AB:CD:EF".
     */
    static public String getMacAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception ex) {
            AppLog.logException(logTag, ex);
        }
        return "";
    }
}
