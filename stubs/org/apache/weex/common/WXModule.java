// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.common;

import android.content.Intent;

import org.apache.weex.WXSDKInstance;

/**
 * A native module that Weex pages reach by its registered name. The runtime makes it with the
 * public no-argument constructor, sets {@link #mWXSDKInstance}, and forwards the page activity's
 * lifecycle.
 */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    /** Return true to consume the back key. */
    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
