/*
 * Fetches one notification by id through Api.subscribe, passing the view along, and casts the
 * result to Notification before handing it to showNotificationInfo.
 */
package cn.galleno.oa.ui.oa.notification.notificationinfo;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Notification;

final class NotificationInfoPresenter implements NotificationInfoContract.Presenter {

    private final NotificationInfoContract.View mView;

    NotificationInfoPresenter(NotificationInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getNotificationInfo(int id) {
        Api.subscribe(mView, Api.getNotificationApi().getNotificationInfo(id), it -> mView.showNotificationInfo((Notification) it));
    }
}
