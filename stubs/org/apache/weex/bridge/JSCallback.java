// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.bridge;

/** The JS function a page passed to a native method. */
public interface JSCallback {
    /** Calls the JS function once; the runtime then drops it. */
    void invoke(Object data);

    /** Calls the JS function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
