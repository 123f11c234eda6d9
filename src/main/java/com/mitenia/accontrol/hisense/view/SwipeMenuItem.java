/*
 * Holds one menu item's background, icon and width for the list to draw. The icon is looked up
 * from a resource id through the context given at construction. The width stays 0 until set, which
 * gives a zero-width column.
 */
package com.mitenia.accontrol.hisense.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One swipe menu item: background, width in pixels and icon. */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int resId) {
        icon = context.getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }
}
