/*
 * Shows one evaluation tab page, chosen by the TYPE argument. Types 0 to 3 show a refreshable
 * recycler list backed by EvaluationAdapter. Type 4 builds two stacked sections, discipline above
 * attendance, filled with inflated rows. The fragment is its own MVP view: initData asks the
 * presenter for the list or lists matching the type, and the presenter's show callbacks append to
 * the adapter or the sections. mType and mStudent are set in onCreateView, so initData depends on
 * running after it. The built view is kept in mView and reused when the view is requested again.
 */
package cn.galleno.oa.ui.student.evaluation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Attendance;
import cn.galleno.oa.data.entity.Award;
import cn.galleno.oa.data.entity.Discipline;
import cn.galleno.oa.data.entity.Exam;
import cn.galleno.oa.data.entity.Medical;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.data.entity.Timeline;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.award.awardinfo.AwardInfoActivity;
import cn.galleno.oa.ui.student.behaviour.attendance.attendanceinfo.AttendanceInfoActivity;
import cn.galleno.oa.ui.student.behaviour.discipline.disciplineinfo.DisciplineInfoActivity;
import cn.galleno.oa.ui.student.exam.userexamresultinfo.UserExamResultInfoActivity;
import cn.galleno.oa.ui.student.timeline.timelineinfo.TimelineInfoActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ScreenUtils;

import java.util.List;

public final class EvaluationFragment extends BaseFragment implements EvaluationContract.View {
    /**
     * The arguments key for the page index. EvaluationActivity writes it with values 0 to 4.
     */
    static final String TYPE = "type";
    /**
     * Built with the fragment itself as its view, so results come back through the show methods
     * below.
     */
    private final EvaluationContract.Presenter mPresenter = new EvaluationPresenter(this);
    private int mType;
    private Student mStudent;
    /**
     * Only created for types 0 to 3. The two section layouts below are only created for type 4,
     * and the fields for the other variant stay null.
     */
    private EvaluationAdapter mEvaluationAdapter;
    private LinearLayout mLinearLayoutDiscipline;
    private LinearLayout mLinearLayoutAttendance;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is built once. Later calls return the cached view without rereading the
        // arguments.
        if (mView == null) {
            mType = getArguments().getInt(TYPE);
            mStudent = getArguments().getParcelable(Student.class.getSimpleName());
            if (mType != 4) {
                mEvaluationAdapter = new EvaluationAdapter(mType);
                mView = new RefreshRecyclerView(getContext());
                RefreshRecyclerViewHelper refreshRecyclerViewHelper = RefreshRecyclerViewHelper.with((RefreshRecyclerView) mView, new RefreshLinearLayoutManager(getContext()), mEvaluationAdapter)
                        .setOnItemClickListener((view, position, data) -> {
                    // Only types 0 to 2 open a detail screen, and a type 3 medical row does
                    // nothing on click. An exam opens with the exam id plus the student's id and
                    // name. Timelines and awards are passed whole as parcelable extras.
                    switch (mType) {
                        case 0:
                            startActivity(new Intent(getContext(), UserExamResultInfoActivity.class)
                                    .putExtra("id", ((Exam) data).getId())
                                    .putExtra("user_id", mStudent.getId())
                                    .putExtra("realname", mStudent.getRealname()));
                            break;
                        case 1:
                            startActivity(new Intent(getContext(), TimelineInfoActivity.class)
                                    .putExtra(Timeline.class.getSimpleName(), (Timeline) data)
                                    .putExtra("status", 0));
                            break;
                        case 2:
                            startActivity(new Intent(getContext(), AwardInfoActivity.class)
                                    .putExtra(Award.class.getSimpleName(), (Award) data)
                                    .putExtra("status", 2));
                            break;
                    }
                });
                // The timeline list gets no dividers, while the other lists get vertical dividers
                // between rows.
                if (mType != 1) {
                    refreshRecyclerViewHelper = refreshRecyclerViewHelper.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
                }
                if (mType == 3) {
                    // The medical table header is inflated against the recycler view for its
                    // layout params but not attached. The helper then adds it as the list header.
                    refreshRecyclerViewHelper = refreshRecyclerViewHelper.addHeaderView(getLayoutInflater().inflate(R.layout.activity_evaluation_medical_recyclerview_header, (ViewGroup) mView, false));
                }
                refreshRecyclerViewHelper.build();
            } else {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // 10dp is used for the section titles' left and bottom margins, and three times
                // that (30dp) as each section's top margin.
                int paddingH = ScreenUtils.dpToPx(getContext(), 10);
                mLinearLayoutDiscipline = new LinearLayout(getContext());
                mLinearLayoutDiscipline.setOrientation(LinearLayout.VERTICAL);
                // The divider is set here but not shown until rows arrive; showDisciplineList and
                // showAttendanceList switch it on.
                mLinearLayoutDiscipline.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
                TextView textView = new TextView(getContext());
                textView.setText("违纪信息");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = paddingH;
                layoutParams.leftMargin = paddingH;
                mLinearLayoutDiscipline.addView(textView, layoutParams);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = paddingH * 3;
                // The discipline section is added first, so it stays above attendance whichever
                // response arrives first.
                linearLayout.addView(mLinearLayoutDiscipline, layoutParams);
                mLinearLayoutAttendance = new LinearLayout(getContext());
                mLinearLayoutAttendance.setOrientation(LinearLayout.VERTICAL);
                mLinearLayoutAttendance.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
                textView = new TextView(getContext());
                textView.setText("出勤信息");
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = paddingH;
                layoutParams.leftMargin = paddingH;
                mLinearLayoutAttendance.addView(textView, layoutParams);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = paddingH * 3;
                linearLayout.addView(mLinearLayoutAttendance, layoutParams);
                mView = linearLayout;
            }
        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Type 4 issues two independent requests, and each result fills only its own section.
        switch (mType) {
            case 0:
                mPresenter.getExamList(mStudent.getId());
                break;
            case 1:
                mPresenter.getTimelineList(mStudent.getId());
                break;
            case 2:
                mPresenter.getAwardList(mStudent.getId());
                break;
            case 3:
                mPresenter.getMedicalList(mStudent.getId());
                break;
            case 4:
                mPresenter.getAttendanceList(mStudent.getId());
                mPresenter.getDisciplineList(mStudent.getId());
                break;
        }
    }

