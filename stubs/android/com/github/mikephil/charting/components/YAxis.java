// Stand-in for MPAndroidChart's YAxis (not served by any registry): keeps its settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
