// Stand-in for MPAndroidChart (com.github.mikephil, served only from JitPack, not Maven Central): the type
// a LineData holds its line sets as.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
