/*
 * Spinner-only dialog on RxDialog's style; outside taps don't dismiss it, while the back key still
 * cancels it by default.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中弹窗
 */
public class LoadingDialog extends RxDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
