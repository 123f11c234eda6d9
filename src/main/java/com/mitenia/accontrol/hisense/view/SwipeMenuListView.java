/*
 * Wraps the list's adapter so each row sits in a horizontal line, and the one open row also gets
 * an image column per menu item. dispatchTouchEvent records where a touch went down. On release, a
 * mostly horizontal move past the slop opens the touched row if it went left, or closes the menu
 * if it went right. setOpenPosition then redraws the rows, and MenuAdapter.getView adds items only
 * to the row at openPosition. Menus are rebuilt from the creator each time a row is drawn or an
 * item is tapped.
 */
package com.mitenia.accontrol.hisense.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows show their menu items beside them after a swipe to the left; a swipe to the
 * right closes the menu. A tap on an item calls the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /** Row whose menu is shown, or -1. */
    private int openPosition = -1;
    private float downX, downY;
    private int downPosition;
    /**
     * Distance a release must move sideways to count as a swipe: twice the platform touch slop.
     */
    private final int swipeSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list holds the MenuAdapter rather than the adapter passed in, so every row goes
        // through the wrapping in getView.
        super.setAdapter(new MenuAdapter(adapter));
    }

    /** Opens (or, with -1, closes) the menu of a row. */
    private void setOpenPosition(int position) {
        openPosition = position;
        // invalidateViews rebuilds the visible rows, which is how the old row loses its items and
        // the new one gains them.
        invalidateViews();
    }

    /** Taps menu item index of row position: closes the menu and tells the listener. */
    public boolean performMenuItemClick(int position, int index) {
        // The menu is closed before the listener runs. The result is false when no listener is
        // set.
        setOpenPosition(-1);
        return menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(position, createMenu(), index);
    }

    /**
     * Builds a fresh menu on each call. With no creator the menu is empty, so a swipe opens a row
     * with no items.
     */
    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu();
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // pointToPosition gives -1 (INVALID_POSITION) when the touch starts off any row, so a
            // left swipe there closes the menu.
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // Example with a slop of 16: a release 40 px left and 10 px lower opens the row, while
            // 40 px left and 50 px lower counts as a scroll and changes nothing.
            if (Math.abs(dx) > swipeSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                setOpenPosition(dx < 0 ? downPosition : -1);
                // The swipe is no tap on the row.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        // The event, possibly turned into a cancel, still reaches the list so its own scroll and
        // click tracking end normally.
        return super.dispatchTouchEvent(ev);
    }

    /** Puts each row of the given adapter in a line with its menu items. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            // A recycled row holds the inner adapter's view as child 0, which is handed back to
            // the inner adapter for reuse.
            View content = inner.getView(position, row == null ? null : row.getChildAt(0), parent);
            // A new wrapper is built when there is none or when the inner adapter returned a view
            // other than the one the row holds. That view is first detached from any old parent,
            // since a view can have only one parent.
            if (row == null || content.getParent() != row) {
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                row = new LinearLayout(getContext());
                // With width 0 and weight 1, the content takes all width the menu columns leave.
                // It keeps its own height, or wraps when it has no layout params.
                row.addView(content, new LinearLayout.LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1));
            }
            // Removes menu views from an earlier binding and keeps only the content at index 0, so
            // a recycled row never shows a stale menu.
            row.removeViews(1, row.getChildCount() - 1);
            if (position == openPosition) {
                int index = 0;
                for (SwipeMenuItem item : createMenu().getMenuItems()) {
                    // Copied into a final variable so each click listener keeps its own index.
                    final int itemIndex = index++;
                    ImageView view = new ImageView(getContext());
                    view.setBackground(item.getBackground());
                    view.setImageDrawable(item.getIcon());
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performMenuItemClick(position, itemIndex);
                        }
                    });
                    // Each item gets its set width and the row's full height.
                    row.addView(view, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the inner adapter, so its change notices reach the list
            // even though MenuAdapter never sends any itself.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
