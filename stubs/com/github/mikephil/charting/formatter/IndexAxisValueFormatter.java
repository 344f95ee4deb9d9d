// Stand-in for MPAndroidChart (com.github.mikephil, served only from JitPack, not Maven Central): the members
// CombinedChartManager calls. The chart keeps its data and axes and draws stacked bars, lines and x labels.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** x value i → the i-th label ("" outside). */
public class IndexAxisValueFormatter {
    private final List<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.size() ? values.get(index) : "";
    }

    public List<String> getValues() {
        return values;
    }
}
