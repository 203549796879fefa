/*
 * Pairs a list screen that receives pages of Live items with a presenter that fetches one page by
 * status, page number and page size.
 */
package cn.galleno.oa.ui.oa.live.livelist;

import cn.galleno.oa.data.entity.Live;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface LiveListContract {
    interface View extends BaseView {
        void showLiveList(List<Live> lives);
    }

    interface Presenter extends BasePresenter {
        void getLiveList(int status, int page, int rows);
    }
}
