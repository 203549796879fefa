/*
 * Pairs a view that receives fetched purchase pages with a presenter that requests one page for a
 * given status.
 */
package cn.galleno.oa.ui.oa.purchase.purchaselist;

import cn.galleno.oa.data.entity.Purchase;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface PurchaseListContract {
    interface View extends BaseView {
        void showPurchaseList(List<Purchase> purchaseList);
    }

    interface Presenter extends BasePresenter {
        void getPurchaseList(int status, int page, int rows);
    }
}
