/*
 * Shows one tab's lives as a paged, pull-to-refresh list and opens a screen that depends on the
 * tapped live. The tab's status comes from the "status" argument, and refresh, load-more and RxBus
 * events all ask the presenter for that status; showLiveList appends each page it gets back.
 * Refresh clears the list and starts again at page 1, while load-more works out the next page from
 * the number of items already held.
 */
package cn.galleno.oa.ui.oa.live.livelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Live;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.live.liveadd.LiveAddActivity;
import cn.galleno.oa.ui.oa.live.liveinfo.LiveInfoActivity;
import cn.galleno.oa.ui.oa.live.video.VideoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class LiveListFragment extends BaseFragment<RefreshRecyclerView> implements LiveListContract.View, SwipeRefreshLayout.OnRefreshListener {
    private final LiveListContract.Presenter mPresenter = new LiveListPresenter(this);
    private final LiveListAdapter mLiveListAdapter = new LiveListAdapter();
    /**
     * Page size sent with every request, and the count that decides whether another page may
     * exist.
     */
    private final int mRows = 15;
    private int mPage = 1;
    private int mStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept in mView, so a later onCreateView call returns the same
        // list, adapter and loaded data.
        if (mView == null) {
            setHasOptionsMenu(true);
            mView = new RefreshRecyclerView(getContext());
            // Load-more works out the next page from the items held: 30 items / 15 rows + 1 gives
            // page 3.
            RefreshRecyclerViewHelper.with(mView, new RefreshLinearLayoutManager(getContext()), mLiveListAdapter)
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getLiveList(mStatus, mPage = mLiveListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((v, position, live) -> {
                        // Branches on the live's own status, not the tab's: the owner opens the
                        // info screen before and during the live, others get a warning before it
                        // starts and the video screen during it, and everyone gets the video
                        // screen after it ends.
                        switch (live.getStatus()) {
                            case 0:
                                if (live.getUserId() == Config.getInstance(getContext()).getId()) {
                                    startActivity(new Intent(getContext(), LiveInfoActivity.class).putExtra(Live.class.getSimpleName(), live));
                                } else {
                                    showWarning("直播尚未开始");
                                }
                                break;
                            case 1:
                                if (live.getUserId() == Config.getInstance(getContext()).getId()) {
                                    startActivity(new Intent(getContext(), LiveInfoActivity.class).putExtra(Live.class.getSimpleName(), live));
                                } else {
                                    startActivity(new Intent(getContext(), VideoActivity.class).putExtra(Live.class.getSimpleName(), live));
                                }
                                break;
                            case 2:
                                startActivity(new Intent(getContext(), VideoActivity.class).putExtra(Live.class.getSimpleName(), live));
                                break;
                        }
                    })
                    .build();
            mStatus = getArguments().getInt("status");
        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // The refresh indicator shows while the first page loads, and showLiveList turns it off.
        mView.setRefreshing(true);
        mPresenter.getLiveList(mStatus, mPage, mRows);
        addDisposable(RxBus.getInstance().toObservable(Live.class).subscribe(live -> {
            // An event refreshes this tab only when its status set contains this tab's status, so
            // one event naming several statuses refreshes each of those tabs.
            if (live.getRxBusStatus().contains(mStatus)) {
                onRefresh();
            }
        }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the tab with status 2 gets the add button, which opens LiveAddActivity.
        if (mStatus == 2) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(getContext(), LiveAddActivity.class)));
            menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public void showLiveList(List<Live> lives) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();
        // New items are added after the current count, so only the new range is announced as
        // inserted.
        int oldCount = mLiveListAdapter.getItemCount();
        mLiveListAdapter.getData().addAll(lives);
        mLiveListAdapter.notifyItemRangeInserted(oldCount, lives.size());
        // A full page of 15 means more may follow; a shorter or empty page turns load-more off.
        mView.setCanLoadMore(lives.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        int oldCount = mLiveListAdapter.getItemCount();
        mLiveListAdapter.getData().clear();
        // The removal is reported before the request, so the list stays empty while the first page
        // reloads.
        mLiveListAdapter.notifyItemRangeRemoved(0, oldCount);
        mPresenter.getLiveList(mStatus, mPage, mRows);
    }
}
