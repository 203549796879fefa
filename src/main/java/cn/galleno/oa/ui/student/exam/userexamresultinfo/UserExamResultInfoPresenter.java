/*
 * Issues the two requests behind the user result screen through the Api helper. Each result is
 * cast to its expected type and passed back to the view.
 */
package cn.galleno.oa.ui.student.exam.userexamresultinfo;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Exam;

import java.util.List;

/**
 * 用户成绩信息列表的 Presenter 实现类
 */
final class UserExamResultInfoPresenter implements UserExamResultInfoContract.Presenter {

    private final UserExamResultInfoContract.View mView;

    UserExamResultInfoPresenter(UserExamResultInfoContract.View view) {
        mView = view;
    }

    @Override public void getUserExamResultInfo(int userId, int examId) {
        // The untyped result is cast to Exam and handed to the view, which then calls
        // getStudentExamList itself.
        Api.subscribe(mView, Api.getExamApi().getUserExamResultInfo(userId, examId),
                userExamResultInfo -> mView.showUserExamResultInfo((Exam) userExamResultInfo));
    }

    @Override public void getStudentExamList(int userId) {
        // Uses subscribeWithoutLoading rather than subscribe; the view triggers this only after
        // the result info has been shown.
        Api.subscribeWithoutLoading(mView, Api.getExamApi().getStudentExamList(userId),
                studentExamList -> mView.showStudentExamList((List<Exam>) studentExamList));
    }
}
