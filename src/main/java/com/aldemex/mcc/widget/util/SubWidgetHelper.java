/*
 * Stores each user's widget records as one JSON array in SharedPreferences under "widgets_" plus
 * userId, matched by appId. Every change reads the whole list, edits it and writes it back; the
 * list methods are synchronized on the class, so one read-modify-write cannot interleave with
 * another. installWidget runs on its own thread: it clears the install directory, unzips the
 * downloaded package and saves the updated record. It then posts an install success or failure
 * event.
 */
package com.aldemex.mcc.widget.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.model.WidgetDownloadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 本地服务记录：按用户保存在 SharedPreferences 中，以 appId 区分；安装包解压到以 appId 命名的目录
 */
public class SubWidgetHelper {
    private static final String SP_NAME = "mcc_widget";
    private static final String KEY_PREFIX = "widgets_";

    /**
     * 用服务端的记录更新本地记录：本地的安装状态、免责提示状态保留，服务端没给令牌时保留本地令牌
     */
    public static synchronized void handleSubSearchWidgetList(Context context, String userId, String parkId, List<MccWidgetModel> list) {
        // An empty or null server list leaves storage untouched, so stored widgets are not
        // cleared.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Stored widgets that are missing from the server list stay in the result; this merge only
        // adds or replaces entries.
        List<MccWidgetModel> stored = getWidgetList(context, userId);
        for (MccWidgetModel model : list) {
            if (model == null || TextUtils.isEmpty(model.getAppId())) {
                continue;
            }
            // Each server model is stamped with the user and park, so later saveWidgetInfo calls
            // write it under the same user key.
            model.setUserId(userId);
            model.setParkId(parkId);
            // Matches on appId only; the local fields of the old record are copied onto the fresh
            // server model.
            MccWidgetModel old = find(stored, model.getAppId(), null);
            if (old != null) {
                model.setLocalVersion(old.getLocalVersion());
                model.setLocalDownloadPath(old.getLocalDownloadPath());
                model.setInstallPath(old.getInstallPath());
                model.setWidgetDownloadStatus(old.getWidgetDownloadStatus());
                model.setStep(old.getStep());
                model.setPopRelief(old.isPopRelief());
                if (TextUtils.isEmpty(model.getToken())) {
                    model.setToken(old.getToken());
                }
                // The old entry is removed and the new one appended, so an updated widget moves to
                // the end of the list.
                stored.remove(old);
            }
            stored.add(model);
        }
        // One write for the whole batch; entries without an appId were skipped above.
        saveWidgetList(context, userId, stored);
    }

    /**
     * Returns null for an empty appId or no match; if several entries share the appId, the first
     * one wins.
     */
    public static synchronized MccWidgetModel getWidgetByUserNameAndWidgetId(Context context, String userId, String appId) {
        return TextUtils.isEmpty(appId) ? null : find(getWidgetList(context, userId), appId, null);
    }

    public static synchronized MccWidgetModel getWidgetByUserNameAndAppKey(Context context, String userId, String appKey) {
        return TextUtils.isEmpty(appKey) ? null : find(getWidgetList(context, userId), null, appKey);
    }

    /**
     * 保存（替换）一条记录，记录所属用户为 model 的 userId
     */
    public static synchronized void saveWidgetInfo(Context context, MccWidgetModel model) {
        if (model == null || TextUtils.isEmpty(model.getAppId())) {
            return;
        }
        // The model's userId picks the list, so a model with no userId is stored under the key
        // "widgets_null".
        List<MccWidgetModel> stored = getWidgetList(context, model.getUserId());
        MccWidgetModel old = find(stored, model.getAppId(), null);
        if (old != null) {
            stored.remove(old);
        }
        stored.add(model);
        saveWidgetList(context, model.getUserId(), stored);
    }

    /**
     * 把已下载的安装包解压到安装目录（以 appId 命名），成功后记录安装的版本并发出 104，失败发出 106
     */
    public static void installWidget(final Context context, final int downloadType, final MccWidgetModel model) {
        if (model == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Install path: filesDir/widget/<userId>/<appId>.
                File installDir = new File(context.getFilesDir(), "widget" + File.separator
                        + model.getUserId() + File.separator + model.getAppId());
                try {
                    // The previous install is deleted first, so files left over from an older
                    // package cannot mix with the new one.
                    deleteDir(installDir);
                    // If the package path is null, the File constructor throws; that exception
                    // lands in the catch below like any unzip error.
                    unzip(new File(model.getLocalDownloadPath()), installDir);
                    model.setInstallPath(installDir.getAbsolutePath());
                    model.setLocalVersion(model.getCurVersion());
                    model.setWidgetDownloadStatus(1);
                    model.setStep(0);
                    // Saved before the event is posted, so a handler that reloads the record sees
                    // status 1 and the new version.
                    saveWidgetInfo(context, model);
                    EventBus.getDefault().post(new WidgetDownloadEvent(downloadType, model.getAppId(),
                            WidgetDownloadEvent.ACTION_INSTALL_SUCCESS));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure only the status changes; localVersion keeps its old value, so
                    // isHasUpgradeVersion still reports an update.
                    model.setWidgetDownloadStatus(-1);
                    saveWidgetInfo(context, model);
                    EventBus.getDefault().post(new WidgetDownloadEvent(downloadType, model.getAppId(),
                            WidgetDownloadEvent.ACTION_INSTALL_FAILED));
                }
            }
        }).start();
    }

    /**
     * A non-null appId selects appId matching; otherwise appKey is compared and must not be null.
     */
    private static MccWidgetModel find(List<MccWidgetModel> list, String appId, String appKey) {
        for (MccWidgetModel model : list) {
            if (appId != null ? appId.equals(model.getAppId()) : appKey.equals(model.getAppkey())) {
                return model;
            }
        }
        return null;
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static List<MccWidgetModel> getWidgetList(Context context, String userId) {
        String json = sp(context).getString(KEY_PREFIX + userId, null);
        // A missing key or unparsable empty value gives a new mutable list, so callers can always
        // add and remove.
        List<MccWidgetModel> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, MccWidgetModel.class);
        return list == null ? new ArrayList<MccWidgetModel>() : list;
    }

    private static void saveWidgetList(Context context, String userId, List<MccWidgetModel> list) {
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        sp(context).edit().putString(KEY_PREFIX + userId, JSON.toJSONString(list)).apply();
    }

    private static void unzip(File zip, File targetDir) throws IOException {
        // The trailing separator means a sibling such as ".../abc2" does not pass a prefix check
        // meant for ".../abc".
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            boolean any = false;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // Canonical paths resolve ".." parts, so an entry that would land outside the
                // target directory aborts the whole install.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created because a zip may list a file before, or without,
                // its directory entry.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // ZipInputStream.read stops at the end of the current entry, so each loop
                    // copies exactly one file.
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                any = true;
            }
            // A zip holding no entries, or only directories, counts as a failed install.
            if (!any) {
                throw new IOException("empty package");
            }
        }
    }

    /**
     * Deletes children before the directory itself; listFiles returns null for plain files and
     * missing paths, so those are just deleted.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
