// Stand-in for MPAndroidChart (com.github.mikephil, served only from JitPack, not Maven Central): the members
// CombinedChartManager calls. The chart keeps its data and axes and draws stacked bars, lines and x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    public CombinedData getData() {
        return data;
    }

    /**
     * Entries whose x lies past this maximum are simply not drawn, while the library keeps them
     * and lets the user scroll to them.
     */
    public void setVisibleXRangeMaximum(float max) {
        visibleXRangeMaximum = max;
        invalidate();
    }

    public float getVisibleXRangeMaximum() {
        return visibleXRangeMaximum;
    }

    private List<DataSet<?>> sets() {
        List<DataSet<?>> sets = new ArrayList<>();
        if (data != null && data.getBarData() != null) {
            sets.addAll(data.getBarData().getDataSets());
        }
        if (data != null && data.getLineData() != null) {
            for (ILineDataSet set : data.getLineData().getDataSets()) {
                sets.add((LineDataSet) set);
            }
        }
        return sets;
    }

    /** The largest y on one side (at least 1, so a flat chart still has a scale). */
    private float max(YAxis.AxisDependency side) {
        float max = 1f;
        for (DataSet<?> set : sets()) {
            if (set.getAxisDependency() == side) {
                for (Entry e : set.getValues()) {
                    max = Math.max(max, e.getY());
                }
            }
        }
        return max;
    }

    /**
     * This stub draws no axis lines, grid lines, legend or description. It ignores axis minimums,
     * axis enabled flags and x-axis position, which the library renders or applies. The bottom of
     * the plot always stands for zero, and the x labels always sit along the bottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        List<DataSet<?>> sets = sets();
        if (sets.isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        int count = 0;
        for (DataSet<?> set : sets) {
            count = Math.max(count, set.getEntryCount());
        }
        count = (int) Math.min(count, visibleXRangeMaximum);
        float bottom = getHeight() - textSize * 1.5f;
        float slot = getWidth() / (float) Math.max(count, 1);
        float leftMax = max(YAxis.AxisDependency.LEFT);
        float rightMax = max(YAxis.AxisDependency.RIGHT);
        paint.setStyle(Paint.Style.FILL);
        for (DataSet<?> set : sets) {
            if (!(set instanceof BarDataSet)) {
                continue;
            }
            float scale = bottom / (set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftMax : rightMax);
            for (Entry e : set.getValues()) {
                if (e.getX() >= count) {
                    continue;
                }
                float left = e.getX() * slot + slot * 0.15f;
                float top = bottom;
                float[] stack = ((BarEntry) e).getYVals();
                for (int i = 0; i < stack.length; i++) {
                    paint.setColor(set.getColor(i));
                    // Each bar is a fixed 70 percent of its slot, ignoring BarData's bar width,
                    // which the library uses.
                    canvas.drawRect(left, top - stack[i] * scale, left + slot * 0.7f, top, paint);
                    top -= stack[i] * scale;
                }
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        for (DataSet<?> set : sets) {
            if (!(set instanceof LineDataSet)) {
                continue;
            }
            float scale = bottom / (set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftMax : rightMax);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(((LineDataSet) set).getLineWidth() * getResources().getDisplayMetrics().density);
            Path path = new Path();
            for (Entry e : set.getValues()) {
                if (e.getX() >= count) {
                    break;
                }
                float x = e.getX() * slot + slot / 2;
                float y = bottom - e.getY() * scale;
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // Lines are plain straight paths, without the circles the library draws at each point
            // by default.
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; xAxis.getValueFormatter() != null && i < count; i++) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i), i * slot + slot / 2, getHeight() - textSize / 3, paint);
        }
    }
}
