/*
 * Joins the detail screen to its presenter: the presenter loads a feedback or its process list by
 * id and hands results to the view's two show methods.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo;

import cn.galleno.oa.data.entity.safe.Feedback;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface FeedbackInfoContract {

    interface View extends BaseView {

        void showFeedbackInfo(Feedback feedback);

        void showFeedbackProcessList(List<Feedback.Process> userList);
    }

    interface Presenter extends BasePresenter {

        void getFeedbackInfoAndProcessList(int feedbackId);

        void getFeedbackProcessList(int id);
    }

}
