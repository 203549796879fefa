/*
 * Pages the first child vertically, one mScreenHeight at a time. The first intercepted touch
 * measures heights and creates a ViewDragHelper. Drags move the child with resistance past either
 * end. On release, the callback picks the current, next or previous page. The scrollTo helpers
 * update mCurrentScreen and animate the child. The last page is aligned so the content's bottom
 * meets mScreenHeight, at top mMinTop.
 */
package com.alsavo.helper.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.helper.util.ScreenUtils;

/**
 * 全屏滑动效果
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class FullpageScrollLayout extends LinearLayout {

    public FullpageScrollLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Stays null until the first intercepted touch; onTouchEvent relies on that having happened.
    private ViewDragHelper mViewDragHelper;
    // 滚动到第几屏
    private int mCurrentScreen;
    // 最后一屏时内容的top，单屏高度-全部内容高度
    private int mMinTop;
    // 全部内容高度
    private int mChildHeight;
    // 单屏高度
    private int mScreenHeight;
    // 内容View
    private View mChildView;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Creation waits for the first touch, when the child has been laid out and its height is
        // known.
        if (mViewDragHelper == null) {
            // 内容View是第一个子View
            mChildView = getChildAt(0);
            // 全部内容高度
            mChildHeight = mChildView.getHeight();
            // 单屏高度
            mScreenHeight = ScreenUtils.getScreenSize(getContext()).y;
            // 最后一屏时内容的top
            mMinTop = -mChildHeight + mScreenHeight;
            mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                // 拖动开始时的top
                private int mTop;

                @Override
                public boolean tryCaptureView(@NonNull View child, int pointerId) {
                    // Any child may be captured; its top at capture decides the drag direction on
                    // release.
                    mTop = child.getTop();
                    return true;
                }

                @Override
                public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                    // 拖动超出边界时的阻力效果
                    if (top < mMinTop) {
                        // Past an edge, the part of each step that applies shrinks with the
                        // overshoot. With mMinTop -3080 and top -3280, 1 - 200/800 = 0.75 of dy is
                        // kept. Motion stops 800 px beyond the edge.
                        return (int) (top - dy + (1 - (-top + mMinTop) / 800.0f) * dy);
                    } else if (top > 0) {
                        return (int) (top - dy + (1 - top / 800.0f) * dy);
                    }
                    return top;
                }

                @Override
                public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                    // 向上滚动
                    boolean topUp = releasedChild.getTop() < mTop;
                    // 向下滚动
                    boolean topDown = releasedChild.getTop() > mTop;

                    // A release at the capture top matches neither branch, so no scroll runs.
                    if (topUp) {
                        // 检测是否超过最后一屏
                        if (releasedChild.getTop() < mMinTop) {
                            scrollToCurrent();
                            return;
                        }
                        if (yvel < 0) {
                            scrollToNext();
                        } else if (yvel > 0) {
                            scrollToCurrent();
                        } else if (-releasedChild.getTop() % mScreenHeight < mScreenHeight / 3) {
                            // With no velocity, the distance into the page decides. With a page of
                            // 1920, a top of -700 gives 700, which is not below 640, so the next
                            // page is shown.
                            scrollToCurrent();
                        } else {
                            scrollToNext();
                        }
                    } else if (topDown) {
                        // 检测是否超过第一屏
                        if (releasedChild.getTop() > 0) {
                            scrollToCurrent();
                            return;
                        }
                        if (yvel < 0) {
                            scrollToCurrent();
                        } else if (yvel > 0) {
                            scrollToPrevious();
                        } else if (releasedChild.getTop() - mTop < mScreenHeight / 3) {
                            // Mirrors the upward case, measuring the distance dragged from the
                            // top at capture instead.
                            scrollToCurrent();
                        } else {
                            scrollToPrevious();
                        }
                    }
                }
            });
        }
        return mViewDragHelper.shouldInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * 滚动到当前屏
     */
    private void scrollToCurrent() {
        // If the current page runs past the content's end, it snaps to mMinTop. With a page of
        // 1920 and content of 5000, page 2 gives 5760 > 5000, so top is -3080.
        if ((mCurrentScreen + 1) * mScreenHeight > mChildHeight) {
            scrollTo(mMinTop);
        } else {
            scrollTo(-mCurrentScreen * mScreenHeight);
        }
    }

    /**
     * 滚动到下一屏
     */
    private void scrollToNext() {
        if ((mCurrentScreen + 2) * mScreenHeight > mChildHeight) {
            // From page 1, 5760 > 5000 and 3840 < 5000, so the view goes to page 2 at -3080. From
            // page 2 nothing changes or animates.
            if ((mCurrentScreen + 1) * mScreenHeight < mChildHeight) {
                ++mCurrentScreen;
                scrollTo(mMinTop);
            }
            return;
        }
        ++mCurrentScreen;
        scrollTo(-mCurrentScreen * mScreenHeight);
    }

    /**
     * 滚动到上一屏
     */
    private void scrollToPrevious() {
        // On the first page the index stays 0 and no animation starts.
        if (mCurrentScreen < 1) {
            return;
        }
        --mCurrentScreen;
        scrollTo(-mCurrentScreen * mScreenHeight);
    }

    /**
     * 滚动
     *
     * @param top the position to scroll the content to.
     */
    private void scrollTo(int top) {
        // Animating top and bottom together moves the child without layout and keeps its height;
        // each move takes 200 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofInt(mChildView, "top", top),
                ObjectAnimator.ofInt(mChildView, "bottom", top + mChildHeight)
        );
        animatorSet.setDuration(200);
        animatorSet.start();
    }
}
