/*
 * Shows one tab's paged list of assigned work and asks the presenter again whenever a filter, the
 * search text, a pull-to-refresh or an RxBus event changes what should be shown. The tab index
 * from the arguments picks the extra controls: tab 0 gets a search box and an add button in the
 * options menu, and tab 1 gets urgency-level and status spinners. Every request carries the
 * current page, page size, keyword, level and work status. Results arrive in showAssignedWorkList,
 * which appends them. onRefresh empties the list and starts again at page 1, and every filter
 * change goes through it.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworklist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.AssignedWork;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.assignedwork.assignedworkadd.AssignedWorkAddActivity;
import cn.galleno.oa.ui.oa.assignedwork.assignedworkinfo.AssignedWorkInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class AssignedWorkListFragment extends BaseFragment<LinearLayout> implements AssignedWorkListContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the tab index read from the arguments. It is passed to the presenter as the assignment
     * type and also picks the controls and menu.
     */
    private int mStatus;
    /**
     * Null or empty means no search. Only tab 0's search box changes it.
     */
    private String mKeyword;
    private final AssignedWorkListContract.Presenter mPresenter = new AssignedWorkListPresenter(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private AssignedWorkListAdapter mAssignedWorkListAdapter;
    /**
     * Pages are 1-based. mRows is both the requested page size and the threshold for allowing
     * another page.
     */
    private int mPage = 1;
    private int mRows = 15;
    /**
     * Both filters hold spinner positions and start at 0, matching each spinner's first selection.
     */
    private int mLevel;
    private int mWorkStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only when mView is still null; a later call returns the same view, so
        // the widgets, adapter and loaded rows are kept.
        if (mView == null) {
            setHasOptionsMenu(true);

            // getArguments() is null when no arguments were set, so this fragment must be created
            // with a "status" argument, as the activity does.
            mStatus = getArguments().getInt("status");
            mAssignedWorkListAdapter = new AssignedWorkListAdapter(mStatus);

            mView = new LinearLayout(getContext());
            mView.setOrientation(LinearLayout.VERTICAL);
            mView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            mView.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
            mView.setFocusableInTouchMode(true);

            if (mStatus == 1) {
                final LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setBackgroundColor(Color.WHITE);

                final Spinner level = new Spinner(getContext());
                level.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                level.setAdapter(new ArrayAdapter<>(getContext(), R.layout.textview_center, AssignedWork.URGENCY_LEVELS));
                // onItemSelected can still fire for position 0 on first layout. Because mLevel
                // already equals 0, the guard in the listener skips that call and no extra refresh
                // runs.
                level.setSelection(0, false);
                level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A request is sent only when the selection really changes; reselecting
                        // the same level does nothing.
                        if (mLevel != position) {
                            mLevel = position;
                            onRefresh();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                linearLayout.addView(level);

                final Spinner status = new Spinner(getContext());
                status.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // Positions 0, 1 and 2 become mWorkStatus and are sent as the status filter of the
                // type-1 query.
                status.setAdapter(new ArrayAdapter<>(getContext(), R.layout.textview_center, new String[]{"未处理", "处理中", "已完成"}));
                status.setSelection(0, false);
                status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Same guard as for the level spinner: the first callback at position 0 is
                        // ignored.
                        if (mWorkStatus != position) {
                            mWorkStatus = position;
                            onRefresh();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                linearLayout.addView(status);

                mView.addView(linearLayout);
            }

            mRefreshRecyclerView = new RefreshRecyclerView(getContext());
            RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(getContext()), mAssignedWorkListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getAssignedWorkList(mStatus, mPage = mAssignedWorkListAdapter.getData().size() / mRows + 1, mRows, mKeyword, mLevel, mWorkStatus))
                    .setOnItemClickListener((v, p, assignedWork) -> startActivity(new Intent(getContext(), AssignedWorkInfoActivity.class).putExtra("id", assignedWork.getId())))
                    .build();
            mView.addView(mRefreshRecyclerView);
        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // The refresh indicator is shown before the first request; showAssignedWorkList hides it
        // again.
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getAssignedWorkList(mStatus, mPage, mRows, mKeyword, mLevel, mWorkStatus);

        // Any AssignedWork posted on the bus whose getRxBusStatus contains this tab's boxed index
        // reloads this list. The subscription is handed to addDisposable.
        addDisposable(RxBus.getInstance().toObservable(AssignedWork.class).subscribe((AssignedWork assignedWork) -> {
                    if (assignedWork.getRxBusStatus().contains(mStatus))
                        onRefresh();
                }
        ));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only tab 0 adds menu items; tab 1 leaves the menu empty.
        if (mStatus == 0) {
            final SearchView searchView = (SearchView) getLayoutInflater().inflate(R.layout.searchview, null, false);
            searchView.setQueryHint("输入内容/姓名搜索...");

            // The platform's inner search text view is looked up by resource name, so its text can
            // be white and its hint light grey.
            final EditText searchText = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
            searchText.setTextColor(Color.WHITE);
            searchText.setHintTextColor(Color.parseColor("#dddddd"));

            // When the menu is rebuilt with a search already active, the text is restored, the
            // cursor goes to the end and the box stays expanded.
            if (!TextUtils.isEmpty(mKeyword)) {
                searchText.setText(mKeyword);
                searchText.setSelection(mKeyword.length());
                searchView.setIconified(false);
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning true marks the submit as handled by this listener.
                    mKeyword = query;
                    onRefresh();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // A request is made only when an active keyword is cleared. For example, with
                    // keyword "abc", emptying the box sets mKeyword to null and reloads the full
                    // list. Other typing sends nothing until submit.
                    if (!TextUtils.isEmpty(mKeyword) && TextUtils.isEmpty(newText)) {
                        mKeyword = null;
                        onRefresh();
                    }
                    return true;
                }
            });

            menu.add("搜索")
                    .setActionView(searchView)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            final IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(getContext(), AssignedWorkAddActivity.class)));
            menu.add("添加")
                    .setActionView(iconTextView)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void onRefresh() {
        // The count is taken before clearing, so the removal notice covers exactly the rows that
        // were shown.
        mPage = 1;
        final int itemCount = mAssignedWorkListAdapter.getItemCount();
        mAssignedWorkListAdapter.getData().clear();
        mAssignedWorkListAdapter.notifyItemRangeRemoved(0, itemCount);
        mPresenter.getAssignedWorkList(mStatus, mPage, mRows, mKeyword, mLevel, mWorkStatus);
    }

    @Override
    public void showAssignedWorkList(List<AssignedWork> assignedWorks) {
        // Both the pull-to-refresh and the load-more indicators are stopped, whichever one started
        // the request.
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        // New rows go in after the old count. After a refresh that count is 0, so the list fills
        // from the top.
        final int itemCount = mAssignedWorkListAdapter.getItemCount();
        mAssignedWorkListAdapter.getData().addAll(assignedWorks);
        mAssignedWorkListAdapter.notifyItemRangeInserted(itemCount, assignedWorks.size());
        // Only a full page allows another page. For example, 15 rows with mRows 15 allows it,
        // while 7 rows or an empty result stops further loading.
        mRefreshRecyclerView.setCanLoadMore(assignedWorks.size() == mRows);
    }
}
