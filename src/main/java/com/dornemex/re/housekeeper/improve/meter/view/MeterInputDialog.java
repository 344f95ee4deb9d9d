/*
 * Full-screen dialog for entering one room's new meter reading. setData fills the labels and the
 * input from a RoomEntity and puts a range filter on the input. The confirm button or the
 * keyboard's Done action runs saveMeterData, which writes the reading back into that same entity
 * and passes it to the FinishListener. If the new reading is lower than the last one, a
 * ConfirmDialog first asks whether the meter rolled over, and the listener is called only once
 * that question is dismissed. While the dialog is started, it watches global layout and moves its
 * content above the soft keyboard.
 */
package com.dornemex.re.housekeeper.improve.meter.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.model.RoomEntity;
import com.dornemex.re.housekeeper.utils.TextUtil;
import com.dornemex.re.housekeeper.widget.dialog.ConfirmDialog;
import com.dornemex.re.housekeeper.widget.dialog.RxDialog;

import java.util.Locale;

public class MeterInputDialog extends RxDialog implements ViewTreeObserver.OnGlobalLayoutListener {
    @BindView(R.id.container)
    View mContainer;
    @BindView(R.id.content)
    View mContent;
    @BindView(R.id.tv_floor_name)
    TextView mTvFloorName;
    @BindView(R.id.tv_room_name)
    TextView mTvRoomName;
    @BindView(R.id.tv_meter_name)
    TextView mTvMeterName;
    @BindView(R.id.tv_last_reading)
    TextView mTvLastReading;
    @BindView(R.id.tv_this_reading)
    TextView mTvThisReading;
    @BindView(R.id.et_meter_input)
    EditText mEtMeterInput;
    @BindView(R.id.cb_meter)
    CheckBox mCheckBox;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.divider_bottom)
    View mDividerBottom;

    /**
     * Entity being edited; saveMeterData changes its fields directly, so the caller's object ends
     * up holding the new reading and flags.
     */
    private RoomEntity mData;
    private FinishListener mListener;

    public MeterInputDialog(Context context) {
        super(context);
        setFullScreen();
        // Panning instead of resizing, with the keyboard kept open, lets handleOnGlobalLayout
        // measure the keyboard from the visible window frame.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.k_dialog_meter_input);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initListener();

        // The check box is hidden for every entity this dialog shows.
        mCheckBox.setVisibility(View.GONE);
    }

    protected void initListener() {
        // Done on the soft keyboard saves the same way the confirm button does; returning true
        // consumes the action so no default handling follows.
        mEtMeterInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveMeterData();
                return true;
            }
            return false;
        });
    }

    private void saveMeterData() {
        if (mData != null) {
            mData.thisReading = mEtMeterInput.getText().toString();
            try {
                // Empty input shows a toast and returns before dismiss, so the dialog stays open
                // for another try and the entity is not marked.
                if (TextUtils.isEmpty(mData.thisReading)) {
                    Toast.makeText(mContext, "请录入刻度", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If either reading fails to parse, no listener is called, but execution still
                // falls through to mark the entity and dismiss.
                double lastReading = Double.parseDouble(mData.lastReading);
                double thisReading = Double.parseDouble(mData.thisReading);

                // Example: last 980 and this 15 is a drop, so the user is asked whether the meter
                // turned over; confirming sets isBack to "1".
                if (lastReading > thisReading) {
                    ConfirmDialog dialog = new ConfirmDialog.Builder().setContent("是否为转表?")
                            .setConfirmListener(() -> mData.isBack = "1")
                            .build(mContext);
                    // The dismiss listener runs whether the question is confirmed or cancelled, so
                    // anything but a confirmed "1" becomes "0" and the listener is called either
                    // way.
                    dialog.setOnDismissListener(d -> {
                        if (!"1".equals(mData.isBack)) {
                            mData.isBack = "0";
                        }
                        if (mListener != null) {
                            mListener.onFinish(mData);
                        }
                    });
                    dialog.show();
                } else {
                    mData.isBack = "0";
                    if (mListener != null) {
                        mListener.onFinish(mData);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // In the rollover branch these run right after the question is shown, before the user
            // answers and before the listener sees the entity.
            mData.meterMark = "1";
            mData.etText = mEtMeterInput.getText().toString();
        }
        // This closes the input dialog even while the rollover question is still open on top of
        // it.
        dismiss();
    }


    public void setData(RoomEntity data) {
        this.mData = data;
        if (data != null) {
            // Filters also act on setText, so the previous entity's range filter is removed first;
            // otherwise restoring this entity's text could be refused with the range toast.
            mEtMeterInput.setFilters(new InputFilter[]{});
            boolean hasEditTextValue = !TextUtils.isEmpty(data.etText);
            //是否有编辑框的输入值，分别做处理
            if (hasEditTextValue) {
                mEtMeterInput.setText(data.etText);
                mEtMeterInput.setSelection(mEtMeterInput.getText().length());
            } else {
                mEtMeterInput.setText("");
            }
            // Allows values from zero up to the entity's range, and is installed only after the
            // stored text has been restored.
            InputFilter[] filters = new InputFilter[]{new InputFilterMinMax("0", this.mData.range)};
            mEtMeterInput.setFilters(filters);

            mTvRoomName.setText(data.roomName);
            mTvMeterName.setText(data.meterName);
            mTvLastReading.setText(data.lastReading);

            double thisReading = 0;
            try {
                thisReading = Double.parseDouble(data.thisReading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shows the current reading to two decimals, e.g. "12.5" becomes 12.50; a missing or
            // unparseable value shows 0.00.
            mTvThisReading.setText(String.format(Locale.getDefault(), "%.2f", thisReading));
        }
    }

    /**
     * Rejects any edit whose resulting text is not a number between min and max inclusive,
     * whichever bound is larger.
     */
    class InputFilterMinMax implements InputFilter {
        private Double min;
        private Double max;

        public InputFilterMinMax(Double min, Double max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Double.parseDouble(min);
            this.max = Double.parseDouble(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the edit as typed; when TextUtil.isNull reports the inserted
            // text as null, no check is made.
            if (TextUtil.isNull(source.toString())) {
                return null;
            }
            try {
                int cursorstart = dstart;
                int showStopIndex = dest.length();
                //以光标位置拼出插入后的完整文本
                String preText = dest.toString().substring(0, cursorstart);
                String nextText = dest.toString().substring(dend, showStopIndex);
                // Builds the text the edit would leave. Example: dest "95", cursor at the end and
                // source "0" give "950", which is refused when max is 100, while "95." parses as
                // 95.0 and passes.
                String aa = preText + source.subSequence(start, end).toString() + nextText;
                if (isInRange(min, max, Double.parseDouble(aa))) {
                    return null;
                }
            } catch (Exception nfe) {
            }
            // Reached both for out-of-range values and for text that does not parse; the empty
            // return drops the inserted characters.
            Toast.makeText(mContext, mContext.getString(R.string.input_exceeding_maximum_range_hint) + max.toString(), Toast.LENGTH_SHORT).show();
            return "";
        }

        private boolean isInRange(Double a, Double b, Double c) {
            // Inclusive check that works with the two bounds in either order.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the layout listener is registered only while the
        // dialog is started.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (isShowing()) {
            handleOnGlobalLayout();
        }
    }

    private void handleOnGlobalLayout() {
        if (getWindow() == null) {
            return;
        }
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        Rect rect = new Rect();
        mContainer.getWindowVisibleDisplayFrame(rect);
        //计算出可见屏幕的高度
        int displayHeight = rect.bottom - rect.top;
        //获得屏幕整体的高度
        int screenHeight = point.y;
        //获得键盘高度
        int keyboardHeight = screenHeight - rect.bottom;
        // A non-zero gap between the screen bottom and the visible frame's bottom is taken to mean
        // the keyboard is open.
        boolean active = keyboardHeight != 0;
        if (active) {
            int contentHeight = mContent.getHeight();
            // Example: visible frame 0 to 1100 on a 1920-pixel screen with content 400 tall gives
            // topMargin 700, so the content ends where the visible frame ends.
            int marginHeight = displayHeight - contentHeight;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
            if (params != null) {
                params.topMargin = marginHeight;
                mContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Tapping the container itself dismisses without saving.
     */
    @OnClick(R.id.container)
    public void onViewClicked() {
        dismiss();
    }

    public void setFinishListener(FinishListener finishListener) {
        this.mListener = finishListener;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                saveMeterData();
                break;
        }
    }

    /**
     * Called with the edited entity after a save, except when the input is empty or a reading does
     * not parse.
     */
    public interface FinishListener {
        void onFinish(RoomEntity data);
    }
}
