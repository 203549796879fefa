/*
 * One approval tab hosted by LeaveListActivity, paging leave items for the status and history flag
 * in its arguments into a pull-to-refresh list. The view and adapter are built once and reused,
 * and the first page loads in initData. A Leave posted on RxBus whose status set includes this
 * status clears the list and reloads it from page 1. Each tap opens the detail screen with the
 * item's id, status and history flag.
 */
package cn.galleno.oa.ui.oa.leave.leavelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galleno.oa.data.entity.Leave;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.leave.leaveinfo.LeaveInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.io.File;
import java.util.List;

public final class LeaveListFragment extends BaseFragment<RefreshRecyclerView> implements LeaveListContact.View, SwipeRefreshLayout.OnRefreshListener {

    private final LeaveListContact.Presenter mPresenter = new LeaveListPresenter(this);

    private int mStatus;
    private boolean mIsHistory;
    private int mPage = 1;
    private int mRows = 15;

    private UnauditLeaveListAdapter mLeaveListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView outlives view recreation, so the arguments are read and the list is built only on
        // the first call; later calls return the same view with its loaded rows.
        if (mView == null) {
            mStatus = getArguments().getInt("status");
            mIsHistory = getArguments().getBoolean("is_history");
            mView = new RefreshRecyclerView(getContext());
            mLeaveListAdapter = new UnauditLeaveListAdapter(mStatus);
            // The load-more page is derived from the rows already held, as in the activity: 15
            // rows with mRows 15 requests page 2. The history flag is passed both to every request
            // and to the detail screen.
            RefreshRecyclerViewHelper
                    .with(mView, new RefreshLinearLayoutManager(getContext()), mLeaveListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getLeaveList(mStatus, mIsHistory, mPage = mLeaveListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((view, position, data) -> {
                        Intent intent = new Intent(getContext(), LeaveInfoActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("status", mStatus);
                        intent.putExtra("is_history", mIsHistory);
                        startActivity(intent);
                    })
                    .build();

        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // The spinner shows before the first request, and showLeaveList turns it off.
        mView.setRefreshing(true);
        mPresenter.getLeaveList(mStatus, mIsHistory, mPage, mRows);

        addDisposable(RxBus.getInstance().toObservable(Leave.class).subscribe(leave -> {
            if (leave.getRxBusStatus().contains(mStatus)) {
                onRefresh();
            }
        }));
    }

    @Override
    public void onRefresh() {
        // The count is read before clearing so the removal notice covers the rows that were on
        // screen.
        mPage = 1;
        int itemCount = mLeaveListAdapter.getItemCount();
        mLeaveListAdapter.getData().clear();
        mLeaveListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getLeaveList(mStatus, mIsHistory, mPage, mRows);
    }

    @Override
    public void showLeaveList(List<Leave> leaveList) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();
        int itemCount = mLeaveListAdapter.getItemCount();
        mLeaveListAdapter.getData().addAll(leaveList);
        mLeaveListAdapter.notifyItemRangeInserted(itemCount, leaveList.size());
        // A short page, one with fewer than mRows rows, disables further loading.
        mView.setCanLoadMore(leaveList.size() == mRows);
    }

    /**
     * Nothing in this fragment requests an export, so this callback has nothing to show.
     */
    @Override
    public void downloadSuccess(File file) {
    }

}
