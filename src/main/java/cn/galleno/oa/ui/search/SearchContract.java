/*
 * Pairs the search screen's view and presenter: the presenter loads one page of results for a
 * keyword and record type, and the view receives the fetched list.
 */
package cn.galleno.oa.ui.search;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface SearchContract {

    interface View extends BaseView {

        /**
         * 展示数据列表
         */
        <T> void showDataList(List<T> dataList);
    }

    interface Presenter extends BasePresenter {

        /**
         * 获取数据列表
         */
        void getList(String keyword, int type, int page, int pageSize);
    }
}
