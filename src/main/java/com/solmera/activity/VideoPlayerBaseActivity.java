package com.solmera.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 视频播放页基类
 */
public class VideoPlayerBaseActivity extends AppCompatActivity {
}
