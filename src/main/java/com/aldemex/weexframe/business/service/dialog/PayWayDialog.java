/*
 * Bottom-sheet picker that lists payment ways as plain text rows in a vertical LinearLayout.
 * showPayWayList rebuilds the rows from the given data and then shows the dialog. Tapping a row
 * dismisses the sheet and passes that row's PayWayItemModel to the listener, if one is set.
 */
package com.aldemex.weexframe.business.service.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.business.service.model.PayWayItemModel;

import java.util.List;

/**
 * 付款码支付方式选择（底部弹框），选中一项后回调并关闭
 */
public class PayWayDialog extends BottomSheetDialog {
    private final LinearLayout listLayout;
    private OnPayWayListener onPayWayListener;

    public PayWayDialog(Context context) {
        super(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(listLayout);
    }

    public void setOnPayWayListener(OnPayWayListener onPayWayListener) {
        this.onPayWayListener = onPayWayListener;
    }

    public void showPayWayList(List<PayWayItemModel> data) {
        // Clears rows left from an earlier call so entries do not pile up. A null list leaves the
        // sheet empty, but it is still shown.
        listLayout.removeAllViews();
        // 16dp converted to pixels for the screen density, e.g. 32px at density 2.0, and applied
        // on all four sides of each row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        if (data != null) {
            for (final PayWayItemModel item : data) {
                TextView row = new TextView(getContext());
                row.setText(item.getName());
                row.setPadding(padding, padding, padding, padding);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed before the callback runs, so the listener sees it
                        // already closing. With no listener set, a tap only closes the sheet.
                        dismiss();
                        if (onPayWayListener != null) {
                            onPayWayListener.onPayWaySelectChanged(item);
                        }
                    }
                });
                listLayout.addView(row);
            }
        }
        show();
    }

    public interface OnPayWayListener {
        void onPayWaySelectChanged(PayWayItemModel payWayItemModel);
    }
}
