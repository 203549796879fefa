/*
 * Scales each scroll delta by a factor before LinearLayoutManager applies it, so a caller can slow
 * scrolling through setSpeed; the factor starts at 1, which leaves scrolling unchanged.
 */
package com.alsavo.helper.refreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RefreshLinearLayoutManager extends LinearLayoutManager implements RefreshLayoutManager {

    private float mSpeed;

    public RefreshLinearLayoutManager(Context context) {
        super(context);
        mSpeed = 1f;
    }

    public RefreshLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mSpeed = 1f;
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * The product is cast to int, which truncates toward zero: with speed 0.4 a 7 px drag moves 2
     * px.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy((int) (dx * mSpeed), recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy((int) (dy * mSpeed), recycler, state);
    }
}
