/*
 * Collects swipe menu items in the order added; getMenuItems returns the live list, so later
 * additions show through it.
 */
package com.mitenia.accontrol.hisense.view;

import java.util.ArrayList;
import java.util.List;

/** The items shown beside a swiped row. */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
