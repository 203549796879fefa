/*
 * Turns each view request into one API call passed to Api.subscribeWithoutLoading, with the result
 * handed to the view's show method. Attendance lists are sorted by "time" descending, and the
 * unfiltered one sends null as the user id.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendancelist;

import cn.galleno.oa.data.Api;

final class AttendanceListPresenter implements AttendanceListContract.Presenter {
    private final AttendanceListContract.View mView;

    AttendanceListPresenter(AttendanceListContract.View view) {
        mView = view;
    }

    @Override
    public void getStudentList(String realname) {
        Api.subscribeWithoutLoading(mView, Api.getUserApi().getStudents(realname, null), mView::showStudentList);
    }

    @Override
    public void getAttendanceList(int page, int rows) {
        Api.subscribeWithoutLoading(mView, Api.getAttendanceApi().getAttendanceList(null, page, rows, "time", "desc"), mView::showAttendanceList);
    }

    @Override
    public void getAttendanceListByUserId(int userId, int page, int rows) {
        Api.subscribeWithoutLoading(mView, Api.getAttendanceApi().getAttendanceList(userId, page, rows, "time", "desc"), mView::showAttendanceList);
    }

    @Override
    public void getAttendanceListByClazzId(int clazzId) {
        // Sends no page or row count, yet showAttendanceList appends the result and compares its
        // size with 15 like any page.
        Api.subscribeWithoutLoading(mView, Api.getAttendanceApi().getAttendanceListByClazzId(clazzId), mView::showAttendanceList);
    }
}
