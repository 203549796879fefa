/*
 * Turns each view request into an Api call and routes its result to the matching View callback
 * through Api.subscribe. executeReimbursement builds the JSON body and adds only the fields that
 * have values.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementinfo;

import android.text.TextUtils;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class ReimbursementInfoPresenter implements ReimbursementInfoContract.Presenter {
    /**
     * Also passed to Api.subscribe along with each request.
     */
    private final ReimbursementInfoContract.View mView;

    ReimbursementInfoPresenter(ReimbursementInfoContract.View view) {
        mView = view;
    }

    @Override public void getReimbursementInfo(int id) {
        Api.subscribe(mView, Api.getReimbursementApi().getReimbursementInfo(id),
                mView::showReimbursementInfo);
    }

    @Override public void getFinancialTypeList() {
        Api.subscribe(mView, Api.getUserApi().getFinancialType(), mView::showFinancialTypeList);
    }

    @Override public void executeReimbursement(int reimbursementId, int status, String describe, Integer financialType, Integer targetId) {
        JsonObject paramJson = new JsonObject();
        paramJson.addProperty("status", status);

        // An empty or null description is left out, so a plain agree sends only "status" plus any
        // chosen ids.
        if (!TextUtils.isEmpty(describe)) paramJson.addProperty("description", describe);

        // Null ids are skipped, so a refusal never carries "financial_type" or "target_id".
        if (financialType != null) paramJson.addProperty("financial_type", financialType);

        if (targetId != null) paramJson.addProperty("target_id", targetId);

        // onExecuteSuccess runs only when this call succeeds.
        Api.subscribe(mView, Api.getReimbursementApi().executeReimbursement(reimbursementId, paramJson),
                mView::onExecuteSuccess);
    }
}
