/*
 * Pairs the list view, which receives one page of Feedback items, with a presenter that fetches a
 * page by status, page number and page size.
 */
package cn.galleno.oa.ui.safe.feedback.feedbacklist;

import cn.galleno.oa.data.entity.safe.Feedback;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface FeedbackListContract {
    interface View extends BaseView {
        void showFeedbackList(List<Feedback> data);
    }

    interface Presenter extends BasePresenter {
        void getFeedbackList(int status, int page, int rows);
    }
}
