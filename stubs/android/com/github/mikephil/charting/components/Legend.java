// Stand-in for MPAndroidChart's Legend (not served by any registry): nothing to keep but whether it is shown.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
