// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.common;

/** How the runtime would render a page's bundle. */
public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
