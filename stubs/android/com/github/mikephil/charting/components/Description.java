// Stand-in for MPAndroidChart's Description (not served by any registry): the chart's description text. The app
// only removes it (setDescription(null)), so it holds nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
