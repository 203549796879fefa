/*
 * Shows one of four leave lists, chosen by the "status" extra. For 0 and 1 the activity itself
 * runs a paged, pull-to-refresh list; for 2 and 3 it hosts two LeaveListFragment tabs, pending and
 * already approved, which load their own data. Pages are requested through the presenter, and
 * showLeaveList appends each result, while onRefresh empties the list and starts again at page 1.
 * A Leave posted on RxBus whose status set includes the current status triggers that refresh. For
 * status 2, users with export rights can pick a date range and download a report, and
 * downloadSuccess then offers to open the file.
 */
package cn.galleno.oa.ui.oa.leave.leavelist;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Leave;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.leave.leaveadd.LeaveAddActivity;
import cn.galleno.oa.ui.oa.leave.leaveinfo.LeaveInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.IconTextView;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import io.reactivex.disposables.Disposable;

public final class LeaveListActivity extends BaseActivity implements LeaveListContact.View, SwipeRefreshLayout.OnRefreshListener {

    private final LeaveListContact.Presenter mPresenter = new LeaveListPresenter(this);

    /**
     * Only values 0 and 1 create mRefreshRecyclerView and mLeaveListAdapter; with 2 or 3 both stay
     * null, so every path that touches them sits behind a 0/1 check.
     */
    private int mStatus;// 0：个人请假列表，1：个人销假列表，2：审核请假列表，3：审核销假列表
    /**
     * mPage is the 1-based page last requested and mRows the page size; a page shorter than mRows
     * marks the end of the list.
     */
    private int mPage = 1;
    private int mRows = 15;

    private RefreshRecyclerView mRefreshRecyclerView;
    private LeaveListAdapter mLeaveListAdapter;

    private Button mButtonExportBeginTime, mButtonExportEndTime;

    /**
     * Export range bounds in seconds since the epoch; 0 means no date has been picked yet.
     */
    private int mExportBeginTime, mExportEndTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which builds a different layout for each status.
        mStatus = getIntent().getIntExtra("status", 0);

        setContentView(initView());
        // The tab fragments fetch their own pages, so the first load here happens only for the
        // single-list modes.
        if (mStatus == 0 || mStatus == 1) {
            mPresenter.getLeaveList(mStatus, false, mPage, mRows);
        }

