/*
 * Forwards the leave-detail screen's four actions to the leave API. Each method builds a request
 * from its arguments and hands it to Api.subscribe together with the view. A view method is passed
 * as the callback for the outcome.
 */
package cn.galleno.oa.ui.oa.leave.leaveinfo;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class LeaveInfoPresenter implements LeaveInfoContract.Presenter {

    private final LeaveInfoContract.View mView;

    LeaveInfoPresenter(LeaveInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getLeaveInfo(int id) {
        Api.subscribe(mView, Api.getLeaveApi().getLeaveInfo(id), mView::showLeaveInfo);
    }

    @Override
    public void postFakeLeave(int id, int status, String cancelCause) {
        Api.subscribe(mView, Api.getLeaveApi().postFakeLeave(id, status, cancelCause), mView::onPostSuccess);
    }

    @Override
    public void executeLeave(int id, int status) {
        // The status travels in a JSON body, {"status": status}, while the id is passed
        // separately; executeFakeLeave below builds the same body.
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        Api.subscribe(mView, Api.getLeaveApi().executeLeave(id, json), mView::onExecuteLeaveSuccess);
    }

    @Override
    public void executeFakeLeave(int id, int status) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        Api.subscribe(mView, Api.getLeaveApi().executeFakeLeave(id, json), mView::onExecuteFakeLeaveSuccess);
    }
}
