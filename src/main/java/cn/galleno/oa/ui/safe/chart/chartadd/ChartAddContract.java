/*
 * Pairs the add screen, which is told when a post succeeds, with a presenter that sends content
 * and suggestion.
 */
package cn.galleno.oa.ui.safe.chart.chartadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface ChartAddContract {
    interface View extends BaseView {
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        void postChart(String content, String suggest);
    }
}
