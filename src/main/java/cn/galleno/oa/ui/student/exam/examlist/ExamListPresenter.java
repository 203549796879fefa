/*
 * Fetches the exam list through the shared Api helper and forwards it to the view.
 */
package cn.galleno.oa.ui.student.exam.examlist;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Exam;

import java.util.List;

/**
 * 考试列表的 Presenter 实现类
 */
final class ExamListPresenter implements ExamListContract.Presenter {

    private final ExamListContract.View mView;

    ExamListPresenter(ExamListContract.View view) {
        mView = view;
    }

    @Override public void getExamList() {
        // The result reaches this callback untyped, so it is cast to List<Exam> before it is
        // handed to the view.
        Api.subscribe(mView, Api.getExamApi().getTeacherExamList(),
                examList -> mView.showExamList((List<Exam>) examList));
    }
}
