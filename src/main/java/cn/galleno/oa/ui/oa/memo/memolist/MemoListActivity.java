/*
 * Shows memos as a paged, pull-to-refresh list built in code, with a floating button that opens
 * MemoInfoActivity empty and item taps that open it with the tapped Memo as an extra keyed by the
 * class's simple name. The presenter fetches one page and calls back showMemoList, which appends
 * the rows to the adapter. Refresh clears the adapter and fetches page 1, while load-more works
 * out the next page from the rows already shown. Any Memo posted on RxBus reruns the same refresh.
 */
package cn.galleno.oa.ui.oa.memo.memolist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Memo;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.memo.memoinfo.MemoInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ScreenUtils;

import java.util.List;

/**
 * 备忘录列表界面
 */
public final class MemoListActivity extends BaseActivity implements MemoListContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created at field initialisation with this view, so it can already call showMemoList back
     * when onCreate makes the first request.
     */
    private final MemoListContract.Presenter mPresenter = new MemoListPresenter(this);
    //Adapter
    private final MemoListAdapter mMemoListAdapter = new MemoListAdapter();
    //第几页
    private int mPage = 1;
    //页大小
    private int mRows = 15;
    /**
     * Assigned only in initView, so every use of it has to come after setContentView(initView())
     * in onCreate.
     */
    private RefreshRecyclerView mRefreshRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it assigns mRefreshRecyclerView, which the refresh call
        // below uses; the RxBus subscription that follows goes to addDisposable, and from then on
        // every posted Memo runs onRefresh.
        setContentView(initView());

        //自动刷新
        mRefreshRecyclerView.setRefreshing(true);

        //获取数据
        mPresenter.getMemoList(mPage, mRows);
        //注册监听
        addDisposable(RxBus.getInstance().toObservable(Memo.class)
                .subscribe(memo -> onRefresh()));
    }

    /**
     * Builds a RelativeLayout root that holds a vertical LinearLayout with the toolbar and the
     * list, plus a mini floating button overlaid in the bottom-right corner.
     */
    private View initView() {
        //动态加载界面
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The linearLayout is passed only as the parent for layout params (attachToRoot false),
        // and the toolbar is added explicitly on the next lines after setToolbar.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);
        mRefreshRecyclerView = new RefreshRecyclerView(this);
        // Load-more sets mPage from the rows already shown, so the first load-more after page 1 asks
        // for page 2.
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mMemoListAdapter)
                //添加刷新回调
                .setOnRefreshListener(this)
                //添加加载更多回调
                .setOnLoadMoreListener(() -> {
                    // With 45 rows shown and mRows at 15, 45 / 15 + 1 gives page 4.
                    mPage = mMemoListAdapter.getData().size() / mRows + 1;
                    mPresenter.getMemoList(mPage, mRows);
                })
                //添加一个条目点击事件
                .setOnItemClickListener((view, position, item) ->
                        startActivity(new Intent(MemoListActivity.this, MemoInfoActivity.class)
                                .putExtra(Memo.class.getSimpleName(), item))).build();
        linearLayout.addView(mRefreshRecyclerView);
        //构建FloatingActionButton
        FloatingActionButton floatingActionButton = new FloatingActionButton(this);
        //设置LayoutParmas，放在父布局右下角
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 20 dp is converted to pixels for this screen and used as both the right and the bottom
        // margin.
        int shadowWidth = ScreenUtils.dpToPx(this, 20);
        layoutParams.setMargins(0, 0, shadowWidth, shadowWidth);
        floatingActionButton.setLayoutParams(layoutParams);
        //设置按钮大小
        floatingActionButton.setSize(FloatingActionButton.SIZE_MINI);
        floatingActionButton.setImageResource(R.drawable.ic_add);
        //设置按钮点击事件监听器
        floatingActionButton.setOnClickListener(view -> startActivity(new Intent(this, MemoInfoActivity.class)));
        // The linear layout is added before the button, so the button is drawn above the list.
        relativeLayout.addView(linearLayout);
        relativeLayout.addView(floatingActionButton);

        return relativeLayout;
    }

    //每次刷新时页码默认为1
    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before the clear, so the removal notice covers the rows that were on
        // screen.
        int count = mMemoListAdapter.getItemCount();
        mMemoListAdapter.getData().clear();
        mMemoListAdapter.notifyItemRangeRemoved(0, count);
        mPresenter.getMemoList(mPage, mRows);
    }

    @Override
    public void showMemoList(List<Memo> notificationList) {
        // Both indicators are stopped here, whichever of refresh or load-more started the request.
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        int count = mMemoListAdapter.getItemCount();
        mMemoListAdapter.getData().addAll(notificationList);
        // New rows go after the existing ones: with 15 shown and 15 arriving, the insert starts at
        // 15 and covers 15 items. A page exactly mRows long leaves load-more on, and a later empty
        // result (0 ≠ 15) then turns it off.
        mMemoListAdapter.notifyItemRangeInserted(count, notificationList.size());
        //没满一页时，不能再加载更多
        mRefreshRecyclerView.setCanLoadMore(notificationList.size() == mRows);
    }
}
