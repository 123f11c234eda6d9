/*
 * Converts density-independent pixels using the application context's display density.
 */
package com.mitenia.accontrol.hisense.util;

import com.mitenia.accontrol.hisense.AcControlApplication;

/**
 * Unit conversion on the application's display.
 */
public class CommonUtils {

    public static int dp2px(int dp) {
        float density = AcControlApplication.getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 10 dp at density 2.75 gives 28.
        return (int) (dp * density + 0.5f);
    }
}
