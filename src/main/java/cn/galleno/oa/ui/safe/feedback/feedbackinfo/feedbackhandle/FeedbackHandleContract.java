/*
 * Pairs the handle screen with its presenter: the presenter takes the record id, opinion text and
 * files, and reports completion through onHandleSuccess.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbackhandle;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface FeedbackHandleContract {
    interface View extends BaseView {
        void onHandleSuccess();
    }

    interface Presenter extends BasePresenter {
        void handleFeedback(int id, String opinion, List<File> files);
    }
}
