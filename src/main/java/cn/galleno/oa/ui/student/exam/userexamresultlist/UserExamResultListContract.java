/*
 * Pairs the result-list view, which receives a list of user exam results, with a presenter that
 * loads them for a given exam id.
 */
package cn.galleno.oa.ui.student.exam.userexamresultlist;

import cn.galleno.oa.data.entity.Exam;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface UserExamResultListContract {
    interface View extends BaseView {
        void showExamResultList(List<Exam.UserExamResult> data);
    }

    interface Presenter extends BasePresenter {
        void getUserExamResultList(int id);
    }
}
