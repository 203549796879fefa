/*
 * Loads the short lists for the safety tab. Both methods pass fixed arguments 1 and 4 to their API
 * and forward the result straight to the view without clearing anything.
 */
package cn.galleno.oa.ui.main.safe;

import cn.galleno.oa.data.Api;

final class SafePresenter implements SafeContract.Presenter {

    private final SafeContract.View mView;

    SafePresenter(SafeContract.View view) {
        mView = view;
    }

    @Override
    public void getDutyList() {
        Api.subscribeWithoutLoading(mView, Api.getDutyApi().getDutyList(1, 4, null),
                dutyList -> mView.showDutyList(dutyList));
    }

    @Override
    public void getFeedbackList() {
        Api.subscribeWithoutLoading(mView, Api.getFeedbackApi().getDangerList(1, 4),
                feedbackList -> mView.showFeedbackList(feedbackList));
    }

}
