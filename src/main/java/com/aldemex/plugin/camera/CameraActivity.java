/*
 * Shows a photo button, plus a video button when opened with TYPE_CAPTURE_AND_RECORD, and hands
 * the capture to the system camera through a FileProvider URI that points at a new cache file. The
 * target file is kept in outputFile and saved across recreation, because onActivityResult needs it
 * to build the result. For a photo the result is the file path. For a video it is the video path,
 * a cover image made from the video, and the duration parsed as a long.
 */
package com.aldemex.plugin.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bellelia.utils.FileUtil;

import java.io.File;

/**
 * 拍照 / 录小视频。结果：intent_extra_image_path（照片，或视频的封面），
 * intent_extra_video_path 与 intent_extra_video_time（视频时长，毫秒）。
 * 拍摄本身交给系统相机。
 */
public class CameraActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "intent_extra_image_path";
    public static final String EXTRA_VIDEO_PATH = "intent_extra_video_path";
    public static final String EXTRA_VIDEO_TIME = "intent_extra_video_time";

    /** 只拍照 */
    public static final int TYPE_CAPTURE = 0;
    /** 拍照或录像 */
    public static final int TYPE_CAPTURE_AND_RECORD = 1;

    private static final String KEY_TYPE = "type";
    private static final String KEY_MAX_SECONDS = "maxSeconds";
    private static final String KEY_OUTPUT_FILE = "outputFile";
    /**
     * Request codes tell onActivityResult whether to return a photo or a video result.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    /**
     * Target of the current capture. It is null until a button is pressed and is restored from
     * saved state in onCreate.
     */
    private File outputFile;

    /**
     * @param type       TYPE_CAPTURE 或 TYPE_CAPTURE_AND_RECORD
     * @param maxSeconds 录像最长秒数
     */
    public static void newInstance(Activity activity, int type, int maxSeconds, int requestCode) {
        // onCreate reads the type extra and capture reads the maxSeconds extra. The result reaches
        // the caller's onActivityResult with requestCode.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_MAX_SECONDS, maxSeconds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending target, because the activity may be recreated while the camera is
        // in front. Without it, onActivityResult would see a null file and drop the result.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_OUTPUT_FILE) != null) {
            outputFile = new File(savedInstanceState.getString(KEY_OUTPUT_FILE));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        Button photo = new Button(this);
        photo.setText("拍照");
        photo.setOnClickListener(v -> capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQUEST_PHOTO));
        root.addView(photo);
        // A missing type extra defaults to TYPE_CAPTURE, so only the photo button appears.
        if (getIntent().getIntExtra(KEY_TYPE, TYPE_CAPTURE) == TYPE_CAPTURE_AND_RECORD) {
            Button video = new Button(this);
            video.setText("录像");
            video.setOnClickListener(v -> capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQUEST_VIDEO));
            root.addView(video);
        }
        setContentView(root);
    }

    private void capture(String action, String suffix, int requestCode) {
        // Each press gets a new name, camera_ plus the current milliseconds plus the suffix, so
        // captures do not overwrite one another.
        outputFile = new File(FileUtil.getCacheFilePath("camera_" + System.currentTimeMillis() + suffix));
        Intent intent = new Intent(action);
        // The authority is the package name plus .provider and must match the app's FileProvider.
        // The write grant lets the camera app fill the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", outputFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (requestCode == REQUEST_VIDEO) {
            // Length limit in seconds from the launch extra, 15 when the extra is absent.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(KEY_MAX_SECONDS, 15));
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outputFile != null) {
            outState.putString(KEY_OUTPUT_FILE, outputFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled, no target, or no file written: the method returns without setResult or
        // finish, so the page stays open for another try.
        if (resultCode != RESULT_OK || outputFile == null || !outputFile.exists()) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == REQUEST_PHOTO) {
            result.putExtra(EXTRA_IMAGE_PATH, outputFile.getAbsolutePath());
        } else if (requestCode == REQUEST_VIDEO) {
            // The cover is built by FileUtil from the video and saved under a cover_ plus
            // milliseconds .png name.
            String cover = FileUtil.createFile(FileUtil.getVideoPhoto(outputFile.getAbsolutePath()),
                    "cover_" + System.currentTimeMillis() + ".png");
            String duration = FileUtil.getVideoDuration(outputFile.getAbsolutePath());
            result.putExtra(EXTRA_VIDEO_PATH, outputFile.getAbsolutePath());
            result.putExtra(EXTRA_IMAGE_PATH, cover);
            // The duration comes as a string. A null duration is sent as 0; otherwise it is parsed
            // to a long.
            result.putExtra(EXTRA_VIDEO_TIME, duration == null ? 0 : Long.parseLong(duration));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
