/*
 * Shows a paged, pull-to-refresh list of work reports for one status. The first load runs only
 * once the fragment has both a view and user visibility, whichever of onCreateView or
 * setUserVisibleHint sees both first. Presenter replies are appended in showWorkReportList,
 * load-more asks for the next page, and onRefresh clears the list and reloads page 1. After init,
 * a WorkReport posted on RxBus refreshes the list when its status set contains this tab's status.
 */
package cn.galleno.oa.ui.oa.workreport.workreportlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.WorkReport;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.workreport.workreportadd.WorkReportAddActivity;
import cn.galleno.oa.ui.oa.workreport.workreportinfo.WorkReportInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class WorkReportListFragment extends BaseFragment implements WorkReportListContract.View, SwipeRefreshLayout.OnRefreshListener {
    private final WorkReportListContract.Presenter mPresenter = new WorkReportListPresenter(this);
    private final WorkReportListAdapter mWorkReportListAdapter = new WorkReportListAdapter();
    private RefreshRecyclerView mView;
    /**
     * The current page number, counted from 1.
     */
    private int mPage = 1;
    /**
     * The page size. A reply shorter than this turns load-more off.
     */
    private int mRows = 15;
    /**
     * Keeps init from running twice, so the first request and the bus subscription are made once.
     */
    private boolean mInited;
    private int mStatus;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can come before onCreateView. While mView is still null, onCreateView
        // runs init instead.
        if (!mInited && mView != null && isVisibleToUser) {
            init();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and the same instance is returned on later calls, so the list and
        // its loaded data are kept when the view is recreated.
        if (mView == null) {
            setHasOptionsMenu(true);
            mView = new RefreshRecyclerView(getContext());
            RefreshRecyclerViewHelper.with(mView, new RefreshLinearLayoutManager(getContext()), mWorkReportListAdapter)
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> {
                        // The page after the rows shown, so the first load-more asks for page 2.
                        mPresenter.getWorkReportList(mStatus, mPage = mWorkReportListAdapter.getData().size() / mRows + 1, mRows);
                    })
                    .setOnItemClickListener((view, position, workReport) -> {
                        // The detail screen is opened with the tapped report's id under "id".
                        Intent intent = new Intent(getContext(), WorkReportInfoActivity.class);
                        intent.putExtra("id", workReport.getId());
                        startActivity(intent);
                    })
                    .build();
            // This assumes the activity set arguments. Without them, getArguments() is null and
            // this line throws.
            mStatus = getArguments().getInt("status");
            // A tab that is visible at creation loads now. Any other tab waits for
            // setUserVisibleHint.
            if (getUserVisibleHint()) {
                init();
            }
        }
        return mView;
    }

    private void init() {
        // The spinner stays on until showWorkReportList turns it off.
        mView.setRefreshing(true);
        mPresenter.getWorkReportList(mStatus, mPage, mRows);
        mInited = true;
        addDisposable(RxBus.getInstance().toObservable(WorkReport.class)
                .subscribe(entity -> {
                    // Each event lists the statuses it affects, so only the matching tabs reload.
                    if (entity.getRxBusStatus().contains(mStatus)) {
                        onRefresh();
                    }
                }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the status 0 tab, whose presenter branch fetches the user's own reports, gets the
        // add button.
        if (mStatus == 0) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> {
                startActivity(new Intent(getContext(), WorkReportAddActivity.class));
            });
            menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void showWorkReportList(List<WorkReport> list) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();
        // The count is taken before appending, so insertion starts at the old end. For example,
        // with 15 rows shown and 15 arriving, positions 15 to 29 are inserted.
        int itemCount = mWorkReportListAdapter.getItemCount();
        mWorkReportListAdapter.getData().addAll(list);
        mWorkReportListAdapter.notifyItemRangeInserted(itemCount, list.size());
        // A full page means more may follow. For example, 7 rows against a page size of 15
        // disables load-more.
        mView.setCanLoadMore(list.size() == mRows);
    }

    @Override
    public void onRefresh() {
        // The page is reset and the list emptied before the request, so the reply is appended to
        // an empty list starting at page 1.
        mPage = 1;
        int itemCount = mWorkReportListAdapter.getItemCount();
        mWorkReportListAdapter.getData().clear();
        // The count read before clear() is used so the adapter removes every row it had shown.
        mWorkReportListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getWorkReportList(mStatus, mPage, mRows);
    }
}
