/*
 * Pairs the add-notification view, told when a post succeeds, with the presenter that posts a
 * title, content and attachment files.
 */
package cn.galleno.oa.ui.oa.notification.notificationadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

/**
 * 协议接口，创建View,Presenter接口
 */
interface NotificationAddContract {

	interface View extends BaseView {
		//上传成功
		void onPostSuccess();
	}

	interface Presenter extends BasePresenter {
		//添加通知事件
		void postNotification(String title, String content, List<File> attachmentList);
	}
}
