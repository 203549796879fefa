/*
 * Lists chart entries page by page with pull-to-refresh and load-more, built in code instead of
 * from a layout. Each page the presenter returns is appended to the adapter, and a refresh clears
 * the adapter and starts again from page one. It also reloads whenever a Chart event arrives on
 * RxBus, which the add screen sends after a successful post, and offers an add button only to
 * users whose safe-department id is positive.
 */
package cn.galleno.oa.ui.safe.chart.chartlist;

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

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Chart;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.safe.chart.chartadd.ChartAddActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class ChartListActivity extends BaseActivity implements ChartListContract.View, SwipeRefreshLayout.OnRefreshListener {
    private final ChartListContract.Presenter mPresenter = new ChartListPresenter(this);
    private final ChartListAdapter mChartListAdapter = new ChartListAdapter();
    private RefreshRecyclerView mRefreshRecyclerView;
    private int mPage = 1;
    /**
     * Page size; a page shorter than this marks the end of the list.
     */
    private int mRows = 15;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // The first request is shown with the refresh spinner, which showChartList turns off.
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getChartList(mPage, mRows);

        // Any Chart event, whatever its fields, triggers a full reload.
        addDisposable(RxBus.getInstance().toObservable(Chart.class).subscribe(chart -> onRefresh()));
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        //初始化标题
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);

        //初始化列表
        mRefreshRecyclerView = new RefreshRecyclerView(this);
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mChartListAdapter)
                .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
                .setOnRefreshListener(this)
                .setOnLoadMoreListener(() -> mPresenter.getChartList(mPage = mChartListAdapter.getData().size() / mRows + 1, mRows))
                .build();
        linearLayout.addView(mRefreshRecyclerView);

        return linearLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add button appears only when the configured safe department id is above zero.
        if (Config.getInstance(this).getSafe().getDepartmentId() > 0) {
            IconTextView addIconTextView = new IconTextView(this);
            addIconTextView.asMenuItem().setText(R.string.fa_plus);
            addIconTextView.setOnClickListener(view -> startActivity(new Intent(ChartListActivity.this, ChartAddActivity.class)));
            menu.add("添加").setActionView(addIconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public void showChartList(List<Chart> chartList) {
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();

        // New rows are appended after the current ones, so only the inserted range is notified.
        int positionStart = mChartListAdapter.getItemCount();
        mChartListAdapter.getData().addAll(chartList);
        mChartListAdapter.notifyItemRangeInserted(positionStart, chartList.size());

        // A full page of 15 means more may exist; a page of 9 rows turns load-more off.
        mRefreshRecyclerView.setCanLoadMore(chartList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The old count is read before clearing so the removal notice covers every previous row.
        int positionStart = mChartListAdapter.getItemCount();
        mChartListAdapter.getData().clear();
        mChartListAdapter.notifyItemRangeRemoved(0, positionStart);
        mPresenter.getChartList(mPage, mRows);
    }
}
