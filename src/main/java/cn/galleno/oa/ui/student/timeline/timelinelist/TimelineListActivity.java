/*
 * Lists timeline entries in one of three modes chosen by the "type" extra. Mode 1 is a paged list,
 * with a student-name search and a class picker for users whose auth allows viewing all schools.
 * Mode 2 shows one class's entries grouped by user in an expandable list, and mode 3 is the review
 * list, fixed to status 1. initView builds the whole view in code before any data request, and the
 * presenter answers through showTimelineList and showStudentList. The paged modes refresh when a
 * Timeline event arrives on RxBus whose statuses include this screen's status, and tapping an
 * entry opens TimelineInfoActivity with that status.
 */
package cn.galleno.oa.ui.student.timeline.timelinelist;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.data.entity.Timeline;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.clazzlist.ClazzListActivity;
import cn.galleno.oa.ui.student.timeline.timelineinfo.TimelineInfoActivity;

import com.alsavo.helper.OnItemClickListener;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TimelineListActivity extends BaseActivity implements TimelineListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private static final int SEARCHVIEW_TYPE_NONE = 0;
    private static final int SEARCHVIEW_TYPE_STUDENTNAME = 1;

    private final TimelineListContract.Presenter mPresenter = new TimelineListPresenter(this);
    private final TimelineListAdapter mTimelineListAdapter = new TimelineListAdapter();
    private final TimelineListExpandableAdapter mTimelineListExpandableAdapter = new TimelineListExpandableAdapter();
    /**
     * Page size sent to the presenter; showTimelineList treats a page of exactly this many rows as
     * a sign that more may follow.
     */
    private final int mRows = 15;
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Mode from the "type" extra, defaulting to 1; it is read before initView because the layout
     * depends on it.
     */
    private int mType;
    /**
     * Status filter for requests without a student; it is 0 except in mode 3, where initView sets
     * it to 1, and it is also passed to the detail screen.
     */
    private int mStatus;
    /**
     * Pages start at 1. onRefresh resets the page to 1, and each load-more sets it to the
     * page after the rows shown.
     */
    private int mPage = 1;
    /**
     * Student id picked from the search suggestions; 0 means none is picked, and requests then go
     * to the status list even while the search box is open.
     */
    private int mUserId;
    private int mSearchViewType = SEARCHVIEW_TYPE_NONE;
    private SimpleCursorAdapter mSimpleCursorAdapter;
    /**
     * Passes the tapped entry and the current status under the keys the detail screen reads.
     */
    private final OnItemClickListener<Timeline> mOnItemClickListener = (v, position, timeline) -> startActivity(new Intent(this, TimelineInfoActivity.class).putExtra(Timeline.class.getSimpleName(), timeline).putExtra("status", mStatus));
    private final RefreshRecyclerView.OnLoadMoreListener mOnLoadMoreListener = () -> {
        // With no student chosen, the name search is ignored and the status list is paged.
        switch (mUserId == 0 ? SEARCHVIEW_TYPE_NONE : mSearchViewType) {
        case SEARCHVIEW_TYPE_NONE:
            // The page after the rows shown, so the first load-more after page 1 asks for page 2.
            mPresenter.getTimelineList(mStatus, mPage = mTimelineListAdapter.getData().size() / mRows + 1, mRows);
            break;
        case SEARCHVIEW_TYPE_STUDENTNAME:
            // Same page arithmetic for one student's entries: with 30 rows shown and 15 per page,
            // 30 / 15 + 1 asks for page 3.
            mPresenter.getTimelineListByUserId(mUserId, mPage = mTimelineListAdapter.getData().size() / mRows + 1, mRows);
            break;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", 1);
        setContentView(initView());
        // Modes 1 and 3 show the spinner and load page 1, using the mStatus that initView has
        // already set; mode 2 loads the whole class at once with no paging.
        switch (mType) {
        case 1:
        case 3:
            mRefreshRecyclerView.setRefreshing(true);
            mPresenter.getTimelineList(mStatus, mPage, mRows);
            break;
        case 2:
            // A missing class extra leaves clazz null, and getId then throws.
            Clazz clazz = getIntent().getParcelableExtra(Clazz.class.getSimpleName());
            mPresenter.getTimelineListByClazzId(clazz.getId());
            break;
        }
        // The subscription goes through addDisposable; mode 2 ignores these events.
        addDisposable(RxBus.getInstance().toObservable(Timeline.class).subscribe(timeline -> {
            if (mType == 1 || mType == 3) {
                // Refreshes only when the event's statuses include the status this list shows.
                if (timeline.getRxBusStatus().contains(mStatus)) {
                    onRefresh();
                }
            }
        }));
    }

    private View initView() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // Dividers are drawn only between children, not above the toolbar or below the list.
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, container, false);
        container.addView(toolbar);
        switch (mType) {
        case 1:
            // The search row is built only when getViewAllSchool is 1; otherwise
            // mSimpleCursorAdapter stays null.
            if (Config.getInstance(this).getAuth().getViewAllSchool() == 1) {
                SearchView searchView = new SearchView(this);
                searchView.setQueryHint("输入学生姓名查询...");
                // Finds the SearchView's inner text field by its platform id name so that
                // suggestions appear after one typed character.
                AutoCompleteTextView autoCompleteTextView = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
                autoCompleteTextView.setThreshold(1);
                // Suggestion rows show the cursor's "realname" column; the cursor arrives later
                // from showStudentList.
                mSimpleCursorAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, new String[]{"realname"}, new int[]{android.R.id.text1}, 0);
                searchView.setSuggestionsAdapter(mSimpleCursorAdapter);
                // The field is expanded from the start but hidden until the name button is
                // pressed.
                searchView.setIconified(false);
                searchView.setVisibility(View.GONE);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String studentName) {
                        // Submitting asks the presenter for matching students, and the results
                        // come back through showStudentList as suggestions.
                        mPresenter.getStudentList(studentName);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });
                searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                    @Override
                    public boolean onSuggestionSelect(int tempPosition) {
                        return false;
                    }

                    @Override
                    public boolean onSuggestionClick(int tempPosition) {
                        Cursor cursor = (Cursor) mSimpleCursorAdapter.getItem(tempPosition);
                        // Column 0 holds the student id and column 1 the display text, matching
                        // the cursor built in showStudentList; submit is false so setting the text
                        // starts no new student search.
                        searchView.setQuery(cursor.getString(1), false);
                        mUserId = cursor.getInt(0);
                        // Reloads from page 1 for that student, since mSearchViewType is already
                        // set to the name search.
                        onRefresh();
                        return true;
                    }
                });
                searchView.setOnCloseListener(() -> {
                    searchView.setVisibility(View.GONE);
                    mSearchViewType = SEARCHVIEW_TYPE_NONE;
                    // mSearchViewType is already NONE, so this refresh reloads the status list; it
                    // runs only if a student filter was active.
                    if (mUserId != 0) {
                        onRefresh();
                        mUserId = 0;
                    }
                    return true;
                });
                LinearLayout linearLayout = new LinearLayout(this);
                Button searchByStudentNameButton = new Button(this);
                searchByStudentNameButton.setText("按姓名查询");
                searchByStudentNameButton.setOnClickListener(v -> {
                    searchView.setVisibility(View.VISIBLE);
                    // Clears suggestions left from an earlier search each time the box is opened.
                    mSimpleCursorAdapter.changeCursor(null);
                    mSearchViewType = SEARCHVIEW_TYPE_STUDENTNAME;
                });
                linearLayout.addView(searchByStudentNameButton);
                Button searchByClazzButton = new Button(this);
                searchByClazzButton.setText("按班级查询");
                searchByClazzButton.setOnClickListener(v -> ClazzListActivity.start(this, ClazzListActivity.TIMELINE));
                linearLayout.addView(searchByClazzButton);
                // Gives both buttons weight 1 so they split the row equally, with primary-coloured
                // text over a selectable background.
                for (int tempPosition = 0; tempPosition < linearLayout.getChildCount(); tempPosition++) {
                    Button button = (Button) linearLayout.getChildAt(tempPosition);
                    button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    button.setTextColor(getResources().getColor(R.color.colorPrimary));
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setBackground(getSelectedItemDrawable());
                }
                container.addView(linearLayout);
                container.addView(searchView);
            }
            mRefreshRecyclerView = new RefreshRecyclerView(this);
            RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mTimelineListAdapter).addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL)).setOnRefreshListener(this).setOnLoadMoreListener(mOnLoadMoreListener).setOnItemClickListener(mOnItemClickListener).build();
            container.addView(mRefreshRecyclerView);
            break;
        case 2:
            Clazz clazz = getIntent().getParcelableExtra(Clazz.class.getSimpleName());
            toolbar.setTitle(String.format("%s学生足迹", clazz.getName()));
            ExpandableListView expandableListView = new ExpandableListView(this);
            expandableListView.setAdapter(mTimelineListExpandableAdapter);
            expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                // mStatus stays 0 in this mode, so the detail screen opens without the approval
                // controls.
                startActivity(new Intent(this, TimelineInfoActivity.class).putExtra(Timeline.class.getSimpleName(), mTimelineListExpandableAdapter.getChild(groupPosition, childPosition)).putExtra("status", mStatus));
                return true;
            });
            container.addView(expandableListView);
            break;
        case 3:
            toolbar.setTitle("学生足迹审核");
            // Set before onCreate's first request, so the review list asks for status 1 entries
            // and opens details in approval mode.
            mStatus = 1;
            mRefreshRecyclerView = new RefreshRecyclerView(this);
            RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mTimelineListAdapter).addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL)).setOnRefreshListener(this).setOnLoadMoreListener(mOnLoadMoreListener).setOnItemClickListener(mOnItemClickListener).build();
            container.addView(mRefreshRecyclerView);
            break;
        }
        setToolbar(toolbar);
        return container;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The review entry point appears only in mode 1, and only when the auth's getTimeline flag
        // is 1.
        if (mType == 1 && Config.getInstance(this).getAuth().getTimeline() == 1) {
            menu.add("审核学生足迹").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item starts this activity again in review mode 3.
        startActivity(new Intent(this, TimelineListActivity.class).putExtra("type", 3));
        return true;
    }

    @Override
    public void showStudentList(List<Student> studentList) {
        // SimpleCursorAdapter needs an "_id" column, so each student becomes a row of id and
        // label; the label is the real name followed by the class name in full-width brackets.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "realname"}, studentList.size());
        for (int tempPosition = 0; tempPosition < studentList.size(); tempPosition++) {
            matrixCursor.addRow(new Object[]{studentList.get(tempPosition).getId(), String.format("%s（%s）", studentList.get(tempPosition).getRealname(), studentList.get(tempPosition).getClazzName())});
        }
        // changeCursor also closes the previous cursor.
        mSimpleCursorAdapter.changeCursor(matrixCursor);
    }

    @Override
    public void showTimelineList(List<Timeline> timelineList) {
        // Mode 2 groups entries by user id: entries from users 5, 7 and 5 become two groups, [5,
        // 5] and [7]. Group order follows HashMap iteration, not the response order. The data is
        // appended and never cleared here.
        if (mType == 2) {
            Map<Integer, List<Timeline>> map = new HashMap<>();
            for (Timeline timeline : timelineList) {
                if (map.containsKey(timeline.getUserId()) == false) {
                    map.put(timeline.getUserId(), new ArrayList<>());
                }
                map.get(timeline.getUserId()).add(timeline);
            }
            mTimelineListExpandableAdapter.getData().addAll(map.values());
            mTimelineListExpandableAdapter.notifyDataSetChanged();
        } else {
            // Stops both spinners, then appends the rows and notifies only the inserted range, so
            // existing rows keep their place.
            mRefreshRecyclerView.setRefreshing(false);
            mRefreshRecyclerView.hideLoadingMore();
            int itemCount = mTimelineListAdapter.getItemCount();
            mTimelineListAdapter.getData().addAll(timelineList);
            mTimelineListAdapter.notifyItemRangeInserted(itemCount, timelineList.size());
            // A short page, such as 9 of 15 rows, ends load-more; a full page of 15 keeps it on,
            // even if the next page turns out to be empty.
            mRefreshRecyclerView.setCanLoadMore(timelineList.size() == mRows);
        }
    }

    @Override
    public void onRefresh() {
        // Clears the rows and notifies their removal before the request, so the reply is not
        // appended to stale data.
        mPage = 1;
        int itemCount = mTimelineListAdapter.getItemCount();
        mTimelineListAdapter.getData().clear();
        mTimelineListAdapter.notifyItemRangeRemoved(0, itemCount);
        // Same choice as load-more: the student request is used only when a student id is set.
        switch (mUserId == 0 ? SEARCHVIEW_TYPE_NONE : mSearchViewType) {
        case SEARCHVIEW_TYPE_NONE:
            mPresenter.getTimelineList(mStatus, mPage, mRows);
            break;
        case SEARCHVIEW_TYPE_STUDENTNAME:
            mPresenter.getTimelineListByUserId(mUserId, mPage, mRows);
            break;
        }
    }
}
