/*
 * Loads the department list and sends transfer requests for the transfer screen, passing results
 * back to its view.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbacktransfer;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class FeedbackTransferPresenter implements FeedbackTransferContract.Presenter {
    private final FeedbackTransferContract.View mView;

    FeedbackTransferPresenter(FeedbackTransferContract.View view) {
        mView = view;
    }

    @Override public void getDepartmentList() {
        // The fetched list goes straight to showDepartmentList.
        Api.subscribe(mView, Api.getFeedbackApi().getReportDepartment(),
                       mView::showDepartmentList);
    }

    @Override public void transferFeedback(int id, int departmentId, String opinion) {
        // The request body is a JSON object holding dep_id and opinion, and the record id is
        // passed as a separate argument.
        JsonObject data = new JsonObject();
        data.addProperty("dep_id", departmentId);
        data.addProperty("opinion", opinion);
        Api.subscribe(mView, Api.getFeedbackApi().transferFeedback(id, data), mView::onTransferSuccess);
    }
}
