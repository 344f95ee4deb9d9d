/*
 * Finishes the process's activities, optionally sparing those a filter keeps, using a list
 * gathered by reflection over ActivityThread's internal activity map. If the reflection fails, the
 * list is empty and nothing is finished.
 */
package com.bellelia.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关闭应用中正在运行的 Activity（从 ActivityThread 读取当前进程的全部 Activity）
 */
public class ActivityUtil {

    public interface ActivityFilter {
        /**
         * @return true 保留该 Activity
         */
        boolean filter(Activity activity);
    }

    public static void finishAll() {
        finishAll(null);
    }

    public static void finishAll(ActivityFilter filter) {
        for (Activity activity : getActivities()) {
            // Activities already finishing are skipped so finish is not called on them again; the
            // filter can only spare an activity, never add one.
            if (!activity.isFinishing() && (filter == null || !filter.filter(activity))) {
                activity.finish();
            }
        }
    }

    private static List<Activity> getActivities() {
        List<Activity> list = new ArrayList<>();
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null target and returns
            // this process's ActivityThread.
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // Each map value is an internal record whose activity field holds the Activity.
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                list.add((Activity) activityField.get(record));
            }
        } catch (Exception e) {
            // A reflection failure, such as a field missing on some Android version, is printed,
            // and the activities gathered before it are still returned.
            e.printStackTrace();
        }
        return list;
    }
}
