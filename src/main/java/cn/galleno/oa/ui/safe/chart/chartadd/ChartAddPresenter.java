/*
 * Builds a JSON object with content and suggest keys, sends it through the chart API with
 * Api.subscribe, and calls the view's onPostSuccess when the post succeeds.
 */
package cn.galleno.oa.ui.safe.chart.chartadd;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class ChartAddPresenter implements ChartAddContract.Presenter {
    private final ChartAddContract.View mView;

    ChartAddPresenter(ChartAddContract.View view) {
        mView = view;
    }

    @Override
    public void postChart(String content, String suggest) {
        JsonObject chart = new JsonObject();
        chart.addProperty("content", content);
        chart.addProperty("suggest", suggest);
        Api.subscribe(mView, Api.getChartApi().postChart(chart), mView::onPostSuccess);
    }
}
