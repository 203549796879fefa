/*
 * Declares the feedback-form exchange: the presenter loads departments and posts the report with
 * files, and the view receives the department list and a success callback.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackadd;

import cn.galleno.oa.data.entity.Department;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface FeedbackAddContract {
    interface View extends BaseView {
        void showDepartmentList(List<Department> data);

        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        void getDepartmentList();

        void postFeedback(String content, int departmentId, String address,List<File> data);
    }
}
