// Stand-in for MPAndroidChart (com.github.mikephil, served only from JitPack, not Maven Central): the members
// CombinedChartManager calls. The chart keeps its data and axes and draws stacked bars, lines and x labels.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
