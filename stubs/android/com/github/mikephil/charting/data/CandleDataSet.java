// Stand-in for MPAndroidChart's CandleDataSet (not served by any registry): the candles of one series.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    public void setShadowColor(int shadowColor) {
    }

    public void setShadowWidth(float shadowWidth) {
    }

    public void setDecreasingColor(int decreasingColor) {
    }

    public void setDecreasingPaintStyle(Paint.Style decreasingPaintStyle) {
    }
}
