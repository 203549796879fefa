/*
 * Pairs a purchase-add view that is told only of success with a presenter that submits plan money,
 * urgency, goods, remark, approver id and attachment files in one call.
 */
package cn.galleno.oa.ui.oa.purchase.purchaseadd;

import cn.galleno.oa.data.entity.Purchase;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

/**
 *     desc: 采购发布契约类
 */

interface PurchaseAddContract {

    interface View extends BaseView {
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        void postPurchase(String planMoney, boolean isUrgency, List<Purchase.Goods> goods,
                          String remark, int targetId, List<File> attatchments);
    }
}
