/*
 * Builds the attendance list screen in code and loads its records through the presenter in pages
 * of 15. Users whose auth has view-all-school set to 1 also get a name-search button, a
 * class-search button and a hidden SearchView; submitting a name fills the SearchView's
 * suggestions with matching students, and picking one filters the list to that student. mUserId
 * and mSearchViewType together decide whether a load asks for all records or for one student's.
 * onRefresh clears the list and asks for page 1, showAttendanceList appends each result, and any
 * Attendance posted on RxBus triggers a refresh.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendancelist;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Attendance;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.clazzlist.ClazzListActivity;
import cn.galleno.oa.ui.student.behaviour.attendance.attendanceadd.AttendanceAddActivity;
import cn.galleno.oa.ui.student.behaviour.attendance.attendanceinfo.AttendanceInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class AttendanceListFragment extends BaseFragment implements AttendanceListContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * NONE loads every record; STUDENTNAME loads one student's records, but only once mUserId is
     * non-zero.
     */
    private static final int SEARCHVIEW_TYPE_NONE = 0;
    private static final int SEARCHVIEW_TYPE_STUDENTNAME = 1;

    /**
     * Stays null unless view-all-school is 1, and showStudentList writes its cursor here.
     */
    private SimpleCursorAdapter mSimpleCursorAdapter;
    /**
     * Id of the student picked from the suggestions; 0 means no student filter, and every load
     * checks this before the mode.
     */
    private int mUserId;
    private final AttendanceListContract.Presenter mPresenter = new AttendanceListPresenter(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private final AttendanceListAdapter mAttendanceListAdapter = new AttendanceListAdapter();
    /**
     * Page last requested, counted from 1; onRefresh sets it back to 1.
     */
    private int mPage = 1;
    /**
     * Page size; a reply of exactly this many rows is what allows loading more.
     */
    private final int mRows = 15;
    private int mSearchViewType = SEARCHVIEW_TYPE_NONE;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // The view is built once and kept in mView, so a later onCreateView returns the same view
        // with its loaded rows; setHasOptionsMenu makes onCreateOptionsMenu run.
        if (mView == null) {
            setHasOptionsMenu(true);
            mView = initView();
        }
        return mView;
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        if (Config.getInstance(getContext()).getAuth().getViewAllSchool() == 1) {
            SearchView searchView = new SearchView(getContext());
            searchView.setQueryHint("输入学生姓名查询...");
            // The SearchView's inner text field is found by its platform id so the threshold can
            // be set to 1, showing suggestions from the first typed character.
            AutoCompleteTextView autoCompleteTextView = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
            autoCompleteTextView.setThreshold(1);
            // Starts with no cursor; showStudentList supplies one whose "realname" column fills
            // text1 of each row.
            mSimpleCursorAdapter = new SimpleCursorAdapter(
                    getContext(),
                    android.R.layout.simple_list_item_1,
                    null,
                    new String[]{"realname"},
                    new int[]{android.R.id.text1},
                    0
            );
            searchView.setSuggestionsAdapter(mSimpleCursorAdapter);
            // Expanded now, so the field is open as soon as the name button makes it visible.
            searchView.setIconified(false);
            searchView.setVisibility(View.GONE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only fetches matching students as suggestions; the attendance
                    // list changes when one is clicked.
                    mPresenter.getStudentList(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // Cursor columns are 0 for the student id and 1 for the label built in
                    // showStudentList.
                    Cursor cursor = (Cursor) mSimpleCursorAdapter.getItem(position);
                    // Passing false fills in the label without submitting, so no new student
                    // search starts.
                    searchView.setQuery(cursor.getString(1), false);
                    mUserId = cursor.getInt(0);
                    // With mUserId now set and the mode STUDENTNAME, this refresh loads only that
                    // student's records.
                    onRefresh();
                    return true;
                }
            });
            searchView.setOnCloseListener(() -> {
                searchView.setVisibility(View.GONE);
                mSearchViewType = SEARCHVIEW_TYPE_NONE;
                // Reloads only when a student filter was in effect; the mode is already NONE, so
                // onRefresh loads all records before mUserId is cleared.
                if (mUserId != 0) {
                    onRefresh();
                    mUserId = 0;
                }
                return true;
            });
            LinearLayout linearLayout1 = new LinearLayout(getContext());
            Button button = new Button(getContext());
            button.setText("按姓名查询");
            button.setOnClickListener(view -> {
                searchView.setVisibility(View.VISIBLE);
                // Drops the previous search's suggestions each time the field is opened.
                mSimpleCursorAdapter.changeCursor(null);
                mSearchViewType = SEARCHVIEW_TYPE_STUDENTNAME;
            });
            linearLayout1.addView(button);
            Button button1 = new Button(getContext());
            button1.setText("按班级查询");
            button1.setOnClickListener(view -> ClazzListActivity.start(getContext(), ClazzListActivity.ATTENDANCE));
            linearLayout1.addView(button1);
            // Gives both buttons weight 1 so they split the row evenly; the cast requires the host
            // activity to be a BaseActivity.
            for (int i = 0; i < linearLayout1.getChildCount(); i++) {
                Button button2 = (Button) linearLayout1.getChildAt(i);
                button2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                button2.setTextColor(getResources().getColor(R.color.colorPrimary));
                button2.setBackgroundColor(Color.TRANSPARENT);
                button2.setBackground(((BaseActivity) getActivity()).getSelectedItemDrawable());
            }
            linearLayout.addView(linearLayout1);
            linearLayout.addView(searchView);
        }
        mRefreshRecyclerView = new RefreshRecyclerView(getContext());
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(getContext()), mAttendanceListAdapter)
                .addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL))
                .setOnRefreshListener(this)
                .setOnLoadMoreListener(() -> {
                    // Loads the next page in the same mode as the current list. The page is the
                    // one after the rows shown, so a page that failed is asked for again.
                    switch (mUserId == 0 ? SEARCHVIEW_TYPE_NONE : mSearchViewType) {
                        case SEARCHVIEW_TYPE_NONE:
                            // Example: with 30 rows shown, 30 / 15 + 1 = 3, so page 3 is requested
                            // and stored in mPage.
                            mPresenter.getAttendanceList(mPage = mAttendanceListAdapter.getData().size() / mRows + 1, mRows);
                            break;
                        case SEARCHVIEW_TYPE_STUDENTNAME:
                            mPresenter.getAttendanceListByUserId(mUserId, mPage = mAttendanceListAdapter.getData().size() / mRows + 1, mRows);
                            break;
                    }
                })
                .setOnItemClickListener((view, position, data) -> {
                    Intent intent;
                    // Records created less than a day ago stay editable for users allowed to add attendance
                    if (Config.getInstance(getContext()).getAuth().getAttendance() == 1 && System.currentTimeMillis() / 1000 - data.getOriginalCreatetime() < 86400) {
                        intent = new Intent(getContext(), AttendanceAddActivity.class);
                    } else {
                        intent = new Intent(getContext(), AttendanceInfoActivity.class);
                    }
                    // The whole record goes into the intent keyed by the Attendance class's simple
                    // name.
                    intent.putExtra(Attendance.class.getSimpleName(), data);
                    startActivity(intent);
                })
                .build();
        linearLayout.addView(mRefreshRecyclerView);
        return linearLayout;
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the spinner for the first load; showAttendanceList turns it off.
        mRefreshRecyclerView.setRefreshing(true);
        // The first load is always page 1 with no student filter.
        mPresenter.getAttendanceList(mPage, mRows);

        // Any Attendance posted on the bus reloads the list from page 1 in the current mode; the
        // subscription goes to addDisposable.
        addDisposable(RxBus.getInstance().toObservable(Attendance.class)
                .subscribe(attendance -> {
                    onRefresh();
                })
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add button appears only for users whose auth allows adding attendance.
        if (Config.getInstance(getContext()).getAuth().getAttendance() == 1) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(view ->
                    startActivity(new Intent(getContext(), AttendanceAddActivity.class)));
            menu.add("添加")
                    .setActionView(iconTextView)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void showStudentList(List<Student> studentList) {
        // The "_id" column is required by CursorAdapter; the size argument is only the initial
        // capacity.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "realname"}, studentList.size());
        for (int i = 0; i < studentList.size(); i++) {
            matrixCursor.addRow(new Object[]{
                    studentList.get(i).getId(),
                    String.format("%s（%s）", studentList.get(i).getRealname(), studentList.get(i).getClazzName())
            });
        }
        // changeCursor also closes the cursor it replaces.
        mSimpleCursorAdapter.changeCursor(matrixCursor);
    }

    @Override
    public void showAttendanceList(List<Attendance> attendanceList) {
        // Both indicators are stopped, whichever of refresh or load-more started the request.
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        // New rows go after the existing ones, and only that range is announced to the adapter.
        int itemCount = mAttendanceListAdapter.getItemCount();
        mAttendanceListAdapter.getData().addAll(attendanceList);
        mAttendanceListAdapter.notifyItemRangeInserted(itemCount, attendanceList.size());
        // Example: 15 rows keeps load-more on, 9 turns it off; a last page of exactly 15 leads to
        // one more request that returns fewer.
        mRefreshRecyclerView.setCanLoadMore(attendanceList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        int itemCount = mAttendanceListAdapter.getItemCount();
        mAttendanceListAdapter.getData().clear();
        // The list is emptied before the request so the result of page 1 is inserted from position
        // 0.
        mAttendanceListAdapter.notifyItemRangeRemoved(0, itemCount);
        // A zero mUserId forces the all-records load whatever mSearchViewType holds.
        switch (mUserId == 0 ? SEARCHVIEW_TYPE_NONE : mSearchViewType) {
            case SEARCHVIEW_TYPE_NONE:
                mPresenter.getAttendanceList(mPage, mRows);
                break;
            case SEARCHVIEW_TYPE_STUDENTNAME:
                mPresenter.getAttendanceListByUserId(mUserId, mPage, mRows);
                break;
        }
    }
}
