// Stand-in for MPAndroidChart (com.github.mikephil, served only from JitPack, not Maven Central): the members
// CombinedChartManager calls. The chart keeps its data and axes and draws stacked bars, lines and x labels.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;
    private String text = "";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
