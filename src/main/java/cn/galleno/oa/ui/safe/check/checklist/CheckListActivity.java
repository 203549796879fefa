/*
 * Lists hazard checks page by page and lets the user start a new one. onCreate turns on the
 * refresh spinner and asks the presenter for page 1. showCheckList appends each page and decides
 * whether load-more stays on, while onRefresh clears the rows and starts again from page 1. The
 * add button fetches locations, which arrive in showCheckLocationList as a two-step picker that
 * opens the add screen. Tapping a row opens the detail screen.
 */
package cn.galleno.oa.ui.safe.check.checklist;

import android.app.AlertDialog;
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
import cn.galleno.oa.data.entity.safe.Check;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.safe.check.checkadd.CheckAddActivity;
import cn.galleno.oa.ui.safe.check.checkinfo.CheckInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

/**
 * 隐患检查列表
 */

public final class CheckListActivity extends BaseActivity implements CheckListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private final CheckListContract.Presenter mPresenter = new CheckListPresenter(this);

    private final CheckListAdapter mCheckListAdapter = new CheckListAdapter();

    /**
     * Page numbers start at 1. The page is reset to 1 on refresh and set to the page after the
     * rows shown before each load-more request.
     */
    private int mPage = 1;

    /**
     * Page size. showCheckList compares each returned page with it to tell whether more rows may
     * exist.
     */
    private int mRows = 15;

    private RefreshRecyclerView mRefreshRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // The spinner is turned on here because a pull does not start the first load.
        // showCheckList turns it off.
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getCheckList(mPage, mRows);
        // Any Check object posted on the RxBus reloads the list from page 1. The subscription is
        // handed to addDisposable.
        addDisposable(RxBus.getInstance().toObservable(Check.class).subscribe(check -> onRefresh()));
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);

        mRefreshRecyclerView = new RefreshRecyclerView(this);
        // Load-more asks for the page after the rows shown, so after the first page it requests
        // page 2, and a page that failed is asked for again. A row tap opens the detail screen with the check id as "id".
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mCheckListAdapter).addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL)).setOnRefreshListener(this).setOnLoadMoreListener(() -> mPresenter.getCheckList(mPage = mCheckListAdapter.getData().size() / mRows + 1, mRows)).setOnItemClickListener((v, i, data) ->
                startActivity(new Intent(this, CheckInfoActivity.class).putExtra("id", data.getId()))
        ).build();
        linearLayout.addView(mRefreshRecyclerView);
        return linearLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IconTextView iconTextView = new IconTextView(this);
        iconTextView.asMenuItem().setText(R.string.fa_plus);
        // The action view takes the clicks for this menu item, so a tap fetches the locations
        // directly.
        iconTextView.setOnClickListener(view -> mPresenter.getCheckLocations());
        menu.add("发起检查").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void showCheckList(List<Check> list) {
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        // Appending after the current count keeps earlier pages in place during load-more.
        int currentCount = mCheckListAdapter.getItemCount();
        mCheckListAdapter.getData().addAll(list);
        mCheckListAdapter.notifyItemRangeInserted(currentCount, list.size());
        // A full page of 15 leaves load-more on, and a shorter or empty page turns it off. For
        // example, with exactly 30 checks the third request returns nothing and paging stops.
        mRefreshRecyclerView.setCanLoadMore(list.size() == mRows);
    }

    @Override
    public void showCheckLocationList(List<Check.Location> locationList) {
        String[] locationName_arr = new String[locationList.size()];
        for (int i = 0; i < locationList.size(); i++) {
            locationName_arr[i] = locationList.get(i).getName();
        }
        // The first dialog lists the top-level locations. Picking one opens a second dialog of its
        // sub-locations, and picking there starts the add screen with that sub-location's id as
        // "location_id".
        new AlertDialog.Builder(this).setItems(locationName_arr, (dialogInterface, i1) -> {
            List<Check.Location> subLocationList = locationList.get(i1).getSub();
            String[] subLocationName_arr = new String[subLocationList.size()];
            for (int j = 0; j < subLocationList.size(); j++) {
                subLocationName_arr[j] = subLocationList.get(j).getName();
            }
            new AlertDialog.Builder(getContext()).setItems(subLocationName_arr, (dialogInterface1, i2) -> startActivity(new Intent(getContext(), CheckAddActivity.class).putExtra("location_id", subLocationList.get(i2).getId()))).setNegativeButton(R.string.cancel, null).show();
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onRefresh() {
        // The rows are cleared and removed from the adapter before the request, so the new page 1
        // is inserted from position 0.
        mPage = 1;
        int currentCount = mCheckListAdapter.getItemCount();
        mCheckListAdapter.getData().clear();
        mCheckListAdapter.notifyItemRangeRemoved(0, currentCount);
        mPresenter.getCheckList(mPage, mRows);
    }
}
