/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag or a coarse
 * type code. Both public methods go through getActiveNetworkInfo and treat a missing or
 * not-yet-connected network as no network.
 */
package com.video.player.vclplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state. getNetworkType answers 0 (none), 1 (Wi-Fi or another non-cellular network),
 * 2 (2G) or 3 (3G and newer): every cellular network answers 2 or 3.
 */
public class NetUtils {
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network; both callers check for it.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // isConnected, not isConnectedOrConnecting, so a network that is still connecting counts
        // as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NETWORK_NONE;
        }
        // Every non-cellular type, Ethernet and Bluetooth included, gets the Wi-Fi code.
        if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_WIFI;
        }
        // The subtype is the cellular radio technology: EDGE gives 2 and HSPA gives 3.
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            // Subtypes not listed, LTE among them, fall through to default and give 3, as the
            // listed 3G ones do.
            default:
                return NETWORK_3G;
        }
    }
}
