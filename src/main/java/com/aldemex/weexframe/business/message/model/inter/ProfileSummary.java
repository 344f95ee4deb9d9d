package com.aldemex.weexframe.business.message.model.inter;

import android.content.Context;

/**
 * 资料概要：联系人列表一行所需的信息
 */
public interface ProfileSummary {

    /**
     * 默认头像资源
     */
    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getDescription();

    String getIdentify();

    /**
     * 点击这一行
     */
    void onClick(Context context);
}
