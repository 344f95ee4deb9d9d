// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.common;

/** Page performance figures handed to the user-track adapter. */
public class WXPerformance {
    public String pageName;
    public String instanceId;
}
