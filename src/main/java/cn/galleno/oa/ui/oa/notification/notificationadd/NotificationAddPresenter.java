/*
 * Posts a notification in two steps: Api.createAttachments turns the files into an id list, and
 * then addNotification sends those ids with the title and content. The view's onPostSuccess runs
 * when the completable finishes.
 */
package cn.galleno.oa.ui.oa.notification.notificationadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class NotificationAddPresenter implements NotificationAddContract.Presenter {
	private final NotificationAddContract.View mView;

	NotificationAddPresenter(NotificationAddContract.View view) {
		mView = view;
	}

	@Override
	public void postNotification(String title, String content, List<File> attachmentFileList) {
		// Title and content are sent as RequestBody parts with a null media type. addNotification
		// is subscribed only after createAttachments emits, so an upload error ends the chain
		// before it.
		Api.subscribe(mView, Api.createAttachments(mView, attachmentFileList)
				.flatMapCompletable(attachmentIdList ->
						Api.getNotificationApi()
								.addNotification(RequestBody.create(null, title),
										RequestBody.create(null, content),
								1, attachmentIdList)), mView::onPostSuccess);
	}
}
