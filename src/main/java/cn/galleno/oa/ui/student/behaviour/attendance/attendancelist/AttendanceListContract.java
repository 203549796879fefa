/*
 * Pairs the attendance list view with its presenter: the presenter's get methods request data, and
 * the view receives the results through its two show methods.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendancelist;

import cn.galleno.oa.data.entity.Attendance;
import cn.galleno.oa.data.entity.Student;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

/**
 * 考勤记录列表契约类
 */
interface AttendanceListContract {

    interface View extends BaseView {

        void showAttendanceList(List<Attendance> list);

        void showStudentList(List<Student> list);
    }

    interface Presenter extends BasePresenter {

        void getAttendanceList(int start, int length);

        void getStudentList(String realname);

        /**
         * AttendanceListActivity calls only this method, passing the id of the class from its
         * Intent.
         */
        void getAttendanceListByClazzId(int clazzid);

        void getAttendanceListByUserId(int userid, int start, int length);
    }
}
