/*
 * Callbacks GroupInfoPresenter drives: loading indicators, the group-detail result, results of the
 * three setting toggles, and the choice between quitting directly or asking first.
 */
package com.aldemex.weexframe.business.message.view.inter;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群资料页：群详情、设置项修改（保存到通讯录、免打扰、置顶）、退群的结果
 */
public interface GroupInfoView {

    void showLoading();

    void showRequestLoading();

    void hindRequestLoading();

    /**
     * oldBoolean receives the value the user just chose, because GroupInfoPresenter passes its
     * checked argument here, not the previous state.
     */
    void modifyGroup2ContactResult(boolean result, boolean oldBoolean, String errMsg);

    void modifyDoNotDisturbResult(boolean result, boolean oldBoolean, String errMsg);

    void modifyGroupChatStickResult(boolean result, boolean oldBoolean, String errMsg);

    void groupDetailSuccess(boolean upDateCheckBox);

    void groupDetailFailed(String msg);

    void immediateQuitGroup();

    void showQuitGroupAlertDialog(String msg, boolean showCancelBtn);

    void showGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfos);
}
