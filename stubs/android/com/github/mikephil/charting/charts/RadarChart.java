// Stand-in for MPAndroidChart's RadarChart (not served by any registry): keeps its RadarData and its one Y axis
// (the web's scale); draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;

public class RadarChart extends Chart<RadarData> {

    private final YAxis mYAxis = new YAxis();

    public RadarChart(Context context) {
        super(context);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setRotationEnabled(boolean enabled) {
    }
}
