/*
 * Shows a paged list of duty records that can be filtered by date, refreshed by swipe, extended by
 * scrolling and opened for details. Every load calls the presenter's getDutyList with the page,
 * the page size and the optional filter. The rows come back through showDutyList, which appends
 * them to the adapter. onRefresh resets the page and empties the adapter first, while load-more
 * derives the next page from the rows already held. Picking a date, or any Duty posted on RxBus,
 * triggers onRefresh.
 */
package cn.galleno.oa.ui.safe.duty.dutylist;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Duty;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.safe.duty.dutyadd.DutyAddActivity;
import cn.galleno.oa.ui.safe.duty.dutyinfo.DutyInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.Calendar;
import java.util.List;

public final class DutyListActivity extends BaseActivity implements DutyListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private final DutyListContract.Presenter mPresenter = new DutyListPresenter(this);

    private final DutyListAdapter mDutyListAdapter = new DutyListAdapter();
    private RefreshRecyclerView mRefreshRecyclerView;

    /**
     * 1-based page of the latest request. Load-more sets it to the page after the rows shown and
     * onRefresh resets it to 1.
     */
    private int mPage = 1;
    /**
     * Page size for every request; showDutyList compares the returned count with it to decide
     * whether more pages may exist.
     */
    private final int mRows = 15;

    /**
     * Null means no filter; otherwise it holds the chosen day's start, which the presenter pushes
     * one day later to use as an end bound.
     */
    private Integer mFilterTime; // 筛选日期的时间戳，单位秒

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        mPresenter.getDutyList(mPage, mRows, mFilterTime);
        // Each Duty posted on the bus reloads the list from page 1.
        addDisposable(RxBus.getInstance().toObservable(Duty.class).subscribe(integer ->
            onRefresh()
        ));
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);

        mRefreshRecyclerView = new RefreshRecyclerView(this);

        // Load-more stores the next page computed from the rows held: 30 rows at 15 per page
        // requests 30 / 15 + 1 = 3. An item click opens DutyInfoActivity with the Duty as an extra
        // keyed by its class's simple name.
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mDutyListAdapter)
                .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
                .setOnRefreshListener(this)
                .setOnLoadMoreListener(() -> mPresenter.getDutyList(mPage = mDutyListAdapter.getData().size() / mRows + 1, mRows, mFilterTime))
                .setOnItemClickListener((view, position, data) ->
                        startActivity(new Intent(getContext(), DutyInfoActivity.class)
                                .putExtra(Duty.class.getSimpleName(), data)))
                .build();

        linearLayout.addView(toolbar);
        linearLayout.addView(mRefreshRecyclerView);
        return linearLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 筛选
        IconTextView filterIconTextView = new IconTextView(this);
        filterIconTextView.asMenuItem().setText(R.string.fa_calendar);
        filterIconTextView.setOnClickListener(view -> {
            final Calendar calendar = Calendar.getInstance();
            if (mFilterTime != null) {
                // A previous filter seeds the picker; it is stored in seconds, hence the scaling
                // to milliseconds.
                calendar.setTimeInMillis(1000L * mFilterTime);
            } else {
                // 点击筛选时，默认时间为00:00
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    (datePickerView, year, month, day) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        // The time of day already in calendar is kept, which is midnight unless a
                        // filter set it, and the result is truncated to whole seconds.
                        mFilterTime = (int) (calendar.getTimeInMillis() / 1000);
                        // 刷新
                        onRefresh();
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMessage("筛选日期之前的记录");
            datePickerDialog.show();
        });
        menu.add("筛选").setActionView(filterIconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        IconTextView addView = new IconTextView(this);
        addView.asMenuItem().setText(R.string.fa_plus);
        addView.setOnClickListener(v ->
            startActivity(new Intent(this, DutyAddActivity.class)));
        menu.add("添加").setActionView(addView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onRefresh() {
        // The adapter is emptied and notified before the request, so showDutyList's append starts
        // at position 0 rather than after stale rows.
        mPage = 1;
        mDutyListAdapter.getData().clear();
        mDutyListAdapter.notifyDataSetChanged();
        mPresenter.getDutyList(mPage, mRows, mFilterTime);
    }

    @Override
    public void showDutyList(List<Duty> data) {
        // One callback answers both refresh and load-more, so both indicators are cleared.
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();

        int insertStart = mDutyListAdapter.getItemCount();
        mDutyListAdapter.getData().addAll(data);
        mDutyListAdapter.notifyItemRangeInserted(insertStart, data.size());

        // A full page of 15 means more may follow; a shorter or empty page, e.g. 7 rows, turns
        // load-more off.
        mRefreshRecyclerView.setCanLoadMore(data.size() == mRows);
    }
}
