// Stand-in for MPAndroidChart's CandleDataSet (not served by any registry): the candles of one series, with the
// shadow and decreasing-candle settings it is given.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    private int mShadowColor;
    private float mShadowWidth;
    private int mDecreasingColor;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowWidth(float shadowWidth) {
        mShadowWidth = shadowWidth;
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setDecreasingColor(int decreasingColor) {
        mDecreasingColor = decreasingColor;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setDecreasingPaintStyle(Paint.Style decreasingPaintStyle) {
        mDecreasingPaintStyle = decreasingPaintStyle;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }
}
