/*
 * Pairs the list screen with its presenter: the presenter fetches one page of notifications by
 * page number and page size, and the view receives that page as a list.
 */
package cn.galleno.oa.ui.oa.notification.notificationlist;

import cn.galleno.oa.data.entity.Notification;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface NotificationListContract {

    interface View extends BaseView {

        void showNotificationList(List<Notification> notificationList);
    }

    interface Presenter extends BasePresenter {

        void getNotificationList(int page, int rows);
    }
}
