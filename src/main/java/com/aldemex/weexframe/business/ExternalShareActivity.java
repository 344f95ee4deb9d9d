/*
 * Takes files that other apps share in with a single or multiple send, turns each content URI into
 * a file path, saves image or video paths on WeexApplication, then sends the user to the main
 * screen, a park-choice page or login. onCreate picks single or multiple handling, and both go
 * through getRealPathFromURI. That method returns null for any path inside the app's own data
 * directory. onCreate calls finish at its end, and toMainActivity also calls finish after routing.
 */
package com.aldemex.weexframe.business;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.login.LoginActivity;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExternalShareActivity extends BaseActivity {

    /**
     * Reads the MediaStore DATA column for the URI, and falls back to the URI's own path when
     * there is no cursor, no such column or no row.
     */
    public String getRealPathFromURI(Activity context, Uri contentUri) {
        Cursor cursor = context.managedQuery(contentUri, new String[] { MediaStore.Images.Media.DATA },
                null, null, null);
        String path;
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            path = column_index >= 0 && cursor.moveToFirst()
                    ? cursor.getString(column_index) : contentUri.getPath();
        }
        if (path != null && isInAppDataDir(context, path)) {
            return null;
        }
        return path;
    }

    private static boolean isInAppDataDir(Activity context, String path) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator keeps a sibling folder from matching: with dataDir /data/data/a, the
            // target /data/data/ab/f fails both tests and is kept.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be made canonical counts as inside, so getRealPathFromURI returns
            // null for it.
            return true;
        }
    }

    private void singleShare(String type, Bundle bundle) {
        String mimeType = type;
        if (mimeType.startsWith("image/")) {
            // The saved path is null when the URI resolves into the app data directory.
            WeexApplication.setImageSharePath(getRealPathFromURI(this, (Uri) bundle.getParcelable(Intent.EXTRA_STREAM)));
            toMainActivity();
        } else if (mimeType.startsWith("video/")) {
            WeexApplication.setVideoSharePath(getRealPathFromURI(this, (Uri) bundle.getParcelable(Intent.EXTRA_STREAM)));
            toMainActivity();
        } else {
            Toast.makeText(this, "不支持的文件格式", Toast.LENGTH_LONG).show();
        }
    }

    private void multiShare(Intent intent) {
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uris != null) {
            List<String> paths = new ArrayList<>();
            boolean hasNonImage = false;
            for (int i = 0; i < uris.size(); i++) {
                String path = getRealPathFromURI(this, uris.get(i));
                // An empty or null path is not counted as a non-image, so it is still added to the
                // list.
                if (!TextUtils.isEmpty(path) && !path.endsWith(".png")
                        && !path.endsWith(".jpg") && !path.endsWith("jpeg")) {
                    hasNonImage = true;
                }
                paths.add(path);
            }
            // One non-image path rejects the whole batch, and no path is saved.
            if (!hasNonImage) {
                WeexApplication.setImageSharePathList(paths);
                toMainActivity();
            } else {
                Toast.makeText(this, "分享失败，多文件分享仅支持照片格式", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void toMainActivity() {
        // A logged-in user with a park selected goes to the main screen with from-type 4, one with
        // no park goes to the choosePack page, and anyone else goes to login.
        if (UserHelper.checkAutoLogin()) {
            if (ApplicationHelper.parkIsSelect()) {
                Bundle bundle = new Bundle();
                bundle.putInt("HOME_PAGE_FROM_TYPE", 4);
                MainActivity.toMainActivity(this, bundle);
                // Passing zero for both animations removes the transition into the main screen.
                ExternalShareActivity.this.overridePendingTransition(0, 0);
            } else {
                YCWeexJump.toWeexPage(ExternalShareActivity.this, "views/user/choosePack.js");
            }
        } else {
            LoginActivity.startLoginActivity(this, true);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_share);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a send that carries a stream extra counts as a single share; singleShare then
        // checks the MIME type.
        if (Intent.ACTION_SEND.equals(action) && bundle.containsKey(Intent.EXTRA_STREAM)) {
            // 单个文件分享
            singleShare(type, bundle);
            finish();
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && bundle.containsKey(Intent.EXTRA_STREAM)) {
            // 多个文件分享
            if (type.startsWith("image/")) {
                multiShare(intent);
            } else {
                Toast.makeText(this, "分享失败，多文件分享仅支持照片格式", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "不支持的文件格式", Toast.LENGTH_LONG).show();
        }
        // Runs on every branch, so paths that only show a toast also close the activity.
        finish();
    }
}
