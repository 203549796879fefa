/*
 * Turns view requests into server calls through Api.subscribe, which gets the view, the source to
 * run and the callback for success. getUnitList hands the fetched list straight to showUnitList.
 * postReimbursement first converts the files with Api.createAttachments and then sends the form
 * together with that result, so onPostSuccess runs only after both steps succeed.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class ReimbursementAddPresenter implements ReimbursementAddContract.Presenter {

    private final ReimbursementAddContract.View mView;

    ReimbursementAddPresenter(ReimbursementAddContract.View view) {
        mView = view;
    }

    @Override
    public void getUnitList() {
        Api.subscribe(mView,
                Api.getReimbursementApi().getFinancialSchools(),
                mView::showUnitList);
    }

    @Override
    public void postReimbursement(
            String title,
            String money,
            int unitId,
            int consumeTime,
            int targetId,
            boolean isUrgent,
            String remark,
            List<File> attachments) {
        Api.subscribe(mView,
                Api.createAttachments(mView, attachments)
                        .flatMapCompletable(attachment ->
                                Api.getReimbursementApi().addReimbursement(
                                        RequestBody.create(null, title),
                                        RequestBody.create(null, money),
                                        unitId,
                                        consumeTime,
                                        targetId,
                                        isUrgent ? 1 : 0,
                                        RequestBody.create(null, remark),
                                        attachment)),
                mView::onPostSuccess);
    }
}
