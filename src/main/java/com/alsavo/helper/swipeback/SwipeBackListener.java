/*
 * Callback from SwipeBackLayout when a swipe has settled the page fully off to the right.
 */
package com.alsavo.helper.swipeback;

/**
 * 滑动回退完成监听器
 */
public interface SwipeBackListener {
    void onSwipeBackFinish();
}
