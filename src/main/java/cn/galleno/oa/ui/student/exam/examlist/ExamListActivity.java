/*
 * Shows a list of exams on a screen built entirely in code, with a toolbar above a recycler view
 * that supports refreshing. onCreate builds the layout first and then asks the presenter for the
 * list. The presenter later calls back into showExamList, which appends the results to the
 * adapter's data. Tapping a row opens the result list screen for that exam and passes the exam's
 * id under the "id" extra.
 */
package cn.galleno.oa.ui.student.exam.examlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Exam;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.student.exam.userexamresultlist.UserExamResultListActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

/**
 * 考试列表页面
 */
public final class ExamListActivity extends BaseActivity implements ExamListContract.View {

    /**
     * The presenter is given this activity as its view, so fetched results come back through
     * showExamList.
     */
    private final ExamListContract.Presenter mPresenter = new ExamListPresenter(this);
    private final ExamListAdapter mExamListAdapter = new ExamListAdapter();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Issued after setContentView, so the adapter is already attached to the recycler view by
        // the time results arrive.
        mPresenter.getExamList();// 请求考试列表
    }

    /**
     * 初始化界面
     *
     * @return 视图
     */
    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A divider drawable only shows when a divider mode is set, which the previous line does.
        linearLayout.setDividerDrawable(getResources().getDrawable(
                android.R.drawable.divider_horizontal_bright));// 设置我们的分隔符

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(
                R.layout.toolbar, linearLayout, false);
        linearLayout.addView(toolbar);
        setToolbar(toolbar);

        RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView(this);
        // The helper binds the layout manager and adapter to the recycler view; build() applies
        // the decoration and the click listener.
        RefreshRecyclerViewHelper
                .with(refreshRecyclerView, new RefreshLinearLayoutManager(this), mExamListAdapter)
                .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
                .setOnItemClickListener((itemView, position, exam) -> startActivity(
                        new Intent(this, UserExamResultListActivity.class)
                                .putExtra("id", exam.getId()))).build();
        linearLayout.addView(refreshRecyclerView);

        return linearLayout;
    }

    /**
     * 显示考试列表
     *
     * @param examList 考试列表
     */
    @Override public void showExamList(List<Exam> examList) {
        // Appends the fetched exams to the adapter's backing list rather than replacing it, then
        // notifies the view of the inserted range starting at position 0.
        mExamListAdapter.getData().addAll(examList);
        mExamListAdapter.notifyItemRangeInserted(0, examList.size());
    }
}
