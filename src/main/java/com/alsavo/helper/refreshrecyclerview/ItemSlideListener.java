/*
 * Swipe-to-reveal menus for RecyclerView rows. Each row must be a ViewGroup whose second child is
 * the menu. The first touch interception lazily creates a ViewDragScrollHelper whose callback
 * limits the drag to the menu's width and, on release, decides whether the row opens or closes.
 * expandView and collapseView animate the row's scrollX, and menu clicks report the menu index and
 * the open row's adapter position. At most one row stays open: touching another row first closes
 * it.
 */
package com.alsavo.helper.refreshrecyclerview;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 使用方式
 * Item.xml
 * <LinearLayout
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * android:orientation="horizontal">
 * <LinearLayout
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * android:orientation="horizontal">
 * ... 正文
 * </LinearLayout>
 * <LinearLayout
 * android:layout_width="wrap_content"
 * android:layout_height="wrap_content"
 * android:orientation="horizontal">
 * ... 菜单
 * </LinearLayout>
 * </LinearLayout>
 * <p>
 * MainActivity.java
 * ItemSlideListener itemSlideListener = new ItemSlideListener(new OnMenuItemClickListener() {
 * public void onMenuItemClick(ItemSlideListener listener, int menuIndex, int itemIndex) {
 * 菜单点击事件
 * }
 * });
 */
public final class ItemSlideListener extends RecyclerView.SimpleOnItemTouchListener
    implements View.OnClickListener {
  private final OnMenuItemClickListener mOnMenuItemClickListener;
  private ViewDragScrollHelper mViewDragScrollHelper;
  private RecyclerView mRecyclerView;
  /**
   * The row whose menu is open, or null when none is.
   */
  private View mExpandedView;

  /**
   * @param onMenuItemClickListener 菜单项被点击事件监听器
   */
  public ItemSlideListener(OnMenuItemClickListener onMenuItemClickListener) {
    mOnMenuItemClickListener = onMenuItemClickListener;
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    // The RecyclerView is only known once touches arrive, so the helper is built here on first
    // use.
    if (mViewDragScrollHelper == null) {
      mRecyclerView = recyclerView;
      mViewDragScrollHelper = ViewDragScrollHelper.create(mRecyclerView, 0.2f,
          new ViewDragScrollHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
              // Touching a different row while one is open closes the open one and refuses the
              // drag.
              if (mExpandedView != null && mExpandedView != child) {
                collapseView();
                return false;
              }
              return true;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
              return child.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
              View menuView = ((ViewGroup) child).getChildAt(1);
              // Keeps the offset between minus the menu width and zero: with a 200px menu, -250
              // becomes -200 and 30 becomes 0.
              if (left < -menuView.getWidth()) {
                left = -menuView.getWidth();
              } else if (left > 0) {
                left = 0;
              }
              return left;
            }

            @java.lang.Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
              // A leftward fling opens and a rightward fling closes, whatever the offset.
              if (xvel < 0) {
                expandView();
              } else if (xvel > 0) {
                collapseView();
              } else {
                View View = ((ViewGroup) releasedChild).getChildAt(1);
                int width = View.getWidth();
                int scrollX = releasedChild.getScrollX();
                if (mExpandedView == releasedChild) {
                  // With no fling the quarter-width rule applies. For an open row with a 200px
                  // menu, scrollX 160 gives 40 < 50 and stays open, while scrollX 140 closes. For
                  // a closed row, scrollX under 50 snaps shut and anything else opens.
                  if (width - scrollX < width / 4) {
                    expandView();
                  } else {
                    collapseView();
                  }
                } else {
                  if (scrollX < width / 4) {
                    collapseView();
                  } else {
                    expandView();
                  }
                }
              }
            }
          });
    }
    return mViewDragScrollHelper.shouldInterceptTouchEvent(event);
  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    // Only called after onInterceptTouchEvent has returned true, so the helper already exists.
    mViewDragScrollHelper.processTouchEvent(event);
  }

  public void expandView() {
    // Opens whichever row the helper is dragging and wires each menu child to onClick.
    mExpandedView = mViewDragScrollHelper.getCapturedView();
    ViewGroup menuView = (ViewGroup) ((ViewGroup) mExpandedView).getChildAt(1);
    ObjectAnimator.ofInt(mExpandedView, "scrollX", menuView.getWidth()).setDuration(200).start();
    for (int i = 0; i < menuView.getChildCount(); i++) {
      menuView.getChildAt(i).setOnClickListener(this);
    }
  }

  public void collapseView() {
    // Falls back to the captured row when nothing is recorded as open, such as a release from a
    // partial drag.
    ObjectAnimator.ofInt(mExpandedView == null ? mViewDragScrollHelper.getCapturedView()
        : mExpandedView, "scrollX", 0).setDuration(200).start();
    mExpandedView = null;
  }

  @Override
  public void onClick(View v) {
    // The menu index is the clicked view's position among its siblings.
    ViewGroup menuView = (ViewGroup) v.getParent();
    for (int i = 0; i < menuView.getChildCount(); i++) {
      if (menuView.getChildAt(i) == v) {
        mOnMenuItemClickListener.onMenuItemClick(this, i, mRecyclerView.getChildAdapterPosition
            (mExpandedView));
        break;
      }
    }
  }

  /**
   * 当item的菜单项被点击了后调用。
   */
  public interface OnMenuItemClickListener {
    /**
     * @param itemSlideListener 当前的ItemSlideListener。
     * @param menuIndex         第几个菜单项被点击了。
     * @param itemIndex         哪个列表项被点击了。
     */
    void onMenuItemClick(ItemSlideListener itemSlideListener, int menuIndex, int itemIndex);
  }
}
