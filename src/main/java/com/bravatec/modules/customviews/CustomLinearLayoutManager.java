/*
 * Gates touch scrolling on one flag. While the flag is off, both direction queries answer false,
 * so RecyclerView ignores drags; while it is on, they defer to the orientation given at
 * construction.
 */
package com.bravatec.modules.customviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose touch scrolling can be turned off. scrollToPosition still moves it.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so a new manager scrolls like a plain LinearLayoutManager until
     * setScrollEnabled(false) is called.
     */
    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
