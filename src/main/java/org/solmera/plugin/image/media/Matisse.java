/*
 * Entry point to the media picker. from wraps the Activity, and choose returns a SelectionCreator
 * for the given types. obtainPathResult reads the selected paths back out of the result Intent.
 */
package org.solmera.plugin.image.media;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Set;

/**
 * 选图入口：Matisse.from(activity).choose(类型).…forResult(type, requestCode)，
 * 结果用 obtainPathResult 取出所选文件的路径
 */
public final class Matisse {

    /**
     * Result key shared with MediaPickerActivity, which writes the list under it.
     */
    static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * @param mediaTypeExclusive 为 true 时一次只能选同一类（图片或视频）
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }

    public static List<String> obtainPathResult(Intent data) {
        // A null Intent, as when the picker is left without pressing done, yields null. Otherwise
        // this is the path list in pick order.
        return data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }
}
