/*
 * Shows a paged list of discipline records that can be pulled to refresh, and for users whose auth
 * flag allows viewing all schools, adds a student-name search and a class-picker button above the
 * list. All views are built in code, and pages are requested from the presenter, which calls back
 * into showDisciplineList or showStudentList. The fields mUserId and mSearchViewType together
 * decide whether refresh and load-more fetch every record or only one student's. Each next page
 * number is derived from how many items the adapter already holds, and any Discipline posted on
 * RxBus reloads the list.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplinelist;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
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
import cn.galleno.oa.data.entity.Discipline;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.clazzlist.ClazzListActivity;
import cn.galleno.oa.ui.student.behaviour.discipline.disciplineadd.DisciplineAddActivity;
import cn.galleno.oa.ui.student.behaviour.discipline.disciplineinfo.DisciplineInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class DisciplineListFragment extends BaseFragment implements
        DisciplineListContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Search modes; the name mode only applies while mUserId is nonzero.
     */
    private static final int SEARCHVIEW_TYPE_NONE = 0;
    private static final int SEARCHVIEW_TYPE_STUDENTNAME = 1;
    private final DisciplineListContract.Presenter mPresenter = new DisciplineListPresenter(this);
    private final DisciplineListAdapter mDisciplineListAdapter = new DisciplineListAdapter();
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * One-based page last requested; onRefresh resets it and load-more recomputes it.
     */
    private int mPage = 1;
    /**
     * Page size, also used to tell whether more pages exist: a page shorter than this turns
     * load-more off.
     */
    private final int mRows = 15;
    /**
     * Stays null unless the search UI is built, yet showStudentList writes into it.
     */
    private SimpleCursorAdapter mSimpleCursorAdapter;
    /**
     * Id of the student picked from the suggestions; 0 means no student filter.
     */
    private int mUserId;
    private int mSearchViewType = SEARCHVIEW_TYPE_NONE;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The built view is kept in mView, so a recreated fragment view reuses the same layout and
        // list contents instead of building them again.
        if (mView == null) {
            setHasOptionsMenu(true);
            mView = initView();
        }
        return mView;
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation((LinearLayout.VERTICAL));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        // Search controls exist only when getViewAllSchool() is 1; otherwise the layout holds just
        // the list.
        if (Config.getInstance(getContext()).getAuth().getViewAllSchool() == 1) {
            final SearchView searchView = new SearchView(getContext());
            searchView.setQueryHint("输入学生姓名查询...");
            // The SearchView's inner text field is found by its framework id so its threshold can
            // be set to 1, which lets suggestions appear after a single character.
            final int searchSrcTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
            final AutoCompleteTextView searchSrcText = searchView.findViewById(searchSrcTextId);
            searchSrcText.setThreshold(1);
            mSimpleCursorAdapter = new SimpleCursorAdapter(getContext(),
                    android.R.layout.simple_list_item_1,
                    null,
                    new String[]{"realname"},
                    new int[]{android.R.id.text1},
                    0);
            searchView.setSuggestionsAdapter(mSimpleCursorAdapter);
            // The search view starts expanded but hidden until the name button is tapped.
            searchView.setIconified(false);
            searchView.setVisibility(View.GONE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting asks for matching students, and the results return through
                    // showStudentList into the suggestion cursor. Text changes trigger no query.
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
                    // Column 0 is the student id and column 1 the "name (class)" label, as built
                    // in showStudentList.
                    Cursor cursor = (Cursor) mSimpleCursorAdapter.getItem(position);
                    searchView.setQuery(cursor.getString(1), false);
                    mUserId = cursor.getInt(0);
                    // With mUserId set and the mode set to student name, this reloads only that
                    // student's records from page 1.
                    onRefresh();
                    return true;
                }
            });
            // Closing resets the mode before onRefresh runs, so the refresh takes the unfiltered
            // branch. It only refreshes when a student filter was active.
            searchView.setOnCloseListener(() -> {
                searchView.setVisibility(View.GONE);
                mSearchViewType = SEARCHVIEW_TYPE_NONE;
                if (mUserId != 0) {
                    onRefresh();
                    mUserId = 0;
                }
                return true;

            });
            final LinearLayout selectUserTypeLinearLayout = new LinearLayout(getContext());
            final Button studentnameButton = new Button(getContext());
            studentnameButton.setText("按姓名查询");
            studentnameButton.setOnClickListener(v -> {
                searchView.setVisibility(View.VISIBLE);
                // Clears suggestions left over from an earlier search.
                mSimpleCursorAdapter.changeCursor(null);
                mSearchViewType = SEARCHVIEW_TYPE_STUDENTNAME;
            });
            selectUserTypeLinearLayout.addView(studentnameButton);

            final Button clazzButton = new Button(getContext());
            clazzButton.setText("按班级查询");
            clazzButton.setOnClickListener(v -> {
                // Filtering by class is handed to another activity, and this list stays as it is.
                ClazzListActivity.start(getContext(), ClazzListActivity.DISCIPLINE);
            });
            selectUserTypeLinearLayout.addView(clazzButton);
            // Both buttons get weight 1, so they split the row evenly.
            for (int i = 0; i < selectUserTypeLinearLayout.getChildCount(); i++) {
                final Button view = (Button) selectUserTypeLinearLayout.getChildAt(i);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                view.setTextColor(getResources().getColor(R.color.colorPrimary));
                view.setBackgroundColor(Color.TRANSPARENT);
                // This background replaces the transparent colour set just above. The cast needs
                // the host to be a BaseActivity.
                view.setBackground(((BaseActivity) getActivity()).getSelectedItemDrawable());
            }
            linearLayout.addView(selectUserTypeLinearLayout);
            linearLayout.addView(searchView);
        }
        mRefreshRecyclerView = new RefreshRecyclerView(getContext());
        RefreshRecyclerViewHelper
                .with(mRefreshRecyclerView, new RefreshLinearLayoutManager(getContext()), mDisciplineListAdapter)
                .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                .setOnRefreshListener(this)
                .setOnLoadMoreListener(() -> {
                    // Load-more uses the same source as the list currently shown.
                    switch (mUserId == 0 ? SEARCHVIEW_TYPE_NONE : mSearchViewType) {
                        case SEARCHVIEW_TYPE_NONE:
                            // Next page = items held / rows + 1; for example, 30 items with 15
                            // rows requests page 3. This relies on every earlier page being full,
                            // and showDisciplineList turns load-more off after a short page.
                            mPresenter.getDisciplineList(mPage = mDisciplineListAdapter.getData().size() / mRows + 1, mRows);
                            break;
                        case SEARCHVIEW_TYPE_STUDENTNAME:
                            mPresenter.getDisciplineListByUserId(mUserId, mPage = mDisciplineListAdapter.getData().size() / mRows + 1, mRows);
                            break;
                    }
                })
                .setOnItemClickListener((view, position, discipline) -> {
                    Intent intent;
                    // Current time in seconds, to compare with the record's creation time.
                    long time = System.currentTimeMillis() / 1000L;
                    // Users with discipline permission get the add/edit screen for records created
                    // less than 86400 seconds ago; a record created 3600 s ago opens there. Older
                    // records, or users without the permission, get the read-only info screen.
                    if (Config.getInstance(getContext()).getAuth().getDiscipline() == 1 &&
                            time - discipline.getOriginalCreatetime() < 60 * 60 * 24) {
                        intent = new Intent(getContext(), DisciplineAddActivity.class);
                    } else {
                        intent = new Intent(getContext(), DisciplineInfoActivity.class);
                    }
                    // The record travels under the key of its simple class name.
                    intent.putExtra(Discipline.class.getSimpleName(), discipline);
                    startActivity(intent);
                })
                .build();
        linearLayout.addView(mRefreshRecyclerView);
        return linearLayout;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load shows the spinner and requests page 1 with no filter.
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getDisciplineList(mPage, mRows);
        // The subscription goes through addDisposable, so it is disposed along with the fragment's
        // other disposables.
        addDisposable(RxBus.getInstance()
                .toObservable(Discipline.class)
                .subscribe(discipline -> onRefresh()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add action appears only for users with discipline permission.
        if (Config.getInstance(getContext()).getAuth().getDiscipline() == 1) {
            final IconTextView view = new IconTextView(getContext());
            view.asMenuItem().setText(R.string.fa_plus);
            view.setOnClickListener(v -> startActivity(new Intent(getContext(), DisciplineAddActivity.class)));
            menu
                    .add("添加")
                    .setActionView(view)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public void showStudentList(List<Student> studentList) {
        // The "_id" column is the one SimpleCursorAdapter needs. The label joins name and class in
        // full-width parentheses.
        final MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "realname"}, studentList.size());
        for (int i = 0; i < studentList.size(); i++) {
            matrixCursor.addRow(new Object[]{studentList.get(i).getId(), String.format("%s（%s）", studentList.get(i).getRealname(), studentList.get(i).getClazzName())});
        }
        mSimpleCursorAdapter.changeCursor(matrixCursor);
    }

    @Override
    public void showDisciplineList(List<Discipline> disciplineList) {
        // Results are appended starting at the old item count, so onRefresh must clear the adapter
        // first.
        mRefreshRecyclerView.setRefreshing(false);
        mRefreshRecyclerView.hideLoadingMore();
        int positionStart = mDisciplineListAdapter.getItemCount();
        mDisciplineListAdapter.getData().addAll(disciplineList);
        mDisciplineListAdapter.notifyItemRangeInserted(positionStart, disciplineList.size());
        // Exactly mRows items means there may be more. Fewer, including zero, turns load-more off.
        mRefreshRecyclerView.setCanLoadMore(disciplineList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The count is taken before clearing so the removal notice covers the right range.
        int itemCount = mDisciplineListAdapter.getItemCount();
        mDisciplineListAdapter.getData().clear();
        mDisciplineListAdapter.notifyItemRangeRemoved(0, itemCount);
        // The name mode takes effect only once a student has been picked.
        switch (mUserId == 0 ? SEARCHVIEW_TYPE_NONE : mSearchViewType) {
            case SEARCHVIEW_TYPE_NONE:
                mPresenter.getDisciplineList(mPage, mRows);
                break;
            case SEARCHVIEW_TYPE_STUDENTNAME:
                mPresenter.getDisciplineListByUserId(mUserId, mPage, mRows);
                break;
        }
    }
}
