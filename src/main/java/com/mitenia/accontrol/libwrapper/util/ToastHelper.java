/*
 * Shows long or short toasts from a string resource or from text, always through the application
 * context, so callers need no activity. Each call makes and shows a new toast.
 */
package com.mitenia.accontrol.libwrapper.util;

import android.widget.Toast;

import com.mitenia.accontrol.hisense.AcControlApplication;

/**
 * Shows toasts on the application context.
 */
public class ToastHelper {

    public void showLongMsg(int resId) {
        Toast.makeText(AcControlApplication.getContext(), resId, Toast.LENGTH_LONG).show();
    }

    public void showLongMsg(String msg) {
        Toast.makeText(AcControlApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void showShortMsg(String msg) {
        Toast.makeText(AcControlApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
