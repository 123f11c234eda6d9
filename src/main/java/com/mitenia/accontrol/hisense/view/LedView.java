package com.mitenia.accontrol.hisense.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The large digits of a controller screen, in a monospace face.
 */
public class LedView extends TextView {

    public LedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.MONOSPACE);
    }
}
