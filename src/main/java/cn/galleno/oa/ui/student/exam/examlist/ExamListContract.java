/*
 * Pairs the view and presenter interfaces for the exam list screen. Calling the presenter's
 * getExamList triggers a fetch, and the result is delivered to the view's showExamList.
 */
package cn.galleno.oa.ui.student.exam.examlist;

import cn.galleno.oa.data.entity.Exam;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

/**
 * 考试列表契约类
 */
interface ExamListContract {

    interface View extends BaseView {

        /**
         * 显示考试列表
         *
         * @param examList 考试列表
         */
        void showExamList(List<Exam> examList);
    }

    interface Presenter extends BasePresenter {

        /**
         * 获取考试列表
         */
        void getExamList();

    }
}
