/*
 * Shows one paged, pull-to-refresh list of approvals for the status given in its arguments. The
 * first page loads in initData, and scrolling to the end asks the presenter for the next page.
 * showApprovalList appends each page and turns load-more on or off. A refresh, whether from a
 * swipe or from an RxBus Approval event naming this status, clears the list and starts again at
 * page 1. Only the status 0 tab adds a menu action that fetches templates and opens the add screen
 * for the one chosen.
 */
package cn.galleno.oa.ui.oa.approval.approvallist;

import android.app.AlertDialog;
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
import cn.galleno.oa.data.entity.Approval;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.approval.approvaladd.ApprovalAddActivity;
import cn.galleno.oa.ui.oa.approval.approvalinfo.ApprovalInfoActivity;

import com.google.gson.JsonObject;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ApprovalListFragment extends BaseFragment<RefreshRecyclerView> implements ApprovalListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private final ApprovalListContract.Presenter mPresenter = new ApprovalListPresenter(this);
    private final ApprovalListAdapter mApprovalListAdapter = new ApprovalListAdapter();
    /**
     * Page numbers start at 1; mRows is the fixed page size used both for requests and to detect
     * the last page.
     */
    private int mPage = 1;
    private final int mRows = 15;
    private int mStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused on later calls, so the adapter and listeners are not
        // attached twice.
        if (mView == null) {
            setHasOptionsMenu(true);

            mView = new RefreshRecyclerView(getContext());
            RefreshRecyclerViewHelper.with(mView, new RefreshLinearLayoutManager(getContext()), mApprovalListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getApprovalList(mStatus, mPage = mApprovalListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((view, position, data) -> startActivity(new Intent(getContext(), ApprovalInfoActivity.class)
                            .putExtra("id", data.getId())
                            .putExtra("status", mStatus)))
                    .build();

            // Read after the listeners are set up; this is fine because each lambda reads mStatus
            // only when it fires.
            mStatus = getArguments().getInt("status");
        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // The spinner is switched on by hand for the first load; showApprovalList turns it off.
        mView.setRefreshing(true);
        mPresenter.getApprovalList(mStatus, mPage, mRows);

        addDisposable(RxBus.getInstance().toObservable(Approval.class)
                .subscribe(new Consumer<Approval>() {
                    @Override
                    public void accept(Approval approval) {
                        // getRxBusStatus() lists which status tabs an approval event concerns, and
                        // only those tabs reload.
                        if (approval.getRxBusStatus().contains(mStatus)) {
                            onRefresh();
                        }
                    }
                })
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the status 0 tab gets the add action, and tapping it first fetches the template
        // list.
        if (mStatus == 0) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.getApprovalTemplateList();
                }
            });
            menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void showApprovalTemplateList(List<JsonObject> list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Each template object is expected to have "template_name" for the label and "id",
            // which the chosen item passes to the add screen.
            items[i] = list.get(i).get("template_name").getAsString();
        }

        new AlertDialog.Builder(getContext())
                .setItems(items, (dialog, position) -> startActivity(new Intent(getContext(), ApprovalAddActivity.class).putExtra("id", list.get(position).get("id").getAsInt())))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void showApprovalList(List<Approval> list) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();

        // The old count is taken before the append so that only the new range is announced as
        // inserted.
        int start = mApprovalListAdapter.getItemCount();
        mApprovalListAdapter.getData().addAll(list);
        mApprovalListAdapter.notifyItemRangeInserted(start, list.size());

        // 小于 mRows 说明这是列表底部了
        mView.setCanLoadMore(list.size() == mRows);
    }

    @Override
    public void onRefresh() {
        // The count is read before clear(), because it is 0 after the clear and the removal notice
        // needs the old size.
        mPage = 1;
        int itemCount = mApprovalListAdapter.getItemCount();
        mApprovalListAdapter.getData().clear();
        mApprovalListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getApprovalList(mStatus, mPage, mRows);
    }
}
