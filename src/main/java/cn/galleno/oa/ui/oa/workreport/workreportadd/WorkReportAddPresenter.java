/*
 * Posts a new work report. It joins the target ids into one comma-separated string and builds
 * attachment parts from the files. It then sends the report with those parts through the
 * work-report API, with the view as the subscribing context and onPostSuccess as the completion
 * action.
 */
package cn.galleno.oa.ui.oa.workreport.workreportadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class WorkReportAddPresenter implements WorkReportAddContract.Presenter {
  private final WorkReportAddContract.View mView;

  WorkReportAddPresenter(WorkReportAddContract.View view) {
    mView = view;
  }

  @Override
  public void postWorkReport(byte type, int begintime, int endtime, int[] targetId, String plan, String summary,
      List<File> attachmentList) {
    StringBuilder targetIdStringBuilder = new StringBuilder();
    for (int i : targetId) {
      targetIdStringBuilder.append(',');
      targetIdStringBuilder.append(i);
    }
    // The loop writes a comma before every id, and substring(1) drops the first one. For example,
    // {3, 7} gives ",3,7" and then "3,7". targetId needs at least one element, because
    // substring(1) on an empty builder throws.
    String targetIds = targetIdStringBuilder.substring(1);

    Api.subscribe(mView,
        Api.createAttachments(mView, attachmentList)
            .flatMapCompletable(parts -> Api.getWorkReportApi()
                .postWorkReport(type, begintime, endtime, RequestBody.create(null, targetIds), RequestBody.create(null, plan),
                    RequestBody.create(null, summary), parts)), mView::onPostSuccess);
  }
}
