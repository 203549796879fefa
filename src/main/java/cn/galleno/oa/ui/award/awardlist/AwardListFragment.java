/*
 * Shows one award list, chosen by the "status" argument, in a recycler view with pull-to-refresh
 * and load-more. The view is built only once and reused on later onCreateView calls. initData
 * starts the first load and listens on RxBus for Award events, refreshing when an event's statuses
 * include this list's status. The presenter fetches each page and calls back showAwardList, which
 * appends the rows and decides whether more can be loaded; onRefresh clears the rows and asks for
 * page 1 again.
 */
package cn.galleno.oa.ui.award.awardlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galleno.oa.data.entity.Award;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.award.awardadd.AwardAddActivity;
import cn.galleno.oa.ui.award.awardinfo.AwardInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

/**
 * Function: 奖励列表Fragment
 */
public final class AwardListFragment extends BaseFragment<RefreshRecyclerView>
        implements AwardListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private final AwardListContract.Presenter mPresenter = new AwardListPresenter(this);
    private final AwardListAdapter mAwardListAdapter = new AwardListAdapter();
    /**
     * Page size sent with every request; showAwardList compares the returned count with it to
     * decide whether another page may exist.
     */
    private final int mRows = 15;
    /**
     * Read from the arguments when the view is first built; it picks the presenter's query and
     * which screen a tapped item opens.
     */
    private int mStatus;
    private int mPage = 1;

    /**
     * Load-more computes the next page from the rows already shown, rows / mRows + 1: 30 rows
     * gives 30 / 15 + 1 = 3, and a partial 20 rows gives 20 / 15 + 1 = 2.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Keeping the first view means a recreated fragment view reuses the same adapter and rows
        // instead of reloading.
        if (mView == null) {
            // 创建视图
            mView = new RefreshRecyclerView(getContext());
            // 设置列表的数据和属性
            RefreshRecyclerViewHelper.with(mView, new RefreshLinearLayoutManager(getContext()), mAwardListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getAwardList(mStatus, mPage = mAwardListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((view, position, item) -> {
                        Intent intent;
                        // 列表状态为0且条目原始状态为0时，跳转到添加页面
                        if (mStatus == 0 && item.getOriginalStatus() == 0) {
                            intent = new Intent(getContext(), AwardAddActivity.class);
                        } else {
                            // 否则，跳转到详情页
                            intent = new Intent(getContext(), AwardInfoActivity.class)
                                    .putExtra("status", mStatus);
                        }
                        // Both target screens get the tapped Award under the class's simple name
                        // as the extra key.
                        intent.putExtra(Award.class.getSimpleName(), item);
                        startActivity(intent);
                    })
                    .build();
            // getArguments() must be set with "status" before the view is created; the listeners
            // only read mStatus later, after this line has run.
            mStatus = getArguments().getInt("status");
        }
        return mView;
    }

    @Override
    protected void initData() {
        // The first load uses mPage, which is 1 unless a load-more or refresh has changed it.
        super.initData();
        // 开始刷新动画
        mView.setRefreshing(true);
        // 获取奖项列表
        mPresenter.getAwardList(mStatus, mPage, mRows);

        // 用RxBus监听Award的修改，并进行刷新
        addDisposable(RxBus.getInstance().toObservable(Award.class)
                .subscribe(award -> {
                    // Only events whose status set contains this list's status cause a reload, so
                    // other award lists ignore them.
                    if (award.getRxBusStatus().contains(mStatus)) {
                        onRefresh();
                    }
                }));
    }

    @Override
    public void showAwardList(final List<Award> awardList) {
        // 停止刷新动画
        mView.setRefreshing(false);
        // Ends both the pull-to-refresh and the load-more indicators, whichever started this load.
        mView.hideLoadingMore();
        // 将新数据添加到适配器中
        final int size = mAwardListAdapter.getItemCount();
        // Rows are appended, not replaced; with 15 shown and 15 received, positions 15 to 29 are
        // reported as inserted.
        mAwardListAdapter.getData().addAll(awardList);
        mAwardListAdapter.notifyItemRangeInserted(size, awardList.size());
        // A full page, such as 15 of 15, allows another load-more; a short or empty page turns it
        // off.
        mView.setCanLoadMore(awardList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        // Load-more asks for the page after the rows shown, so the next scroll after a refresh asks
        // for page 2.
        mPage = 1;
        // 清空列表数据，并刷新
        final int size = mAwardListAdapter.getItemCount();
        // The old count is read before clearing so the removal notice covers every row that was
        // shown.
        mAwardListAdapter.getData().clear();
        mAwardListAdapter.notifyItemRangeRemoved(0, size);
        mPresenter.getAwardList(mStatus, mPage, mRows);
    }

    /**
     * This screen never requests students, so the callback does nothing.
     */
    @Override
    public void showStudentList(final List<Student> studentList) {

    }
}
