// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.utils;

public class WXUtils {
    /** The value as text, or {@code df} when it is null. */
    public static String getString(Object value, String df) {
        if (value == null) {
            return df;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    /** true/false for the text "true"/"false", else {@code df}. */
    public static Boolean getBoolean(Object value, Boolean df) {
        if (value == null) {
            return df;
        }
        String text = value.toString();
        if ("true".equals(text)) {
            return Boolean.TRUE;
        }
        if ("false".equals(text)) {
            return Boolean.FALSE;
        }
        return df;
    }
}
