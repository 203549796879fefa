package cn.galleno.oa.ui.student.exam.examanalysis;

import cn.galleno.oa.data.Api;

final class ExamAnalysisPresenter implements ExamAnalysisContract.Presenter {

    private final ExamAnalysisContract.View mView;

    ExamAnalysisPresenter(ExamAnalysisContract.View view) {
        mView = view;
    }

    @Override
    public void getExamAnalysis(int examId) {
        // Whatever the request returns for examId goes straight to showExamAnalysis.
        Api.subscribe(mView, Api.getExamApi().getExamAnalysis(examId),
                mView::showExamAnalysis);
    }
}
