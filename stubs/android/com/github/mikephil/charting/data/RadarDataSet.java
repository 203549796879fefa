// Stand-in for MPAndroidChart's RadarDataSet (not served by any registry): the entries of one radar web.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> {

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
    }
}
