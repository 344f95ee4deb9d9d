/*
 * Plays the local video at extra path full screen with standard media controls and closes itself
 * when playback ends. An empty or missing path shows a toast and finishes at once. onDestroy stops
 * playback so the player is released.
 */
package com.aldemex.weexframe.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * 全屏播放本地视频，文件路径在 extra "path"
 */
public class VideoActivity extends Activity {

    /**
     * Kept as a field so onDestroy can stop playback.
     */
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        String path = getIntent().getStringExtra("path");
        // Checked after setContentView, so the black root is already shown while the toast
        // appears.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "视频错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        // Finishing on completion returns to the caller without setting a result.
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
