/*
 * Pairs the duty-list screen with its presenter: the presenter fetches a page of duties and hands
 * the rows back through showDutyList.
 */
package cn.galleno.oa.ui.safe.duty.dutylist;

import cn.galleno.oa.data.entity.safe.Duty;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface DutyListContract {
    interface View extends BaseView {
        void showDutyList(List<Duty> data);
    }

    interface Presenter extends BasePresenter {
        void getDutyList(int page, int rows, Integer filterTime);
    }
}
