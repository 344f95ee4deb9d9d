package com.aldemex.weexframe.business.message.view.inter;

import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.message.model.CompanyInfo;

import java.util.List;

/**
 * 会话列表页
 */
public interface ConversationView {

    void createGroupSuccess(String groupId, String groupName, String companyId, List<GroupMemberInfo> list);

    void createGroupFailed(String message);

    /**
     * @param updateUi true 为创建企业群时的查询，false 只更新本地数据
     */
    void queryCompanyListSuccess(List<CompanyInfo> companyInfos, boolean updateUi);

    void queryCompanyListFailed(String message, boolean updateUi);
}
