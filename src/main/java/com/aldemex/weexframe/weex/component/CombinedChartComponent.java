/*
 * Renders a combined bar-and-line chart in a Weex page from a JSON description passed by script.
 * The chart view is built once in the constructor and returned as the host view. setDisplayData
 * parses the JSON into parallel lists of x labels, line series, bar rows, names, colors and axis
 * positions, filling default names, colors and positions when those arrays are missing or empty.
 * The lists are then handed to a new CombinedChartManager together with the same chart, and any
 * exception along the way is logged instead of propagating to the script.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.CombinedChart;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.weex.CombinedChartManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.Component;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class CombinedChartComponent extends WXComponent<CombinedChart> {
    private CombinedChart combinedChart;

    public CombinedChartComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // Created here rather than in initComponentHostView so the view exists from construction;
        // initComponentHostView only returns this instance and ignores the context it is given.
        // The description label is turned off and an empty chart shows the no-data text in black.
        combinedChart = new CombinedChart(getContext());
        combinedChart.getDescription().setEnabled(false);
        combinedChart.setNoDataText("暂无数据");
        combinedChart.setNoDataTextColor(Color.BLACK);
    }

    @Override
    protected CombinedChart initComponentHostView(@NonNull Context context) {
        return combinedChart;

    }

    /**
     * Expects xAxisValues, lineChartYs, barChartYs and its barValues to be present, since their
     * sizes are read without null checks; a missing one throws, which the catch turns into a log
     * line. The name, color and position arrays are optional.
     */
    @JSMethod(uiThread = true)
    public void setDisplayData(String data) {
        // Logs the raw input string before parsing.
        Logger.json(data);
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            // x轴文字集合
            JSONArray xAxisValueArray = jsonObject.getJSONArray("xAxisValues");
            // 曲线名字集合
            JSONArray lineNameArray = jsonObject.getJSONArray("lineNames");
            // 曲线颜色集合
            JSONArray lineColorArray = jsonObject.getJSONArray("lineColors");
            // 曲线描点y值集合
            JSONArray lineChartYsArray = jsonObject.getJSONArray("lineChartYs");
            // 曲线轴位置
            JSONArray linePositionArray = jsonObject.getJSONArray("linePosition");
            // 柱状图描点y值集合
            JSONObject barChartYsArray = jsonObject.getJSONObject("barChartYs");
            // 柱状图描点y值数组
            JSONArray barValues = barChartYsArray.getJSONArray("barValues");
            // 柱状图颜色
            JSONArray barColors = barChartYsArray.getJSONArray("barColors");
            // 柱状图轴位置
            JSONArray barPositionArray = barChartYsArray.getJSONArray("position");
            // 柱状图名字
            JSONArray barNameChartY = barChartYsArray.getJSONArray("barNames");
            // 是否显示右侧Y轴
            String isShowRightYStr = jsonObject.getString("isShowRightY");
            // 横轴显示点数
            int pageNum = jsonObject.getIntValue("pageNum");
            // x轴文字集合
            List<String> xAxisValues = new ArrayList<>();
            // 曲线的描点集合（曲线的描点集合 第一维代表多条曲线Y描点，第二维代表单条曲线Y描点）
            List<List<Float>> lineChartY = new ArrayList<>();
            // 曲线名字集合
            List<String> lineName = new ArrayList<>();
            // 曲线颜色集合
            List<Integer> lineColor = new ArrayList<>();
            // 曲线轴位置
            List<Integer> linePos = new ArrayList<>();
            // 柱状图描点集合
            List<String> barChartY = new ArrayList<>();
            // 柱状图颜色
            List<Integer> barColor = new ArrayList<>();
            // 柱状图轴位置
            List<Integer> barPos = new ArrayList<>();
            // 柱状图名字
            List<String> barNames = new ArrayList<>();

            // Each label goes through String.valueOf, so a numeric label such as 1 becomes "1".
            for (int i = 0;i < xAxisValueArray.size();i++) {
                xAxisValues.add(String.valueOf(xAxisValueArray.get(i)));
            }

            // count equals the number of line series and sizes the default name, color and
            // position lists when those arrays are absent or empty.
            int count = 0;
            for (int j = 0;j < lineChartYsArray.size();j++) {
               JSONArray lineValue = lineChartYsArray.getJSONArray(j);
                List<Float> lineChart = new ArrayList<>();
                for (int m = 0;m < lineValue.size();m++) {
                    // Each point passes through its string form, so both 3 and "3.5" parse; a
                    // non-numeric value throws and aborts the whole update.
                    lineChart.add(Float.parseFloat(String.valueOf(lineValue.get(m))));
                }
                lineChartY.add(lineChart);
                count++;
            }

            // Defaults apply only when the array is missing or empty; a supplied array is copied
            // as is, even if its length differs from count.
            if (lineNameArray != null && lineNameArray.size() > 0) {
                for (int k = 0;k < lineNameArray.size();k++) {
                    lineName.add(String.valueOf(lineNameArray.get(k)));
                }
            } else {
                for (int i = 0;i < count;i++) {
                    lineName.add("");
                }
            }

            if (lineColorArray != null && lineColorArray.size() > 0) {
                for (int k = 0;k < lineColorArray.size();k++) {
                    // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color; an
                    // unrecognized string throws IllegalArgumentException and aborts the update.
                    lineColor.add(Color.parseColor(String.valueOf(lineColorArray.get(k))));
                }
            } else {
                for (int i = 0;i < count;i++) {
                    lineColor.add(Color.BLACK);
                }
            }

            if (linePositionArray != null && linePositionArray.size() > 0) {
                for (int k = 0;k < linePositionArray.size();k++) {
                    linePos.add(Integer.parseInt(String.valueOf(linePositionArray.get(k))));
                }
            } else {
                for (int i = 0;i < count;i++) {
                    linePos.add(0);
                }
            }

            // size is the number of bar series; it stays 0 when barValues is empty, which leaves
            // barChartY and the default bar lists empty.
            int size = 0;
            // Transposes barValues from one array per series into one comma-joined string per x
            // position. Example: [[1,2],[3,4]] gives size 2, sizeExp 2 and barChartY
            // ["1,3","2,4"]. The first series' length sets the number of positions, so each other
            // series must be at least that long.
            if (barValues.size() > 0) {
                size = barValues.size();
                int sizeExp = barValues.getJSONArray(0).size();
                for (int i = 0;i < sizeExp;i++) {
                    String barValue = "";
                    for (int j = 0;j < size;j++) {
                        if (j == 0) {
                            barValue += barValues.getJSONArray(j).get(i);
                        } else {
                            barValue += "," + barValues.getJSONArray(j).get(i);
                        }
                    }
                    barChartY.add(barValue);
                }
            }

            if (barNameChartY != null && barNameChartY.size() > 0) {
                for (int i = 0;i < barNameChartY.size();i++) {
                    barNames.add(String.valueOf(barNameChartY.get(i)));
                }
            } else {
                for (int i = 0;i < size;i++) {
                    barNames.add("");
                }
            }

            if (barColors != null && barColors.size() > 0) {
                for (int i = 0;i < barColors.size();i++) {
                    barColor.add(Color.parseColor(String.valueOf(barColors.get(i))));
                }
            } else {
                for (int i = 0;i < size;i++) {
                    barColor.add(Color.BLACK);
                }
            }

            if (barPositionArray != null && barPositionArray.size() > 0) {
                for (int i = 0;i < barPositionArray.size();i++) {
                    barPos.add(Integer.parseInt(String.valueOf(barPositionArray.get(i))));
                }
            } else {
                for (int i = 0;i < size;i++) {
                    barPos.add(0);
                }
            }

            // pageNum comes from getIntValue, which yields 0 when "pageNum" is absent.
            CombinedChartManager combinedChartManager = new CombinedChartManager(getContext(),combinedChart,pageNum);

            boolean isShowRightY;
            // A missing or empty "isShowRightY", or the value "1", shows the right Y axis;
            // anything else, such as "0", hides it.
            if (TextUtils.isEmpty(isShowRightYStr) || isShowRightYStr.equals("1")) {
                isShowRightY = true;
            } else {
                isShowRightY = false;
            }
            combinedChartManager.showCombinedChart(xAxisValues, barChartY, lineChartY, barNames, lineName, barColor, lineColor
                    , barPos, linePos, isShowRightY);
        } catch (Exception e) {
            // Any exception from parsing or drawing lands here; the update stops at the failing
            // step and only the message is logged.
            Logger.e("CombineChartComponentlineNameError=" + e.getMessage());
            e.printStackTrace();
        }

    }
}
