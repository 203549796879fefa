/*
 * Defines the presenter and view pair for creating a work report. The presenter takes the form
 * values and attachment files, and the view is called back through onPostSuccess.
 */
package cn.galleno.oa.ui.oa.workreport.workreportadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface WorkReportAddContract {
  interface View extends BaseView {
    void onPostSuccess();
  }

  interface Presenter extends BasePresenter {
    void postWorkReport(byte type, int beginTime, int endTime, int[] targetId, String plan, String summary, List<File> attachmentList);
  }
}
