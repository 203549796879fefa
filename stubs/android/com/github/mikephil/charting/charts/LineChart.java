// Stand-in for MPAndroidChart's LineChart (not served by any registry): keeps its LineData; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }
}
