/*
 * Lets the user pick students and returns them to the calling activity as a result. The two start
 * overloads launch it either in search mode, where students are found by real name, or in class
 * mode, where one class's students are listed with some already checked. In single-choice mode a
 * tap returns that Student at once. In multiple-choice mode taps toggle students in the adapter's
 * checked set, and the OK menu item returns the set. The presenter loads students and calls
 * showStudentList, which replaces the adapter's data.
 */
package cn.galleno.oa.ui.student.studentlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public final class StudentListActivity extends BaseActivity implements StudentListContract.View {
    /**
     * The value is a ListView choice-mode constant. Only CHOICE_MODE_MULTIPLE changes behaviour,
     * and any other value acts as single choice.
     */
    public static final String CHOICE_MODE = "choice_mode";
    private static final String TYPE = "type";
    static final int TYPE_SEARCH = 0;
    static final int TYPE_CLAZZ = 1;
    private final StudentListContract.Presenter mPresenter = new StudentListPresenter(this);
    private int mType;
    private Clazz mClazz;
    private int mChoiceMode;
    private StudentListAdapter mStudentListAdapter;

    /**
     * Search mode carries no class and no pre-checked students.
     */
    public static void start(Activity activity, int choiceMode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, StudentListActivity.class)
                .putExtra(TYPE, TYPE_SEARCH)
                .putExtra(CHOICE_MODE, choiceMode), requestCode);
    }

    /**
     * Pre-checked students travel under the Student simple name key, which is the same key the
     * result uses.
     */
    public static void start(Activity activity, Clazz clazz, ArrayList<Student> checkedStudent, int choiceMode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, StudentListActivity.class)
                .putExtra(TYPE, TYPE_CLAZZ)
                .putParcelableArrayListExtra(Student.class.getSimpleName(), checkedStudent)
                .putExtra(CHOICE_MODE, choiceMode)
                .putExtra(Clazz.class.getSimpleName(), clazz), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mType and mClazz must be set before the adapter and initView, because both branch on the
        // type and the toolbar title uses the class name.
        mType = getIntent().getIntExtra(TYPE, TYPE_SEARCH);
        if (mType == TYPE_CLAZZ) {
            mClazz = getIntent().getParcelableExtra(Clazz.class.getSimpleName());
        }
        mChoiceMode = getIntent().getIntExtra(CHOICE_MODE, ListView.CHOICE_MODE_SINGLE);
        mStudentListAdapter = new StudentListAdapter(mType, mChoiceMode);
        setContentView(initView());
        if (mType == TYPE_CLAZZ) {
            // Only pre-checked students whose class name equals this class's name are kept. The
            // set returned by OK therefore holds those students plus any picked here.
            List<Student> checkedStudent = getIntent().getParcelableArrayListExtra(Student.class.getSimpleName());
            if (checkedStudent != null) {
                for (Student student : checkedStudent) {
                    if (student.getClazzName().equals(mClazz.getName())) {
                        mStudentListAdapter.getCheckedStudentList().add(student);
                    }
                }
            }
            // Class mode loads at once, while search mode waits for the user to submit a query.
            mPresenter.getStudentListByClazzId(mClazz.getId());
        }
    }

    private View initView() {
        LinearLayout mainView = new LinearLayout(this);
        mainView.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, mainView, false);
        if (mType == TYPE_CLAZZ) {
            // Class mode shows the class name as the title and has no search field.
            toolbar.setTitle(mClazz.getName());
        } else {
            // The SearchView fills the toolbar width and starts expanded and focused, so the user
            // can type straight away.
            SearchView searchView = (SearchView) getLayoutInflater().inflate(R.layout.searchview, toolbar, false);
            searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            searchView.setIconifiedByDefault(false);
            searchView.requestFocus();
            // The SearchView's internal text field is found through its framework resource name so
            // that its hint and text colours can be set.
            TextView text = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
            text.setHint("请输入搜索内容...");
            text.setHintTextColor(Color.parseColor("#dddddd"));
            text.setTextColor(Color.WHITE);

            LinearLayout.LayoutParams textFrameLayoutParams = (LinearLayout.LayoutParams)
                    searchView.findViewById(getResources().getIdentifier("android:id/search_edit_frame", null, null)).getLayoutParams();
            // Only the left margins of the edit frame and the magnifier icon are zeroed; the top,
            // right and bottom margins are kept.
            textFrameLayoutParams.setMargins(0, textFrameLayoutParams.topMargin, textFrameLayoutParams.rightMargin, textFrameLayoutParams.bottomMargin);

            LinearLayout.LayoutParams manIconLayoutParams = (LinearLayout.LayoutParams)
                    searchView.findViewById(getResources().getIdentifier("android:id/search_mag_icon", null, null)).getLayoutParams();
            manIconLayoutParams.setMargins(0, manIconLayoutParams.topMargin, manIconLayoutParams.rightMargin, manIconLayoutParams.bottomMargin);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    mPresenter.getStudentListByRealname(s);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
            toolbar.addView(searchView);
        }
        // The toolbar is set only after the search view has been added to it.
        setToolbar(toolbar);
        mainView.addView(toolbar);
        RefreshRecyclerView recyclerView = new RefreshRecyclerView(this);
        RefreshRecyclerViewHelper
                .with(recyclerView, new RefreshLinearLayoutManager(this), mStudentListAdapter)
                .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
                .setOnItemClickListener((v, position, data) -> {
                    // The result reuses the launching intent with the tapped Student added, so the
                    // original extras come back as well.
                    if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                        setResult(RESULT_OK, getIntent().putExtra(Student.class.getSimpleName(), data));
                        finish();
                    } else {
                        // A tap toggles membership, and only that row is redrawn so its check mark
                        // updates.
                        if (mStudentListAdapter.getCheckedStudentList().contains(data)) {
                            mStudentListAdapter.getCheckedStudentList().remove(data);
                            mStudentListAdapter.notifyItemChanged(position);
                        } else {
                            mStudentListAdapter.getCheckedStudentList().add(data);
                            mStudentListAdapter.notifyItemChanged(position);
                        }
                    }
                })
                .build();
        mainView.addView(recyclerView);
        return mainView;
    }

    @Override
    public void showStudentList(List<Student> data) {
        // Each response replaces the list, so a new search does not append to the previous one.
        mStudentListAdapter.getData().clear();
        mStudentListAdapter.getData().addAll(data);
        mStudentListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The OK item is added only in multiple-choice mode.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            menu.add(R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item selection returns the checked set. It is copied into an ArrayList for the
        // parcelable extra, and HashSet order is not defined.
        setResult(RESULT_OK, getIntent().putParcelableArrayListExtra(Student.class.getSimpleName(), new ArrayList<>(mStudentListAdapter.getCheckedStudentList())));
        finish();
        return true;
    }
}
