// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.apache.weex.common.WXModule;
import org.apache.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One Weex page over its Context. It keeps the modules and components made for it, hands them the
 * host activity's lifecycle calls, and keeps the events its components fire.
 */
public class WXSDKInstance {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Context mContext;
    private final String mInstanceId = String.valueOf(nextId.getAndIncrement());
    private final List<WXModule> modules = new CopyOnWriteArrayList<>();
    private final List<WXComponent> components = new CopyOnWriteArrayList<>();
    private final List<FiredEvent> firedEvents = new CopyOnWriteArrayList<>();
    private volatile String mBundleUrl;
    private volatile String mJsonInitData;
    private IWXRenderListener mRenderListener;

    /** Stand-in: the live pages by id, for the render manager's component lookup. */
    private static final Map<String, WeakReference<WXSDKInstance>> instances = new ConcurrentHashMap<>();

    public WXSDKInstance(Context context) {
        mContext = context;
        instances.put(mInstanceId, new WeakReference<>(this));
    }

    /** Stand-in: the component with this ref on the page with this id, or null. */
    public static WXComponent findComponent(String instanceId, String ref) {
        WeakReference<WXSDKInstance> page = instanceId == null ? null : instances.get(instanceId);
        WXSDKInstance instance = page == null ? null : page.get();
        for (WXComponent component : instance == null ? Collections.<WXComponent>emptyList() : instance.components) {
            if (ref != null && ref.equals(component.getRef())) {
                return component;
            }
        }
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * The runtime would load the bundle at url into its JS engine and render it; with no engine the
     * page keeps its URL and its init data (the page's params), for {@link #getBundleUrl()} and
     * {@link #getJsonInitData()}.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            org.apache.weex.common.WXRenderStrategy flag) {
        mBundleUrl = url;
        mJsonInitData = jsonInitData;
    }

    /** The runtime calls it back as the page renders; with no engine nothing renders, so it is only kept. */
    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getJsonInitData() {
        return mJsonInitData;
    }

    /** The runtime's URI adapter would rewrite relative page URLs; here the URI is returned as given. */
    public Uri rewriteUri(Uri uri, String type) {
        return uri;
    }

    /** A component event on its way to JS: kept, in order, for {@link #getFiredEvents()}. */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        firedEvents.add(new FiredEvent(elementRef, type, data));
    }

    public List<FiredEvent> getFiredEvents() {
        return Collections.unmodifiableList(new ArrayList<>(firedEvents));
    }

    /** Stand-in: a module made for this page (see WXModuleInvoker.createModule). */
    public void addModule(WXModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    /** Stand-in: each WXComponent adds itself when made, and leaves on destroy(). */
    public void addComponent(WXComponent component) {
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    public void removeComponent(WXComponent component) {
        components.remove(component);
    }

    // The host activity forwards its lifecycle here, as the Weex page activity does.

    public void onActivityCreate() {
        for (WXModule m : modules) {
            m.onActivityCreate();
        }
    }

    public void onActivityStart() {
        for (WXModule m : modules) {
            m.onActivityStart();
        }
    }

    public void onActivityResume() {
        for (WXModule m : modules) {
            m.onActivityResume();
        }
        for (WXComponent c : components) {
            c.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (WXModule m : modules) {
            m.onActivityPause();
        }
        for (WXComponent c : components) {
            c.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (WXModule m : modules) {
            m.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        for (WXModule m : modules) {
            m.onActivityDestroy();
        }
        for (WXComponent c : components) {
            c.onActivityDestroy();
        }
    }

    /** True when a module handled the back key. */
    public boolean onActivityBack() {
        for (WXModule m : modules) {
            if (m.onActivityBack()) {
                return true;
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule m : modules) {
            m.onActivityResult(requestCode, resultCode, data);
        }
        for (WXComponent c : components) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule m : modules) {
            m.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** One event a component fired. */
    public static final class FiredEvent {
        public final String ref;
        public final String type;
        public final Map<String, Object> data;

        FiredEvent(String ref, String type, Map<String, Object> data) {
            this.ref = ref;
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return type + "@" + ref + " " + data;
        }
    }
}
