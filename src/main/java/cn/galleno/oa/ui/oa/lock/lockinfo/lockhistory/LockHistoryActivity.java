/*
 * Shows the access history of one lock as a list that pages in 15 entries at a time. The lock id
 * comes from the launching intent. The layout is built in code: a toolbar above a pull-to-refresh
 * list with load-more. Page 1 is requested on create and again on each refresh, and load-more asks
 * for the next page. Every page the presenter returns goes to showLockHistoryList, which appends
 * the entries and decides whether more pages may exist.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockhistory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.LockHistory;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

public final class LockHistoryActivity extends BaseActivity implements LockHistoryContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    private final LockHistoryContract.Presenter mPresenter = new LockHistoryPresenter(this);
    private final LockHistoryAdapter mLockHistoryAdapter = new LockHistoryAdapter();
    private RefreshRecyclerView mRefreshRecyclerView;
    private int mId;
    /**
     * 1-based page number sent with each request; reset to 1 on refresh.
     */
    private int mPage = 1;
    /**
     * Page size sent to the server; a reply of exactly this many entries is taken to mean another
     * page may follow.
     */
    private final int mRows = 15;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Falls back to 0 when the intent carries no "id" extra.
        mId = getIntent().getIntExtra("id", 0);
        // Shows the refresh spinner for the first load; showLockHistoryList turns it off.
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getLockHistoryList(mId, mPage, mRows);
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);
        mRefreshRecyclerView = new RefreshRecyclerView(this);
        // Load-more derives the next page from how many entries are already loaded, e.g. 30 loaded
        // / 15 + 1 = page 3, and stores it in mPage.
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this),
                mLockHistoryAdapter)
                .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                .setOnRefreshListener(this)
                .setOnLoadMoreListener(
                        () -> mPresenter.getLockHistoryList(mId, mPage = mLockHistoryAdapter.getData().size() / mRows + 1, mRows)
                ).build();
        linearLayout.addView(mRefreshRecyclerView);
        return linearLayout;
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is read before clearing so the removal notice covers every old row.
        int itemCount = mLockHistoryAdapter.getItemCount();
        mLockHistoryAdapter.getData().clear();
        mLockHistoryAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getLockHistoryList(mId, mPage, mRows);
    }

    @Override
    public void showLockHistoryList(List<LockHistory> lockHistoryList) {
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        // The old count is where the new rows start, e.g. 15 existing + 15 new inserts rows 15 to
        // 29.
        int itemCount = mLockHistoryAdapter.getItemCount();
        mLockHistoryAdapter.getData().addAll(lockHistoryList);
        mLockHistoryAdapter.notifyItemRangeInserted(itemCount, lockHistoryList.size());
        // A short page, including an empty one, turns load-more off; a full page of 15 leaves it
        // on, so an exact last page costs one more request that returns nothing.
        mRefreshRecyclerView.setCanLoadMore(lockHistoryList.size() == mRows);
    }
}
