/*
 * Callbacks a conversation-list screen implements to receive group-creation results and the list
 * of companies for company groups; each company result carries an updateUi flag.
 */
package com.aldemex.weexframe.business.message.view.inter;

import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.message.model.CompanyInfo;
import com.bellelia.base.mvp.BaseView;

import java.util.List;

/**
 * 会话列表页：建群、查询可建企业群的公司的结果
 */
public interface ConversationView extends BaseView {

    void createGroupSuccess(String groupId, String groupName, String companyId, List<GroupMemberInfo> list);

    void createGroupFailed(String message);

    void queryCompanyListSuccess(List<CompanyInfo> companyInfos, boolean updateUi);

    void queryCompanyListFailed(String message, boolean updateUi);
}
