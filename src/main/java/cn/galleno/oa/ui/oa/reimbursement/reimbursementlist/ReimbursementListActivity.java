/*
 * Shows the reimbursement list screen and picks its layout from the reimbursement value of the
 * stored auth. For value 0 the activity hosts one paged list itself. It asks
 * ReimbursementListPresenter for list 0, appends each returned batch in showReimbursementList, and
 * reloads from page 1 on pull-to-refresh or on a matching RxBus event. For any other value it
 * hosts three ReimbursementListFragment tabs, one per status, and each tab loads its own list. A
 * search icon for values 2 and 3 lets the user pick a leader in LeaderListActivity, and
 * onActivityResult turns that pick into a SearchActivity launch.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementlist;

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
import cn.galleno.oa.data.entity.Reimbursement;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.oa.reimbursement.reimbursementadd.ReimbursementAddActivity;
import cn.galleno.oa.ui.oa.reimbursement.reimbursementinfo.ReimbursementInfoActivity;
import cn.galleno.oa.ui.search.SearchActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;

import java.util.List;

public final class ReimbursementListActivity extends BaseActivity
        implements ReimbursementListContract.View, SwipeRefreshLayout.OnRefreshListener {
    private ReimbursementListContract.Presenter mPresenter;
    private ReimbursementListAdapter mReimbursementListAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * The page starts at 1. Load-more sets it to the page after the rows shown, and onRefresh
     * resets it to 1.
     */
    private int mPage = 1;

    /**
     * Page size. The load-more page number and the check for more data both assume that every full
     * batch has exactly this many rows.
     */
    private final int mRows = 15;
    /**
     * Read in onCreate before the view is built. Value 0 selects the single-list layout and the
     * add button, and values 2 and 3 add the search icon.
     */
    private int mRole;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView and before the menu is built, because both branch on it.
        mRole = Config.getInstance(this).getAuth().getReimbursement();
        setContentView(initView());
    }

    private View initView() {
        LinearLayout view = new LinearLayout(this);
        view.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // With SHOW_DIVIDER_MIDDLE this draws one line between the toolbar and the content below
        // it.
        view.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        view.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, view, false);
        setToolbar(toolbar);
        view.addView(toolbar);

        if (mRole == 0) {
            mPresenter = new ReimbursementListPresenter(this);
            mReimbursementListAdapter = new ReimbursementListAdapter();
            mRefreshRecyclerView = new RefreshRecyclerView(this);
            // Load-more derives the page from the rows already shown and stores it in mPage. With
            // 30 rows, 30 / 15 + 1 = 3. Load-more is enabled only after a full batch, so the shown
            // count is normally a multiple of mRows when this runs.
            RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(getContext()),
                    mReimbursementListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getReimbursementList(0, mPage = mReimbursementListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((v, p, r) -> {
                        // Marks the row read locally by stamping the current time in epoch
                        // seconds, cast to int. It then redraws only that row, so its unread badge
                        // hides before the detail screen opens.
                        if (!r.isReaded()) {
                            r.setReadTime((int) (System.currentTimeMillis() / 1000));
                            mReimbursementListAdapter.notifyItemChanged(p);
                        }
                        // This list is requested as list 0, so status 0 goes to the detail screen
                        // along with the id.
                        startActivity(new Intent(getContext(), ReimbursementInfoActivity.class)
                                .putExtra("id", r.getId()).putExtra("status", 0));
                    })
                    .build();
            view.addView(mRefreshRecyclerView);

            // Shows the spinner for the first load, and showReimbursementList turns it off when
            // page 1 arrives.
            mRefreshRecyclerView.setRefreshing(true);
            mPresenter.getReimbursementList(0, mPage, mRows);

            // Any Reimbursement event whose status set contains 0 reloads this list from page 1.
            addDisposable(RxBus.getInstance().toObservable(Reimbursement.class).subscribe(v -> {
                if (v.getRxBusStatus().contains(0)) onRefresh();
            }));

        } else {

            TabLayout tabLayout = new TabLayout(this);
            ViewPager viewPager = new ViewPager(this);
            // A view built in code has no id, so the pager is given one before the fragment
            // adapter is attached.
            viewPager.setId(android.R.id.tabs);

            // Tab i gets a fragment whose "status" argument is i and whose title is
            // STATUS_TITLES[i], so tabs 0, 1 and 2 map to statuses 0, 1 and 2.
            ReimbursementListFragment[] fragments = new ReimbursementListFragment[3];
            String[] fragmentTitles = new String[fragments.length];
            for (int i = 0; i < fragments.length; ++i) {
                fragments[i] = new ReimbursementListFragment();
                Bundle bundle = new Bundle(1);
                bundle.putInt("status", i);
                fragments[i].setArguments(bundle);
                fragmentTitles[i] = Reimbursement.STATUS_TITLES[i];
            }

            FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
            viewPager.setAdapter(fragmentPagerAdapter);
            // Opens on the middle tab, status 1, rather than the first.
            viewPager.setCurrentItem(1);
            tabLayout.setupWithViewPager(viewPager);
            view.addView(tabLayout);
            view.addView(viewPager);

        }
        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mRole == 2 || mRole == 3) {
            MenuItem search = menu.add("搜索");
            search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            IconTextView searchView = new IconTextView(this);
            searchView.asMenuItem().setText(R.string.fa_search);
            searchView.setTextSize(16);
            // The chosen leader comes back through onActivityResult.
            searchView.setOnClickListener(v -> LeaderListActivity.start(this, 0, LeaderListActivity.ALL_USERS, 0));
            search.setActionView(searchView);
        }
        if (mRole == 0) {
            IconTextView addIconTextView = new IconTextView(getContext());
            addIconTextView.asMenuItem().setText(R.string.fa_plus);
            addIconTextView.setOnClickListener(v -> startActivity(new Intent(getContext(), ReimbursementAddActivity.class)));
            menu.add(R.string.add).setActionView(addIconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showReimbursementList(List<Reimbursement> list) {
        // Appends each batch after the rows already shown. The insert position is read before
        // addAll, so the notice covers only the new rows: with 15 shown and 15 new, rows 15 to 29
        // are inserted.
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        int insertPosition = mReimbursementListAdapter.getItemCount();
        mReimbursementListAdapter.getData().addAll(list);
        mReimbursementListAdapter.notifyItemRangeInserted(insertPosition, list.size());
        // A short batch, such as 7 of 15, or an empty one means the last page was reached and
        // turns load-more off.
        mRefreshRecyclerView.setCanLoadMore(list.size() == mRows);
    }

    @Override
    public void onRefresh() {
        // In the shown code this is wired only in the value-0 layout, where mPresenter and the
        // adapter exist.
        mPage = 1;
        // The count is read before clearing, because it is 0 afterwards and the removal notice
        // would then cover nothing.
        int itemCount = mReimbursementListAdapter.getItemCount();
        mReimbursementListAdapter.getData().clear();
        mReimbursementListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getReimbursementList(0, mPage, mRows);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is handled the same way. A cancelled pick does nothing, and otherwise
        // the returned "leader" extra supplies the id to search for.
        if (resultCode == RESULT_CANCELED) return;
        startActivity(new Intent(this, SearchActivity.class)
                .putExtra(SearchActivity.TYPE, SearchActivity.REIMBURSEMENT)
                .putExtra(SearchActivity.ID, ((Leader) data.getParcelableExtra("leader")).getId()));
    }
}
