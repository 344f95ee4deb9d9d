/*
 * Draws a combined bar and line chart with MPAndroidChart. showCombinedChart sets up the axes,
 * builds one stacked bar data set with one stack per x point and one line data set per series,
 * maps each set to the left or right Y axis, then sets the data and redraws. X values are list
 * indexes, and labels come from xAxisValues.
 */
package com.aldemex.weexframe.weex;

import android.content.Context;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 柱状图+曲线组合图：每个 x 点一根堆叠柱（各柱系列一段），每条曲线一个数据集；
 * 位置 1 画在右侧 Y 轴，其余在左侧；pageNum 大于 0 时一屏最多显示 pageNum 个点
 */
public class CombinedChartManager {

    private final Context context;
    private final CombinedChart combinedChart;
    /**
     * A positive value limits how many x points show at once so the rest scroll into view; 0 or
     * less shows all.
     */
    private final int pageNum;

    public CombinedChartManager(Context context, CombinedChart combinedChart, int pageNum) {
        this.context = context;
        this.combinedChart = combinedChart;
        this.pageNum = pageNum;
    }

    /**
     * @param barChartY 每个 x 点各柱系列的值，逗号分隔（如 "1,4"）
     */
    public void showCombinedChart(List<String> xAxisValues, List<String> barChartY, List<List<Float>> lineChartY,
                                  List<String> barNames, List<String> lineNames, List<Integer> barColors,
                                  List<Integer> lineColors, List<Integer> barPos, List<Integer> linePos,
                                  boolean isShowRightY) {
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A step of 1 keeps labels on whole indexes, so each label matches one entry of
        // xAxisValues.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
        // Both axes start at 0, so bars and lines are measured from zero.
        combinedChart.getAxisLeft().setAxisMinimum(0f);
        combinedChart.getAxisRight().setAxisMinimum(0f);
        // Hides only the right axis; data sets tied to it are still drawn against it.
        combinedChart.getAxisRight().setEnabled(isShowRightY);

        CombinedData combinedData = new CombinedData();
        if (!barChartY.isEmpty()) {
            List<BarEntry> entries = new ArrayList<>();
            for (int i = 0; i < barChartY.size(); i++) {
                // Each string holds one value per bar series for this x point; "1,4" gives a stack
                // of 1 and 4, and Float.parseFloat throws NumberFormatException on a value it
                // cannot read.
                String[] parts = barChartY.get(i).split(",");
                float[] values = new float[parts.length];
                for (int j = 0; j < parts.length; j++) {
                    values[j] = Float.parseFloat(parts[j].trim());
                }
                // The list index is the x position, so bar i lines up with label i.
                entries.add(new BarEntry(i, values));
            }
            BarDataSet barDataSet = new BarDataSet(entries, "");
            // Colors are taken per stack segment, in the same order as the values in each string.
            barDataSet.setColors(barColors);
            // One legend label for each stack segment, in the same order as the colors.
            barDataSet.setStackLabels(barNames.toArray(new String[0]));
            // All bars share one data set, so only the first barPos entry counts; an empty list
            // means the left axis.
            barDataSet.setAxisDependency(side(barPos.isEmpty() ? 0 : barPos.get(0)));
            combinedData.setData(new BarData(Collections.singletonList(barDataSet)));
        }
        if (!lineChartY.isEmpty()) {
            List<ILineDataSet> lineDataSets = new ArrayList<>();
            // lineChartY holds one list per line, and each list's index j becomes the x position
            // of its point.
            for (int i = 0; i < lineChartY.size(); i++) {
                List<Entry> entries = new ArrayList<>();
                for (int j = 0; j < lineChartY.get(i).size(); j++) {
                    // Line points start at x 0, like the bars, so equal indexes fall at the same x
                    // point.
                    entries.add(new Entry(j, lineChartY.get(i).get(j)));
                }
                LineDataSet lineDataSet = new LineDataSet(entries, i < lineNames.size() ? lineNames.get(i) : "");
                // Colors repeat when lines outnumber them; with 2 colors the third line uses the
                // first. lineColors must hold at least one color, because the modulo divides by
                // its size.
                lineDataSet.setColor(lineColors.get(i % lineColors.size()));
                lineDataSet.setLineWidth(2f);
                // A line with no linePos entry goes on the left axis.
                lineDataSet.setAxisDependency(side(i < linePos.size() ? linePos.get(i) : 0));
                lineDataSets.add(lineDataSet);
            }
            combinedData.setData(new LineData(lineDataSets));
        }
        combinedChart.setData(combinedData);
        // Applied after setData, so the limit is based on the new data's x range.
        if (pageNum > 0) {
            combinedChart.setVisibleXRangeMaximum(pageNum);
        }
        combinedChart.invalidate();
    }

    private static YAxis.AxisDependency side(int position) {
        // Only 1 means the right axis; 0, 2 and any other value mean the left.
        return position == 1 ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT;
    }
}
