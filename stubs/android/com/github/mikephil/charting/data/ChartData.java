// Stand-in for MPAndroidChart's ChartData (not served by any registry): the data sets a chart shows, with the
// value text settings it is given.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {

    private final List<T> mDataSets;
    private boolean mDrawValues = true;
    private float mValueTextSize;

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
