// Stand-in for MPAndroidChart's RadarEntry (not served by any registry): one value on a radar web; x is unused.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }
}
