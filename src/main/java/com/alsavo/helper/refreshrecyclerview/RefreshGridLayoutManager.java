/*
 * Grid layout manager that scales every scroll distance by a settable factor before the normal
 * scrolling runs.
 */
package com.alsavo.helper.refreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RefreshGridLayoutManager extends GridLayoutManager implements RefreshLayoutManager {
    private float mSpeed = 1f;

    public RefreshGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView
            .State state) {
        // With speed 0.5 a 10px drag scrolls 5px; the int cast truncates, so 3px becomes 1.
        return super.scrollHorizontallyBy((int) (dx * mSpeed), recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State
            state) {
        return super.scrollVerticallyBy((int) (dy * mSpeed), recycler, state);
    }
}
