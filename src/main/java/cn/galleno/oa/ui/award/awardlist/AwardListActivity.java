/*
 * Shows award lists in one of four modes chosen by the "type" intent extra. Mode 1 is award
 * management, which is one paged list, or two tabbed fragment lists for users whose award-teacher
 * flag is set. Mode 2 is the student award list, with optional search by name, class or award
 * title; mode 3 is one class's awards grouped by student; mode 4 is the audit list. initView
 * builds the layout and sets mStatus, then onCreate makes the first presenter request, and results
 * come back through showAwardList or showStudentList. onRefresh and the load-more listener page
 * through results 15 rows at a time, and an RxBus Award event reloads the list.
 */
package cn.galleno.oa.ui.award.awardlist;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import cn.galleno.oa.data.entity.Award;
import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.award.awardadd.AwardAddActivity;
import cn.galleno.oa.ui.award.awardinfo.AwardInfoActivity;
import cn.galleno.oa.ui.clazzlist.ClazzListActivity;

import com.alsavo.helper.OnItemClickListener;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AwardListActivity extends BaseActivity implements AwardListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private final AwardListContract.Presenter mPresenter = new AwardListPresenter(this);
    /**
     * Holds the flat list for modes 1, 2 and 4; onRefresh clears its data and showAwardList
     * appends to it.
     */
    private final AwardListAdapter mAwardListAdapter = new AwardListAdapter();
    /**
     * Used only in mode 3, where awards are grouped by student.
     */
    private final AwardListExpandableAdapter mAwardListExpandableAdapter = new AwardListExpandableAdapter();

    /**
     * Suggestion adapter for the student-name search; it is created only in mode 2 when the user
     * may view the whole school, and stays null otherwise.
     */
    private SimpleCursorAdapter mSimpleCursorAdapter;

    /**
     * Student picked from the name suggestions; 0 means none, which onRefresh treats as no name
     * filter.
     */
    private int mUserId;

    /**
     * Award title submitted in title-search mode; null means no title filter.
     */
    private String mAwardTitle;

    /**
     * Page last requested, starting at 1; onRefresh resets it and the load-more listener derives
     * it from the row count.
     */
    private int mPage = 1;
    /**
     * Page size; a reply of exactly this many rows is taken to mean more may follow.
     */
    private final int mRows = 15;

    /**
     * Mode from the "type" extra, 1 to 4, defaulting to 1.
     */
    private int mType;

    /**
     * Award status sent with list requests and to the detail screen: it stays 0 in mode 1, and
     * initView sets 2 in modes 2 and 3 and 3 in mode 4.
     */
    private int mStatus;

    /**
     * Null in mode 3 and in the tabbed mode 1 layout, so each use sits behind the same mode
     * checks.
     */
    private RefreshRecyclerView mRefreshRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before initView, which branches on it.
        mType = getIntent().getIntExtra("type", 1);

        setContentView(initView());

        // Only the layouts that hold mRefreshRecyclerView load here; the tabbed mode 1 layout
        // leaves loading to its fragments.
        if (((mType == 1) && Config.getInstance(this).getAuth().getAwardTeacher() == 0) || mType == 2 || mType == 4) {

            mRefreshRecyclerView.setRefreshing(true);

            mPresenter.getAwardList(mStatus, mPage, mRows);
        } else if (mType == 3) {

            // Mode 3 needs a Clazz parcelable stored under the class's simple name; its id fetches
            // all of that class's awards in one unpaged request.
            Clazz clazz = getIntent().getParcelableExtra(Clazz.class.getSimpleName());

            mPresenter.getStudentAwardListByClazzId(clazz.getId());
        }

        // Reloads the flat list after an award changes elsewhere, using the same mode test as
        // above so mRefreshRecyclerView is only touched when it exists. The event's status set
        // decides whether this list is affected: an event listing status 3 reloads the audit list
        // but not the mode 2 list.
        addDisposable(RxBus.getInstance().toObservable(Award.class).subscribe(award -> {
            if ((((mType == 1) && Config.getInstance(this).getAuth().getAwardTeacher() == 0) || (mType == 2) || mType == 4)
                    && award.getRxBusStatus().contains(mStatus)) {
                onRefresh();
            }
        }));
    }

    /**
     * Builds the whole layout in code as a vertical stack, with the toolbar first and then the
     * views for the current mode. It also sets mStatus for modes 2 to 4, so it must run before any
     * request is made.
     */
    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        linearLayout.addView(toolbar);

        switch (mType) {
            case 1: {//奖励管理

                toolbar.setTitle(getString(R.string.award_management));

                // Users whose award-teacher flag is 0 get one paged list; all others get tabs.
                if (Config.getInstance(this).getAuth().getAwardTeacher() == 0) {
                    mRefreshRecyclerView = new RefreshRecyclerView(this);
                    RefreshRecyclerViewHelper
                            .with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mAwardListAdapter)
                            .addItemDecoration(new DividerItemDecoration(AwardListActivity.this, DividerItemDecoration.VERTICAL))
                            .setOnRefreshListener(this)
                            .setOnLoadMoreListener(mOnLoadMoreListener)
                            .setOnItemClickListener(mOnAwardItemClickListener)
                            .build();

                    linearLayout.addView(mRefreshRecyclerView);
                } else {
                    TabLayout tabLayout = new TabLayout(this);
                    ViewPager viewPager = new ViewPager(this);
                    // The pager needs a view id so that its fragment pages can be placed in it.
                    viewPager.setId(android.R.id.tabs);

                    // Two tabs whose fragments receive status 0 and 1 as their "status" argument,
                    // titled by the matching Award.STATUS_TITLES entries.
                    AwardListFragment[] awardListFragments = new AwardListFragment[2];
                    String[] mTitles = new String[awardListFragments.length];
                    for (int i = 0; i < awardListFragments.length; i++) {
                        awardListFragments[i] = new AwardListFragment();
                        Bundle args = new Bundle(1);
                        args.putInt("status", i);
                        awardListFragments[i].setArguments(args);
                        mTitles[i] = Award.STATUS_TITLES[i];
                    }
                    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), awardListFragments, mTitles);

                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);

                    linearLayout.addView(tabLayout);
                    linearLayout.addView(viewPager);
                }
            }
            break;
            case 2: {//学生奖项

                toolbar.setTitle(getString(R.string.student_award));

                mStatus = 2;

                // The search bar and its three buttons are added only for users allowed to view
                // the whole school; other users see just the list.
                if (Config.getInstance(this).getAuth().getViewAllSchool() == 1) {
                    SearchView searchView = new SearchView(this);

                    // Reaches the search view's inner text field by its framework id so that
                    // suggestions appear after a single typed character.
                    AutoCompleteTextView searchTextView = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
                    searchTextView.setThreshold(1);

                    // Starts with no cursor; showStudentList later supplies rows whose "realname"
                    // column fills each suggestion line.
                    mSimpleCursorAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, new String[]{"realname"}, new int[]{android.R.id.text1}, 0);
                    searchView.setSuggestionsAdapter(mSimpleCursorAdapter);
                    // Kept expanded but hidden until one of the buttons below opens it.
                    searchView.setIconified(false);
                    searchView.setVisibility(View.GONE);

                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Submitting a name asks for matching students to suggest, while
                            // submitting a title starts a filtered reload from page 1.
                            if (mSearchViewType == SEARCHVIEW_TYPE_STUDENTNAME) {
                                mPresenter.getStudentList(query);
                            } else if (mSearchViewType == SEARCHVIEW_TYPE_AWARDTITLE) {
                                mAwardTitle = query;

                                onRefresh();
                            }

                            return true;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // Returning false leaves text changes to the search view itself;
                            // nothing is fetched while typing.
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
                            // Column 0 holds the student id and column 1 the display text built in
                            // showStudentList; the text is shown without submitting, so no second
                            // student lookup starts.
                            Cursor cursor = (Cursor) mSimpleCursorAdapter.getItem(position);

                            searchView.setQuery(cursor.getString(1), false);

                            // The id must be set before onRefresh so that the reload requests this
                            // student's awards.
                            mUserId = cursor.getInt(0);

                            onRefresh();

                            return true;
                        }
                    });

                    // Closing hides the bar and leaves search mode. mSearchViewType is reset
                    // first, so onRefresh reloads the unfiltered list, and only then are the
                    // filters cleared. When neither filter is set, the shown list is already
                    // unfiltered and no reload happens.
                    searchView.setOnCloseListener(() -> {

                        searchView.setVisibility(View.GONE);

                        mSearchViewType = SEARCHVIEW_TYPE_NONE;

                        if (!(mUserId == 0 && mAwardTitle == null)) {
                            onRefresh();

                            mUserId = 0;

                            mAwardTitle = null;
                        }

                        // Returning true replaces the search view's default close handling, which
                        // would clear and collapse it.
                        return true;
                    });

                    LinearLayout buttonLayout = new LinearLayout(this);

                    Button studentNameButton = new Button(this);
                    studentNameButton.setText("按姓名查询");
                    // Opens the bar for name search and clears the old text and suggestions.
                    studentNameButton.setOnClickListener(view -> {

                        searchView.setVisibility(View.VISIBLE);
                        searchView.setQueryHint("输入学生姓名查询...");
                        searchView.setQuery(null, false);
                        mSimpleCursorAdapter.changeCursor(null);

                        mSearchViewType = SEARCHVIEW_TYPE_STUDENTNAME;
                    });
                    buttonLayout.addView(studentNameButton);

                    Button clazzButton = new Button(this);
                    clazzButton.setText("按班级查询");
                    // Class search goes to the class list screen, which is told it was opened for
                    // awards.
                    clazzButton.setOnClickListener(view -> ClazzListActivity.start(this, ClazzListActivity.AWARD));
                    buttonLayout.addView(clazzButton);

                    Button awardTitleButton = new Button(this);
                    awardTitleButton.setText("按奖项名称查询");
                    awardTitleButton.setOnClickListener(view -> {

                        searchView.setVisibility(View.VISIBLE);
                        searchView.setQueryHint("输入奖项名称查询...");
                        searchView.setQuery(null, false);
                        mSimpleCursorAdapter.changeCursor(null);

                        mSearchViewType = SEARCHVIEW_TYPE_AWARDTITLE;
                    });
                    buttonLayout.addView(awardTitleButton);

                    // Weight 1 gives each of the three buttons an equal share of the row.
                    for (int i = 0; i < buttonLayout.getChildCount(); i++) {
                        Button button = (Button) buttonLayout.getChildAt(i);
                        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        button.setTextColor(getResources().getColor(R.color.colorPrimary));
                        button.setBackgroundColor(0x00000000);
                        button.setBackground(getSelectedItemDrawable());
                    }

                    linearLayout.addView(buttonLayout);
                    linearLayout.addView(searchView);
                }

                // Built for mode 2 whether or not the search bar exists.
                mRefreshRecyclerView = new RefreshRecyclerView(this);
                RefreshRecyclerViewHelper
                        .with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mAwardListAdapter)
                        .addItemDecoration(new DividerItemDecoration(AwardListActivity.this, DividerItemDecoration.VERTICAL))
                        .setOnRefreshListener(this)
                        .setOnLoadMoreListener(mOnLoadMoreListener)
                        .setOnItemClickListener(mOnAwardItemClickListener)
                        .build();

                linearLayout.addView(mRefreshRecyclerView);
            }
            break;
            case 3: {//班级学生奖项

                // The same Clazz extra that onCreate reads; its name goes into the title.
                Clazz clazz = getIntent().getParcelableExtra(Clazz.class.getSimpleName());

                toolbar.setTitle(String.format("%s学生奖项", clazz.getName()));

                mStatus = 2;

                ExpandableListView expandableListView = new ExpandableListView(this);
                expandableListView.setAdapter(mAwardListExpandableAdapter);
                // Opens the detail screen for the tapped award and passes mStatus, which is 2
                // here.
                expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

                    Intent intent = new Intent(this, AwardInfoActivity.class);
                    intent.putExtra(Award.class.getSimpleName(), mAwardListExpandableAdapter.getChild(groupPosition, childPosition));
                    intent.putExtra("status", mStatus);

                    startActivity(intent);

                    return true;
                });

                linearLayout.addView(expandableListView);
            }
            break;
            case 4: {//学生奖项审核

                toolbar.setTitle("学生奖项审核");

                // Audit lists request status 3.
                mStatus = 3;

                mRefreshRecyclerView = new RefreshRecyclerView(this);
                RefreshRecyclerViewHelper
                        .with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mAwardListAdapter)
                        .addItemDecoration(new DividerItemDecoration(AwardListActivity.this, DividerItemDecoration.VERTICAL))
                        .setOnRefreshListener(this)
                        .setOnLoadMoreListener(mOnLoadMoreListener)
                        .setOnItemClickListener(mOnAwardItemClickListener)
                        .build();

                linearLayout.addView(mRefreshRecyclerView);
            }
            break;
        }

        setToolbar(toolbar);

        return linearLayout;
    }

    /**
     * Search modes, which decide the filter that onRefresh and load more apply.
     */
    private static final int SEARCHVIEW_TYPE_NONE = 0; //正常
    private static final int SEARCHVIEW_TYPE_STUDENTNAME = 1; //搜索学生
    private static final int SEARCHVIEW_TYPE_AWARDTITLE = 2; //搜索奖项名称

    /**
     * Mode set by the last search button; onRefresh copies it into mLoadedSearchViewType only once
     * its filter has a value.
     */
    private int mSearchViewType = SEARCHVIEW_TYPE_NONE;

    // The search mode that the rows now in the list were loaded with.
    private int mLoadedSearchViewType = SEARCHVIEW_TYPE_NONE;

    @Override
    public void showStudentList(List<Student> students) {
        // Builds a two-column cursor sized to the student count. CursorAdapter requires the "_id"
        // column, and the shown text joins name and class, so a name and class name become
        // "name（class）".
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "realname"}, students.size());

        for (int i = 0; i < students.size(); i++) {
            matrixCursor.addRow(new Object[]{students.get(i).getId(), String.format("%s（%s）", students.get(i).getRealname(), students.get(i).getClazzName())});
        }

        // changeCursor closes the previous cursor.
        mSimpleCursorAdapter.changeCursor(matrixCursor);
    }

    /**
     * Opens the edit screen only for an award with original status 0 in the status 0 list of mode
     * 1; every other tap opens the detail screen and passes mStatus. Both screens receive the
     * award itself.
     */
    private final OnItemClickListener<Award> mOnAwardItemClickListener = (view, position, entity) -> {
        Intent intent;

        if (!((mStatus == 0) && entity.getOriginalStatus() == 0)) {
            intent = new Intent(AwardListActivity.this, AwardInfoActivity.class);
            intent.putExtra("status", mStatus);
        } else {
            intent = new Intent(AwardListActivity.this, AwardAddActivity.class);
        }

        intent.putExtra(Award.class.getSimpleName(), entity);

        startActivity(intent);
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Mode 1 gets an always-shown plus icon that opens the add screen through its own click
        // listener.
        if (mType == 1) {//奖励管理

            IconTextView iconTextView = new IconTextView(this);
            iconTextView.asMenuItem().setText(R.string.fa_plus);
            iconTextView.setOnClickListener(v -> startActivity(new Intent(AwardListActivity.this, AwardAddActivity.class)));

            menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (mType == 2 && (Config.getInstance(this).getAuth().getAwardStudent() == 1 || Config.getInstance(this).getAuth().getAwardStudent() == 2)) {//学生奖项

            menu.add("审核学生奖项").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item that reaches here opens a new instance of this activity in mode 4, the audit
        // list.
        Intent intent = new Intent(this, AwardListActivity.class);
        intent.putExtra("type", 4);

        startActivity(intent);

        return true;
    }

    @Override
    public void showAwardList(List<Award> awards) {

        // Mode 3 groups the class's awards by user id into one list per student, so each group
        // holds at least one award, which the expandable adapter's header relies on. Group order
        // follows HashMap iteration, not reply order.
        if (mType == 3) {
            Map<Integer, List<Award>> awardListMap = new HashMap<>();

            for (Award award : awards) {
                if (!awardListMap.containsKey(award.getUserId())) {
                    awardListMap.put(award.getUserId(), new ArrayList<>());
                }

                awardListMap.get(award.getUserId()).add(award);
            }

            // Appends without clearing; mode 3 loads only once, in onCreate.
            mAwardListExpandableAdapter.getData().addAll(awardListMap.values());

            mAwardListExpandableAdapter.notifyDataSetChanged();
        } else {
            // Stops both the pull-refresh and the load-more spinner, whichever one started this
            // request.
            mRefreshRecyclerView.setRefreshing(false);
            mRefreshRecyclerView.hideLoadingMore();

            // New rows go after the existing ones: with 15 rows shown and 15 returned, positions
            // 15 to 29 are announced as inserted.
            int positionStart = mAwardListAdapter.getItemCount();
            mAwardListAdapter.getData().addAll(awards);
            mAwardListAdapter.notifyItemRangeInserted(positionStart, awards.size());

            // A full page of 15 allows another load; a reply of 7 rows, or none, stops further
            // loading.
            mRefreshRecyclerView.setCanLoadMore(awards.size() == mRows);
        }
    }

    /**
     * Restarts the current list from page 1: it clears the rows, announces their removal, then
     * requests the first page for the search mode in effect.
     */
    @Override
    public void onRefresh() {
        mPage = 1;

        int itemCount = mAwardListAdapter.getItemCount();
        mAwardListAdapter.getData().clear();
        mAwardListAdapter.notifyItemRangeRemoved(0, itemCount);

        // The request must match the current search mode, or paging would mix results from
        // different queries.
        // A search mode with no student picked or no title entered yet loads the unfiltered list.
        mLoadedSearchViewType = mSearchViewType == SEARCHVIEW_TYPE_STUDENTNAME && mUserId == 0
                || mSearchViewType == SEARCHVIEW_TYPE_AWARDTITLE && mAwardTitle == null
                ? SEARCHVIEW_TYPE_NONE : mSearchViewType;
        switch (mLoadedSearchViewType) {
            case SEARCHVIEW_TYPE_NONE: {
                mPresenter.getAwardList(mStatus, mPage, mRows);
            }
            break;
            case SEARCHVIEW_TYPE_STUDENTNAME: {
                mPresenter.getStudentAwardListByUserId(mUserId, mPage, mRows);
            }
            break;
            case SEARCHVIEW_TYPE_AWARDTITLE: {
                mPresenter.getStudentAwardListByAwardTitle(mAwardTitle, mPage, mRows);
            }
            break;
        }
    }

    /**
     * Each request asks for the page after the rows shown. After page 1 the next call asks for page
     * 2, and onRefresh resets it.
     */
    private final RefreshRecyclerView.OnLoadMoreListener mOnLoadMoreListener = () -> {
        // With 30 rows shown, the request is for page 3 (30 / 15 + 1). It switches on
        // mLoadedSearchViewType so that later pages keep the filter the first page was loaded
        // with.
        switch (mLoadedSearchViewType) {
            case SEARCHVIEW_TYPE_NONE: {
                mPresenter.getAwardList(mStatus, mPage = mAwardListAdapter.getData().size() / mRows + 1, mRows);
            }
            break;
            case SEARCHVIEW_TYPE_STUDENTNAME: {
                mPresenter.getStudentAwardListByUserId(mUserId, mPage = mAwardListAdapter.getData().size() / mRows + 1, mRows);
            }
            break;
            case SEARCHVIEW_TYPE_AWARDTITLE: {
                mPresenter.getStudentAwardListByAwardTitle(mAwardTitle, mPage = mAwardListAdapter.getData().size() / mRows + 1, mRows);
            }
            break;
        }
    };
}
