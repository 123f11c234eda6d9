package com.mitenia.accontrol.hisense.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast when run (post it to a main-thread Handler).
 */
public class DisplayToast implements Runnable {

    private final Context context;
    private final String msg;

    public DisplayToast(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
