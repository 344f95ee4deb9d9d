// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;

import java.util.Map;

/**
 * A native view a Weex page places by its registered name. Subclasses build the view in
 * {@link #initComponentHostView}; {@link #createView()} asks for it, as the renderer does.
 */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final BasicComponentData mBasicComponentData;
    private T mHost;
    private boolean mDestroyed;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        mInstance = instance;
        mBasicComponentData = basicComponentData;
        if (instance != null) {
            instance.addComponent(this);
        }
    }

    /** Returns the view this component shows; called once, by {@link #createView()}. */
    protected T initComponentHostView(@NonNull Context context) {
        return null;
    }

    /** Makes the host view if it is not made yet. */
    public void createView() {
        if (mHost == null && !mDestroyed) {
            mHost = initComponentHostView(getContext());
        }
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.getRef();
    }

    /** Sends an event to the page; the instance keeps it. */
    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params);
        }
    }

    /** Handles one template attribute; true when it was handled. The base handles none. */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** Applies template attributes through {@link #setProperty}. */
    public void updateProperties(Map<String, Object> props) {
        if (props != null) {
            for (Map.Entry<String, Object> e : props.entrySet()) {
                setProperty(e.getKey(), e.getValue());
            }
        }
    }

    public boolean isDestoryed() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
        if (mInstance != null) {
            mInstance.removeComponent(this);
        }
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
