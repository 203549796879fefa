/*
 * Pairs the list view, which receives one page of reports, with the presenter, which requests a
 * page by status, page number and page size.
 */
package cn.galleno.oa.ui.oa.workreport.workreportlist;

import cn.galleno.oa.data.entity.WorkReport;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface WorkReportListContract {

    interface View extends BaseView {

        void showWorkReportList(List<WorkReport> list);
    }

    interface Presenter extends BasePresenter {

        /**
         * The status is the tab index: 0 or 1. Page numbers start at 1, and rows is the page size.
         */
        void getWorkReportList(int status, int page, int rows);
    }
}
