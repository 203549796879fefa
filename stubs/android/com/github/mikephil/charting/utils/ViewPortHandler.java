// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry): the chart's drawing area, handed
// to IValueFormatter. Nothing is drawn by the stand-in charts, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
