/*
 * Holds one typed block of a search response: a searchType string plus sixteen lists, one per kind
 * of result, each with its own element model. Every field starts null and is set only through its
 * setter, so any list the response did not carry stays null rather than empty. Getters and setters
 * hand over the same list object, so a caller that edits a returned list changes this model too.
 */
package com.aldemex.weexframe.business.search.model.receive;

import com.aldemex.weexframe.business.contact.bean.CompanyListItemInfo;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveActiveNoticeModel;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveBusinessModel;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveChatGroupModule;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveContactInfo;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveGoodsInfo;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveMiniProgramModel;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveNeighborModel;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveParkModel;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveProviderModel;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveServiceAccountModel;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveShopInfo;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveUserInfo;
import java.util.List;

/**
 * 搜索接口返回的一类结果，searchType决定哪个列表有数据
 */
public class SearchResultReceiveModel {
    /** 结果类型 */
    private String searchType;
    /** 联系人（本地） */
    private List<SearchReceiveContactInfo> contactInfo;
    /** 好友 */
    private List<SearchReceiveUserInfo> imfriendResult;
    /** 同事 */
    private List<SearchReceiveUserInfo> bookResult;
    /** 群聊 */
    private List<SearchReceiveChatGroupModule> groupResult;
    /** 群成员 */
    private List<SearchReceiveUserInfo> groupMemberResult;
    /** 企业 */
    private List<CompanyListItemInfo> companyResult;
    /** 服务商 */
    private List<SearchReceiveProviderModel> providerResult;
    /** 服务号 */
    private List<SearchReceiveServiceAccountModel> serviceAccountResult;
    /** 园圈 */
    private List<SearchReceiveNeighborModel> neighborResult;
    /** 商机 */
    private List<SearchReceiveBusinessModel> businessResult;
    /** 园区 */
    private List<SearchReceiveParkModel> parkResult;
    /** 活动 */
    private List<SearchReceiveActiveNoticeModel> activityResult;
    /** 公告 */
    private List<SearchReceiveActiveNoticeModel> announceResult;
    /** 服务 */
    private List<SearchReceiveMiniProgramModel> serviceResult;
    /** 店铺 */
    private List<SearchReceiveShopInfo> shopResult;
    /** 商品 */
    private List<SearchReceiveGoodsInfo> goodsResult;

    /**
     * searchType is kept as raw text, and nothing in this class checks it against which list is
     * filled, so callers must still check the list itself for null.
     */
    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    /**
     * Local contact matches use their own element type, which can work out a display name.
     */
    public List<SearchReceiveContactInfo> getContactInfo() {
        return contactInfo;
    }

    /**
     * Stores the given list itself without copying, and passing null clears this kind of result.
     */
    public void setContactInfo(List<SearchReceiveContactInfo> contactInfo) {
        this.contactInfo = contactInfo;
    }

    /**
     * Friends, colleagues and group members share SearchReceiveUserInfo, so the element type alone
     * does not tell which of the three lists an item came from.
     */
    public List<SearchReceiveUserInfo> getImfriendResult() {
        return imfriendResult;
    }

    public void setImfriendResult(List<SearchReceiveUserInfo> imfriendResult) {
        this.imfriendResult = imfriendResult;
    }

    public List<SearchReceiveUserInfo> getBookResult() {
        return bookResult;
    }

    public void setBookResult(List<SearchReceiveUserInfo> bookResult) {
        this.bookResult = bookResult;
    }

    public List<SearchReceiveChatGroupModule> getGroupResult() {
        return groupResult;
    }

    public void setGroupResult(List<SearchReceiveChatGroupModule> groupResult) {
        this.groupResult = groupResult;
    }

    public List<SearchReceiveUserInfo> getGroupMemberResult() {
        return groupMemberResult;
    }

    public void setGroupMemberResult(List<SearchReceiveUserInfo> groupMemberResult) {
        this.groupMemberResult = groupMemberResult;
    }

    /**
     * Companies reuse CompanyListItemInfo from the contact module rather than a search-specific
     * model.
     */
    public List<CompanyListItemInfo> getCompanyResult() {
        return companyResult;
    }

    public void setCompanyResult(List<CompanyListItemInfo> companyResult) {
        this.companyResult = companyResult;
    }

    public List<SearchReceiveProviderModel> getProviderResult() {
        return providerResult;
    }

    public void setProviderResult(List<SearchReceiveProviderModel> providerResult) {
        this.providerResult = providerResult;
    }

    /**
     * Service account results carry only an IM identity id, a name and a head image.
     */
    public List<SearchReceiveServiceAccountModel> getServiceAccountResult() {
        return serviceAccountResult;
    }

    public void setServiceAccountResult(List<SearchReceiveServiceAccountModel> serviceAccountResult) {
        this.serviceAccountResult = serviceAccountResult;
    }

    /**
     * Neighbor posts and business posts use two element classes with identical fields, so code
     * that renders one can be mirrored for the other.
     */
    public List<SearchReceiveNeighborModel> getNeighborResult() {
        return neighborResult;
    }

    public void setNeighborResult(List<SearchReceiveNeighborModel> neighborResult) {
        this.neighborResult = neighborResult;
    }

    public List<SearchReceiveBusinessModel> getBusinessResult() {
        return businessResult;
    }

    public void setBusinessResult(List<SearchReceiveBusinessModel> businessResult) {
        this.businessResult = businessResult;
    }

    /**
     * Park elements keep their status as a string, so filters compare text such as "0", not
     * numbers.
     */
    public List<SearchReceiveParkModel> getParkResult() {
        return parkResult;
    }

    public void setParkResult(List<SearchReceiveParkModel> parkResult) {
        this.parkResult = parkResult;
    }

    /**
     * Activities and announcements share one element class, so the list an element came from
     * decides whether to read its activity part or its announce part.
     */
    public List<SearchReceiveActiveNoticeModel> getActivityResult() {
        return activityResult;
    }

    public void setActivityResult(List<SearchReceiveActiveNoticeModel> activityResult) {
        this.activityResult = activityResult;
    }

    public List<SearchReceiveActiveNoticeModel> getAnnounceResult() {
        return announceResult;
    }

    public void setAnnounceResult(List<SearchReceiveActiveNoticeModel> announceResult) {
        this.announceResult = announceResult;
    }

    /**
     * Service results are mini-program models, and each one may carry child services.
     */
    public List<SearchReceiveMiniProgramModel> getServiceResult() {
        return serviceResult;
    }

    public void setServiceResult(List<SearchReceiveMiniProgramModel> serviceResult) {
        this.serviceResult = serviceResult;
    }

    /**
     * Shop elements can build a coordinate pair, and their distance field is filled by the client
     * after parsing.
     */
    public List<SearchReceiveShopInfo> getShopResult() {
        return shopResult;
    }

    public void setShopResult(List<SearchReceiveShopInfo> shopResult) {
        this.shopResult = shopResult;
    }

    /**
     * Goods elements keep price, sales and rating as text, exactly as delivered.
     */
    public List<SearchReceiveGoodsInfo> getGoodsResult() {
        return goodsResult;
    }

    public void setGoodsResult(List<SearchReceiveGoodsInfo> goodsResult) {
        this.goodsResult = goodsResult;
    }
}
