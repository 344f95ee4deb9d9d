package com.aldemex.weexframe.main;

import android.support.v7.app.AppCompatActivity;

/**
 * 启动页（应用的入口）
 */
public class SplashActivity extends AppCompatActivity {
}
