/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and adds a pull-to-load-more footer at the end of a
 * linear list. Construction moves this layout's padding, clipToPadding and overscroll mode onto
 * the inner list and leaves refresh off until setCanRefresh turns it on. A private scroll listener
 * adds a progress-and-text footer through the RefreshRecyclerViewAdapter when a drag starts at the
 * last item, and damps scrolling through RefreshLayoutManager.setSpeed while the footer is pulled
 * in. On release it either scrolls the footer back out or scrolls it fully into view and calls
 * OnLoadMoreListener.onLoadMore. The layout manager and adapter must be set before
 * setOnLoadMoreListener and setCanLoadMore, and hideLoadingMore ends each load.
 */
package com.alsavo.helper.refreshrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavo.helper.util.ScreenUtils;

public final class RefreshRecyclerView extends SwipeRefreshLayout {

    /**
     * Inner list that every forwarding setter here targets; it is the only child this constructor
     * adds.
     */
    private final RecyclerView mRecyclerView;
    /**
     * A single listener instance is reused across setCanLoadMore calls, so its footer view and
     * flags persist between them.
     */
    private final OnLoadMoreScrollListener mOnLoadMoreScrollListener;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setEnabled(false);
        mRecyclerView = new RecyclerView(getContext());
        // Padding set on this layout, for example from XML, is handed to the list and then cleared
        // here so it is not applied twice.
        mRecyclerView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        setPadding(0, 0, 0, 0);
        // clipToPadding is read from the view on API 21 and later, and from the attribute set on
        // older versions, where it defaults to true.
        boolean clipToPadding = true;
        if (Build.VERSION.SDK_INT >= 21) {
            clipToPadding = getClipToPadding();
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.clipToPadding});
            clipToPadding = a.getBoolean(0, true);
            a.recycle();
        }
        // When padding should not clip, the list draws into its padding while this outer layout
        // keeps clipping.
        if (!clipToPadding) {
            mRecyclerView.setClipToPadding(false);
            setClipToPadding(true);
        }
        mRecyclerView.setOverScrollMode(getOverScrollMode());


        addView(mRecyclerView);

        // The listener holds the list to reach its adapter and layout manager, but it is not
        // attached until setCanLoadMore(true).
        mOnLoadMoreScrollListener = new OnLoadMoreScrollListener(context, mRecyclerView);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }


    void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecyclerView.addOnItemTouchListener(listener);
    }


    void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Passing true casts the layout manager, so one must already be set and be a
     * LinearLayoutManager; a horizontal one throws UnsupportedOperationException. Passing false
     * skips both the cast and the check.
     */
    void setCanRefresh(boolean canRefresh) {
        if (canRefresh && ((LinearLayoutManager) mRecyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            throw new UnsupportedOperationException("横向RecyclerviewLayoutManager不支持refresh");
        }
        setEnabled(canRefresh);
    }

    /**
     * Clears every scroll listener on the list, not only this one, before re-adding the load-more
     * listener; enabling it before setOnLoadMoreListener throws.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        mRecyclerView.clearOnScrollListeners();
        if (canLoadMore) {
            if (mOnLoadMoreScrollListener.getOnLoadMoreListener() == null) {
                throw new RuntimeException("未设置OnLoadMoreListener");
            }
            mRecyclerView.addOnScrollListener(mOnLoadMoreScrollListener);
        }
    }

    /**
     * Orientation is read once here, so the layout manager must be set first; a later orientation
     * change is not seen until this is called again.
     */
    void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreScrollListener.setOrientation(((LinearLayoutManager) mRecyclerView.getLayoutManager()).getOrientation());
        mOnLoadMoreScrollListener.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * Removes the footer and resets the listener's flags; without this call the footer stays in
     * its loading state.
     */
    public void hideLoadingMore() {
        mOnLoadMoreScrollListener.hideLoadingMore();
    }

    /**
     * Tracks the footer through three stages: shown but not pulled far enough (mCanLoadMore
     * false), pulled fully into view (mCanLoadMore true), and loading (mIsLoadingMore true).
     * Whether the footer is shown is read from the adapter each time, not stored here.
     */
    private final static class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {
        private final LinearLayout mLinearLayout;
        private final ProgressBar mProgressBar;
        private final TextView mTextView;
        private final RecyclerView mRecyclerView;
        private OnLoadMoreListener mOnLoadMoreListener;
        private int mOrientation;

        private boolean mIsLoadingMore;
        private boolean mCanLoadMore;

        OnLoadMoreScrollListener(Context context, RecyclerView recyclerView) {
            mLinearLayout = new LinearLayout(context);
            mProgressBar = new ProgressBar(context);
            // The spinner is 20 dp square, with a right margin of a fifth of that, 4 dp, before
            // the text.
            int size = ScreenUtils.dpToPx(context, 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, 0, size / 5, 0);
            mLinearLayout.addView(mProgressBar, params);
            mTextView = new TextView(context);
            mLinearLayout.addView(mTextView);
            mRecyclerView = recyclerView;
        }

        /**
         * Lays the footer across the list's cross axis with a 100 dp trailing margin; that margin
         * is extra pull room past the footer and counts in the damping ratio in onScrolled.
         */
        void setOrientation(int orientation) {
            mOrientation = orientation;

            if (mOrientation == LinearLayoutManager.VERTICAL) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = ScreenUtils.dpToPx(mLinearLayout.getContext(), 100);
                mLinearLayout.setLayoutParams(layoutParams);
                mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                int padding = ScreenUtils.dpToPx(mLinearLayout.getContext(), 20);
                mLinearLayout.setPadding(0, padding, 0, padding);
            } else {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.rightMargin = ScreenUtils.dpToPx(mLinearLayout.getContext(), 100);
                mLinearLayout.setLayoutParams(layoutParams);
                mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
                int padding = ScreenUtils.dpToPx(mLinearLayout.getContext(), 20);
                mLinearLayout.setPadding(padding, 0, padding, 0);
            }
        }

        OnLoadMoreListener getOnLoadMoreListener() {
            return mOnLoadMoreListener;
        }

        void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            mOnLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (isShowingLoadMore()) {
                        return;
                    }

                    // A drag that begins with the last item visible adds the footer with the
                    // spinner hidden and both flags cleared; drags that begin earlier do nothing.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (getLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                        mCanLoadMore = false;
                        mIsLoadingMore = false;
                        mProgressBar.setVisibility(View.GONE);
                        ((RefreshRecyclerViewAdapter) mRecyclerView.getAdapter()).addFooterView(mLinearLayout);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    // At idle with the footer present but not the last visible item, it has
                    // scrolled out of view, so it is removed.
                    if (isShowingLoadMore() && getLastVisibleItemPosition() < mRecyclerView.getAdapter().getItemCount() - 1) {
                        hideLoadingMore();
                        break;
                    }
                    if (isShowingLoadMore()) {
                        if (getLastVisibleItemPosition() >= mRecyclerView.getAdapter().getItemCount() - 1) {
                            // Released with the footer fully shown, the first idle resets the
                            // speed, marks loading and scrolls so the footer's bottom meets the
                            // list's bottom edge: footer bottom 900 in a 1000 px list scrolls by
                            // -100, taking back the exposed margin.
                            if (mCanLoadMore) {
                                if (!mIsLoadingMore) {
                                    ((RefreshLayoutManager) recyclerView.getLayoutManager()).setSpeed(1f);
                                    mIsLoadingMore = true;
                                    if (mOrientation == LinearLayoutManager.VERTICAL) {
                                        mRecyclerView.smoothScrollBy(0, mLinearLayout.getBottom() - mRecyclerView.getHeight());
                                    } else {
                                        mRecyclerView.smoothScrollBy(mLinearLayout.getRight() - mRecyclerView.getWidth(), 0);
                                    }
                                    // When that distance is zero, the handler calls itself with
                                    // IDLE, so the loading branch runs now rather than waiting for
                                    // another state change.
                                    if ((mOrientation == LinearLayoutManager.VERTICAL ? mLinearLayout.getBottom() - mRecyclerView.getHeight() : mLinearLayout.getRight() - mRecyclerView.getWidth()) == 0) {
                                        onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
                                    }
                                } else if (mProgressBar.getVisibility() != View.VISIBLE) {
                                    // Runs on the first idle while loading with the footer in view,
                                    // so onLoadMore is called once before hideLoadingMore.
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mTextView.setText("正在加载数据...");
                                    mOnLoadMoreListener.onLoadMore();
                                }
                            } else {
                                // Not pulled far enough: the list scrolls back so the footer's top
                                // sits at the list's bottom edge, so footer top 800 in a 1000 px
                                // list scrolls by -200; a later idle with the footer out of view
                                // removes it through the first check.
                                if (getLastVisibleItemPosition() == mRecyclerView.getAdapter().getItemCount() - 1) {
                                    ((RefreshLayoutManager) recyclerView.getLayoutManager()).setSpeed(1f);
                                    if (mOrientation == LinearLayoutManager.VERTICAL) {
                                        mRecyclerView.smoothScrollBy(0, mLinearLayout.getTop() - mRecyclerView.getHeight());
                                    } else {
                                        mRecyclerView.smoothScrollBy(mLinearLayout.getLeft() - mRecyclerView.getWidth(), 0);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * While the footer is shown and not loading, each scroll with the footer as the last
         * visible item updates the prompt text and the speed. The speed falls linearly from 1 as
         * the footer's top moves in, reaching 0 once the footer and its trailing margin are fully
         * exposed. A 100 px footer with a 300 px margin in a 1000 px list at top 800 gives 1 -
         * 200/400 = 0.5.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isShowingLoadMore() && !mIsLoadingMore) {
                if (mOrientation == LinearLayoutManager.VERTICAL) {
                    if (getLastVisibleItemPosition() == mRecyclerView.getAdapter().getItemCount() - 1) {
                        if (mLinearLayout.getBottom() <= mRecyclerView.getHeight()) {
                            mCanLoadMore = true;
                            mTextView.setText("松开立即加载更多");
                        } else {
                            mCanLoadMore = false;
                            mTextView.setText("上滑可以加载更多");
                        }
                        ((RefreshLayoutManager) recyclerView.getLayoutManager()).setSpeed(1f - (float) (mRecyclerView.getHeight() - mLinearLayout.getTop()) / (float) (mLinearLayout.getHeight() + ((ViewGroup.MarginLayoutParams) mLinearLayout.getLayoutParams()).bottomMargin));
                    }
                } else {
                    // Mirrors the vertical branch using left, right, width and rightMargin.
                    if (getLastVisibleItemPosition() == mRecyclerView.getAdapter().getItemCount() - 1) {
                        if (mLinearLayout.getRight() <= mRecyclerView.getWidth()) {
                            mCanLoadMore = true;
                            mTextView.setText("松开立即加载更多");
                        } else {
                            mCanLoadMore = false;
                            mTextView.setText("左滑可以加载更多");
                        }
                        ((RefreshLayoutManager) recyclerView.getLayoutManager()).setSpeed(1f - (float) (mRecyclerView.getWidth() - mLinearLayout.getLeft()) / (float) (mLinearLayout.getWidth() + ((ViewGroup.MarginLayoutParams) mLinearLayout.getLayoutParams()).rightMargin));
                    }
                }
            }
        }

        /**
         * When the footer is not in the adapter, the removal does nothing and only the flags are
         * cleared.
         */
        void hideLoadingMore() {
            mCanLoadMore = false;
            mIsLoadingMore = false;
            ((RefreshRecyclerViewAdapter) mRecyclerView.getAdapter()).removeFooterView(mLinearLayout);
        }

        /**
         * Both helpers cast, so the list must use a LinearLayoutManager and a
         * RefreshRecyclerViewAdapter.
         */
        private int getLastVisibleItemPosition() {
            return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }

        private boolean isShowingLoadMore() {
            return ((RefreshRecyclerViewAdapter) mRecyclerView.getAdapter()).hasFooterView(mLinearLayout);
        }
    }

    /**
     * Called from the scroll listener once per load cycle; the receiver ends the cycle with
     * hideLoadingMore.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
