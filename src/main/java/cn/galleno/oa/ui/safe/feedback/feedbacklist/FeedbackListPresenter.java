package cn.galleno.oa.ui.safe.feedback.feedbacklist;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.safe.Feedback;

import java.util.List;

final class FeedbackListPresenter implements FeedbackListContract.Presenter {

    private final FeedbackListContract.View mView;

    FeedbackListPresenter(FeedbackListContract.View view) {
        mView = view;
    }

    @Override
    public void getFeedbackList(int status, int page, int rows) {
        // Status 0 loads getMyHandleDangerList and status 1 loads getDangerList. Any other status
        // sends no request, so showFeedbackList is never called.
        switch (status) {
            case 0:
                Api.subscribeWithoutLoading(mView, Api.getFeedbackApi().getMyHandleDangerList(page, rows), data -> mView.showFeedbackList((List<Feedback>) data));
                break;
            case 1:
                Api.subscribeWithoutLoading(mView, Api.getFeedbackApi().getDangerList(page, rows), data -> mView.showFeedbackList((List<Feedback>) data));
                break;
        }
    }
}
