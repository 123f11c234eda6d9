/*
 * Reports whether the active network is connected. With no active network the info is null and the
 * answer is false.
 */
package com.mitenia.accontrol.libwrapper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Phone network state.
 */
public class PhoneStateUtil {

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
