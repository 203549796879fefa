/*
 * Loads students through the user API's getStudents, filtering either by class id or by real name,
 * and passes each result to the view's showStudentList.
 */
package cn.galleno.oa.ui.student.studentlist;

import cn.galleno.oa.data.Api;

final class StudentListPresenter implements StudentListContract.Presenter {
    private final StudentListContract.View mView;

    StudentListPresenter(StudentListContract.View view) {
        mView = view;
    }

    @Override
    public void getStudentListByClazzId(int clazzId) {
        // The real-name filter is null here, so the query is by class only.
        Api.subscribe(mView, Api.getUserApi().getStudents(null, clazzId), mView::showStudentList);
    }

    @Override
    public void getStudentListByRealname(String realname) {
        // The class id is null here, so the query is by real name only.
        Api.subscribe(mView, Api.getUserApi().getStudents(realname, null), mView::showStudentList);
    }
}
