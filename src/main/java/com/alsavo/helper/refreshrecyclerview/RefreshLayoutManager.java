/*
 * Lets layout managers scale scroll distances by a speed factor.
 */
package com.alsavo.helper.refreshrecyclerview;

interface RefreshLayoutManager {
    /**
     * 设置滚动距离的倍数
     */
    void setSpeed(float speed);
}
