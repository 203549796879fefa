/*
 * Carries the feedback form's two server calls, each made through Api.subscribe with results sent
 * back to the view.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class FeedbackAddPresenter implements FeedbackAddContract.Presenter {

    private final FeedbackAddContract.View mView;

    FeedbackAddPresenter(FeedbackAddContract.View view) {
        mView = view;
    }

    @Override
    public void getDepartmentList() {
        Api.subscribe(mView, Api.getFeedbackApi().getReportDepartment(), mView::showDepartmentList);
    }

    @Override
    public void postFeedback(String content, int departmentId, String address, List<File> data) {
        // Attachments are prepared from the files first, and the feedback post runs only when that
        // step emits. Content and address go as request bodies with no media type, and
        // onPostSuccess runs when the post completes.
        Api.subscribe(mView,
                Api.createAttachments(mView, data)
                        .flatMapCompletable(attachments ->
                                Api.getFeedbackApi().postFeedback(
                                        departmentId,
                                        RequestBody.create(null, content),
                                        RequestBody.create(null, address),
                                        attachments)),
                mView::onPostSuccess);
    }

}
