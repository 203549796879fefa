/*
 * Turns the view's requests into API calls and passes each result back to a view callback, with no
 * loading indicator. Every call goes through Api.subscribeWithoutLoading with the view passed in.
 * Discipline lists are sorted by "time" descending, and a null user id requests records for all
 * students.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplinelist;

import cn.galleno.oa.data.Api;

final class DisciplineListPresenter implements DisciplineListContract.Presenter {
    private final DisciplineListContract.View mView;

    DisciplineListPresenter(DisciplineListContract.View view) {
        mView = view;
    }

    @Override
    public void getStudentList(String nickname) {
        // Only the name is sent; the second filter argument is null.
        Api.subscribeWithoutLoading(mView, Api.getUserApi()
                .getStudents(nickname, null), studentList -> mView.showStudentList(studentList));
    }

    @Override
    public void getDisciplineList(int page, int rows) {
        Api.subscribeWithoutLoading(mView, Api.getDisciplineApi()
                .getDisciplineList(null, page, rows, "time", "desc"), disciplineList -> mView.showDisciplineList(disciplineList));
    }

    @Override
    public void getDisciplineListByUserId(int userId, int page, int rows) {
        Api.subscribeWithoutLoading(mView, Api.getDisciplineApi()
                .getDisciplineList(userId, page, rows, "time", "desc"), disciplineList -> mView.showDisciplineList(disciplineList));
    }

    @Override
    public void getDisciplineListByClazzId(int clazzId) {
        // The class query has no paging, and its results go through the same appending
        // showDisciplineList.
        Api.subscribeWithoutLoading(mView, Api.getDisciplineApi()
                .getDisciplineListByClazzId(clazzId), disciplineList -> mView.showDisciplineList(disciplineList));
    }
}
