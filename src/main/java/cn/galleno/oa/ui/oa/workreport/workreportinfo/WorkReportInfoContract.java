/*
 * Defines the presenter and view pair for the work-report detail screen. The presenter loads a
 * report by id and posts comments on it. The view receives the loaded report and each comment that
 * was posted.
 */
package cn.galleno.oa.ui.oa.workreport.workreportinfo;

import cn.galleno.oa.data.entity.WorkReport;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface WorkReportInfoContract {
  interface View extends BaseView {
    void showWorkReportInfo(WorkReport workReport);

    void onPostSuccess(WorkReport.Comment comment);
  }

  interface Presenter extends BasePresenter {
    void getWorkReportInfo(int id);

    void postWorkReportComment(int id, String commentContent);
  }
}
