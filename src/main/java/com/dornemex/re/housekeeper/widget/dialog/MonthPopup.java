/*
 * Offers a popup with six month choices. onCreateContentView inflates the layout and binds it, and
 * the binding's click handlers call onViewClicked. onViewClicked reports a count from 1 to 6 and
 * then dismisses.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.re.housekeeper.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 月数选择弹窗
 */

public class MonthPopup extends BasePopupWindow {
    private ConfirmDialog mConfirmDialog;
    private OnMonthSelected mListener;

    public MonthPopup(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_select_month);
        // Binding with the inflated view as its source is what wires the six month taps to
        // onViewClicked.
        ButterKnife.bind(this, view);
        return view;
    }

    public void setOnOnMonthSelected(OnMonthSelected listener) {
        mListener = listener;
    }

    @OnClick({R.id.tv_one_month, R.id.tv_two_month, R.id.tv_three_month, R.id.tv_fourth_month,
            R.id.tv_five_month, R.id.tv_six_month})
    public void onViewClicked(View view) {
        // The listener is called without a null check, so setOnOnMonthSelected has to be called
        // before any month is tapped.
        switch (view.getId()) {
            case R.id.tv_one_month:
                mListener.onSelected(1);
                break;
            case R.id.tv_two_month:
                mListener.onSelected(2);
                break;
            case R.id.tv_three_month:
                mListener.onSelected(3);
                break;
            case R.id.tv_fourth_month:
                mListener.onSelected(4);
                break;
            case R.id.tv_five_month:
                mListener.onSelected(5);
                break;
            case R.id.tv_six_month:
                mListener.onSelected(6);
                break;
        }
        // Dismisses after every tap that reaches this method.
        dismiss();
    }

    public interface OnMonthSelected {
        void onSelected(int month);
    }
}
