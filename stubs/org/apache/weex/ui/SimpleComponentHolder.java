// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.ui;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A registered component: its class and how to make it. Without a creator, the class's
 * (WXSDKInstance, WXVContainer, BasicComponentData) constructor is used.
 */
public class SimpleComponentHolder implements ComponentCreator {
    private final Class<? extends WXComponent> mClz;
    private final ComponentCreator mCreator;

    public SimpleComponentHolder(Class<? extends WXComponent> clz) {
        this(clz, null);
    }

    public SimpleComponentHolder(Class<? extends WXComponent> clz, ComponentCreator customCreator) {
        mClz = clz;
        mCreator = customCreator;
    }

    public Class<? extends WXComponent> getComponentClass() {
        return mClz;
    }

    @Override
    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        if (mCreator != null) {
            return mCreator.createInstance(instance, parent, basicComponentData);
        }
        try {
            Constructor<? extends WXComponent> constructor =
                    mClz.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class);
            return constructor.newInstance(instance, parent, basicComponentData);
        } catch (NoSuchMethodException e) {
            throw new InstantiationException(mClz.getName() + " has no (WXSDKInstance, WXVContainer, BasicComponentData) constructor");
        }
    }
}
