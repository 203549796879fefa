/*
 * Loads feedback data through Api and hands results to the view. The combined load fetches the
 * feedback, shows it, and chains into the process-list request for the same id; the other load
 * fetches only the process list.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo;

import android.app.Activity;

import cn.galleno.oa.data.Api;

final class FeedbackInfoPresenter implements FeedbackInfoContract.Presenter {

    private final FeedbackInfoContract.View mView;

    FeedbackInfoPresenter(FeedbackInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getFeedbackInfoAndProcessList(int id) {
        Api.subscribe(mView, Api.getFeedbackApi().getFeedbackInfo(id).flatMap(entity -> {
            ((Activity) mView).runOnUiThread(() -> mView.showFeedbackInfo(entity));
            return Api.getFeedbackApi().getFeedbackProcessList(id);
        }), mView::showFeedbackProcessList);
    }

    @Override
    public void getFeedbackProcessList(int id) {
        Api.subscribe(mView, Api.getFeedbackApi().getFeedbackProcessList(id), mView::showFeedbackProcessList);
    }

}
