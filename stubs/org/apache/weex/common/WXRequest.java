// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.common;

import java.util.Map;

public class WXRequest {
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    /** Request headers. */
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = DEFAULT_TIMEOUT_MS;
    public String instanceId;
}
