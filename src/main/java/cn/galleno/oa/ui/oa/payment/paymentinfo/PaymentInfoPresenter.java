/*
 * Turns each view request into an Api call, giving Api.subscribe the view and the view method that
 * receives the response. No state is held besides the view.
 */
package cn.galleno.oa.ui.oa.payment.paymentinfo;

import android.text.TextUtils;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class PaymentInfoPresenter implements PaymentInfoContract.Presenter {

    private final PaymentInfoContract.View mView;


    PaymentInfoPresenter(PaymentInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getPaymentInfo(int paymentId) {
        Api.subscribe(mView, Api.getPaymentApi().getPaymentInfo(paymentId), mView::showPaymentInfo);
    }

    @Override
    public void getFinancialTypeList() {
        Api.subscribe(mView, Api.getUserApi().getFinancialType(), mView::showFinancialTypeList);
    }

    @Override
    public void executePayment(int paymentId, int status, String description, Integer financialType, Integer targetId) {
        // "status" is always sent, and the other keys only when given. For example, a refusal with
        // "no funds" sends status 2 and that description only, while an agree with a target sends
        // status 1 and target_id.
        JsonObject object = new JsonObject();
        object.addProperty("status", status);
        if (!TextUtils.isEmpty(description)) {
            object.addProperty("description", description);
        }
        if (financialType != null) {
            object.addProperty("financial_type", financialType);
        }
        if (targetId != null) {
            object.addProperty("target_id", targetId);
        }
        Api.subscribe(mView, Api.getPaymentApi().executePayment(paymentId, object), mView::onExecuteSuccess);
    }
}
