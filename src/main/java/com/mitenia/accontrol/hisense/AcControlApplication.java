/*
 * Runs once per process before any activity. It stores the application context in a static field
 * for getContext, then initializes the SDK with settings that hold that context and a device
 * detail provider.
 */
package com.mitenia.accontrol.hisense;

import android.app.Application;
import android.content.Context;

import com.mitenia.accontrol.hisense.device.HisenseDeviceDetailProvider;
import com.mitenia.aylasdk.AylaSystemSettings;
import com.mitenia.aylasdk.MiteNia;

/**
 * Keeps the application context for helpers that take none and creates the SDK.
 */
public class AcControlApplication extends Application {

    private static Context context;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored, not an activity, so the static field outlives any one
        // screen.
        context = getApplicationContext();
        AylaSystemSettings settings = new AylaSystemSettings();
        settings.context = context;
        settings.deviceDetailProvider = new HisenseDeviceDetailProvider();
        MiteNia.initialize(settings);
    }
}
