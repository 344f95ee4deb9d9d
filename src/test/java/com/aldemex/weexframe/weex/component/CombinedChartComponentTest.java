/*
 * Registers the combined chart component, pushes one JSON string through setDisplayData and reads
 * back the CombinedChart state it builds. A second call, whose line colour cannot be parsed, must
 * leave the chart's data object untouched.
 */
package com.aldemex.weexframe.weex.component;

import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineDataSet;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.ui.component.WXComponent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CombinedChartComponentTest {

    @Test
    public void setDisplayDataFillsTheChartAndABadColourLeavesIt() throws Exception {
        // as ApplicationHelper registers it
        WXSDKEngine.registerComponent("combinedchartcomponent", CombinedChartComponent.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXComponent component = WXModuleInvoker.createComponent("combinedchartcomponent", new WXSDKInstance(activity));
        CombinedChart chart = (CombinedChart) component.getHostView();

        // The two bar series are stacked into one BarDataSet whose entry i holds the i-th value of
        // each series, so entry 1 holds [2, 5]. linePosition 1 puts the line on the right axis
        // even though isShowRightY "0" hides that axis, and pageNum 2 caps the visible x range at
        // 2.
        String data = "{\"xAxisValues\":[\"一月\",\"二月\",\"三月\"],"
                + "\"barChartYs\":{\"barValues\":[[1,2,3],[4,5,6]],\"barColors\":[\"#FF0000\",\"#00FF00\"],"
                + "\"position\":[0,0],\"barNames\":[\"收入\",\"支出\"]},"
                + "\"lineChartYs\":[[7,8,9]],\"lineNames\":[\"利润\"],\"lineColors\":[\"#0000FF\"],\"linePosition\":[1],"
                + "\"isShowRightY\":\"0\",\"pageNum\":2}";
        // The whole JSON text is the single string element of the argument array.
        WXModuleInvoker.invoke(component, "setDisplayData", new JSONArray().fluentAdd(data).toJSONString());

        CombinedData shown = chart.getData();
        BarDataSet bars = shown.getBarData().getDataSets().get(0);
        assertEquals(3, bars.getEntryCount());
        assertArrayEquals(new float[]{2, 5}, bars.getValues().get(1).getYVals(), 0);
        // The colour strings come back with full alpha, so "#FF0000" becomes 0xFFFF0000.
        assertEquals(Arrays.asList(0xFFFF0000, 0xFF00FF00), bars.getColors());
        assertArrayEquals(new String[]{"收入", "支出"}, bars.getStackLabels());
        LineDataSet line = (LineDataSet) shown.getLineData().getDataSets().get(0);
        assertEquals("利润", line.getLabel());
        assertEquals(9f, line.getValues().get(2).getY(), 0);
        assertEquals(0xFF0000FF, line.getColor(0));
        assertEquals(YAxis.AxisDependency.RIGHT, line.getAxisDependency());
        // The x formatter maps index 2 to the third label.
        assertEquals("三月", chart.getXAxis().getValueFormatter().getFormattedValue(2));
        assertFalse(chart.getAxisRight().isEnabled());
        assertEquals(2f, chart.getVisibleXRangeMaximum(), 0);

        // "#zz" is not a parseable colour.
        WXModuleInvoker.invoke(component, "setDisplayData",
                new JSONArray().fluentAdd(data.replace("#0000FF", "#zz")).toJSONString());
        // assertSame shows that the component abandons the whole update and does not set a new
        // data object.
        assertSame(shown, chart.getData());
    }
}
