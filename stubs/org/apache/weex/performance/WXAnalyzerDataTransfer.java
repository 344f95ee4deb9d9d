// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.performance;

public class WXAnalyzerDataTransfer {
    public static boolean isOpenPerformance = false;
}
