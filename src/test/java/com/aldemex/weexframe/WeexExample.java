/*
 * Runs a single Weex module or component call from the command line on a Robolectric activity and
 * prints everything that follows from it. It first sets up logging and the app's registrations. In
 * component mode it creates the component, registering it by class name if the name is unknown,
 * and applies the events and props system properties. Otherwise it creates the module. It then
 * invokes weex.method with weex.args and three printing callbacks. For weex.wait milliseconds it
 * keeps idling the main looper, answering permission requests and printing started activities, and
 * at the end it prints the events the instance fired.
 */
package com.aldemex.weexframe;

import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.bellelia.base.YCBaseApplication;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.mcc.plugin.log.LogHelper;
import com.alibaba.fastjson.JSON;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.apache.weex.ui.component.WXComponent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Weex runtime's part of a JS call, on a Robolectric activity (README):
 * mvn -B -q test -Dtest=WeexExample -Dweex.module=NAME -Dweex.method=METHOD -Dweex.args='[JSON...]'
 * (or -Dweex.component=NAME [-Dweex.props='{...}' -Dweex.events='[...]'] for a component, its method optional)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeexExample {

    @Test
    public void call() throws Exception {
        // Sends Robolectric's log output to standard output, next to the printed replies.
        ShadowLog.stream = System.out;
        LogHelper.init(false);
        // the app's own registrations, as its start makes them once the privacy agreement is accepted
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        String componentName = System.getProperty("weex.component");
        WXComponent component = null;
        WXModule module = null;
        // Component mode is chosen only when weex.component is set. Otherwise weex.module names
        // the module to create.
        if (componentName != null) {
            // a registered name, or a component's class
            if (WXSDKEngine.getComponentHolder(componentName) == null) {
                // If the name is neither registered nor a loadable class, Class.forName throws. A
                // class that isn't a WXComponent makes asSubclass throw ClassCastException.
                WXSDKEngine.registerComponent(componentName, Class.forName(componentName).asSubclass(WXComponent.class));
            }
            component = WXModuleInvoker.createComponent(componentName, instance);
            // The host view becomes the content view, so it is attached to a window like a
            // rendered component.
            activity.setContentView(component.getHostView());
            // the template's bound events and attributes: -Dweex.events='["pagestart"]' -Dweex.props='{"src":"..."}'
            component.getBasicComponentData().getEvents().addAll(
                    JSON.parseArray(System.getProperty("weex.events", "[]"), String.class));
            // weex.props defaults to an empty object and weex.events to an empty list, so both
            // properties are optional.
            component.updateProperties(JSON.parseObject(System.getProperty("weex.props", "{}")));
        } else {
            module = WXModuleInvoker.createModule(System.getProperty("weex.module"), instance);
        }
        // Three callbacks, printed as callback1 to callback3, so each reply shows which function
        // argument it came through.
        JSCallback[] callbacks = new JSCallback[3];
        for (int i = 0; i < callbacks.length; i++) {
            String name = "callback" + (i + 1);
            callbacks[i] = new JSCallback() {
                @Override
                public void invoke(Object data) {
                    System.out.println(name + ": " + JSON.toJSONString(data));
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    System.out.println(name + " (kept alive): " + JSON.toJSONString(data));
                }
            };
        }
        String method = System.getProperty("weex.method");
        String args = System.getProperty("weex.args", "[]");
        // A component with no weex.method is only created and never invoked. A module is always
        // invoked, even when weex.method is unset.
        Object result = component != null ? (method == null ? null : WXModuleInvoker.invoke(component, method, args, callbacks))
                : WXModuleInvoker.invoke(module, method, args, callbacks);
        if (result != null) {
            System.out.println("returned: " + result);
        }
        // as the host activity does: answer a permission request (-Dweex.grant=false refuses) and forward it
        boolean grant = !"false".equals(System.getProperty("weex.grant"));
        ShadowActivity.PermissionsRequest answered = null;
        // The loop runs for weex.wait milliseconds, 1000 by default.
        long end = System.currentTimeMillis() + Long.getLong("weex.wait", 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(activity.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request, so the identity check
            // answers each request only once.
            if (request != null && request != answered) {
                answered = request;
                // A new int array is all zeros, and 0 is PERMISSION_GRANTED. The grant branch can
                // therefore leave it as it is, and only a refusal fills it with PERMISSION_DENIED.
                int[] results = new int[request.requestedPermissions.length];
                if (grant) {
                    shadowOf(activity).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                System.out.println("permissions " + (grant ? "granted: " : "refused: ")
                        + java.util.Arrays.toString(request.requestedPermissions));
                // The result is passed to the instance, as the host activity would pass it to its
                // modules and components.
                instance.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Requesting permissions starts an intent with ACTION_REQUEST_PERMISSIONS. That one is
            // already handled above, so only other started activities are printed.
            if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                System.out.println("started: " + started);
            }
            // The 50 ms pause gives work on other threads time to post to the looper before the
            // next idle.
            Thread.sleep(50);
        }
        // Fired events are listed only after the wait, so events fired late are included.
        for (WXSDKInstance.FiredEvent event : instance.getFiredEvents()) {
            System.out.println("event: " + event);
        }
    }
}
