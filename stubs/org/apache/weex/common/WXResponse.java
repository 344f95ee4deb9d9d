// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public String toastMsg;
    public Map<String, Object> extendParams;
}
