/*
 * Holds the string keys for group types, join policies and group member-list actions. It also
 * turns a join-policy value into a display label.
 */
package com.aldemex.weexframe.business.message.model;

import android.text.TextUtils;

public class GroupConstants {

    /**
     * 支持的群聊类型
     * <p>
     * 通用群
     */
    public static final String COMMON_GROUP = "common";
    /**
     * 企业群
     */
    public static final String COMPANY_GROUP = "company";


    public static final String FREE_ACCESS = "FreeAccess";
    public static final String NEED_PERMISSION = "NeedPermission";
    public static final String DISABLE_APPLY = "DisableApply";

    /**
     * A null or empty type returns "type is null". Any value other than FREE_ACCESS or
     * NEED_PERMISSION, including an unknown one such as "foo", gets the same label as
     * DISABLE_APPLY.
     */
    public static String getEnterGroupType2Str(String type) {
        if (TextUtils.isEmpty(type)) {
            return "type is null";
        }
        if (type.equals(FREE_ACCESS)) {
            return "默认入群";
        } else if (type.equals(NEED_PERMISSION)) {
            return "群聊邀请确认";
        } else {
            return "禁止入群";
        }
    }

    //====群聊中的功能按钮
    // 群聊中 显示列表 @的功能
    public static final String FUNCTIONAL_TYPE_AT = "atMember";
    //删人
    public static final String FUNCTIONAL_TYPE_FOR_MEMBER_LIST_DEL = "DEL";
    // 显示全部
    public static final String FUNCTIONAL_TYPE_FOR_MEMBER_LIST_SHOW = "SHOW";
    // 转移群主
    public static final String FUNCTIONAL_TYPE_TRANSFER_OWNER = "transferOwner";


}
