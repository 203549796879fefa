/*
 * Loads one exam's information and passes its per-student result list to the view.
 */
package cn.galleno.oa.ui.student.exam.userexamresultlist;

import cn.galleno.oa.data.Api;

final class UserExamResultListPresenter implements UserExamResultListContract.Presenter {
    private final UserExamResultListContract.View mView;

    UserExamResultListPresenter(UserExamResultListContract.View view) {
        mView = view;
    }

    @Override
    public void getUserExamResultList(int id) {
        // The exam-info request goes to Api.subscribe together with the view and a callback that
        // takes the user result list out of the response.
        Api.subscribe(mView, Api.getExamApi().getExamInfo(id), s -> mView.showExamResultList(s.getUserExamResultList()));
    }
}
