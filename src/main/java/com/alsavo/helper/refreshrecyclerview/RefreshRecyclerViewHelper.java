/*
 * Configures a RefreshRecyclerView in one chained expression. The static factory checks the view
 * and the layout manager, installs the layout manager and wraps the given BaseAdapter in a
 * RefreshRecyclerViewAdapter. Each setter then forwards to one of two targets. List-level settings
 * and the refresh and load-more listeners go to the view. Header and footer views, item click
 * listeners and the no-data settings go to the wrapping adapter. Nothing is attached until build
 * hands that adapter to the view, so the setters are meant to be called before it.
 */
package com.alsavo.helper.refreshrecyclerview;

import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.helper.OnItemClickListener;

public final class RefreshRecyclerViewHelper<T> {

    /**
     * The view being configured; every view-level setter writes straight through to it.
     */
    @NonNull
    private final RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Created once in the constructor around the caller's adapter; build installs this same
     * instance.
     */
    @NonNull
    private final RefreshRecyclerViewAdapter<T> mRefreshRecyclerViewAdapter;

    /**
     * This is the only entry point, because the constructor is private.
     */
    @CheckResult
    public static <T> RefreshRecyclerViewHelper<T> with(@NonNull RefreshRecyclerView refreshRecyclerView, @NonNull RecyclerView.LayoutManager layoutManager, @NonNull BaseAdapter<T> adapter) {
        return new RefreshRecyclerViewHelper<>(refreshRecyclerView, layoutManager, adapter);
    }

    private RefreshRecyclerViewHelper(@NonNull RefreshRecyclerView refreshRecyclerView, @NonNull RecyclerView.LayoutManager layoutManager, @NonNull BaseAdapter<T> adapter) {
        if (refreshRecyclerView == null)
            throw new IllegalArgumentException("recyclerView can not be null!");
        // The instanceof test also rejects a null layout manager, since null is never an instance
        // of any type.
        if (!(layoutManager instanceof RefreshLayoutManager))
            throw new IllegalArgumentException("layoutManager must be RefreshLayoutManager!");

        mRefreshRecyclerView = refreshRecyclerView;
        mRefreshRecyclerViewAdapter = new RefreshRecyclerViewAdapter<>(adapter);

        // Fixed size is on by default; because the constructor runs first, a later setHasFixedSize
        // call can turn it off.
        mRefreshRecyclerView.setHasFixedSize(true);
        mRefreshRecyclerView.setLayoutManager(layoutManager);
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> setHasFixedSize(boolean hasFixedSize) {
        mRefreshRecyclerView.setHasFixedSize(hasFixedSize);
        return this;
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> addItemDecoration(@NonNull RecyclerView.ItemDecoration decor) {
        mRefreshRecyclerView.addItemDecoration(decor);
        return this;
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> addOnItemTouchListener(@NonNull RecyclerView.OnItemTouchListener listener) {
        mRefreshRecyclerView.addOnItemTouchListener(listener);
        return this;
    }

    /**
     * Headers and footers are kept by the wrapping adapter rather than by the view.
     */
    @CheckResult
    public RefreshRecyclerViewHelper<T> addHeaderView(View view) {
        mRefreshRecyclerViewAdapter.addHeaderView(view);
        return this;
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> addFooterView(View view) {
        mRefreshRecyclerViewAdapter.addFooterView(view);
        return this;
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> setOnItemClickListener(@Nullable OnItemClickListener<T> listener) {
        mRefreshRecyclerViewAdapter.setOnItemClickListener(listener);
        return this;
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> setOnItemLongClickListener(@Nullable OnItemClickListener<T> listener) {
        mRefreshRecyclerViewAdapter.setOnItemLongClickListener(listener);
        return this;
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> setShowNoData(boolean showNoData) {
        mRefreshRecyclerViewAdapter.setShowNoData(showNoData);
        return this;
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> setNoDataDrawable(@DrawableRes int noDataDrawable) {
        mRefreshRecyclerViewAdapter.setNoDataDrawable(noDataDrawable);
        return this;
    }

    /**
     * A non-null listener also switches refreshing on, so no separate call is needed to enable it.
     */
    @CheckResult
    public RefreshRecyclerViewHelper<T> setOnRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener listener) {
        mRefreshRecyclerView.setOnRefreshListener(listener);
        if (listener != null)
            mRefreshRecyclerView.setCanRefresh(true);
        return this;
    }

    @CheckResult
    public RefreshRecyclerViewHelper<T> setOnLoadMoreListener(@Nullable RefreshRecyclerView.OnLoadMoreListener listener) {
        mRefreshRecyclerView.setOnLoadMoreListener(listener);
        return this;
    }

    /**
     * Call this last: it sets the wrapping adapter on the view and returns that same adapter to
     * the caller.
     */
    public RefreshRecyclerViewAdapter build() {
        mRefreshRecyclerView.setAdapter(mRefreshRecyclerViewAdapter);
        return mRefreshRecyclerViewAdapter;
    }
}
