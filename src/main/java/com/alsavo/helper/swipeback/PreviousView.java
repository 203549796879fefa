/*
 * Draws another view's current rendering onto its own canvas, so SwipeBackLayout can show the
 * previous activity's content beneath the page being swiped without moving that content.
 */
package com.alsavo.helper.swipeback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.View;

@SuppressLint("ViewConstructor")
final class PreviousView extends View {

    private View mPreviousView;

    PreviousView(@NonNull Context context) {
        super(context);
    }

    void setPreviousView(View previousView) {
        mPreviousView = previousView;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mPreviousView != null)
            mPreviousView.draw(canvas);
    }
}
