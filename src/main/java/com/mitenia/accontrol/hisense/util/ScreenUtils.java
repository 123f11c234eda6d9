package com.mitenia.accontrol.hisense.util;

import android.content.Context;

/**
 * Unit conversion on a context's display.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
