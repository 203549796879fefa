package cn.galleno.oa.ui.student.exam.examanalysis;

import cn.galleno.oa.data.entity.Exam;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface ExamAnalysisContract {

    interface Presenter extends BasePresenter {
        void getExamAnalysis(int examId);
    }

    interface View extends BaseView {
        /**
         * One inner list per subject, one item per class, and each inner list non-empty.
         */
        void showExamAnalysis(List<List<Exam.ExamAnalysis>> analysisList);
    }
}
