/*
 * Pinch gesture handler that turns the change in distance between two fingers into a zoom level
 * for CameraZoomStrategy, measured from the zoom in effect when the second finger touched down.
 */
package com.vk.weex.plugin.zxingbar.view;

import android.view.MotionEvent;
import android.view.View;

import com.vk.weex.plugin.zxingbar.zxing.camera.CameraZoomStrategy;

/**
 * 扫描二维码时使用触屏来设置行的放大缩小
 */

public class CameraZoomTouchListener implements View.OnTouchListener {

    /**
     * 两个触点的初始距离
     */
    private float startDis;

    /**
     * 记录触屏时的缩放的长度
     */
    private int startZoom;

    /**
     * 获得两个触点的距离
     */
    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float)Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking drops the pointer index bits, so a second finger's ACTION_POINTER_DOWN still
        // matches.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // 多点触控
            case MotionEvent.ACTION_POINTER_DOWN:
                startDis = distance(event);
                startZoom = CameraZoomStrategy.getInstance().getCurrentZoom();
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    break;
                }

                float endDis = distance(event);
                // Each 20 pixels of spread changes the zoom by one step, truncated toward zero: a
                // distance going from 300 to 370 gives +3, and from 300 to 250 gives -2.
                int scale = (int)((endDis - startDis) / 20.0f);
                int zoom = startZoom + scale;
                CameraZoomStrategy.getInstance().setTouchZoom(zoom);
                break;
            default:
                break;

        }
        return true;
    }
}
