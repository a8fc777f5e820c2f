package com.brinodex.sync.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

import unnamed.AppSettings;

/**
 * Утилиты для работы с IP-адресами
 */
public final class IPUtils {

    private static final String TAG = "BTSync - IPUtils";
    /**
     * Returned by getWifiIpAddress when no address can be read; getFormattedWifiIpAddress maps it
     * to the offline string instead of formatting it.
     */
    private static final int DEFAULT_ADDRESS_OFFLINE = -1;
    private static final String DEFAULT_FORMATTED_ADDRESS_OFFLINE = "0.0.0.0";

    private IPUtils() {

    }

    /**
     * @return
     *          all addresses (ipv6/ipv4 or ipv4) for domain name
     */
    public static String[] forwardMultipleLookup(String domainName) {
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(domainName);
        } catch (Exception e) {
            // Any lookup failure, such as an unknown host, gives an empty array instead of an
            // exception.
            return new String[]{};
        }
        final String addressesStrings[] = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            addressesStrings[i] = addresses[i].getHostAddress();
        }
        return addressesStrings;
    }

    public static String getFormattedLocalIpAddress(Context context) {
        if (shouldRestrictToWifi() || wifiIsConnected(context)) {
            return getFormattedWifiIpAddress(context);

        } else {
            return getIP();
        }
    }

    private static String getIP() {
        try {
            // Interfaces and addresses are scanned in enumeration order, and the first
            // non-loopback address whose text is IPv4 wins; IPv6 addresses are skipped. Any
            // exception ends the scan with the offline default.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ip)) {
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return DEFAULT_FORMATTED_ADDRESS_OFFLINE;
    }

    public static boolean shouldRestrictToWifi() {
        // The setting defaults to true, so when it is unset cellular data is allowed and this
        // returns false.
        return !AppSettings.getBoolean("settingsUseCellularData", true);
    }

    private static String getFormattedWifiIpAddress(Context context) {
        int addressInt = getWifiIpAddress(context);
        // The int from WifiInfo.getIpAddress is turned into dotted text by
        // Formatter.formatIpAddress.
        return DEFAULT_ADDRESS_OFFLINE != addressInt
                ? Formatter.formatIpAddress(addressInt) : DEFAULT_FORMATTED_ADDRESS_OFFLINE;
    }

    private static int getWifiIpAddress(Context context) {
        final WifiManager wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        final WifiInfo wifiInfo;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (SecurityException e) {
            return DEFAULT_ADDRESS_OFFLINE;
        }
        // A disconnected Wi-Fi gives the sentinel even when connection info was returned.
        final int address = null != wifiInfo && wifiIsConnected(context) ? wifiInfo.getIpAddress() : DEFAULT_ADDRESS_OFFLINE;
        return address;
    }

    public static boolean wifiIsConnected(Context context) {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiState;
        try {
            wifiState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (SecurityException e) {
            return false;
        }
        // e.g. available but not connected gives false, and unavailable gives false without
        // calling isConnected.
        final boolean result = null != wifiState && wifiState.isAvailable() ? wifiState.isConnected() : false;
        return result;
    }

    public static boolean mobileIsConnected(Context context) {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mobileState;
        try {
            mobileState = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        } catch (SecurityException e) {
            return false;
        }
        final boolean result = null != mobileState && mobileState.isAvailable() ? mobileState.isConnected() : false;
        return result;
    }

    public static boolean networkIsConnected(Context context) {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkState;
        try {
            // Checks whichever network is active, not one particular type.
            networkState = connManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return false;
        }
        final boolean result = null != networkState && networkState.isAvailable() ? networkState.isConnected() : false;
        return result;
    }
}
