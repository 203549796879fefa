/*
 * Builds a ViewPager inside an inflated layout that also holds a row of indicator dots, one per
 * page, and binds a caller's BasePagerAdapter to it. The constructor inflates the layout,
 * registers the page listener, sets the adapter, sizes the dot row and then marks the current
 * page. resetData repeats the sizing and marking after swapping the data, and returns to page 0.
 * The layout is inflated without being attached, so callers must add getRootView() to a parent
 * themselves.
 */
package com.alsavo.helper.viewpager;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.helper.R;
import com.alsavo.helper.util.ScreenUtils;

import java.util.List;

/**
 * 帮助您快速的创建一个滑动提示，带装饰View的ViewPager
 */
@SuppressWarnings("unused")
public final class SlidePagerAdapterHelper<T> {

    private final LinearLayout mLinearLayoutTipGroup;
    private final ViewPager mViewPager;
    private final View mRootView;
    private final BasePagerAdapter<T> mOriginalAdapter;

    /**
     * Recolors every dot on each selection: only the dot whose child index equals the page
     * position gets the active drawable. If the position is beyond the number of dots, none is
     * lit.
     */
    private final ViewPager.SimpleOnPageChangeListener mSimpleOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mLinearLayoutTipGroup.getChildCount(); i++) {
                if (position == i) {
                    mLinearLayoutTipGroup
                            .getChildAt(i)
                            .setBackgroundResource(R.drawable.ic_slideviewpager_tip_active);
                } else {
                    mLinearLayoutTipGroup
                            .getChildAt(i)
                            .setBackgroundResource(R.drawable.ic_slideviewpager_tip_inactive);
                }
            }
        }
    };

    /**
     * 绑定一个需要增强功能的PagerAdapter
     *
     * @param parent  父布局
     * @param adapter 需要被绑定的PagerAdapter
     * @return 该SlidePagerAdapterHelper对象
     */
    public static <T> SlidePagerAdapterHelper<T> with(ViewGroup parent,
                                                      BasePagerAdapter<T> adapter) {
        return new SlidePagerAdapterHelper<>(parent, adapter);
    }

    private SlidePagerAdapterHelper(ViewGroup parent,
                                    BasePagerAdapter<T> adapter) {
        // attachToRoot is false, so the parent only supplies layout parameters and the returned
        // root is left detached.
        mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slideviewpager,
                parent,
                false);
        mLinearLayoutTipGroup = mRootView.findViewById(R.id.slideviewpager_linearlayout_tips);
        mViewPager = mRootView.findViewById(R.id.slideviewpager_viewpager);
        // The listener is registered before the adapter is set, so page changes from the start are
        // reflected in the dots.
        mViewPager.addOnPageChangeListener(mSimpleOnPageChangeListener);

        mOriginalAdapter = adapter;
        mViewPager.setAdapter(mOriginalAdapter);
        drawTips();
        // Called directly so the dot for the starting page is highlighted without waiting for a
        // page change.
        mSimpleOnPageChangeListener.onPageSelected(mViewPager.getCurrentItem());
    }

    /**
     * 设置该ViewPager的高度
     *
     * @param dp 单位:dp
     * @return 该SlidePagerAdapterHelper对象
     */
    public SlidePagerAdapterHelper<T> setViewHeight(int dp) {
        // Replaces the root's layout params entirely, so width is forced to MATCH_PARENT. The
        // height is converted from dp to pixels for this context.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(mRootView.getContext(), dp)));
        return this;
    }

    /**
     * 获取当前绑定的数据集
     *
     * @return 数据集
     */
    public List<T> getData() {
        return mOriginalAdapter.getData();
    }

    /**
     * 重新设置数据集
     *
     * @param data 新数据
     */
    public void resetData(List<T> data) {
        // The adapter's data is swapped first, so getCount already reports the new size when
        // drawTips runs.
        mOriginalAdapter.resetData(data);
        drawTips();
        mViewPager.setCurrentItem(0);
        // Invoked explicitly because setCurrentItem(0) on a pager already at page 0 does not
        // report a selection, and the dots would keep their old colors.
        mSimpleOnPageChangeListener.onPageSelected(0);
    }

    /**
     * 获取根布局
     *
     * @return View
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * 绘制Tip
     */
    private void drawTips() {
        // findViewById returns null if the layout lacks that id; in that case there are no dots to
        // manage.
        if (mLinearLayoutTipGroup == null) {
            return;
        }
        // Nothing to do when there is already exactly one dot per page.
        if (mLinearLayoutTipGroup.getChildCount() == mOriginalAdapter.getCount()) {
            return;
        }
        // 1.移除已经存在的点
        // 2.有多少个Page就有多少个点
        if (mLinearLayoutTipGroup.getChildCount() > mOriginalAdapter.getCount()) {
            // Surplus dots are removed from the front. Example: 5 dots and 3 pages gives
            // removeViews(0, 2), which leaves 3.
            mLinearLayoutTipGroup.removeViews(0, mLinearLayoutTipGroup.getChildCount() - mOriginalAdapter.getCount());
        } else {
            int tipAddCount = mOriginalAdapter.getCount() - mLinearLayoutTipGroup.getChildCount();
            // Dot size is 10dp converted to pixels. Example: density 2.0 gives 20px.
            int tipSize = (int) (mLinearLayoutTipGroup.getContext().getResources().getDisplayMetrics().density * 10);
            for (int i = 0; i < tipAddCount; i++) {
                ImageView tip = new ImageView(mLinearLayoutTipGroup.getContext());
                tip.setBackgroundResource(R.drawable.ic_slideviewpager_tip_inactive);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tipSize, tipSize);
                // Margins are raw pixels and are not scaled by density.
                params.rightMargin = 5;
                params.leftMargin = 5;
                // New dots are inserted at indexes 0, 1, … so existing dots shift right. Example:
                // with 2 dots and 4 pages, two inactive dots go in at 0 and 1. The caller then
                // recolors all of them.
                mLinearLayoutTipGroup.addView(tip, i, params);
            }
        }
    }
}
