package com.aldemex.weexframe.business.message.view;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.ui.MvpView;
import com.aldemex.weexframe.business.message.model.CompanyInfo;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.business.user.login.bean.LoginUserDetailBean;

import java.util.List;

public interface ChatView extends MvpView {
    /**
     * 显示消息
     *
     * @param message
     */
    void showMessage(TIMMessage message);

    /**
     * 显示消息
     *
     * @param fromHistory
     * @param message
     */
    void showMessage(boolean fromHistory, List<TIMMessage> message);

    void refreshData();

    void sending();

    void clearAllMessage();

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void onSendMessageSuccess(TIMMessage message);

    /**
     * 清除@缓存
     */
    void clearAtMessage();

    /**
     * 显示撤回消息
     *
     * @param locator
     */
    void showRevokeMessage(TIMMessageLocator locator);

    /**
     * 显示草稿
     *
     * @param draft
     */
    void showDraft(TIMMessageDraft draft);

    /**
     * 更新聊天界面标题
     */
    void updateTitle(String title, int unReadCount);

    /**
     * 清空输入框
     */
    void clearInput();

    void sendText();

    void sendPhoto();

    void sendImage();

    void sendVideo(String videoPath);

    void sendFile();

    void sendVoice();

    void sendPersonalCard();

    void showToast(int resId);

    void showToast(String toast);

    void displayEnterpriseCertification();

    void showTitleRight(boolean isByIcon, boolean isByName, boolean isByPhone);

    void onSelectedFriend(String strUserName);

    void groupDetailSuccess(Object data);

    void groupDetailFailed(Object data);

    void onConversationDel();

    void userDetailSuccess(Object data);

    void userDetailFailed(String errorMsg);

    //更新备注
    void onRemarkNameUpdate();

    void loginUserDetailSuccess(LoginUserDetailBean data);

    void loginUserDetailFailed(String errorMsg);

    void userNoExistGroupChat();

    void queryC2CIntersectCompanySuccess(List<CompanyInfo> companyInfos, Message errorMessage);

    void queryC2CIntersectCompanyFailed(String errorMsg);
}
