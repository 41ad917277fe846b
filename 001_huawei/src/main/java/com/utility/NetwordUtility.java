/*
 * Static helpers only; the private constructor blocks instances. getLocalMacAddress asks the Wi-Fi
 * service first and falls back to walking the network interfaces, while getLocalIpAddress walks
 * the same interfaces looking for an IPv4 address. Both swallow socket failures and report
 * "nothing found" through the return value, so callers must check for the empty string or null
 * respectively.
 */
package com.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network identity of the device: its MAC address and its current IPv4 address.
 */
public final class NetwordUtility {
    private NetwordUtility() {
    }

    /** The Wi-Fi MAC address, else the first hardware address of a network interface; "" if none. */
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // The platform reports this fixed address when it withholds the real Wi-Fi MAC, so the
            // code treats it as no answer and the interface scan runs instead.
            if (info != null && info.getMacAddress() != null && !"02:00:00:00:00:00".equals(info.getMacAddress())) {
                return info.getMacAddress();
            }
        } catch (SecurityException e) {
            // fall back to the interfaces
        }
        // Reached when Wi-Fi gave no usable address or the lookup threw SecurityException.
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address, and loopback, are skipped; the first
                // remaining one wins, in the order the system lists them.
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints each byte as two lowercase hex digits, treating it as unsigned,
                    // so bytes 0x00, 0x1A, 0xFF become "00:1a:ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            return "";
        } catch (NullPointerException e) {
            // getNetworkInterfaces may return null when no interface exists, and Collections.list
            // then throws NullPointerException, which ends in the same empty result.
            return "";
        }
        return "";
    }

    /** The first non-loopback IPv4 address, or null. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // An IPv4 address has 4 bytes and an IPv6 one has 16, so this takes the first
                    // non-loopback IPv4 address across all interfaces and skips IPv6 addresses on
                    // the same interface.
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }
}
