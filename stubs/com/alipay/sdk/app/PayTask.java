// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, a billing service's client that takes cashier URLs to
// its vendor). payInterceptorWithUrl takes only alipay.com URLs and answers them unpaid ("6001", cancelled) on
// the main thread; nothing is ever paid here.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    /** The answer to every intercepted payment: unpaid. */
    private static String resultCode = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * @return true when the URL is Alipay's (the SDK then owns the payment and calls back), false otherwise
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        final H5PayResultModel result = new H5PayResultModel(resultCode, "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPayResult(result);
                }
            }
        });
        return true;
    }
}
