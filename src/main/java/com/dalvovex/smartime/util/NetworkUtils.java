/*
 * Reports whether a default network is present and connected.
 */
package com.dalvovex.smartime.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone has a network connection.
 */
public class NetworkUtils {

    public static boolean isAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }
}
