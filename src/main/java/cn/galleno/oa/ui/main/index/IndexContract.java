/*
 * Pairs the home screen's view and presenter: each of the presenter's two load calls fetches data
 * that is delivered back through the matching show method on the view.
 */
package cn.galleno.oa.ui.main.index;

import cn.galleno.oa.data.entity.IndexInfo;
import cn.galleno.oa.data.entity.Notification;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface IndexContract {

    interface View extends BaseView {

        void showNotification(List<Notification> data);

        void showIndexInfoList(List<IndexInfo> data);

    }

    interface Presenter extends BasePresenter {

        void getNotification();

        void getIndexInfoList();

    }

}
