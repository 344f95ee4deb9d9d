/*
 * A click listener that captures a ChatActivity, a selected business type, a list, an index, a
 * message and a login user detail when it is built. On click, it passes all six, plus the clicked
 * view, to a static method on ChatActivity.
 */
package com.aldemex.weexframe.activity;

import android.view.View;

import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.business.user.login.bean.LoginUserDetailBean;

import java.util.List;

public final class _$$Lambda$ChatActivity$UO7h_CMuDwPN_EYazek_W0bJTJ8 implements View.OnClickListener {
    private final ChatActivity chatActivity;
    private final ChatActivity.SelectedCompanyBusinessType selectedCompanyBusinessType;
    private final List list;
    private final int index;
    private final Message message;
    private final LoginUserDetailBean loginUserDetailBean;

    public _$$Lambda$ChatActivity$UO7h_CMuDwPN_EYazek_W0bJTJ8(ChatActivity chatActivity, ChatActivity.SelectedCompanyBusinessType selectedCompanyBusinessType, List list, int index, Message message, LoginUserDetailBean loginUserDetailBean) {
        this.chatActivity = chatActivity;
        this.selectedCompanyBusinessType = selectedCompanyBusinessType;
        this.list = list;
        this.index = index;
        this.message = message;
        this.loginUserDetailBean = loginUserDetailBean;
    }

    @Override
    public final void onClick(View view) {
        // Arguments follow the constructor order, with the clicked view added last.
        ChatActivity._lambda$selectedCompanyForGroupDialog$14(this.chatActivity, this.selectedCompanyBusinessType, this.list, this.index, this.message, this.loginUserDetailBean, view);
    }
}