        // A posted Leave reloads this list only when its getRxBusStatus set contains the current
        // status and the status is 0 or 1; for 2 and 3 the fragments hold their own subscriptions.
        // The subscription is handed to addDisposable.
        Disposable disposable = RxBus.getInstance().toObservable(Leave.class).subscribe(leave -> {
            if (mStatus == 0 || mStatus == 1) {//自己的请假和销假列表
                if (leave.getRxBusStatus().contains(mStatus)) {
                    onRefresh();
                }
            }
        });
        addDisposable(disposable);
    }

    private View initView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, layout, false);
        // The titles are matched against Leave constants; a status that matches none of them
        // leaves the toolbar title unset.
        switch (mStatus) {
            case Leave.STATUS_ADD:
                toolbar.setTitle("请假列表");
                break;
            case Leave.STATUS_ADD_FAKE:
                toolbar.setTitle("销假列表");
                break;
            case Leave.STATUS_APPROVE:
                toolbar.setTitle("审核请假");
                break;
            case Leave.STATUS_APPROVE_FAKE:
                toolbar.setTitle("审核销假");
                break;
        }
        setToolbar(toolbar);
        layout.addView(toolbar);

        if (mStatus == 0 || mStatus == 1) {
            mRefreshRecyclerView = new RefreshRecyclerView(this);
            mLeaveListAdapter = new LeaveListAdapter(mStatus);
            // The next page number is derived from the rows already loaded: with 30 items and
            // mRows 15 the request is for page 30 / 15 + 1 = 3. Load-more is enabled only after a
            // full page, so the count is normally a multiple of mRows. Tapping an item opens the
            // detail screen with its id and this status.
            RefreshRecyclerViewHelper
                    .with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mLeaveListAdapter)
                    .addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getLeaveList(mStatus, false, mPage = mLeaveListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((view, position, data) -> {
                        Intent intent = new Intent(this, LeaveInfoActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("status", mStatus);
                        startActivity(intent);
                    })
                    .build();
            layout.addView(mRefreshRecyclerView);
        } else {
            TabLayout tabLayout = new TabLayout(this);
            ViewPager pager = new ViewPager(this);
            // The pager gets a view id because it hosts fragments, and a fragment manager places
            // fragments by container id.
            pager.setId(android.R.id.tabs);

            // Tab 0 lists pending items (is_history false) and tab 1 processed ones (is_history
            // true), both for the same status.
            LeaveListFragment[] fragments = new LeaveListFragment[2];
            String[] titles = new String[fragments.length];
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = new LeaveListFragment();
                Bundle args = new Bundle(1);
                // Stored as a Serializable Integer; the fragment reads it back with getInt, which
                // accepts the boxed value.
                args.putSerializable("status", mStatus);
                if (i == 0) {
                    titles[i] = "待审批";
                    args.putBoolean("is_history", false);
                } else {
                    titles[i] = "已审批";
                    args.putBoolean("is_history", true);
                }
                fragments[i].setArguments(args);
            }
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
            tabLayout.setupWithViewPager(pager);

            // Dividers are drawn only between children, separating the toolbar, the tabs and the
            // pager.
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            layout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));

            layout.addView(tabLayout);
            layout.addView(pager);
        }
        return layout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Status 0 gets an add button that opens LeaveAddActivity through its action view's click
        // listener. Status 2 gets an export item only when the export permission equals 1. Other
        // statuses add nothing, yet returning true still shows the menu.
        if (mStatus == 0) {
            IconTextView iconTextView = new IconTextView(this);
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(this, LeaveAddActivity.class)));
            menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (mStatus == 2) {//根据权限判断是否显示导出按钮
            int authority = Config.getInstance(this).getAuth().getExportLeave();
            if (authority == 1) {
                menu.add(R.string.export).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item routed here opens the export dialog. Both bounds are reset on each opening so
        // an earlier dialog's choice is not reused. The positive button exports only when both
        // have been picked and warns otherwise.
        mExportBeginTime = 0;
        mExportEndTime = 0;
        new AlertDialog
                .Builder(this)
                .setTitle("导出请假报表")
                .setView(getExportTimeSelectView())
                .setPositiveButton(R.string.export, (dialog, which) -> {
                    if (mExportBeginTime != 0 && mExportEndTime != 0) {
                        mPresenter.downloadExportFile(mExportBeginTime, mExportEndTime);
                    } else {
                        showWarning("请选择开始结束时间");
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    private View getExportTimeSelectView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Both buttons span the width (-1 is MATCH_PARENT, -2 WRAP_CONTENT). From a 10dp base they
        // get 20dp side margins and a 10dp top margin, and one params object serves both buttons.
        int margin = ScreenUtils.dpToPx(getContext(), 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(margin * 2, margin, margin * 2, 0);

        mButtonExportBeginTime = new Button(this);
        mButtonExportBeginTime.setText("请选择开始时间");
        mButtonExportBeginTime.setTextColor(Color.WHITE);
        mButtonExportBeginTime.setOnClickListener(v -> {
            // The picker opens on the earlier choice if there is one; 1000L widens the int seconds
            // to long before turning them into milliseconds, avoiding int overflow. Otherwise it
            // opens on today with hour, minute and second zeroed, and the later division by 1000
            // drops the leftover milliseconds, so the stored value is local midnight.
            Calendar calendar = Calendar.getInstance();
            if (mExportBeginTime > 0) {
                calendar.setTimeInMillis(mExportBeginTime * 1000L);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }
            new DatePickerDialog(
                    LeaveListActivity.this,
                    (view, year, month, dayOfMonth) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mExportBeginTime = (int) (calendar.getTimeInMillis() / 1000);
                        mButtonExportBeginTime.setText(String.format("开始时间：%s", DateFormat.format("yyyy-MM-dd", calendar)));
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            ).show();
        });
        linearLayout.addView(mButtonExportBeginTime, params);

        mButtonExportEndTime = new Button(this);
        mButtonExportEndTime.setText("请选择结束时间");
        mButtonExportEndTime.setTextColor(Color.WHITE);
        mButtonExportEndTime.setOnClickListener(v -> {
            // Same logic as the start button, writing to mExportEndTime, so the end bound is also
            // local midnight of the chosen day.
            Calendar calendar = Calendar.getInstance();
            if (mExportEndTime > 0) {
                calendar.setTimeInMillis(mExportEndTime * 1000L);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }
            new DatePickerDialog(
                    LeaveListActivity.this,
                    (view, year, month, dayOfMonth) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mExportEndTime = (int) (calendar.getTimeInMillis() / 1000);
                        mButtonExportEndTime.setText(String.format("结束时间：%s", DateFormat.format("yyyy-MM-dd", calendar)));
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            ).show();
        });
        linearLayout.addView(mButtonExportEndTime, params);

        return linearLayout;
    }

    @Override
    public void downloadSuccess(File file) {
        // The positive button opens the file through ActivityUtils.openFileActivity; cancel just
        // closes the dialog.
        new AlertDialog
                .Builder(this)
                .setMessage("下载成功，已保存在本地文档，是否立即打开？")
                .setPositiveButton(R.string.open, (dialog, which) -> ActivityUtils.openFileActivity(this, file))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onRefresh() {
        // Valid only for statuses 0 and 1, the only ones where the adapter exists; both callers,
        // the refresh listener and the RxBus handler, are limited to those. The old item count is
        // read before clearing, because afterwards it would be 0 and the removal notice would
        // cover nothing.
        mPage = 1;
        int itemCount = mLeaveListAdapter.getItemCount();
        mLeaveListAdapter.getData().clear();
        mLeaveListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getLeaveList(mStatus, false, mPage, mRows);
    }

    @Override
    public void showLeaveList(List<Leave> leaveList) {
        // Ends both the pull-to-refresh and the load-more indicators, then appends the rows and
        // notifies only the new range starting at the previous count. Loading more stays enabled
        // only when a full page came back: 15 rows means another page may exist, 7 means the end.
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        int itemCount = mLeaveListAdapter.getItemCount();
        mLeaveListAdapter.getData().addAll(leaveList);
        mLeaveListAdapter.notifyItemRangeInserted(itemCount, leaveList.size());
        mRefreshRecyclerView.setCanLoadMore(leaveList.size() == mRows);
    }

}
