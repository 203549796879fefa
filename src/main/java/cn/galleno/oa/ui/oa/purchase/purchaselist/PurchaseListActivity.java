/*
 * Shows the purchase list screen and picks its layout from the purchase role read from config.
 * Role 0 gets a single paged list of status-0 purchases, and this activity acts as the contract
 * view for it. Every other role gets three tabs, each a PurchaseListFragment for status 0, 1 or 2.
 * In the single list, the presenter fetches pages, showPurchaseList appends them, and onRefresh
 * clears the list and reloads from page 1. The options menu adds a search or add button depending
 * on the role, and a leader returned to onActivityResult opens a purchase search.
 */
package cn.galleno.oa.ui.oa.purchase.purchaselist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Purchase;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.oa.purchase.purchaseadd.PurchaseAddActivity;
import cn.galleno.oa.ui.oa.purchase.purchaseinfo.PurchaseInfoActivity;
import cn.galleno.oa.ui.search.SearchActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;

import java.util.List;

public final class PurchaseListActivity extends BaseActivity implements PurchaseListContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The presenter, adapter and list view are created only for role 0 and stay null otherwise, so
     * the list callbacks below are only meaningful in that mode.
     */
    private PurchaseListContract.Presenter mPresenter;
    private int mRole;
    private RefreshRecyclerView mRefreshRecyclerView;
    private PurchaseListAdapter mPurchaseListAdapter;
    /**
     * Page size; a page that returns exactly this many rows allows another load-more.
     */
    private final int mRows = 15;
    /**
     * The 1-based page last requested; onRefresh resets it to 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which branches on it.
        mRole = Config.getInstance(this).getAuth().getPurchase();
        setContentView(initView());
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);
        if (mRole == 0) {
            mPresenter = new PurchaseListPresenter(this);
            mPurchaseListAdapter = new PurchaseListAdapter();
            mRefreshRecyclerView = new RefreshRecyclerView(this);
            RefreshRecyclerViewHelper.with(
                    mRefreshRecyclerView,
                    new RefreshLinearLayoutManager(getContext()), mPurchaseListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getPurchaseList(0, mPage = mPurchaseListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((view, position, purchase) -> {
                        // Marks the row read locally with the current time in seconds and redraws
                        // it, so its unread badge is hidden before the details open.
                        if (!purchase.isReaded()) {
                            purchase.setReadTime((int) (System.currentTimeMillis() / 1000));
                            mPurchaseListAdapter.notifyItemChanged(position);
                        }
                        startActivity(new Intent(getContext(), PurchaseInfoActivity.class).putExtra("id", purchase.getId()).putExtra("status", 0));
                    })
                    .build();
            linearLayout.addView(mRefreshRecyclerView);
            // Shows the spinner for the first page load; showPurchaseList turns it off.
            mRefreshRecyclerView.setRefreshing(true);
            mPresenter.getPurchaseList(0, mPage, mRows);
            // Any posted Purchase whose status list includes 0 reloads the list from page 1.
            addDisposable(RxBus.getInstance().toObservable(Purchase.class).subscribe(purchase -> {
                if (purchase.getRxBusStatus().contains(0)) onRefresh();
            }));
        } else {
            TabLayout tabLayout;
            linearLayout.addView(tabLayout = new TabLayout(this));
            ViewPager viewPager;
            linearLayout.addView(viewPager = new ViewPager(this));
            // A pager built in code has no view id, and fragment pages are attached by container
            // id, so one is assigned here.
            viewPager.setId(android.R.id.tabs);
            PurchaseListFragment[] fragments = new PurchaseListFragment[3];
            String[] titles = new String[fragments.length];
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = new PurchaseListFragment();
                Bundle bundle = new Bundle(1);
                bundle.putInt("status", i);
                fragments[i].setArguments(bundle);
                // Tab i shows the fragment for status i, titled from Purchase.STATUS_TITLES.
                titles[i] = Purchase.STATUS_TITLES[i];
            }
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
            // Opens on the middle tab, status 1.
            viewPager.setCurrentItem(1);
            tabLayout.setupWithViewPager(viewPager);
        }
        return linearLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Roles 2 and 3 get a search icon that opens the leader list for all users.
        if (mRole == 2 || mRole == 3) {
            MenuItem item = menu.add("搜索");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            IconTextView iconTextView = new IconTextView(this);
            iconTextView.asMenuItem().setText(R.string.fa_search);
            iconTextView.setTextSize(16f);
            iconTextView.setOnClickListener(v -> LeaderListActivity.start(this, 0, LeaderListActivity.ALL_USERS, 0));
            item.setActionView(iconTextView);
        }
        // Role 0 gets an add icon that opens the purchase creation screen.
        if (mRole == 0) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(getContext(), PurchaseAddActivity.class)));
            menu.add(R.string.add).setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }
        return false;
    }

    @Override
    public void showPurchaseList(List<Purchase> purchaseList) {
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        // The insert position is taken before appending, so only the new rows are announced; with
        // 15 rows shown and 15 fetched, positions 15 to 29 are inserted.
        int positionStart = mPurchaseListAdapter.getItemCount();
        mPurchaseListAdapter.getData().addAll(purchaseList);
        mPurchaseListAdapter.notifyItemRangeInserted(positionStart, purchaseList.size());
        // Fewer than 15 rows, including an empty page, means the last page was reached, so
        // load-more is turned off.
        mRefreshRecyclerView.setCanLoadMore(purchaseList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before clearing, because afterwards it would be 0 and the removal
        // notice would cover nothing.
        int itemCount = mPurchaseListAdapter.getItemCount();
        mPurchaseListAdapter.getData().clear();
        mPurchaseListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getPurchaseList(0, mPage, mRows);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result carries no leader, so nothing is opened.
        if (resultCode == RESULT_CANCELED) return;
        Leader leader = data.getParcelableExtra("leader");
        // Opens a purchase search limited to the chosen leader's id.
        startActivity(new Intent(this, SearchActivity.class).putExtra(SearchActivity.TYPE, SearchActivity.PURCHASE).putExtra(SearchActivity.ID, leader.getId()));
    }
}
