/*
 * Shows a bottom-aligned dialog with two date wheels, start and end, both preset to the current
 * moment. Submit reads both wheel values as strings. If the start is later than the end, it shows
 * a toast and stays open; otherwise it hands the two strings to the listener and dismisses. Cancel
 * only dismisses.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bigkoo.pickerview.view.WheelTime;
import com.dornemex.re.housekeeper.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 开始时间 - 结束时间选择弹窗
 */
public class DateInternalDialog extends RxDialog {

    private OnDateSelectListener mListener;

    private WheelTime startWheel;
    private WheelTime endWheel;

    /**
     * Column flags passed to both WheelTime instances in the constructor: year, month and day are
     * shown; hour, minute and second are hidden. Changing the array after construction has no
     * effect on the wheels.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};

    public DateInternalDialog(@NonNull Context context) {
        super(context, 0.5f, Gravity.BOTTOM);
        setContentView(R.layout.dialog_date_internal);

        // The dialog's own layout carries the submit and cancel buttons under pickerview's ids,
        // and their labels come from pickerview's strings.
        Button submitBtn = (Button) this.findViewById(com.bigkoo.pickerview.R.id.btnSubmit);
        Button cancelBtn = (Button) this.findViewById(com.bigkoo.pickerview.R.id.btnCancel);
        final DateInternalDialog dialog = this;
        submitBtn.setOnClickListener(v -> {
            String start = dialog.startWheel.getTime();
            String end = dialog.endWheel.getTime();
            try {
                Date startT = WheelTime.dateFormat.parse(start);
                Date endT = WheelTime.dateFormat.parse(end);
                // Only a strictly later start is rejected, so equal values pass. The early return
                // keeps the dialog open for adjustment.
                if (startT.getTime() > endT.getTime()) {
                    Toast.makeText(dialog.getContext(), "起始时间不能大于截止时间!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dialog.mListener != null) {
                dialog.mListener.onSelected(start, end);
            }
            dialog.dismiss();
        });

        cancelBtn.setOnClickListener(v -> dialog.dismiss());

        submitBtn.setText(context.getResources().getString(com.bigkoo.pickerview.R.string.pickerview_submit));
        cancelBtn.setText(context.getResources().getString(com.bigkoo.pickerview.R.string.pickerview_cancel));

        View startDateView = findViewById(R.id.pick_start_date);
        View endDateView = findViewById(R.id.pick_end_date);
        // Each embedded picker's own top bar is hidden, so the single submit and cancel pair
        // serves both wheels.
        startDateView.findViewById(com.bigkoo.pickerview.R.id.rv_topbar).setVisibility(View.GONE);
        endDateView.findViewById(com.bigkoo.pickerview.R.id.rv_topbar).setVisibility(View.GONE);
        startWheel = new WheelTime(startDateView, type, 17, 18);
        endWheel = new WheelTime(endDateView, type, 17, 18);
        setTime();
    }

    private void setTime() {
        Calendar calendar = Calendar.getInstance();// 当前日期
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Both wheels start at the same moment, so submitting without changes passes the order
        // check.
        startWheel.setPicker(year, month, day, hour, minute, second);
        endWheel.setPicker(year, month, day, hour, minute, second);
    }

    public void setListener(OnDateSelectListener listener) {
        mListener = listener;
    }

    public interface OnDateSelectListener {
        void onSelected(String startTime, String endTime);
    }
}
