/*
 * Submits a purchase in two steps: Api.createAttachments handles the files first, and the keys it
 * yields go with the form data to the purchase endpoint. Api.subscribe runs the chain against the
 * view and calls onPostSuccess when it completes.
 */
package cn.galleno.oa.ui.oa.purchase.purchaseadd;

import cn.galleno.oa.Application;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Purchase;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

/**
 *     desc: 采购发布页面的presenter实现类
 */
final class PurchaseAddPresenter implements PurchaseAddContract.Presenter {
    private final PurchaseAddContract.View mView;

    PurchaseAddPresenter(PurchaseAddContract.View view) {
        mView = view;
    }

    @Override
    public void postPurchase(String planMoney, boolean isUrgency, List<Purchase.Goods> goods,
                             String remark, int targetId, List<File> attatchments) {
        // Plan money and remark are sent as text bodies with no media type, and urgency becomes 1
        // or 0. The goods list is serialized to JSON with the application's Gson, and addPurchase
        // runs only after the attachment step emits its keys.
        Api.subscribe(mView,
                Api.createAttachments(mView, attatchments)
                        .flatMapCompletable(
                                keys -> Api.getPurchaseApi().addPurchase(
                                        RequestBody.create(null, planMoney),
                                        isUrgency ? 1 : 0,
                                        RequestBody.create(null, Application.getApplication(mView.getContext()).getGson().toJson(goods)),
                                        RequestBody.create(null, remark),
                                        targetId,
                                        keys)),
                mView::onPostSuccess);
    }
}
