/*
 * Pairs the detail presenter, which takes a check id, with the view that receives that check's
 * list of items.
 */
package cn.galleno.oa.ui.safe.check.checkinfo;

import cn.galleno.oa.data.entity.safe.Check;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface CheckInfoContract {
    interface Presenter extends BasePresenter {
        void getCheckItemList(int checkId);
    }

    interface View extends BaseView {
        void showCheckItemList(List<Check.Item> itemList);
    }
}
