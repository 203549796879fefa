/*
 * Shows one tab of the payment list, with the status taken from the fragment's "status" argument.
 * It builds the same paged list as the activity's role 0 layout and routes loads through
 * PaymentListPresenter, which answers with showPaymentList. initData starts the first load and
 * subscribes to Payment events. onRefresh clears the list and reloads page 1, and load-more asks
 * for the page after the rows already shown. Only the status 0 tab adds an add action to the menu.
 */
package cn.galleno.oa.ui.oa.payment.paymentlist;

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
import cn.galleno.oa.data.entity.Payment;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.payment.paymentadd.PaymentAddActivity;
import cn.galleno.oa.ui.oa.payment.paymentinfo.PaymentInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class PaymentListFragment extends BaseFragment<RefreshRecyclerView> implements PaymentListContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created together with the fragment, so the presenter holds this fragment as its view from
     * the start.
     */
    private final PaymentListContract.Presenter mPresenter = new PaymentListPresenter(this);
    private final PaymentListAdapter mPaymentListAdapter = new PaymentListAdapter();
    private int mStatus;
    private int mPage = 1;
    /**
     * Page size. A full page of 15 keeps load-more enabled.
     */
    private final int mRows = 15;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built earlier when the pager asks for it again, so the loaded rows and
        // listeners are kept.
        if (mView != null) return mView;
        setHasOptionsMenu(true);
        mView = new RefreshRecyclerView(getContext());
        RefreshRecyclerViewHelper.with(mView, new RefreshLinearLayoutManager(getContext()), mPaymentListAdapter)
                .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                .setOnRefreshListener(this)
                .setOnLoadMoreListener(() -> mPresenter.getPaymentList(mStatus, mPage = mPaymentListAdapter.getData().size() / mRows + 1, mRows))
                .setOnItemClickListener((view, position, payment) -> {
                    if (!payment.isReaded()) {
                        // Stores the read time in epoch seconds so that rebinding this row hides
                        // its unread badge.
                        payment.setReadTime((int) (System.currentTimeMillis() / 1000));
                        mPaymentListAdapter.notifyItemChanged(position);
                    }
                    startActivity(new Intent(getContext(), PaymentInfoActivity.class)
                            .putExtra("id", payment.getId())
                            .putExtra("status", mStatus));
                })
                .build();
        // Read after the listeners are built, which works because they read mStatus only when they
        // run.
        mStatus = getArguments().getInt("status");
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the spinner until showPaymentList answers with the first page.
        mView.setRefreshing(true);
        mPresenter.getPaymentList(mStatus, mPage, mRows);
        addDisposable(RxBus.getInstance().toObservable(Payment.class)
                .subscribe(payment -> {
                    // Reloads only when the event's status set includes this tab's status.
                    if (payment.getRxBusStatus().contains(mStatus)) {
                        onRefresh();
                    }
                }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the status 0 tab offers the add action.
        if (mStatus == 0) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(getContext(), PaymentAddActivity.class)));
            menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void showPaymentList(List<Payment> paymentList) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();
        // The count is captured before appending so that only the new range is notified.
        int itemCount = mPaymentListAdapter.getItemCount();
        mPaymentListAdapter.getData().addAll(paymentList);
        mPaymentListAdapter.notifyItemRangeInserted(itemCount, paymentList.size());
        // A page shorter than mRows is treated as the last page and turns load-more off.
        mView.setCanLoadMore(paymentList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before clearing so the removed range matches what was on screen.
        int itemCount = mPaymentListAdapter.getItemCount();
        mPaymentListAdapter.getData().clear();
        mPaymentListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getPaymentList(mStatus, mPage, mRows);
    }
}
