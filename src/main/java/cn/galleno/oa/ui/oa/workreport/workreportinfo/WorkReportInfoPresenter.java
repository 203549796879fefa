/*
 * Loads one work report by id and posts comments on it, passing each request with the view to
 * Api.subscribe, whose success callback hands the report or the new comment back to the view.
 */
package cn.galleno.oa.ui.oa.workreport.workreportinfo;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class WorkReportInfoPresenter implements WorkReportInfoContract.Presenter {
    private final WorkReportInfoContract.View mView;

    WorkReportInfoPresenter(WorkReportInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getWorkReportInfo(int id) {
        Api.subscribe(mView, Api.getWorkReportApi().getWorkReportInfo(id),
                workReport -> mView.showWorkReportInfo(workReport));
    }

    @Override
    public void postWorkReportComment(int id, String content) {
        JsonObject params = new JsonObject();
        // The comment text goes in a JSON body under the "content" key, while the report id
        // travels as a separate argument.
        params.addProperty("content", content);
        Api.subscribe(mView, Api.getWorkReportApi().postWorkReportComment(id, params),
                comment -> mView.onPostSuccess(comment));
    }
}