    @Override
    public void showExamList(List<Exam> examList) {
        // Appends the loaded exams and reports them as inserted from position 0. That is the range
        // they occupy when the adapter started empty: for example, 3 exams become positions 0 to
        // 2. The next three methods do the same for their own item types.
        mEvaluationAdapter.getData().addAll(examList);
        mEvaluationAdapter.notifyItemRangeInserted(0, examList.size());
    }

    @Override
    public void showTimelineList(List<Timeline> timelineList) {
        mEvaluationAdapter.getData().addAll(timelineList);
        mEvaluationAdapter.notifyItemRangeInserted(0, timelineList.size());
    }

    @Override
    public void showAwardList(List<Award> awardList) {
        mEvaluationAdapter.getData().addAll(awardList);
        mEvaluationAdapter.notifyItemRangeInserted(0, awardList.size());
    }

    @Override
    public void showMedicalList(List<Medical> medicalList) {
        mEvaluationAdapter.getData().addAll(medicalList);
        mEvaluationAdapter.notifyItemRangeInserted(0, medicalList.size());
    }

    @Override
    public void showAttendanceList(List<Attendance> attendanceList) {
        // Dividers are turned on only when there is at least one row: between the title and the
        // rows, between rows, and after the last row. An empty list leaves just the title, with no
        // divider.
        if (attendanceList.size() > 0) {
            mLinearLayoutAttendance.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        }
        for (final Attendance attendance : attendanceList) {
            // Each row is inflated with the section as parent for layout params but not attached.
            // It is added explicitly at the end of the loop.
            View view = getLayoutInflater().inflate(R.layout.activity_attendancelist_recyclerview_item, mLinearLayoutAttendance, false);
            view.setBackgroundColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.textview_realname)).setText(attendance.getRealname());
            ((TextView) view.findViewById(R.id.textview_time)).setText(attendance.getTime());
            ((TextView) view.findViewById(R.id.textview_content)).setText(String.format("%s%s", attendance.getTimeType(), attendance.getType()));
            // The loop variable is final so each row's click handler opens the detail screen with
            // its own record.
            view.setOnClickListener(v -> startActivity(new Intent(getContext(), AttendanceInfoActivity.class).putExtra(Attendance.class.getSimpleName(), attendance)));
            mLinearLayoutAttendance.addView(view);
        }
    }

    @Override
    public void showDisciplineList(List<Discipline> disciplineList) {
        // Follows the same rule as attendance: dividers appear only once there is at least one
        // discipline row.
        if (disciplineList.size() > 0) {
            mLinearLayoutDiscipline.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        }
        for (final Discipline discipline : disciplineList) {
            View view = getLayoutInflater().inflate(R.layout.activity_disciplinelist_recyclerview_item, mLinearLayoutDiscipline, false);
            view.setBackgroundColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.textview_realname)).setText(discipline.getRealname());
            ((TextView) view.findViewById(R.id.textview_time)).setText(discipline.getTime());
            ((TextView) view.findViewById(R.id.textview_remark)).setText(discipline.getRemark());
            view.setOnClickListener(v -> startActivity(new Intent(getContext(), DisciplineInfoActivity.class).putExtra(Discipline.class.getSimpleName(), discipline)));
            mLinearLayoutDiscipline.addView(view);
        }
    }

}
