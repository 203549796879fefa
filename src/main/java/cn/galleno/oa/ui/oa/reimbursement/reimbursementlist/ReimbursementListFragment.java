/*
 * Shows one tab of the reimbursement list, for the status passed in the "status" argument. It
 * builds its RefreshRecyclerView once, starts the first load in initData and appends each batch in
 * showReimbursementList. It reloads from page 1 on pull-to-refresh or on an RxBus event that names
 * its status. Paging uses pages of 15, and load-more turns off after a short batch.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Reimbursement;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.reimbursement.reimbursementadd.ReimbursementAddActivity;
import cn.galleno.oa.ui.oa.reimbursement.reimbursementinfo.ReimbursementInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class ReimbursementListFragment extends BaseFragment<RefreshRecyclerView>
        implements ReimbursementListContract.View, SwipeRefreshLayout.OnRefreshListener {
    private final ReimbursementListContract.Presenter mPresenter = new ReimbursementListPresenter(this);
    private final ReimbursementListAdapter mReimbursementListAdapter = new ReimbursementListAdapter();
    /**
     * Load-more sets this to rows shown / mRows + 1, so 15 rows give page 2, and onRefresh resets
     * it to 1.
     */
    private int mPage = 1;

    /**
     * Selects the list the presenter fetches, the status sent to the detail screen, the RxBus
     * events that refresh this tab, and whether the add button appears.
     */
    private int mStatus;
    private final int mRows = 15;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and then reused, so a later onCreateView returns the same
        // list with its loaded rows.
        if (mView == null) {
            setHasOptionsMenu(true);
            mView = new RefreshRecyclerView(getContext());
            // The listeners read mStatus when they run, so setting it after build() still gives
            // them the argument value.
            RefreshRecyclerViewHelper.with(mView, new RefreshLinearLayoutManager(getContext()),
                    mReimbursementListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getReimbursementList(mStatus, mPage = mReimbursementListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((v, p, r) -> {
                        if (!r.isReaded()) {
                            r.setReadTime((int) (System.currentTimeMillis() / 1000));
                            mReimbursementListAdapter.notifyItemChanged(p);
                        }
                        startActivity(new Intent(getContext(), ReimbursementInfoActivity.class)
                                .putExtra("id", r.getId()).putExtra("status", mStatus));
                    })
                    .build();
            // Requires arguments to be set, and getInt yields 0 if the "status" key is absent.
            mStatus = getArguments().getInt("status");
        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the spinner and requests page 1 for this tab's status.
        mView.setRefreshing(true);
        mPresenter.getReimbursementList(mStatus, mPage, mRows);

        // Reloads when an event's status set includes this tab's status, so one event can refresh
        // several tabs.
        addDisposable(RxBus.getInstance().toObservable(Reimbursement.class).subscribe(v -> {
            if (v.getRxBusStatus().contains(mStatus)) onRefresh();
        }));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the status-0 tab adds the add button.
        if (mStatus == 0) {
            IconTextView addIconTextView = new IconTextView(getContext());
            addIconTextView.asMenuItem().setText(R.string.fa_plus);
            addIconTextView.setOnClickListener(v -> startActivity(new Intent(getContext(), ReimbursementAddActivity.class)));
            menu.add("添加").setActionView(addIconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void showReimbursementList(List<Reimbursement> list) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();
        // The position is read before addAll, so the insert notice covers only the new batch.
        int insertPosition = mReimbursementListAdapter.getItemCount();
        mReimbursementListAdapter.getData().addAll(list);
        mReimbursementListAdapter.notifyItemRangeInserted(insertPosition, list.size());
        // Load-more stays on only after a full batch of 15.
        mView.setCanLoadMore(list.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before clear(), which would make it 0.
        int itemCount = mReimbursementListAdapter.getItemCount();
        mReimbursementListAdapter.getData().clear();
        mReimbursementListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getReimbursementList(mStatus, mPage, mRows);
    }
}
