/*
 * Requests one page of notifications through Api.subscribeWithoutLoading and casts the result to a
 * list before passing it to showNotificationList.
 */
package cn.galleno.oa.ui.oa.notification.notificationlist;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Notification;

import java.util.List;

final class NotificationListPresenter implements NotificationListContract.Presenter {

    private final NotificationListContract.View mView;

    NotificationListPresenter(NotificationListContract.View view) {
        mView = view;
    }

    @Override
    public void getNotificationList(int page, int rows) {
        // The first argument is always 1, and only the page and the row count change from call to
        // call.
        Api.subscribeWithoutLoading(mView, Api.getNotificationApi().getNotificationList(1, page, rows), it -> mView.showNotificationList((List<Notification>) it));
    }
}
