package com.aldemex.weexframe.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.MediaController;
import android.widget.VideoView;

import com.aldemex.weexframe.R;
import com.bellelia.base.BaseActivity;

/**
 * 全屏播放聊天里的本地视频（extra "path" 为文件路径），带播放控制条
 */
public class VideoActivity extends BaseActivity {

    @Override
    public boolean isShowCustomStatuBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
