/*
 * Passes the page number and row count to the chart API and hands each returned list to
 * showChartList through Api.subscribeWithoutLoading.
 */
package cn.galleno.oa.ui.safe.chart.chartlist;

import cn.galleno.oa.data.Api;

final class ChartListPresenter implements ChartListContract.Presenter {
    private final ChartListContract.View mView;

    ChartListPresenter(ChartListContract.View view) {
        mView = view;
    }

    @Override
    public void getChartList(int page, int rows) {
        Api.subscribeWithoutLoading(mView, Api.getChartApi().getChartList(page, rows), mView::showChartList);
    }
}
