/*
 * Pairs the list presenter, which fetches paged checks and the location tree, with the view that
 * receives each page and the locations for the picker.
 */
package cn.galleno.oa.ui.safe.check.checklist;

import cn.galleno.oa.data.entity.safe.Check;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface CheckListContract {
    interface Presenter extends BasePresenter {
        void getCheckList(int page, int rows);

        void getCheckLocations();
    }

    interface View extends BaseView {
        void showCheckList(List<Check> list);

        void showCheckLocationList(List<Check.Location> locationList);
    }
}
