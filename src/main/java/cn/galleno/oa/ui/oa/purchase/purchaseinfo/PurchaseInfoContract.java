/*
 * Defines the two sides of the purchase detail screen: the view receives the purchase, the
 * financial types and a success signal, and the presenter loads data and submits decisions.
 */
package cn.galleno.oa.ui.oa.purchase.purchaseinfo;

import cn.galleno.oa.data.entity.FinancialType;
import cn.galleno.oa.data.entity.Purchase;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface PurchaseInfoContract {

    interface View extends BaseView {

        void showPurchaseInfo(Purchase purchase);

        void showFinancialTypeList(List<FinancialType> data);

        void onExecuteSuccess();
    }

    interface Presenter extends BasePresenter {

        void getPurchase(int id);

        void getFinancialTypeList();

        /**
         * type and target_id may be null.
         */
        void executePurchase(int id, int status, String content, Integer type, Integer target_id);
    }
}
