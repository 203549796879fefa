/*
 * Shows the payment list in one of two layouts, chosen by the user's payment role read in
 * onCreate. Role 0 gets a single paged list that this activity drives itself through
 * PaymentListPresenter, which calls back into showPaymentList. Every other role gets three tabs,
 * each a PaymentListFragment for status 0, 1 or 2, and those fragments load their own data. The
 * toolbar menu also depends on the role: roles 2 and 3 get a search action and role 0 gets an add
 * action. A search starts with a user picker, and its result comes back through onActivityResult,
 * which opens the payment search for the chosen user.
 */
package cn.galleno.oa.ui.oa.payment.paymentlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Payment;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.oa.payment.paymentadd.PaymentAddActivity;
import cn.galleno.oa.ui.oa.payment.paymentinfo.PaymentInfoActivity;
import cn.galleno.oa.ui.search.SearchActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;

import java.util.List;

public final class PaymentListActivity extends BaseActivity implements
        PaymentListContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size. A reply with exactly this many rows is taken to mean more pages may follow.
     */
    private final int mRows = 15;
    /**
     * 1-based page number. Load-more sets it to the page after the rows shown and onRefresh
     * resets it to 1.
     */
    private int mPage = 1;
    private PaymentListContract.Presenter mPresenter;
    private PaymentListAdapter mPaymentListAdapter;
    /**
     * Payment role from the stored auth. initView and onCreateOptionsMenu branch on it, so it must
     * be set before the view is built.
     */
    private int mRole;
    private RefreshRecyclerView mRefreshRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because the layout branch reads mRole.
        mRole = Config.getInstance(this).getAuth().getPayment();
        setContentView(initView());
    }

    private View initView() {
        LinearLayout linearLayout;
        linearLayout = new LinearLayout(this);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);
        // The presenter, adapter and list view are only created in this branch, so showPaymentList
        // and onRefresh depend on role 0.
        if (mRole == 0) {
            mPresenter = new PaymentListPresenter(this);
            mPaymentListAdapter = new PaymentListAdapter();
            mRefreshRecyclerView = new RefreshRecyclerView(this);
            RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(getContext()), mPaymentListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getPaymentList(0, mPage = mPaymentListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((view, position, payment) -> {
                        // Marks the row read locally with the current time in epoch seconds, then
                        // redraws it so the adapter hides the unread badge.
                        if (!payment.isReaded()) {
                            payment.setReadTime((int) (System.currentTimeMillis() / 1000));
                            mPaymentListAdapter.notifyItemChanged(position);
                        }
                        // This list always shows status 0, so the detail screen is opened with
                        // status 0.
                        startActivity(new Intent(getContext(), PaymentInfoActivity.class)
                                .putExtra("id", payment.getId())
                                .putExtra("status", 0));
                    })
                    .build();
            linearLayout.addView(mRefreshRecyclerView);
            // Shows the spinner for the first page; showPaymentList turns it off when rows arrive.
            mRefreshRecyclerView.setRefreshing(true);
            mPresenter.getPaymentList(0, mPage, mRows);
            addDisposable(RxBus.getInstance().toObservable(Payment.class)
                    .subscribe(payment -> {
                        // Any Payment event whose status set includes 0 reloads the list from page
                        // 1.
                        if (payment.getRxBusStatus().contains(0)) {
                            onRefresh();
                        }
                    }));
        } else {
            TabLayout tabLayout = new TabLayout(this);
            ViewPager viewPager = new ViewPager(this);
            // FragmentPagerAdapter adds its fragments into the container with this id, so the
            // pager needs one before the adapter is set.
            viewPager.setId(android.R.id.tabs);

            final int tabCount = 3;
            PaymentListFragment[] paymentListFragments = new PaymentListFragment[tabCount];
            String[] titles = new String[paymentListFragments.length];
            for (int p = 0; p < paymentListFragments.length; p++) {
                paymentListFragments[p] = new PaymentListFragment();
                Bundle bundle = new Bundle(1);
                bundle.putInt("status", p);
                paymentListFragments[p].setArguments(bundle);
                // STATUS_TITLES must have at least tabCount entries.
                titles[p] = Payment.STATUS_TITLES[p];
            }

            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), paymentListFragments, titles));
            // Opens on the middle tab, which is status 1.
            viewPager.setCurrentItem(1);
            tabLayout.setupWithViewPager(viewPager);
            linearLayout.addView(tabLayout);
            linearLayout.addView(viewPager);
        }
        return linearLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mRole == 2 || mRole == 3) {
            MenuItem menuItem = menu.add("搜索");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            IconTextView iconTextView = new IconTextView(this);
            iconTextView.asMenuItem().setText(R.string.fa_search);
            iconTextView.setTextSize(16f);
            // Opens the user picker; the chosen user arrives in onActivityResult.
            iconTextView.setOnClickListener(v -> LeaderListActivity.start(this, 0, LeaderListActivity.ALL_USERS, 0));
            menuItem.setActionView(iconTextView);
        }
        if (mRole == 0) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(getContext(), PaymentAddActivity.class)));
            menu.add(R.string.add).setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }
        return false;
    }

    @Override
    public void showPaymentList(List<Payment> paymentList) {
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        // The old count is taken before appending, so the insert notification covers only the new
        // rows. For example, 15 existing rows plus 15 new ones gives positions 15 to 29.
        int itemCount = mPaymentListAdapter.getItemCount();
        mPaymentListAdapter.getData().addAll(paymentList);
        mPaymentListAdapter.notifyItemRangeInserted(itemCount, paymentList.size());
        // A full page of 15 keeps load-more on. A shorter page, including an empty one, is treated
        // as the last page.
        mRefreshRecyclerView.setCanLoadMore(paymentList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before clearing so the removal notification matches the rows that
        // were actually shown.
        int itemCount = mPaymentListAdapter.getItemCount();
        mPaymentListAdapter.getData().clear();
        mPaymentListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getPaymentList(0, mPage, mRows);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancelled is expected to carry a "leader" extra. The request code
        // is not checked.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        Leader leader = data.getParcelableExtra("leader");
        startActivity(new Intent(this, SearchActivity.class)
                .putExtra(SearchActivity.TYPE, SearchActivity.PAYMENT)
                .putExtra(SearchActivity.ID, leader.getId()));
    }
}
