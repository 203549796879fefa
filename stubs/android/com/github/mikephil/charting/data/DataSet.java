// Stand-in for MPAndroidChart's DataSet (not served by any registry): keeps its entries.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> mValues;

    public DataSet(List<T> values, String label) {
        mValues = values;
    }

    public List<T> getValues() {
        return mValues;
    }

    public void setColor(int color) {
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
    }

    public void setDrawHighlightIndicators(boolean enabled) {
    }
}
