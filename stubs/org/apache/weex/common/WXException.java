// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
