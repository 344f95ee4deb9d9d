/*
 * A base for carousel image loaders. Banner inflates one page through createImageView and then
 * asks the subclass to draw the given source into it with displayImage.
 */
package com.aldemex.weexframe.widget.banner.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.aldemex.weexframe.R;

/**
 * 首页轮播图的图片加载：每页是一个含 round_iv 图片的布局，由 displayImage 把 path 显示上去
 */
public abstract class HomeBannerImageLoader {

    public View createImageView(Context context) {
        // Inflated with no parent, so the root's layout params are not applied; Banner adds the
        // page to the pager itself.
        return LayoutInflater.from(context).inflate(R.layout.coreservices_banner_item, null);
    }

    public abstract void displayImage(Context context, Object path, View view);
}
