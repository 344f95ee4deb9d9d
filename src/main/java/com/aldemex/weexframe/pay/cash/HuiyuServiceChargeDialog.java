/*
 * Dialog fragment that fills four text fields from a HuiYuPayInfo passed in its arguments, and
 * dismisses itself on the confirm button. Three of the values go through the pay_huiyu_money
 * format string, while the rate is shown as it comes. If the arguments or the parcelable are
 * missing, the layout shows its default texts.
 */
package com.aldemex.weexframe.pay.cash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.module.HuiYuPayInfo;

/**
 * 慧余支付手续费说明：原支付金额、费率、手续费和实付金额（参数 "HUIYU_PAY_INFO"），按钮关闭
 */
public class HuiyuServiceChargeDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_huiyu_service_charge, container, false);
        HuiYuPayInfo info = getArguments() == null ? null : (HuiYuPayInfo) getArguments().getParcelable("HUIYU_PAY_INFO");
        // Without info, the text views are left untouched, but the confirm button is still wired
        // up below.
        if (info != null) {
            ((TextView) view.findViewById(R.id.huiyu_original_amount_tv)).setText(getString(R.string.pay_huiyu_money, info.getOriginalPayAmount()));
            ((TextView) view.findViewById(R.id.huiyu_rate_tv)).setText(info.getHuiyuRate());
            ((TextView) view.findViewById(R.id.huiyu_service_charge_tv)).setText(getString(R.string.pay_huiyu_money, info.getDisplayHuiyuPayServiceCharge()));
            ((TextView) view.findViewById(R.id.huiyu_pay_amount_tv)).setText(getString(R.string.pay_huiyu_money, info.getDisplayHuiyuPayAmount()));
        }
        // The only exit the dialog adds; other dismissal follows the DialogFragment defaults.
        view.findViewById(R.id.huiyu_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
