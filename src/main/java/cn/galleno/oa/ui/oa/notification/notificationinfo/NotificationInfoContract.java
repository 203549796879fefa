/*
 * Pairs the detail screen with its presenter: the presenter fetches one notification by its
 * integer id, and the view receives it.
 */
package cn.galleno.oa.ui.oa.notification.notificationinfo;

import cn.galleno.oa.data.entity.Notification;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface NotificationInfoContract {

    interface View extends BaseView {

        void showNotificationInfo(Notification notification);
    }

    interface Presenter extends BasePresenter {

        void getNotificationInfo(int id);
    }
}
