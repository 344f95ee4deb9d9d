// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.adapter;

import org.apache.weex.common.WXRequest;
import org.apache.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

public interface IWXHttpAdapter {
    void sendRequest(WXRequest request, OnHttpListener listener);

    interface OnHttpListener {
        void onHttpStart();

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        void onHttpUploadProgress(int uploadProgress);

        void onHttpResponseProgress(int loadedLength);

        void onHttpFinish(WXResponse response);
    }
}
