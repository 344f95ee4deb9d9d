/*
 * Bottom sheet offering WeChat, QQ or cancel. The chosen option is reported to an optional
 * listener, and the sheet closes on any of the three choices.
 */
package com.dornemex.re.housekeeper.improve.login.view;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.re.housekeeper.R;

public class ThirdLoginDialog extends BottomSheetDialog {
    private OnLoginItemSelectedListener mListener;

    public ThirdLoginDialog(Context context) {
        super(context);
        init();
    }

    /**
     * The content view must be set before ButterKnife.bind so the click targets exist; back and
     * outside touches also close the sheet.
     */
    private void init() {
        setContentView(R.layout.dialog_third_login);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setOnLoginItemSelectedListener(OnLoginItemSelectedListener listener) {
        mListener = listener;
    }

    @OnClick({R.id.tv_login_wechat, R.id.tv_login_qq, R.id.tv_login_cacel})
    public void onViewClicked(View view) {
        // Without a listener, a choice just closes the sheet.
        if (view.getId() == R.id.tv_login_wechat) {
            if (mListener != null) {
                mListener.onWeChatLogin();
            }
            dismiss();

        } else if (view.getId() == R.id.tv_login_qq) {
            if (mListener != null) {
                mListener.onQQLogin();
            }
            dismiss();

        } else if (view.getId() == R.id.tv_login_cacel) {
            dismiss();
        }
    }

    public interface OnLoginItemSelectedListener {
        void onWeChatLogin();

        void onQQLogin();
    }

}
