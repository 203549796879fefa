package com.alsavo.helper.refreshrecyclerview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Like ViewDragHelper, but the captured child is moved by its scrollX instead of its position:
 * a left of -n means scrollX n.
 */
public final class ViewDragScrollHelper {
  private final ViewGroup mParent;
  private final Callback mCallback;
  private final int mTouchSlop;
  private final int mMaxVelocity;
  private VelocityTracker mVelocityTracker;
  private View mCapturedView;
  private View mTouchedView;
  private boolean mDragging;
  private float mDownX;
  private float mDownY;
  private float mLastX;
  private int mPointerId;

  private ViewDragScrollHelper(ViewGroup parent, float sensitivity, Callback callback) {
    mParent = parent;
    mCallback = callback;
    ViewConfiguration configuration = ViewConfiguration.get(parent.getContext());
    // A higher sensitivity means a smaller slop before a drag starts.
    mTouchSlop = (int) (configuration.getScaledTouchSlop() / sensitivity);
    mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  public static ViewDragScrollHelper create(ViewGroup parent, float sensitivity, Callback cb) {
    return new ViewDragScrollHelper(parent, sensitivity, cb);
  }

  public View getCapturedView() {
    return mCapturedView;
  }

  public boolean shouldInterceptTouchEvent(MotionEvent event) {
    processTouchEvent(event);
    return mDragging;
  }

  public void processTouchEvent(MotionEvent event) {
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(event);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mDownX = mLastX = event.getX();
        mDownY = event.getY();
        mPointerId = event.getPointerId(0);
        mDragging = false;
        mTouchedView = findChildUnder((int) mDownX, (int) mDownY);
        break;
      case MotionEvent.ACTION_MOVE:
        float x = event.getX();
        if (!mDragging && mTouchedView != null) {
          float dx = x - mDownX;
          if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)
              && mCallback.getViewHorizontalDragRange(mTouchedView) > 0
              && mCallback.tryCaptureView(mTouchedView, mPointerId)) {
            mCapturedView = mTouchedView;
            mDragging = true;
            mParent.requestDisallowInterceptTouchEvent(true);
          } else {
            break;
          }
        }
        if (mDragging) {
          int dx = (int) (x - mLastX);
          int left = mCallback.clampViewPositionHorizontal(mCapturedView,
              -mCapturedView.getScrollX() + dx, dx);
          mCapturedView.scrollTo(-left, mCapturedView.getScrollY());
        }
        mLastX = x;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (mDragging) {
          mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
          float xvel = event.getActionMasked() == MotionEvent.ACTION_UP
              ? mVelocityTracker.getXVelocity(mPointerId) : 0;
          float yvel = event.getActionMasked() == MotionEvent.ACTION_UP
              ? mVelocityTracker.getYVelocity(mPointerId) : 0;
          mDragging = false;
          mCallback.onViewReleased(mCapturedView, xvel, yvel);
        }
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mTouchedView = null;
        break;
      default:
        break;
    }
  }

  private View findChildUnder(int x, int y) {
    Rect rect = new Rect();
    for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
      View child = mParent.getChildAt(i);
      child.getHitRect(rect);
      if (rect.contains(x, y)) {
        return child;
      }
    }
    return null;
  }

  public abstract static class Callback {

    public abstract boolean tryCaptureView(View child, int pointerId);

    public int getViewHorizontalDragRange(View child) {
      return 0;
    }

    public int clampViewPositionHorizontal(View child, int left, int dx) {
      return 0;
    }

    public void onViewReleased(View releasedChild, float xvel, float yvel) {
    }
  }
}
