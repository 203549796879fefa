/*
 * Shows one lock's permission holders as a paged list, using the int "id" extra as the lock id for
 * every request. The activity asks LockPermissionListPresenter for pages of mRows items and
 * appends each result in showLockPermissionList. Pull-to-refresh, an RxBus LockPermission event
 * and a successful delete all restart from page 1. A long press offers deletion, and the plus
 * action opens LockPermissionInfoActivity for the same lock.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissionlist;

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
import cn.galleno.oa.data.entity.LockPermission;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissioninfo.LockPermissionInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class LockPermissionListActivity extends BaseActivity implements LockPermissionListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private final LockPermissionListContract.Presenter mPresenter = new LockPermissionListPresenter(this);

    private final LockPermissionListAdapter mLockPermissionListAdapter = new LockPermissionListAdapter();

    private RefreshRecyclerView mRefreshRecyclerView;

    /**
     * mRows is the page size, and a page shorter than it ends load-more. mPage is recomputed from
     * the rows already held when loading more, not incremented.
     */
    private int mPage = 1, mRows = 15;

    private int mId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Defaults to 0 when the extra is absent; it is read after initView but before the first
        // request.
        mId = getIntent().getIntExtra("id", 0);
        // Shows the spinner for the first load; showLockPermissionList clears it.
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getLockPermissionList(mId, mPage, mRows);
        // Any LockPermission posted on the bus triggers a full reload from page 1; the
        // subscription is handed to addDisposable.
        addDisposable(RxBus.getInstance().toObservable(LockPermission.class)
                .subscribe(lockPermission -> onRefresh()));
    }

    private View initView() {
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, rootView, false);
        setToolbar(toolbar);
        rootView.addView(toolbar);
        mRefreshRecyclerView = new RefreshRecyclerView(this);
        // Load-more derives the next page from the rows already held: with 30 items and mRows 15,
        // 30 / 15 + 1 = 3. Long press opens a one-item dialog whose entry deletes that user's
        // permission, passing the adapter position so the view can drop the row.
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mLockPermissionListAdapter)
                .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                .setOnRefreshListener(this)
                .setOnLoadMoreListener(() -> mPresenter.getLockPermissionList(mId, mPage = mLockPermissionListAdapter.getData().size() / mRows + 1, mRows))
                .setOnItemLongClickListener((view, position, lockPermission) -> new AlertDialog.Builder(this)
                        .setItems(new String[] {"删除"}, (dialog, which) -> mPresenter.deletePermission(mId, lockPermission.getUserId(), position))
                        .setNegativeButton(R.string.cancel, null)
                        .show())
                .build();
        rootView.addView(mRefreshRecyclerView);
        return rootView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IconTextView iconTextView = new IconTextView(this);
        iconTextView.asMenuItem().setText(R.string.fa_plus);
        // The add screen receives the same lock id.
        iconTextView.setOnClickListener(v ->
                startActivity(new Intent(this, LockPermissionInfoActivity.class).putExtra("id", mId)));
        menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before clearing, so the removal notice covers the old rows.
        int removeSize = mLockPermissionListAdapter.getItemCount();
        mLockPermissionListAdapter.getData().clear();
        mLockPermissionListAdapter.notifyItemRangeRemoved(0, removeSize);
        mPresenter.getLockPermissionList(mId, mPage, mRows);
    }

    @Override
    public void showLockPermissionList(List<LockPermission> list) {
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        // itemCount is read before addAll, so the insert range starts at the old end: with 15 rows
        // held and 15 new ones, rows 15 to 29 are inserted.
        int itemCount = mLockPermissionListAdapter.getItemCount();
        mLockPermissionListAdapter.getData().addAll(list);
        mLockPermissionListAdapter.notifyItemRangeInserted(itemCount, list.size());
        // A full page means more may exist; a shorter or empty page turns load-more off.
        mRefreshRecyclerView.setCanLoadMore(list.size() == mRows);
    }

    @Override
    public void onDeleteSuccess(int position) {
        // Drops the row at the position captured at long-press time, before the reload clears the
        // list.
        mLockPermissionListAdapter.getData().remove(position);
        mLockPermissionListAdapter.notifyItemRemoved(position);
        // Later pages shift on the server after a delete, so reload from page 1.
        onRefresh();
    }

}
