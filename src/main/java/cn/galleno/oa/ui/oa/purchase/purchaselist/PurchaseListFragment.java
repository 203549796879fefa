/*
 * Shows one tab of the purchase list, for the status passed in its arguments, and acts as the
 * contract view for its own presenter. The list view is built once and then reused. initData
 * starts the first load and subscribes to RxBus Purchase events that name this tab's status.
 * showPurchaseList appends each page, load-more derives the next page from the row count, and
 * onRefresh clears the adapter and reloads page 1. Only the status-0 tab puts an add button in the
 * menu.
 */
package cn.galleno.oa.ui.oa.purchase.purchaselist;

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
import cn.galleno.oa.data.entity.Purchase;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.purchase.purchaseadd.PurchaseAddActivity;
import cn.galleno.oa.ui.oa.purchase.purchaseinfo.PurchaseInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class PurchaseListFragment extends BaseFragment<RefreshRecyclerView> implements PurchaseListContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The presenter and adapter are created with the fragment instance, so they outlive view
     * recreation along with the cached list view.
     */
    private final PurchaseListContract.Presenter mPresenter = new PurchaseListPresenter(this);
    private final PurchaseListAdapter mPurchaseListAdapter = new PurchaseListAdapter();
    private final int mRows = 15;
    private int mPage = 1;
    private int mStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once built, mView is reused, so a returning tab keeps its rows and the listeners are
        // attached only once.
        if (mView == null) {
            // Needed for onCreateOptionsMenu to be called for this fragment.
            setHasOptionsMenu(true);
            mView = new RefreshRecyclerView(getContext());
            RefreshRecyclerViewHelper.with(
                    mView,
                    new RefreshLinearLayoutManager(getContext()),
                    mPurchaseListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getPurchaseList(mStatus, mPage = mPurchaseListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((view, position, purchase) -> {
                        if (!purchase.isReaded()) {
                            purchase.setReadTime((int) (System.currentTimeMillis() / 1000));
                            mPurchaseListAdapter.notifyItemChanged(position);
                        }
                        // The details screen receives this tab's status along with the purchase
                        // id.
                        startActivity(new Intent(getContext(), PurchaseInfoActivity.class).putExtra("id", purchase.getId()).putExtra("status", mStatus));
                    })
                    .build();
            // Read only on the first build, from the bundle set when the tab was created.
            mStatus = getArguments().getInt("status");
        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mView.setRefreshing(true);
        mPresenter.getPurchaseList(mStatus, mPage, mRows);
        addDisposable(RxBus.getInstance().toObservable(Purchase.class).subscribe(purchase -> {
            // Only events whose status list includes this tab's status reload it.
            if (purchase.getRxBusStatus().contains(mStatus)) onRefresh();
        }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the status-0 tab offers the add button.
        if (mStatus == 0) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(getContext(), PurchaseAddActivity.class)));
            menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void showPurchaseList(List<Purchase> purchaseList) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();
        int positionStart = mPurchaseListAdapter.getItemCount();
        mPurchaseListAdapter.getData().addAll(purchaseList);
        mPurchaseListAdapter.notifyItemRangeInserted(positionStart, purchaseList.size());
        // A full page of 15 keeps load-more on; a shorter page ends it.
        mView.setCanLoadMore(purchaseList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before clearing, so the removal notice covers every old row.
        int itemCount = mPurchaseListAdapter.getItemCount();
        mPurchaseListAdapter.getData().clear();
        mPurchaseListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getPurchaseList(mStatus, mPage, mRows);
    }
}
