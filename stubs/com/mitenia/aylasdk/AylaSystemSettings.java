// Stand-in for the SDK's settings: the app context and who picks each device's property names.
package com.mitenia.aylasdk;

import android.content.Context;

public class AylaSystemSettings {
    public Context context;
    public DeviceDetailProvider deviceDetailProvider;

    public interface DeviceDetailProvider {
        String[] getManagedPropertyNames(AylaDevice device);
    }
}
