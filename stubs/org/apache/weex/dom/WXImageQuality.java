// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.dom;

public enum WXImageQuality {
    LOW, NORMAL, HIGH, ORIGINAL, AUTO
}
