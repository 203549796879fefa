/*
 * Lists one class's attendance records in expandable sections, one section per student, and opens
 * the detail screen when a record is tapped. onCreate builds the layout in code, then asks the
 * presenter for the records of the Clazz passed in the Intent. The presenter answers through
 * showAttendanceList, which groups the records and hands the groups to the expandable adapter.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendancelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Attendance;
import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.student.behaviour.attendance.attendanceinfo.AttendanceInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤记录列表
 */
public final class AttendanceListActivity extends BaseActivity implements AttendanceListContract.View {

    /**
     * Constructed with this view during field initialization, before onCreate runs.
     */
    private final AttendanceListContract.Presenter mPresenter = new AttendanceListPresenter(this);
    private final AttendanceListExpandableAdapter mAttendanceListExpandableAdapter = new AttendanceListExpandableAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // The request is made only after the list and its adapter are in place.
        mPresenter.getAttendanceListByClazzId(((Clazz) getIntent().getParcelableExtra(Clazz.class.getSimpleName())).getId());
    }

    /**
     * 初始化View
     *
     * @return View
     */
    private View initView() {
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Dividers are drawn only between children, so a single line separates the toolbar from
        // the list.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));

        // Inflated with the LinearLayout as parent so its layout params fit, but not attached; it
        // is added explicitly below.
        final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        final Clazz clazz = getIntent().getParcelableExtra(Clazz.class.getSimpleName());
        toolbar.setTitle(String.format("%s学生考勤", clazz.getName()));
        linearLayout.addView(toolbar);
        setToolbar(toolbar);

        final ExpandableListView expandableListView = new ExpandableListView(this);
        expandableListView.setAdapter(mAttendanceListExpandableAdapter);
        // Passes the tapped record under its class's simple name, the key AttendanceInfoActivity
        // reads; returning true marks the click as handled.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            final Intent intent = new Intent(AttendanceListActivity.this, AttendanceInfoActivity.class);
            intent.putExtra(Attendance.class.getSimpleName(), mAttendanceListExpandableAdapter.getChild(groupPosition, childPosition));
            startActivity(intent);
            return true;
        });
        linearLayout.addView(expandableListView);
        return linearLayout;
    }

    @Override
    public void showAttendanceList(List<Attendance> list) {
        //分组
        final Map<Integer, List<Attendance>> map = new HashMap<>();
        // Groups by user id: for records with user ids 5, 7, 5 the map holds two lists, [first,
        // third] and [second]. Order within a group follows the input, group order follows HashMap
        // iteration, and every group holds at least one record.
        for (Attendance attendance : list) {
            if (!map.containsKey(attendance.getUserId())) {
                map.put(attendance.getUserId(), new ArrayList<>());
            }
            map.get(attendance.getUserId()).add(attendance);
        }
        // Appends to the adapter's existing groups without clearing them, then tells the list to
        // redraw.
        mAttendanceListExpandableAdapter.getData().addAll(map.values());
        mAttendanceListExpandableAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStudentList(List<Student> list) {
        //不显示
    }
}
