/*
 * Shows every student's result for one exam in an expandable list that the user can group by class
 * or by rank bands of 100. onCreate builds the view, reads the exam id from the "id" extra and
 * asks the presenter for the results. The presenter answers through showExamResultList, which
 * hands the list to the adapter. The options menu switches the grouping, but only for users whose
 * auth has getViewAllSchool() equal to 1. It also opens the exam analysis, and tapping a student
 * opens that student's result details.
 */
package cn.galleno.oa.ui.student.exam.userexamresultlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Exam;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.student.exam.examanalysis.ExamAnalysisActivity;
import cn.galleno.oa.ui.student.exam.userexamresultinfo.UserExamResultInfoActivity;

import java.util.List;

public final class UserExamResultListActivity extends BaseActivity implements UserExamResultListContract.View {
    /**
     * The presenter keeps this activity as its view and calls showExamResultList back once the
     * results have loaded.
     */
    private final UserExamResultListContract.Presenter mPresenter = new UserExamResultListPresenter(this);
    private final UserExamResultListAdapter mUserExamResultListAdapter = new UserExamResultListAdapter();
    private int mExamId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // If the extra is missing, the id defaults to 0. The click listener and menu read mExamId
        // only when the user acts, so setting it after setContentView is enough.
        mExamId = getIntent().getIntExtra("id", 0);
        mPresenter.getUserExamResultList(mExamId);
    }

    private View initView() {
        LinearLayout mainView = new LinearLayout(this);
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, mainView, false);
        mainView.addView(toolbar);
        setToolbar(toolbar);
        ExpandableListView expandableListView = new ExpandableListView(this);
        expandableListView.setAdapter(mUserExamResultListAdapter);
        // The id argument is the adapter's child id, which is the student's user id from
        // getChildId. That is why it is cast to int and passed as "user_id". Returning true
        // consumes the click.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            startActivity(new Intent(this, UserExamResultInfoActivity.class)
                    .putExtra("id", mExamId)
                    .putExtra("user_id", (int) id)
                    .putExtra("realname", mUserExamResultListAdapter.getChild(groupPosition, childPosition).getRealname()));
            return true;
        });
        mainView.addView(expandableListView);
        return mainView;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // invalidateOptionsMenu makes this method run again, so the menu is cleared first to keep
        // items from being added twice. Item 0's title offers whichever grouping is not currently
        // shown.
        menu.clear();
        if (Config.getInstance(this).getAuth().getViewAllSchool() == 1) {
            if (mUserExamResultListAdapter.getMode() == UserExamResultListAdapter.MODE_CLASS) {
                menu.add(0, 0, 0, "按年级排名分类").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if (mUserExamResultListAdapter.getMode() == UserExamResultListAdapter.MODE_RANK) {
                menu.add(0, 0, 0, "按班级分类").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        menu.add(0, 1, 1, "考试分析").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 0 switches the adapter to the other grouping, then invalidates the menu so item 0
        // is relabelled. Item 1 opens the analysis for the same exam.
        int id = item.getItemId();
        switch (id) {
            case 0:
                if (mUserExamResultListAdapter.getMode() == UserExamResultListAdapter.MODE_CLASS) {
                    mUserExamResultListAdapter.withRank();
                } else if (mUserExamResultListAdapter.getMode() == UserExamResultListAdapter.MODE_RANK) {
                    mUserExamResultListAdapter.withClass();
                }
                invalidateOptionsMenu();
                break;
            case 1:
                startActivity(new Intent(this, ExamAnalysisActivity.class)
                        .putExtra("id", mExamId));
                break;
        }
        return true;
    }

    @Override
    public void showExamResultList(List<Exam.UserExamResult> data) {
        // The adapter sorts the data by rank and regroups it by class, which also sets its mode
        // back to class.
        mUserExamResultListAdapter.setData(data);
    }
}
