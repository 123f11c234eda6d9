package com.mitenia.accontrol.hisense.view;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen's device list; the screen refreshes it on its own timer. */
public class RefreshListView extends SwipeMenuListView {

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
