/*
 * Pairs the list screen, which receives one page of charts at a time, with a presenter that
 * fetches pages by number and size.
 */
package cn.galleno.oa.ui.safe.chart.chartlist;

import cn.galleno.oa.data.entity.safe.Chart;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface ChartListContract {
    interface View extends BaseView {

        void showChartList(List<Chart> chartList);
    }

    interface Presenter extends BasePresenter {
        void getChartList(int page, int rows);
    }
}
