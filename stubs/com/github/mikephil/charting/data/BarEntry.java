// Stand-in for MPAndroidChart (com.github.mikephil, served only from JitPack, not Maven Central): the members
// CombinedChartManager calls. The chart keeps its data and axes and draws stacked bars, lines and x labels.
package com.github.mikephil.charting.data;

/** A bar; with several values, a stack (y is their sum). */
public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals.clone();
    }

    public float[] getYVals() {
        return yVals.clone();
    }

    private static float sum(float[] vals) {
        float s = 0;
        for (float v : vals) {
            s += v;
        }
        return s;
    }
}
