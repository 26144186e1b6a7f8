/*
 * Checks AddressFetcher against the interfaces of the machine running the tests, so expected
 * values come from NetworkInterface rather than from fixed text. The IP test inspects only a
 * non-empty result. The MAC test walks every interface and compares its bytes with the formatted
 * text.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvono.ilyasapps.wifistrengthmeterpro.Helper.AddressFetcher;

import org.junit.Test;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class AddressFetcherTest {

    @Test
    public void ipAddressIsANonLoopbackIpv4AddressOfThisMachine() throws Exception {
        String ip = AddressFetcher.getIpAddress();
        // An empty result is accepted because a machine may have no non-loopback IPv4 address.
        if (!ip.isEmpty()) {
            InetAddress address = InetAddress.getByName(ip);
            assertTrue(address instanceof Inet4Address);
            assertFalse(address.isLoopbackAddress());
            assertNotNull(NetworkInterface.getByInetAddress(address));
        }
    }

    @Test
    public void macAddressIsTheInterfaceHardwareAddressInColonSeparatedHex() throws Exception {
        // An unknown name makes getByName return null, which must give empty text.
        assertEquals("", AddressFetcher.getMacAddress("no-such-interface"));
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = networkInterface.getHardwareAddress();
            String text = AddressFetcher.getMacAddress(networkInterface.getName());
            if (mac == null) {
                assertEquals("", text);
            } else {
                String[] parts = text.split(":");
                assertEquals(mac.length, parts.length);
                for (int i = 0; i < mac.length; i++) {
                    // Each part must be two uppercase hex digits, as %02X produces.
                    assertTrue(parts[i].matches("[0-9A-F]{2}"));
                    // Parsing back and casting to byte compares signed values; for example "AB"
                    // parses to 171, and the cast gives -85, matching the byte Java holds.
                    assertEquals(mac[i], (byte) Integer.parseInt(parts[i], 16));
                }
            }
        }
    }
}
