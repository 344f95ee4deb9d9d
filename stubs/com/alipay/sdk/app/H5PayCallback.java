// Stand-in for the Alipay SDK (a billing service's client; see PayTask): the H5 pay result callback.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
