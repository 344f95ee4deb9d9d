/*
 * A callback carrying the index of the tapped carousel page.
 */
package com.aldemex.weexframe.widget.banner.other;

/**
 * 轮播图点击
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
