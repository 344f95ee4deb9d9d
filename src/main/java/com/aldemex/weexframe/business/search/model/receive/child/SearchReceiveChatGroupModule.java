/*
 * Holds one chat group returned by a search, with its members. It builds the secondary text that
 * shows which member made the group match. Matching is a case-insensitive substring test against
 * the search condition.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

import java.util.List;

/**
 * 搜索时，返回的数据对象中的聊天群组类型的Model
 */
public class SearchReceiveChatGroupModule {

    /**
     * 群组头像
     */
    private String faceurl;

    /**
     * 群组id
     */
    private String groupId;

    /**
     * 群组名称
     */
    private String name;

    /**
     * 群组的类型，“company”代表公司群
     */
    private String groupType;

    /**
     * 群成员人数
     */
    private String memberCount;

    /**
     * 群成员信息
     */
    private List<SearchReceiveUserInfo> memberList;

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public List<SearchReceiveUserInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<SearchReceiveUserInfo> memberList) {
        this.memberList = memberList;
    }

    /**
     * 获取群组成员的显示字符串
     * @param searchCondition 搜索条件
     */
    public String getGroupMemberDisplayText(String searchCondition) {
        // Returns null when there is no condition, when the group name already contains it, when
        // the member list is null or empty, or when the first member is null. Only the first
        // member is ever examined.
        if(searchCondition == null){
            return null;
        }
        searchCondition = searchCondition.toUpperCase();
        if(name != null && name.toUpperCase().contains(searchCondition)){
            return null;
        }

        if(memberList == null || memberList.size() == 0){
            return null;
        }

        SearchReceiveUserInfo memberInfo = memberList.get(0);
        if(memberInfo == null){
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("包含：");
        // Names are tried in this order: remark, user name, name card, alias. Only the first one
        // containing the condition is appended, and if none does, the result is just the prefix.
        // For example, condition "li" with a null remark and user name "Lily" gives 包含：Lily.
        String[] members = new String[4];
        members[0] = memberInfo.getRemark();
        members[1] = memberInfo.getUserName();
        members[2] = memberInfo.getNameCard();
        members[3] = memberInfo.getAliasName();
        for (String member : members) {
            if (member != null && member.toUpperCase().contains(searchCondition)){
                sb.append(member);
                break;
            }
        }
        return sb.toString();

    }

    /**
     * 判断该群是否是公司群组
     */
    public boolean isCompanyGroup(){
        // Calling equals on the constant means a null groupType simply returns false.
        return "company".equals(groupType);
    }

}
