// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.adapter;

/** Maps a component's role key to the text read out by accessibility services. */
public interface IWXAccessibilityRoleAdapter {
    String getRole(String key);
}
