/*
 * Turns view requests into API calls, and Api.subscribe routes each result to the matching view
 * callback. executePurchase builds a JSON body with the status and only those optional fields that
 * are present.
 */
package cn.galleno.oa.ui.oa.purchase.purchaseinfo;

import android.text.TextUtils;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class PurchaseInfoPresenter implements PurchaseInfoContract.Presenter {
    private final PurchaseInfoContract.View mView;

    PurchaseInfoPresenter(PurchaseInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getPurchase(int id) {
        Api.subscribe(mView, Api.getPurchaseApi().getPurchaseInfo(id), mView::showPurchaseInfo);
    }

    @Override
    public void getFinancialTypeList() {
        Api.subscribe(mView, Api.getUserApi().getFinancialType(), mView::showFinancialTypeList);
    }

    @Override
    public void executePurchase(int id, int status, String content, Integer type, Integer target_id) {
        JsonObject object = new JsonObject();
        object.addProperty("status", status);
        // An empty or null note is left out; for example, agreeing with no text and no picks sends
        // only {"status":1}.
        if (!TextUtils.isEmpty(content)) object.addProperty("description", content);
        if (type != null) object.addProperty("financial_type", type);
        if (target_id != null) object.addProperty("target_id", target_id);

        Api.subscribe(mView, Api.getPurchaseApi()
                .executePurchase(id, object), mView::onExecuteSuccess);
    }
}
