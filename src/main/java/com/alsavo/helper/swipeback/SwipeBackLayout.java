/*
 * Lets the user drag an activity's main view off to the right, starting from the left screen edge.
 * The constructor stacks three layers in an outer FrameLayout, from bottom to top: a PreviousView,
 * a shadow view, then this layout holding the main view. That outer frame is what build returns
 * and what callers must display. A ViewDragHelper drives the drag, and on release the page settles
 * either back at 0 or at the full width. computeScroll keeps the settle animating and calls the
 * listener once the page reaches the full width.
 */
package com.alsavo.helper.swipeback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.alsavo.helper.ActivityStack;
import com.alsavo.helper.R;

@SuppressLint("ViewConstructor")
public final class SwipeBackLayout extends FrameLayout {

    @NonNull
    private final FrameLayout mFrameLayout;
    @NonNull
    private final View mMainView;
    @NonNull
    private final View mShadowView;
    @NonNull
    private final PreviousView mPreviousView;
    @NonNull
    private final SwipeBackListener mSwipeBackListener;
    @NonNull
    private final ViewDragHelper mViewDragHelper;

    @NonNull
    public static View build(@NonNull Context context, @NonNull View mainView, @NonNull SwipeBackListener swipeBackListener) {
        return new SwipeBackLayout(context, mainView, swipeBackListener).getView();
    }

    private SwipeBackLayout(@NonNull Context context, @NonNull View mainView, @NonNull SwipeBackListener swipeBackListener) {
        super(context);

        addView(mainView);

        mMainView = mainView;
        mSwipeBackListener = swipeBackListener;

        mPreviousView = new PreviousView(context);
        mShadowView = new View(context);
        mShadowView.setBackgroundColor(getResources().getColor(R.color.swipeback_shadow));

        mFrameLayout = new FrameLayout(context);
        mFrameLayout.addView(mPreviousView);
        mFrameLayout.addView(mShadowView);
        // Added last so that it draws above the previous activity's content and the shadow.
        mFrameLayout.addView(this);

        mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            // Set by onEdgeTouched, which fires only for the left edge enabled below, and cleared
            // on release, so a drag that starts away from that edge is not captured.
            private boolean mIsEdge;

            @Override
            public void onEdgeTouched(int edgeFlags, int pointerId) {
                mIsEdge = true;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A positive range lets ViewDragHelper apply its horizontal touch slop to this
                // child, so drags that start over clickable content can still be intercepted.
                return getWidth();
            }

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // getContext must be an Activity here. Capture also needs ActivityStack to report
                // a previous activity, and the touched child must be the main view. When capture
                // succeeds, the previous activity's content view is handed to PreviousView and
                // redrawn.
                Activity previousActivity = ActivityStack.getPreviousActivity((Activity) getContext());
                boolean isEdge = previousActivity != null && mIsEdge && child == mMainView;
                if (isEdge) {
                    mPreviousView.setPreviousView(previousActivity.findViewById(Window.ID_ANDROID_CONTENT));
                    mPreviousView.invalidate();
                }
                return isEdge;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the page between 0 and the width: with a width of 1080, a left of -20
                // becomes 0 and 1200 becomes 1080.
                return left < 0 ? 0 : left > getWidth() ? getWidth() : left;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Shadow opacity falls linearly with distance: at left 540 of 1080 the alpha is
                // 0.5, and at the full width it is 0.
                mShadowView.setAlpha(1 - (float) left / getWidth());
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Fling direction wins over position. Only a release with zero horizontal velocity
                // uses position: it returns when left is under a third of the width (360 for 1080,
                // by integer division) and finishes otherwise.
                if (xvel < 0)
                    goback();
                else if (xvel > 0)
                    finish();
                else if (releasedChild.getLeft() < getWidth() / 3)
                    goback();
                else
                    finish();

                mIsEdge = false;
            }

            void finish() {
                mViewDragHelper.settleCapturedViewAt(getWidth(), 0);
                invalidate();
            }

            void goback() {
                mViewDragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            }
        });
        mViewDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the settle is still running, so the view keeps
        // redrawing frame by frame. The listener is called when a step leaves the page at the full
        // width.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate();

            if (mMainView.getLeft() == getWidth())
                mSwipeBackListener.onSwipeBackFinish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Returning true claims the gesture, so ViewDragHelper receives the move and up events
        // that follow the down.
        return true;
    }

    @NonNull
    public View getView() {
        return mFrameLayout;
    }
}
