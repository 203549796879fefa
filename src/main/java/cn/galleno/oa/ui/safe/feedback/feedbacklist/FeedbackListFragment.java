/*
 * Shows one status's feedback as a pull-to-refresh, load-more list backed by
 * FeedbackListPresenter. initData shows the spinner and asks for page 1. showFeedbackList appends
 * each page it gets and allows loading more only after a full page of mRows. onRefresh clears the
 * list and starts again at page 1. A Feedback event on RxBus whose status set contains this page's
 * status also triggers a refresh. Tapping a row opens FeedbackInfoActivity with that item.
 */
package cn.galleno.oa.ui.safe.feedback.feedbacklist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galleno.oa.data.entity.safe.Feedback;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.safe.feedback.feedbackinfo.FeedbackInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

public final class FeedbackListFragment extends BaseFragment<RefreshRecyclerView> implements FeedbackListContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The presenter holds this fragment as its view and calls showFeedbackList on it.
     */
    private final FeedbackListContract.Presenter mPresenter = new FeedbackListPresenter(this);
    private final FeedbackListAdapter mFeedbackListAdapter = new FeedbackListAdapter();
    private int mStatus;
    private int mPage = 1;
    private final int mRows = 15;

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in mView and returned again, so the list, its listeners and
        // mStatus are set up only once, even when the pager recreates this fragment's view.
        if(mView == null) {
            setHasOptionsMenu(true);
            mView = new RefreshRecyclerView(getContext());
            RefreshRecyclerViewHelper.with(mView, new RefreshLinearLayoutManager(getContext()), mFeedbackListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getFeedbackList(mStatus, mPage = mFeedbackListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((viewHolder, position, data) ->
                            startActivity(new Intent(getContext(), FeedbackInfoActivity.class)
                                                    .putExtra(Feedback.class.getSimpleName(), data)))
                    .build();
            // Needs the "status" argument that FeedbackListActivity sets on each page.
            mStatus = getArguments().getInt("status");
        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mView.setRefreshing(true);
        mPresenter.getFeedbackList(mStatus, mPage, mRows);
        addDisposable(RxBus.getInstance()
                .toObservable(Feedback.class)
                .subscribe(feedback -> {
                    // Only pages whose status appears in the event's status set reload; other
                    // pages keep their list.
                    if(feedback.getRxBusStatus().contains(mStatus)) {
                        onRefresh();
                    }
                }));
    }

    @Override
    public void showFeedbackList(List<Feedback> data) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();
        int itemCount = mFeedbackListAdapter.getItemCount();
        // Items are appended, and only the new range is announced, so rows already shown stay in
        // place.
        mFeedbackListAdapter.getData().addAll(data);
        mFeedbackListAdapter.notifyItemRangeInserted(itemCount, data.size());
        // A short page marks the end: 15 items allow another load, 7 do not, and an empty first
        // page disables it at once.
        mView.setCanLoadMore(data.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before clearing so the removal notice covers every old row.
        int itemCount = mFeedbackListAdapter.getItemCount();
        mFeedbackListAdapter.getData().clear();
        mFeedbackListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getFeedbackList(mStatus, mPage, mRows);
    }
}
