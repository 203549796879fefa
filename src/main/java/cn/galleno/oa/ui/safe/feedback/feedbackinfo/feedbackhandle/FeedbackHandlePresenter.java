/*
 * Submits a feedback handling in two steps: the attachment files are uploaded first, and the ids
 * this produces are sent with the opinion in the handling request.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbackhandle;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class FeedbackHandlePresenter implements FeedbackHandleContract.Presenter {
    private final FeedbackHandleContract.View mView;

    FeedbackHandlePresenter(FeedbackHandleContract.View view) {
        mView = view;
    }

    @Override public void handleFeedback(int id, String opinion, List<File> files) {
        // flatMapCompletable starts the handling call only after createAttachments emits its ids,
        // so a failed upload sends no handling request. Api.subscribe ties the work to the view
        // and calls onHandleSuccess on completion. The opinion is sent as a request body with no
        // media type.
        Api.subscribe(mView,
                       Api.createAttachments(mView, files)
                          .flatMapCompletable(ids -> Api.getFeedbackApi()
                                                        .handleFeedback(id, 2,
                                                                        RequestBody.create(null,
                                                                                           opinion),
                                                                        ids)),
                       mView::onHandleSuccess);
    }
}
