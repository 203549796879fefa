// Stand-in for MPAndroidChart's AxisBase (not served by any registry): of the axis settings it is given, keeps
// the label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mValueFormatter;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        mValueFormatter = valueFormatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setDrawLabels(boolean drawLabels) {
    }

    public void setLabelCount(int labelCount) {
    }

    public void setGranularity(float granularity) {
    }

    public void setAxisMinimum(float axisMinimum) {
    }

    public void setAxisMaximum(float axisMaximum) {
    }
}
