// Stand-in for Android-PickerView's WheelTime (com.bigkoo.pickerview), not served in a support-library version:
// the date and time wheels of a picker layout (ids year, month, day, hour, min, second) as number wheels
// (android.widget.NumberPicker); type[] tells which columns show. Its resources are in src/main/res
// (layout pickerview_time, strings pickerview_submit / pickerview_cancel).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final NumberPicker[] wheels = new NumberPicker[6];

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        int[][] ranges = {{START_YEAR, END_YEAR}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < ids.length; i++) {
            wheels[i] = (NumberPicker) view.findViewById(ids[i]);
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
        }
        NumberPicker.OnValueChangeListener daysOfMonth = (picker, oldVal, newVal) -> updateDays();
        wheels[0].setOnValueChangedListener(daysOfMonth);
        wheels[1].setOnValueChangedListener(daysOfMonth);
    }

    /** month is 0-based, as Calendar gives it. */
    public void setPicker(int year, int month, int day, int h, int m, int s) {
        wheels[0].setValue(year);
        wheels[1].setValue(month + 1);
        updateDays();
        int[] rest = {day, h, m, s};
        for (int i = 0; i < rest.length; i++) {
            wheels[i + 2].setValue(rest[i]);
        }
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The chosen time in dateFormat. */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        return dateFormat.format(calendar.getTime());
    }
}
