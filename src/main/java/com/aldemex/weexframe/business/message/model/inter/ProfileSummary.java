/*
 * Contract for one row of a profile list: avatar as a resource or URL, name, description, id, and
 * tap handling.
 */
package com.aldemex.weexframe.business.message.model.inter;

import android.content.Context;

/**
 * 资料列表（好友、群等）中一项的摘要：头像、名称、描述，点击进入详情
 */
public interface ProfileSummary {

    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getDescription();

    String getIdentify();

    void onClick(Context context);
}
