/*
 * Shows a paged list of notifications with pull-to-refresh and load-more, 15 per page. The first
 * page loads in onCreate. onRefresh clears the adapter and reloads page 1, load-more asks for the
 * next page, and showNotificationList appends each result and allows more loading only after a
 * full page. Opening a row starts the detail screen, and if the row is unread it is marked read
 * locally, the unread count drops and an App event goes out on RxBus. Any Notification event on
 * RxBus triggers a full refresh.
 */
package cn.galleno.oa.ui.oa.notification.notificationlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.data.entity.Notification;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.notification.notificationadd.NotificationAddActivity;
import cn.galleno.oa.ui.oa.notification.notificationinfo.NotificationInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class NotificationListActivity extends BaseActivity implements NotificationListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private RefreshRecyclerView mRefreshRecyclerView;

    private final NotificationListContract.Presenter mPresenter = new NotificationListPresenter(this);
    private final NotificationListAdapter mNotificationListAdapter = new NotificationListAdapter();

    /**
     * Pages are 1-based. onRefresh resets to 1 and load-more asks for the page after the
     * rows shown.
     */
    private int mPage = 1;
    /**
     * Page size. A reply shorter than this means there are no more pages.
     */
    private final int mRows = 15;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(initView());
        // The spinner is shown by hand for the first load, because no pull gesture started it.
        // showNotificationList turns it off.
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getNotificationList(mPage, mRows);
        addDisposable(RxBus.getInstance().toObservable(Notification.class).subscribe(notification -> onRefresh()));
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);

        mRefreshRecyclerView = new RefreshRecyclerView(this);
        // Load-more works out the page from the rows held: with 30 rows, 30 / 15 + 1 = 3. A short
        // last page turns load-more off, so a partial count such as 20 never leads to a repeat
        // request for page 2.
        RefreshRecyclerViewHelper
                .with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mNotificationListAdapter)
                .setOnRefreshListener(this)
                .setOnLoadMoreListener(() -> mPresenter.getNotificationList(mPage = mNotificationListAdapter.getData().size() / mRows + 1, mRows))
                .setOnItemClickListener((view, position, item) -> {
                    Intent intent = new Intent(this, NotificationInfoActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                    // Only the first opening of an unread row changes anything, so each row lowers
                    // the unread count by one at most.
                    if (!item.isReaded()) {
                        // The read time is set as whole seconds since the epoch, cast to int.
                        item.setReadTime((int) (System.currentTimeMillis() / 1000));
                        mNotificationListAdapter.notifyItemChanged(position);
                        Config.getInstance(this).getUnreadCount().addGonggao(-1);
                        RxBus.getInstance().post(new App());
                    }
                })
                .build();
        linearLayout.addView(mRefreshRecyclerView);
        return linearLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add action appears only when the auth value for notifications equals 1.
        if (Config.getInstance(this).getAuth().getNotification() == 1) {
            MenuItem menuItem = menu.add("添加");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            IconTextView iconTextView = new IconTextView(this);
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(this, NotificationAddActivity.class)));
            // With a custom action view, taps reach the icon's own listener and not
            // onOptionsItemSelected.
            menuItem.setActionView(iconTextView);
        }
        return true;
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is read before clearing, so the removal notice covers every row that was
        // shown.
        int size = mNotificationListAdapter.getItemCount();
        mNotificationListAdapter.getData().clear();
        mNotificationListAdapter.notifyItemRangeRemoved(0, size);
        mPresenter.getNotificationList(mPage, mRows);
    }

    @Override
    public void showNotificationList(List<Notification> notificationList) {
        // Both the refresh spinner and the load-more footer stop, whichever request this reply
        // answers.
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        int size = mNotificationListAdapter.getItemCount();
        mNotificationListAdapter.getData().addAll(notificationList);
        // New rows are announced from the old end of the list. An empty reply inserts nothing and
        // turns load-more off.
        mNotificationListAdapter.notifyItemRangeInserted(size, notificationList.size());
        mRefreshRecyclerView.setCanLoadMore(notificationList.size() == mRows);
    }
}
