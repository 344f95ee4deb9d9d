// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;
import org.apache.weex.ui.SimpleComponentHolder;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the runtime's part of a JS call, with no JS engine: make a registered module or
 * component for a page, then call one of its {@link JSMethod} methods with JSON arguments. The call
 * runs on the calling thread whatever {@code uiThread} says.
 */
public final class WXModuleInvoker {
    private static final AtomicInteger nextRef = new AtomicInteger(1);

    private WXModuleInvoker() {
    }

    /** Makes the module registered under this name (or, failing that, the named class) for the page. */
    public static WXModule createModule(String registeredNameOrClassName, WXSDKInstance instance) {
        try {
            Class<? extends WXModule> cls = WXSDKEngine.getModuleClass(registeredNameOrClassName);
            if (cls == null) {
                cls = Class.forName(registeredNameOrClassName).asSubclass(WXModule.class);
            }
            WXModule module = cls.getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = instance;
            if (instance != null) {
                instance.addModule(module);
            }
            return module;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("cannot make Weex module " + registeredNameOrClassName, e);
        }
    }

    /** Makes the component registered under this name for the page, with its host view. */
    public static WXComponent createComponent(String registeredName, WXSDKInstance instance) {
        SimpleComponentHolder holder = WXSDKEngine.getComponentHolder(registeredName);
        if (holder == null) {
            throw new IllegalArgumentException("no Weex component registered as " + registeredName);
        }
        try {
            BasicComponentData data = new BasicComponentData(String.valueOf(nextRef.getAndIncrement()), registeredName, null);
            WXComponent component = holder.createInstance(instance, null, data);
            component.createView();
            return component;
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make Weex component " + registeredName, e);
        }
    }

    /**
     * Calls the module's @JSMethod named (or aliased) methodName. The JSON array's items go, in
     * order, to the parameters that are not JSCallback, converted to their types (missing ones are
     * null, or 0/false); JSCallback parameters take the given callbacks in order. Returns what the
     * method returns.
     */
    public static Object invoke(WXModule module, String methodName, String jsonArgsArray, JSCallback... callbacks) {
        return call(module, methodName, jsonArgsArray, callbacks);
    }

    /** As {@link #invoke(WXModule, String, String, JSCallback...)}, for a component's @JSMethod. */
    public static Object invoke(WXComponent component, String methodName, String jsonArgsArray, JSCallback... callbacks) {
        return call(component, methodName, jsonArgsArray, callbacks);
    }

    private static Object call(Object target, String methodName, String jsonArgsArray, JSCallback[] callbacks) {
        Method method = findMethod(target.getClass(), methodName);
        JSONArray args = jsonArgsArray == null || jsonArgsArray.trim().isEmpty()
                ? new JSONArray() : JSON.parseArray(jsonArgsArray);
        Class<?>[] classes = method.getParameterTypes();
        Type[] types = method.getGenericParameterTypes();
        Object[] values = new Object[classes.length];
        int nextArg = 0;
        int nextCallback = 0;
        for (int i = 0; i < classes.length; i++) {
            if (classes[i] == JSCallback.class) {
                values[i] = callbacks != null && nextCallback < callbacks.length ? callbacks[nextCallback++] : null;
            } else {
                Object arg = nextArg < args.size() ? args.get(nextArg++) : null;
                values[i] = arg == null
                        ? (classes[i].isPrimitive() ? Array.get(Array.newInstance(classes[i], 1), 0) : null)
                        : TypeUtils.cast(arg, types[i], ParserConfig.getGlobalInstance());
            }
        }
        try {
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method findMethod(Class<?> cls, String name) {
        for (Method m : cls.getMethods()) {
            JSMethod jsMethod = m.getAnnotation(JSMethod.class);
            if (jsMethod != null && (m.getName().equals(name) || jsMethod.alias().equals(name))) {
                return m;
            }
        }
        throw new IllegalArgumentException("no @JSMethod " + name + " on " + cls.getName());
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new IllegalStateException(t);
    }
}
