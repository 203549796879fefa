/*
 * Submits a leave request in two steps. First the attachment files are uploaded, and the ids that
 * upload yields then feed the leave post itself. The chained Completable is run through
 * Api.subscribe with the view, with onPostSuccess as its completion callback.
 */
package cn.galleno.oa.ui.oa.leave.leaveadd;

import cn.galleno.oa.data.Api;

import io.reactivex.Completable;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class LeaveAddPresenter implements LeaveAddContract.Presenter {

    private final LeaveAddContract.View mView;

    LeaveAddPresenter(final LeaveAddContract.View view) {
        mView = view;
    }

    @Override
    public void postLeave(final byte type, final int begintime, final int endtime, final String cause, final boolean isUrgency, final String remark, final List<File> attachments) {
        // Cause and remark are sent as request bodies with no media type, and urgency is sent as 1
        // or 0.
        final Completable completable = Api.createAttachments(mView, attachments).flatMapCompletable(attachmentIds -> Api.getLeaveApi().postLeave(
                type,
                begintime,
                endtime,
                RequestBody.create(null, cause),
                isUrgency ? 1 : 0,
                RequestBody.create(null, remark),
                attachmentIds));
        Api.subscribe(mView, completable, mView::onPostSuccess);
    }
}
