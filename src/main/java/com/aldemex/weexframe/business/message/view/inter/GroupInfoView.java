package com.aldemex.weexframe.business.message.view.inter;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群聊设置页（GroupInfoPresenter 的界面）
 */
public interface GroupInfoView {

    void showLoading();

    void showRequestLoading();

    void hindRequestLoading();

    /**
     * 群详情已加载到 presenter；upDateCheckBox 为 false 时可提示不在群内
     */
    void groupDetailSuccess(boolean upDateCheckBox);

    void groupDetailFailed(String msg);

    void showGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfos);

    /**
     * 保存结果：result 是否成功，oldBoolean 为本次点选的值（失败时界面取反复原），errMsg 提示文字
     */
    void modifyGroup2ContactResult(boolean result, boolean oldBoolean, String errMsg);

    void modifyDoNotDisturbResult(boolean result, boolean oldBoolean, String errMsg);

    void modifyGroupChatStickResult(boolean result, boolean oldBoolean, String errMsg);

    void immediateQuitGroup();

    void showQuitGroupAlertDialog(String msg, boolean showCancelBtn);
}
