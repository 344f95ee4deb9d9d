package com.aldemex.vhome;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the player tests share: ARouter as the app starts it, waiting on the main looper, private fields. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * ARouter, initialised once per JVM (it keeps its first init), navigating from this test's application: the
     * app has one Application for its whole life, and a navigation without a context starts from it.
     */
    public static ARouter router() {
        ARouter.init(RuntimeEnvironment.getApplication());
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return ARouter.getInstance();
    }

    /** Navigates with the postcard from this test's application; returns the Intent it started. */
    public static Intent navigate(Postcard postcard) {
        Application app = RuntimeEnvironment.getApplication();
        postcard.navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            fail("no page started for " + postcard.getPath());
        }
        return started;
    }

    /** Runs the main looper until the condition holds (work done on other threads posts back to it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
