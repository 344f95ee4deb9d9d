/*
 * Collects picker options from the Matisse chain, and forResult turns them into Intent extras for
 * MediaPickerActivity, started for result with the caller's request code. The image engine is
 * handed over through the static imageEngine field instead of the Intent, and that field is
 * overwritten each time a picker is opened.
 */
package org.solmera.plugin.image.media;

import android.app.Activity;
import android.content.Intent;

import org.solmera.plugin.image.media.engine.ImageEngine;

import java.util.ArrayList;
import java.util.Set;

/**
 * 选图页的设置，forResult 打开选图页
 */
public final class SelectionCreator {

    static final String EXTRA_MIME_TYPES = "extra_mime_types";
    static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    static final String EXTRA_THEME = "extra_theme";

    /**
     * 选图页用的图片加载方式（最近一次打开时设置的）
     */
    static volatile ImageEngine imageEngine;

    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int themeId;
    /**
     * Defaults to 1, and maxSelectable raises any lower value to 1, e.g. 0 or -5 become 1.
     */
    private int maxSelectable = 1;
    private ImageEngine engine;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    /**
     * 只显示一类媒体：选图页按 choose 给出的类型列出，这里不另作限制
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /**
     * 选中项显示序号：选图页只显示是否选中
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    /**
     * 原图选项：选图页总是返回原文件
     */
    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    /**
     * @param type 1 图片、2 视频、3 图片和视频：与 choose 给出的类型相同，选图页按那些类型列出
     */
    public void forResult(int type, int requestCode) {
        ArrayList<String> mimeTypeNames = new ArrayList<>();
        // Each enum becomes its MIME string, which the picker matches exactly.
        for (MimeType mimeType : mimeTypes) {
            mimeTypeNames.add(mimeType.getMimeTypeName());
        }
        // Stored before the activity starts so that the adapter finds it when it draws. A null
        // engine means cells get no thumbnails.
        imageEngine = engine;
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putStringArrayListExtra(EXTRA_MIME_TYPES, mimeTypeNames);
        intent.putExtra(EXTRA_MAX_SELECTABLE, maxSelectable);
        // A themeId of 0, when theme was never called, tells the picker to keep its default theme.
        intent.putExtra(EXTRA_THEME, themeId);
        activity.startActivityForResult(intent, requestCode);
    }
}
