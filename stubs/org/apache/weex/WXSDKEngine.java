// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex;

import android.app.Application;

import org.apache.weex.appfram.storage.IWXStorageAdapter;
import org.apache.weex.appfram.storage.InMemoryWXStorage;
import org.apache.weex.common.WXException;
import org.apache.weex.common.WXModule;
import org.apache.weex.ui.SimpleComponentHolder;
import org.apache.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps what the app registers: module classes and component holders by the name Weex pages use,
 * and the InitConfig. {@link org.apache.weex.bridge.WXModuleInvoker} does the runtime's part with
 * them. A later registration under the same name replaces the earlier one.
 */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new ConcurrentHashMap<>();
    private static final Set<String> globalModules = ConcurrentHashMap.newKeySet();
    private static final Map<String, SimpleComponentHolder> components = new ConcurrentHashMap<>();
    private static volatile InitConfig initConfig;
    private static volatile boolean initialized;
    private static volatile IWXStorageAdapter defaultStorage;

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.setApplication(application);
        initConfig = config;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The config given to initialize, or null before it. */
    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static void addCustomOptions(String key, String value) {
        WXEnvironment.addCustomOption(key, value);
    }

    /** The storage adapter from InitConfig if it names one, else a process-wide in-memory one. */
    public static IWXStorageAdapter getIWXStorageAdapter() {
        InitConfig config = initConfig;
        if (config != null && config.getStorageAdapter() != null) {
            return config.getStorageAdapter();
        }
        if (defaultStorage == null) {
            synchronized (WXSDKEngine.class) {
                if (defaultStorage == null) {
                    defaultStorage = new InMemoryWXStorage();
                }
            }
        }
        return defaultStorage;
    }

    /** Returns false and keeps nothing when the name is empty or the class is null. */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(moduleName, moduleClass, false);
    }

    /** global: the runtime would share one module object among all pages. */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (moduleName == null || moduleName.isEmpty() || moduleClass == null) {
            return false;
        }
        modules.put(moduleName, moduleClass);
        if (global) {
            globalModules.add(moduleName);
        } else {
            globalModules.remove(moduleName);
        }
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (clazz == null) {
            return false;
        }
        return registerComponent(new SimpleComponentHolder(clazz), false, type);
    }

    /** Registers one holder under every name given; empty names are skipped. */
    public static boolean registerComponent(SimpleComponentHolder holder, boolean appendTree, String... names) throws WXException {
        if (holder == null || names == null) {
            return false;
        }
        boolean any = false;
        for (String name : names) {
            if (name != null && !name.isEmpty()) {
                components.put(name, holder);
                any = true;
            }
        }
        return any;
    }

    /** The module class registered under this name, or null. */
    public static Class<? extends WXModule> getModuleClass(String name) {
        return name == null ? null : modules.get(name);
    }

    /** Whether the module under this name was registered as global. */
    public static boolean isGlobalModule(String name) {
        return name != null && globalModules.contains(name);
    }

    /** The holder registered under this component name, or null. */
    public static SimpleComponentHolder getComponentHolder(String name) {
        return name == null ? null : components.get(name);
    }

    /** The component class registered under this name, or null. */
    public static Class<? extends WXComponent> getComponentClass(String name) {
        SimpleComponentHolder holder = getComponentHolder(name);
        return holder == null ? null : holder.getComponentClass();
    }
}
