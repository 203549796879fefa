// Stand-in for MPAndroidChart's Legend (not served by any registry): the app only hides it, so it holds nothing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
