/*
 * Reports the device's carrier name, model and current connection type as display strings, read
 * from the TelephonyManager and ConnectivityManager services of the given Context. Each public
 * getter catches any exception, logs it under the shared tag and returns "Unknown", except
 * getDeviceModel, which returns null. getNetworkType checks the active network's transports first:
 * Wi-Fi is reported directly, and only a cellular link goes through getNetworkTypeName and then
 * getNetworkTypeString to a generation label.
 */
package com.evtavio.androidaudiomobplugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkUtils {
    private boolean isConnectionWiFi = false;

    /**
     * The lint suppression hides the permission warning but not the check at runtime. A
     * SecurityException thrown here reaches getNetworkType's catch, which returns "Unknown".
     */
    @SuppressLint("MissingPermission")
    private String getNetworkTypeName(TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String networkSpecifier = telephonyManager.getNetworkSpecifier();
            // getNetworkTypeString has no NR case, so this substring test is the only path to "5G
            // (NR)".
            if (networkSpecifier != null && networkSpecifier.contains("NR")) {
                return "5G (NR)";
            } else {
                return getNetworkTypeString(telephonyManager.getDataNetworkType());
            }
        } else {
            // Below API 26 the overall network type is read instead of the data network type.
            return getNetworkTypeString(telephonyManager.getNetworkType());
        }
    }

    /**
     * Maps a TelephonyManager network type to a generation label, e.g. NETWORK_TYPE_HSPAP gives
     * "3G". Any type not listed, including NR, GSM and unknown, gives "Unknown".
     */
    private String getNetworkTypeString(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return Constants.UNKNOWN_VALUE;
        }
    }

    /**
     * Returns "Unknown" when the service is missing or the name is empty. It also returns
     * "Unknown" when any exception is thrown, including a NullPointerException from isEmpty on a
     * null name.
     */
    public String getCarrierName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String carrierName = telephonyManager.getNetworkOperatorName();
                if (!carrierName.isEmpty()) {
                    return carrierName;
                }
            }
        } catch (Exception e) {
            Log.d(Constants.EVTAVIO_PREFIX, "Failed to retrieve the carrier name: " + e.getMessage());
        }

        return Constants.UNKNOWN_VALUE;
    }

    /**
     * Build.MODEL is a static field, so the null return is reached only through the catch.
     */
    public String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            Log.d(Constants.EVTAVIO_PREFIX, "Failed to retrieve the device model: " + e.getMessage());
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // With no capabilities, or a transport that is neither Wi-Fi nor cellular (such as
            // Ethernet), the method falls through to "Unknown".
            if (networkCapabilities != null) {
                // Wi-Fi is tested first, so a network reporting both transports counts as Wi-Fi.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return "Wi-Fi";
                }
                else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // A null telephonyManager throws a NullPointerException inside
                    // getNetworkTypeName, which the catch below turns into "Unknown".
                    return getNetworkTypeName(telephonyManager);
                }
            }
        } catch (Exception e) {
            Log.d(Constants.EVTAVIO_PREFIX, "Failed to retrieve the network information: " + e.getMessage());
        }

        return Constants.UNKNOWN_VALUE;
    }
}
