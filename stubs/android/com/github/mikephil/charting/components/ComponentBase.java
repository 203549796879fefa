// Stand-in for MPAndroidChart's ComponentBase (not served by any registry): a chart part that can be switched
// off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
