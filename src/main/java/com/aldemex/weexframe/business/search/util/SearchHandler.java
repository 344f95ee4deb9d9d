/*
 * Turns the server's search response into titled display groups for the search result list.
 * handleSearchResult walks each received result, and getSearchGroupModel dispatches it by its
 * search type string to one split method. Each split method builds a SearchGroupModel of
 * SearchItemModels, each with a title, an optional second line, an id, an icon path and
 * type-specific extra data. All item construction goes through getNormalSearchItemModel, which
 * finds case-insensitive highlight ranges with getHighlightRange and highlights the second line
 * only when the title holds no match. Separately, getShopDistance formats the distance to a point
 * given in Baidu coordinates, and isSearchLocalDatabase tells whether a type is searched locally.
 */
package com.aldemex.weexframe.business.search.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.CompanyListItemInfo;
import com.aldemex.weexframe.business.search.model.receive.SearchResultReceiveModel;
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
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModelExtraData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果处理类
 */
public class SearchHandler {
    /**
     * Number of items a group may hold before handleSearchResult also asks it to show a "more"
     * row. With 4 or more items the row is added; with 3 or fewer it is not. The limit is applied
     * only when the bar keyword holds several comma-separated terms.
     */
    public static final int HAS_MORE_SHOW_ITEM_MAX_COUNT = 3;
    /**
     * 内容向前截取的长度
     */
    private static final int LONG_CONTENT_MAX_BEFORE_COUNT = 10;
    /**
     * 内容向后截取的长度
     */
    private static final int LONG_CONTENT_MAX_AFTER_COUNT = 60;

    /**
     * Formats the straight-line distance between the current point and a shop point as a short
     * label, or returns null when the context or either array is null. Each array must hold at
     * least two elements; elements 0 and 1 are passed to each DPoint in that order. Only the
     * target is treated as a Baidu-system coordinate and converted; the current point is used as
     * given.
     */
    public static String getShopDistance(Context context, double[] nowLonLat, double[] tarLonLat) {
        if (context == null || nowLonLat == null || tarLonLat == null) return null;
        // Starts from the unconverted target, so if the converter throws, the distance is still
        // measured against the raw values instead of failing.
        DPoint currentPoint = new DPoint(tarLonLat[0], tarLonLat[1]);
        try {
            CoordinateConverter converter = new CoordinateConverter(context);
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(new DPoint(tarLonLat[0], tarLonLat[1]));
            DPoint target = converter.convert();
            // Reached only when convert() returned without throwing, so the converted point
            // replaces the fallback.
            currentPoint = target;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DPoint myLocation = new DPoint(nowLonLat[0], nowLonLat[1]);
        // The thresholds below read this value as metres.
        float distance = CoordinateConverter.calculateLineDistance(myLocation, currentPoint);
        String distanceStr;
        // Buckets: under 300 gives the fixed label "<300m". From 300 up to 1000 gives whole metres
        // with the fraction dropped by the int cast, e.g. 742.9 becomes "742m". From 1000 up gives
        // kilometres with one decimal, e.g. 1234 becomes 1.234 and then "1.2km".
        if (distance < 300) {
            distanceStr = "<300m";
        } else if (distance < 1000) {
            distanceStr = String.format("%sm", (int) distance);
        } else {
            // The pattern "0.0" always prints exactly one fractional digit, so 2000 metres gives
            // "2.0km" rather than "2km".
            DecimalFormat df = new DecimalFormat("0.0");
            distanceStr = String.format("%skm", df.format(distance / 1000));
        }
        return distanceStr;
    }

    /**
     * 处理搜索结果
     *
     * @param originalKeyword 从bar文本框获取到的关键词，可能包含多个关键词通过","连接
     * @param highlightKeyword    搜索的关键词
     * @param searchResultReceiveList      服务器返回的搜索结果
     * @return 处理过后的搜索结果列表
     */
    public static List<SearchGroupModel> handleSearchResult(String originalKeyword, String highlightKeyword, List<SearchResultReceiveModel> searchResultReceiveList) {
        boolean hasMoreOption = false;
        // The method always returns a list, never null. An empty highlight keyword or a null
        // response list yields an empty list, and groups that end up with no items are left out.
        List<SearchGroupModel> searchResultModelList = new ArrayList<>();

        // Every split method matches against the highlight keyword, so nothing is built without
        // one. originalKeyword is not checked here and must be non-null, because it is split
        // further down.
        if (TextUtils.isEmpty(highlightKeyword) || searchResultReceiveList == null) {
            return searchResultModelList;
        }

        // Groups keep the order in which their results arrive. A result whose type is unknown, or
        // whose list holds no usable entry, is dropped because getSearchGroupModel returns null
        // for it.
        for (SearchResultReceiveModel resultModel : searchResultReceiveList) {
            SearchGroupModel searchGroupModel = getSearchGroupModel(highlightKeyword, resultModel);
            if (searchGroupModel != null) searchResultModelList.add(searchGroupModel);
        }

        // String.split drops trailing empty pieces. So "tea," gives one piece and leaves titles
        // off, while "tea,cup" or ",cup" give two pieces and switch titles on.
        hasMoreOption = originalKeyword.split(",").length > 1;

        // With a single keyword, no group shows its title row or more row. With several, every
        // group shows its title, and only groups holding more than HAS_MORE_SHOW_ITEM_MAX_COUNT
        // items also get the more row.
        if (hasMoreOption) {
            for (SearchGroupModel searchGroupModel : searchResultModelList) {
                searchGroupModel.showTitleModel();
                if (searchGroupModel.getList().size() > HAS_MORE_SHOW_ITEM_MAX_COUNT) {
                    searchGroupModel.showMoreModel();
                }
            }
        }

        return searchResultModelList;
    }

    /**
     * Dispatches one received result to the split method for its searchType. A null result, an
     * empty type and any type not listed return null. Each split method reads a different list
     * getter from the same SearchResultReceiveModel, so the type decides which list is consulted
     * and which are ignored.
     */
    private static SearchGroupModel getSearchGroupModel(String keyword, SearchResultReceiveModel resultModel) {
        if (resultModel == null) return null;
        String searchType = resultModel.getSearchType();
        if (TextUtils.isEmpty(searchType)) return null;

        switch (searchType) {
            case "imfriend":
                return splitImFriend(searchType, keyword, resultModel);
            case "group":
                return splitIMGroup(searchType, keyword, resultModel);
            case "address_book":
                return splitColleague(searchType, keyword, resultModel);
            // "yc_contact" is also the type that isSearchLocalDatabase reports as a local-database
            // search.
            case "yc_contact":
                return splitContactList(searchType, keyword, resultModel);
            case "business":
                return splitBusinessList(searchType, keyword, resultModel);
            case "neighbor":
                return splitNeighborList(searchType, keyword, resultModel);
            case "account":
                return splitServiceAccount(searchType, keyword, resultModel);
            case "provider":
                return splitServiceProvider(searchType, keyword, resultModel);
            case "company":
                return splitCompany(searchType, keyword, resultModel);
            case "park":
                return splitPark(searchType, keyword, resultModel);
            case "groupMember":
                return splitGroupMember(searchType, keyword, resultModel);
            case "announce":
                return splitNotice(searchType, keyword, resultModel);
            case "activity":
                return splitActive(searchType, keyword, resultModel);
            case "service":
                return splitService(searchType, keyword, resultModel);
            case "shop":
                return splitShop(searchType, keyword, resultModel);
            case "goods":
                return splitGoods(searchType, keyword, resultModel);
            default:
                return null;
        }
    }

    /**
     * 活动
     */
    private static SearchGroupModel splitActive(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Every split method follows this shape: a null or empty list returns null at once.
        // Entries that are skipped leave isEmpty true, so a list whose entries are all skipped
        // also returns null, and no titled but empty group reaches the result. Here, an entry is
        // skipped when its activity payload is null.
        List<SearchReceiveActiveNoticeModel> receivedList = resultModel.getActivityResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(
                searchType,
                "活动",
                keyword
        );

        boolean isEmpty = true;
        for (SearchReceiveActiveNoticeModel searchReceiveActiveNoticeModel : receivedList) {
            if (searchReceiveActiveNoticeModel.getActivity() == null) continue;
            isEmpty = false;
            // Title only, with no second line; the title is highlighted wherever it contains the
            // keyword.
            SearchItemModel resultItemModel = getNormalSearchItemModel(
                    searchType,
                    searchReceiveActiveNoticeModel.getActivity().getAcTitle(),
                    null,
                    keyword
            );
            // The item is identified by the entry's numeric content id, not by anything inside the
            // activity payload.
            resultItemModel.setBusinessIntegerId(searchReceiveActiveNoticeModel.getContentId());
            searchGroupModel.addSearchItemModel(resultItemModel);
        }

        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 服务
     */
    private static SearchGroupModel splitService(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Service entries are skipped only when the entry itself is null.
        List<SearchReceiveMiniProgramModel> receivedList = resultModel.getServiceResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(
                searchType,
                "服务",
                keyword
        );

        boolean isEmpty = true;
        for (SearchReceiveMiniProgramModel miniProgramModel : receivedList) {
            if (miniProgramModel == null) continue;
            isEmpty = false;

            // The extra data carries what the item needs to open the service: the app key, the
            // child service list, the service status and its message. The icon is drawn rounded
            // with radius 8 and falls back to the default service drawable.
            SearchItemModelExtraData.ServiceItemExtraData serviceItemExtraData = new SearchItemModelExtraData.ServiceItemExtraData();
            serviceItemExtraData.setAppkey(miniProgramModel.getAppkey());
            serviceItemExtraData.setChildrenServiceList(miniProgramModel.getChildrenServiceList());
            serviceItemExtraData.setIsChildrenService(miniProgramModel.getServiceStatus());
            serviceItemExtraData.setServiceStatus(miniProgramModel.getServiceStatus());
            serviceItemExtraData.setStatusMsg(miniProgramModel.getStatusMsg());
            serviceItemExtraData.setRoundIcon(true);
            serviceItemExtraData.setRoundRadius(8);
            serviceItemExtraData.setIconDefaultHolderId(R.drawable.ic_service_default_icon);
            SearchItemModel resultItemModel = getNormalSearchItemModel(
                    searchType,
                    miniProgramModel.getName(),
                    null,
                    keyword
            );
            // The item id is the app id string, while the app key travels separately in the extra
            // data.
            resultItemModel.setBusinessId(miniProgramModel.getAppId());
            resultItemModel.setExtraData(serviceItemExtraData);
            resultItemModel.setIconPath(miniProgramModel.getIconLoc());
            searchGroupModel.addSearchItemModel(resultItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 公告
     */
    private static SearchGroupModel splitNotice(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Announcements follow splitActive, but read getAnnounceResult and skip entries whose
        // announce payload is null.
        List<SearchReceiveActiveNoticeModel> receivedList = resultModel.getAnnounceResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(
                searchType,
                "公告",
                keyword
        );

        boolean isEmpty = true;
        for (SearchReceiveActiveNoticeModel searchReceiveActiveNoticeModel : receivedList) {
            if (searchReceiveActiveNoticeModel.getAnnounce() == null) continue;
            isEmpty = false;
            SearchItemModel resultItemModel = getNormalSearchItemModel(
                    searchType,
                    searchReceiveActiveNoticeModel.getAnnounce().getAnTitle(),
                    null,
                    keyword
            );
            resultItemModel.setBusinessIntegerId(searchReceiveActiveNoticeModel.getContentId());
            searchGroupModel.addSearchItemModel(resultItemModel);
        }

        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 好友
     */
    private static SearchGroupModel splitImFriend(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Friends show one display name, plus a labelled second line only when that name does not
        // itself explain the match.
        List<SearchReceiveUserInfo> receivedList = resultModel.getImfriendResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(searchType, "好友", keyword);

        // The keyword is lower-cased once, so each contains() test below is case-insensitive.
        String lowerKeyword = keyword.toLowerCase();
        boolean isEmpty = true;
        for (SearchReceiveUserInfo friend : receivedList) {
            if (friend == null) continue;
            isEmpty = false;
            // The display name takes the remark first, then the user name, then the alias name, as
            // chosen by getUseUserName.
            String displayName = getUseUserName(friend.getRemark(), friend.getUserName(), friend.getAliasName());
            String nameCard = "";
            String displayNameLower = displayName == null ? "" : displayName.toLowerCase();
            // When the display name contains the keyword, the second line is null. Otherwise it is
            // the user name if that contains the keyword, else the alias. Example: remark "Boss",
            // user name "Li Ming", keyword "ming". "boss" has no match but "li ming" does, so the
            // second line becomes "姓名：Li Ming" and is highlighted because the title has no range.
            if (!displayNameLower.contains(lowerKeyword)) {
                // 名字没有高亮部分，才显示姓名或昵称
                if (!TextUtils.isEmpty(friend.getUserName()) && friend.getUserName().toLowerCase().contains(lowerKeyword)) {
                    nameCard = "姓名：" + friend.getUserName();
                } else {
                    nameCard = "昵称：" + friend.getAliasName();
                }
            } else {
                nameCard = null;
            }

            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    displayName,
                    nameCard,
                    keyword
            );
            searchItemModel.setBusinessId(friend.getFriendIdentifyId());
            searchItemModel.setIconPath(friend.getHeadIconUrl());
            // Friends get square avatars with the generic head placeholder.
            SearchItemModelExtraData searchItemModelExtraData = new SearchItemModelExtraData();
            searchItemModelExtraData.setRoundIcon(false);
            searchItemModelExtraData.setIconDefaultHolderId(R.drawable.head_other);
            searchItemModel.setExtraData(searchItemModelExtraData);

            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 同事
     */
    private static SearchGroupModel splitColleague(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // For colleagues, the title is always the user name. The second line is the labelled
        // remark, else the labelled alias, or null when both are empty.
        List<SearchReceiveUserInfo> receivedList = resultModel.getBookResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(searchType, "同事", keyword);

        boolean isEmpty = true;
        for (SearchReceiveUserInfo contactInfo : receivedList) {
            if (contactInfo == null) continue;
            isEmpty = false;
            String contactName = contactInfo.getUserName();
            String remarkOrName = "";
            if (!TextUtils.isEmpty(contactInfo.getRemark())) {
                remarkOrName = "备注：" + contactInfo.getRemark();
            } else if (!TextUtils.isEmpty(contactInfo.getAliasName())) {
                remarkOrName = "昵称：" + contactInfo.getAliasName();
            } else {
                remarkOrName = null;
            }
            SearchItemModelExtraData.ColleagueExtraData colleagueExtraData = new SearchItemModelExtraData.ColleagueExtraData();
            colleagueExtraData.setAliasName(contactInfo.getAliasName());
            colleagueExtraData.setUserName(contactInfo.getUserName());
            colleagueExtraData.setDepartmentName(contactInfo.getDepartmentName());
            colleagueExtraData.setJobTitle(contactInfo.getJobTitle());
            colleagueExtraData.setMobile(contactInfo.getMobile());
            colleagueExtraData.setRoundIcon(false);
            colleagueExtraData.setIconDefaultHolderId(R.drawable.head_other);
            // The title is highlighted, but the second line never is, because highlightSubContent
            // is passed as false.
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    contactName,
                    true,
                    remarkOrName,
                    false,
                    keyword,
                    false
            );
            // Uses the identity id when present, and falls back to the friend identify id when it
            // is empty.
            searchItemModel.setBusinessId((TextUtils.isEmpty(contactInfo.getIdentityId()) ? contactInfo.getFriendIdentifyId() : contactInfo.getIdentityId()));
            searchItemModel.setExtraData(colleagueExtraData);
            searchItemModel.setIconPath(contactInfo.getHeadIconUrl());

            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }


    /**
     * 群聊
     */
    private static SearchGroupModel splitIMGroup(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // For group chats, the title is the group name; a matching member field may be added as a
        // second line.
        List<SearchReceiveChatGroupModule> receivedList = resultModel.getGroupResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(searchType, "群聊", keyword);

        String lowerKeyword = keyword.toLowerCase();
        boolean isEmpty = true;
        for (SearchReceiveChatGroupModule chatGroup : receivedList) {
            if (chatGroup == null) continue;
            isEmpty = false;
            String name = chatGroup.getName();
            String nameCard = null;
            // getName() must be non-null, since it is lower-cased without a check.
            String nameLower = name.toLowerCase();
            // When the group name lacks the keyword, only the first member in the returned member
            // list is examined to explain the match. A null or empty member list, or a null first
            // member, leaves the second line null.
            if (!nameLower.contains(lowerKeyword) && chatGroup.getMemberList() != null && chatGroup.getMemberList().size() > 0 && chatGroup.getMemberList().get(0) != null) {
                SearchReceiveUserInfo groupMember = chatGroup.getMemberList().get(0);
                String[] cardArray = new String[]{
                        groupMember.getRemark(),
                        groupMember.getUserName(),
                        groupMember.getNameCard(),
                        groupMember.getAliasName()
                };
                // The fields are tried in the order remark, user name, name card, alias. The first
                // one containing the keyword becomes the second line with the "包含：" prefix. If
                // none contains it, nameCard stays null.
                for (String card : cardArray) {
                    if (card != null && card.toLowerCase().contains(lowerKeyword)) {
                        nameCard = "包含：" + card;
                        break;
                    }
                }
            }
            SearchItemModelExtraData.ChatGroupExtraData chatGroupExtraData = new SearchItemModelExtraData.ChatGroupExtraData();
            chatGroupExtraData.setGroupName(chatGroup.getName());
            chatGroupExtraData.setGroupType(chatGroup.getGroupType());
            chatGroupExtraData.setRoundIcon(false);
            chatGroupExtraData.setIconDefaultHolderId(R.drawable.icon_common_group);
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    name,
                    nameCard,
                    keyword
            );
            searchItemModel.setBusinessId(chatGroup.getGroupId());
            searchItemModel.setExtraData(chatGroupExtraData);
            searchItemModel.setIconPath(chatGroup.getFaceurl());
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 企业信息
     */
    private static SearchGroupModel splitCompany(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // For companies, the title comes from getCnName() and the second line from getAddress().
        // The address is highlighted only when the title has no match, and the numeric id is
        // stored via setBusinessIntegerId.
        List<CompanyListItemInfo> receivedList = resultModel.getCompanyResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(
                searchType,
                "企业",
                keyword
        );

        boolean isEmpty = true;
        for (CompanyListItemInfo company : receivedList) {
            if (company == null) continue;
            isEmpty = false;
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    company.getCnName(),
                    company.getAddress(),
                    keyword
            );
            searchItemModel.setBusinessIntegerId(company.getId());
            searchItemModel.setIconPath(company.getCompanyLogo());
            SearchItemModelExtraData searchItemModelExtraData = new SearchItemModelExtraData();
            searchItemModelExtraData.setRoundIcon(true);
            searchItemModelExtraData.setRoundRadius(8);
            searchItemModelExtraData.setIconDefaultHolderId(R.drawable.ic_service_default_icon);
            searchItemModel.setExtraData(searchItemModelExtraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 服务商
     */
    private static SearchGroupModel splitServiceProvider(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Providers show their name only, with a numeric id and a rounded icon of radius 8.
        List<SearchReceiveProviderModel> receivedList = resultModel.getProviderResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(
                searchType,
                "服务商",
                keyword
        );

        boolean isEmpty = true;
        for (SearchReceiveProviderModel serviceProvider : receivedList) {
            if (serviceProvider == null) continue;
            isEmpty = false;
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    serviceProvider.getProviderName(),
                    null,
                    keyword
            );
            searchItemModel.setBusinessIntegerId(serviceProvider.getId());
            searchItemModel.setIconPath(serviceProvider.getProviderIconUrl());
            SearchItemModelExtraData searchItemModelExtraData = new SearchItemModelExtraData();
            searchItemModelExtraData.setRoundIcon(true);
            searchItemModelExtraData.setRoundRadius(8);
            searchItemModelExtraData.setIconDefaultHolderId(R.drawable.ic_service_default_icon);
            searchItemModel.setExtraData(searchItemModelExtraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 服务号
     */
    private static SearchGroupModel splitServiceAccount(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Service accounts show their IM name only. The item id is the IM identity id, and the
        // icon is rounded with radius 8.
        List<SearchReceiveServiceAccountModel> receivedList = resultModel.getServiceAccountResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(
                searchType,
                "服务号",
                keyword
        );

        boolean isEmpty = true;
        for (SearchReceiveServiceAccountModel serviceAccount : receivedList) {
            if (serviceAccount == null) continue;
            isEmpty = false;
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    serviceAccount.getImName(),
                    null,
                    keyword
            );
            searchItemModel.setBusinessId(serviceAccount.getImIdentityId());
            searchItemModel.setIconPath(serviceAccount.getHeadUrl());
            SearchItemModelExtraData searchItemModelExtraData = new SearchItemModelExtraData();
            searchItemModelExtraData.setRoundIcon(true);
            searchItemModelExtraData.setRoundRadius(8);
            searchItemModelExtraData.setIconDefaultHolderId(R.drawable.ic_service_default_icon);
            searchItemModel.setExtraData(searchItemModelExtraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 园圈
     */
    private static SearchGroupModel splitNeighborList(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Neighbor posts show the poster's alias as the title and a snippet of the post text as
        // the second line.
        List<SearchReceiveNeighborModel> receivedList = resultModel.getNeighborResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(
                searchType,
                "园圈",
                keyword
        );

        boolean isEmpty = true;
        for (SearchReceiveNeighborModel neighbor : receivedList) {
            if (neighbor == null) continue;
            isEmpty = false;
            // The comma-separated picture string becomes the image list. Arrays.asList returns a
            // fixed-size list backed by the split array, while an empty or null string gives an
            // empty ArrayList.
            List<String> extraImageList = TextUtils.isEmpty(neighbor.getContentPicture()) ? new ArrayList<>(0) : Arrays.asList(neighbor.getContentPicture().split(","));
            SearchItemModelExtraData.NeighborBusinessExtraData neighborBusinessExtraData = new SearchItemModelExtraData.NeighborBusinessExtraData();
            neighborBusinessExtraData.setDateExplain(neighbor.getDateExplain());
            neighborBusinessExtraData.setExtraImageList(extraImageList);
            neighborBusinessExtraData.setRoundIcon(false);
            neighborBusinessExtraData.setIconDefaultHolderId(R.drawable.default_avatar_others);
            // Entries flagged isMine() show the relation "自己" in place of the server-supplied
            // relation.
            if (neighbor.isMine()) {
                neighborBusinessExtraData.setRelation("自己");
            } else {
                neighborBusinessExtraData.setRelation(neighbor.getRelation());
            }
            // The alias title is not highlighted. The snippet comes from getCutOutString and is
            // highlighted unless the item already holds a title range that passes checkHighlight,
            // and this call sets none. getContentText() must be non-null, because getCutOutString
            // calls indexOf on it.
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    neighbor.getAliasName(),
                    false,
                    getCutOutString(neighbor.getContentText(), keyword),
                    true,
                    keyword,
                    false
            );
            searchItemModel.setBusinessId(neighbor.getId());
            searchItemModel.setIconPath(neighbor.getHeadIconUrl());
            searchItemModel.setExtraData(neighborBusinessExtraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 商机
     */
    private static SearchGroupModel splitBusinessList(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Business posts use the same layout, extra-data type and snippet rule as neighbor posts,
        // but read getBusinessResult.
        List<SearchReceiveBusinessModel> receivedList = resultModel.getBusinessResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(
                searchType,
                "商机",
                keyword
        );

        boolean isEmpty = true;
        for (SearchReceiveBusinessModel business : receivedList) {
            if (business == null) continue;
            isEmpty = false;
            List<String> extraImageList = TextUtils.isEmpty(business.getContentPicture()) ? new ArrayList<>(0) : Arrays.asList(business.getContentPicture().split(","));
            SearchItemModelExtraData.NeighborBusinessExtraData neighborBusinessExtraData = new SearchItemModelExtraData.NeighborBusinessExtraData();
            neighborBusinessExtraData.setDateExplain(business.getDateExplain());
            neighborBusinessExtraData.setExtraImageList(extraImageList);
            neighborBusinessExtraData.setRoundIcon(false);
            neighborBusinessExtraData.setIconDefaultHolderId(R.drawable.default_avatar_others);
            if (business.isMine()) {
                neighborBusinessExtraData.setRelation("自己");
            } else {
                neighborBusinessExtraData.setRelation(business.getRelation());
            }
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    business.getAliasName(),
                    false,
                    getCutOutString(business.getContentText(), keyword),
                    true,
                    keyword,
                    false
            );
            searchItemModel.setBusinessId(business.getId());
            searchItemModel.setIconPath(business.getHeadIconUrl());
            searchItemModel.setExtraData(neighborBusinessExtraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 联系人
     */
    private static SearchGroupModel splitContactList(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Contacts read getContactInfo and apply the same second-line rule as friends.
        List<SearchReceiveContactInfo> receivedList = resultModel.getContactInfo();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(searchType, "联系人", keyword);

        String lowerKeyword = keyword.toLowerCase();
        boolean isEmpty = true;
        for (SearchReceiveContactInfo contact : receivedList) {
            if (contact == null) continue;
            isEmpty = false;

            SearchItemModelExtraData.ContactExtraData contactExtraData = new SearchItemModelExtraData.ContactExtraData();
            // The extra data carries a local drawable id from getHeadIconRes() alongside the
            // remote head icon path set below.
            contactExtraData.setLocalIconResId(contact.getHeadIconRes());
            // The service-account flag is true only when getContactType() equals 73.
            contactExtraData.setServiceAccount(contact.getContactType() == 73);
            contactExtraData.setRoundIcon(false);
            contactExtraData.setIconDefaultHolderId(R.drawable.head_other);

            // getDisplayName() must be non-null, since it is lower-cased without a check.
            String name = contact.getDisplayName();
            String nameCard = "";
            String nameLower = name.toLowerCase();
            // As for friends: a matching display name leaves no second line. Otherwise the second
            // line shows the user name when it matches, else the alias.
            if (!nameLower.contains(lowerKeyword)) {
                // 名字没有高亮部分，才显示姓名或昵称
                if (!TextUtils.isEmpty(contact.getUserName()) && contact.getUserName().toLowerCase().contains(lowerKeyword)) {
                    nameCard = "姓名：" + contact.getUserName();
                } else {
                    nameCard = "昵称：" + contact.getAliasName();
                }
            } else {
                nameCard = null;
            }

            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    name,
                    nameCard,
                    keyword
            );
            searchItemModel.setBusinessId(contact.getFriendIdentifyId());
            searchItemModel.setIconPath(contact.getHeadIconUrl());
            searchItemModel.setExtraData(contactExtraData);

            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 园区
     */
    private static SearchGroupModel splitPark(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Parks keep only their status in the extra data, and no icon path is set for them.
        List<SearchReceiveParkModel> receivedList = resultModel.getParkResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(searchType, "园区", keyword);

        String lowerKeyword = keyword.toLowerCase();
        boolean isEmpty = true;
        for (SearchReceiveParkModel park : receivedList) {
            if (park == null) continue;
            isEmpty = false;
            SearchItemModelExtraData.ParkExtraData extraData = new SearchItemModelExtraData.ParkExtraData();
            extraData.setStatus(park.getStatus());
            String content = null;
            // The period name appears as the second line only when the park name lacks the
            // keyword, and it is then highlighted if it contains it. getCnName() must be non-null.
            if (!park.getCnName().toLowerCase().contains(lowerKeyword)) {
                content = park.getPeriodName();
            }
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    park.getCnName(),
                    content,
                    keyword);
            searchItemModel.setBusinessId(park.getId());
            searchItemModel.setExtraData(extraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 店铺
     */
    private static SearchGroupModel splitShop(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Shops show their name as the title and their advertisement as the second line. The extra
        // data carries the score, this month's sales and the distance.
        List<SearchReceiveShopInfo> receivedList = resultModel.getShopResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(searchType, "店铺", keyword);

        boolean isEmpty = true;
        for (SearchReceiveShopInfo shop : receivedList) {
            if (shop == null) continue;
            isEmpty = false;
            SearchItemModelExtraData.ShopExtraData shopExtraData = new SearchItemModelExtraData.ShopExtraData();
            shopExtraData.setRoundIcon(true);
            shopExtraData.setRoundRadius(4);
            shopExtraData.setIconDefaultHolderId(R.drawable.ic_service_default_icon);
            shopExtraData.setScore(shop.getScore());
            shopExtraData.setThisMonthSales(shop.getThisMonthSales());
            shopExtraData.setDistance(shop.getShopDistance());
            // Only the shop name is highlighted; the advertisement is passed with
            // highlightSubContent false.
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    shop.getName(),
                    true,
                    shop.getAdvertisement(),
                    false,
                    keyword,
                    false
            );
            searchItemModel.setIconPath(shop.getPic());
            // The item id holds the shop's O2O url rather than a numeric id.
            searchItemModel.setBusinessId(shop.getO2oUrl());
            searchItemModel.setExtraData(shopExtraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 商品
     */
    private static SearchGroupModel splitGoods(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        // Goods mirror shops: the name is the highlighted title, and the content is an
        // unhighlighted second line. The extra data carries the great point, price and sales
        // number, and the id is the O2O url.
        List<SearchReceiveGoodsInfo> receivedList = resultModel.getGoodsResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(searchType, "商品", keyword);

        boolean isEmpty = true;
        for (SearchReceiveGoodsInfo goods : receivedList) {
            if (goods == null) continue;
            isEmpty = false;
            SearchItemModelExtraData.GoodsExtraData goodsExtraData = new SearchItemModelExtraData.GoodsExtraData();
            goodsExtraData.setRoundIcon(true);
            goodsExtraData.setRoundRadius(4);
            goodsExtraData.setIconDefaultHolderId(R.drawable.ic_service_default_icon);
            goodsExtraData.setGreatPoint(goods.getGreatPoint());
            goodsExtraData.setPrice(goods.getPrice());
            goodsExtraData.setSalesNum(goods.getSalesNum());
            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    goods.getName(),
                    true,
                    goods.getContent(),
                    false,
                    keyword,
                    false
            );
            searchItemModel.setIconPath(goods.getCoverPic());
            searchItemModel.setBusinessId(goods.getO2oUrl());
            searchItemModel.setExtraData(goodsExtraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * 群成员
     */
    private static SearchGroupModel splitGroupMember(String searchType, String keyword, SearchResultReceiveModel resultModel) {
        List<SearchReceiveUserInfo> receivedList = resultModel.getGroupMemberResult();
        if (receivedList == null || receivedList.size() == 0) return null;
        SearchGroupModel searchGroupModel = new SearchGroupModel(searchType, "群成员", keyword);

        String lowerKeyword = keyword.toLowerCase();
        boolean isEmpty = true;
        for (SearchReceiveUserInfo groupMember : receivedList) {
            if (groupMember == null) continue;
            isEmpty = false;
            // The title goes to the first non-empty field in the order remark, user name, name
            // card, alias. When the name card is chosen, the second line is set straight away to
            // the labelled alias, which skips the match check below.
            String param = "";
            String nameCard = null;

            if (!TextUtils.isEmpty(groupMember.getRemark())) {
                param = groupMember.getRemark();
            } else if (!TextUtils.isEmpty(groupMember.getUserName())) {
                param = groupMember.getUserName();
            } else if (!TextUtils.isEmpty(groupMember.getNameCard())) {
                param = groupMember.getNameCard();
                nameCard = "昵称：" + groupMember.getAliasName();
            } else {
                param = groupMember.getAliasName();
            }

            // param must be non-null here, so when remark, user name and name card are all empty,
            // the alias must be set.
            String paramLower = param.toLowerCase();
            // Example: remark empty, user name "Zhang San", name card "Team Lead", keyword "lead".
            // The title "Zhang San" lacks the keyword and the user name does not match, but the
            // name card does, so the second line becomes "群昵称：Team Lead".
            if (nameCard == null) {
                if (!paramLower.contains(lowerKeyword)) {
                    // 名字没有高亮部分，才显示群名片
                    if (!TextUtils.isEmpty(groupMember.getUserName()) && groupMember.getUserName().toLowerCase().contains(lowerKeyword)) {
                        nameCard = "姓名：" + groupMember.getUserName();
                    } else if (!TextUtils.isEmpty(groupMember.getNameCard()) && groupMember.getNameCard().toLowerCase().contains(lowerKeyword)) {
                        nameCard = "群昵称：" + groupMember.getNameCard();
                    } else {
                        nameCard = "昵称：" + groupMember.getAliasName();
                    }
                } else {
                    nameCard = null;
                }
            }

            SearchItemModel searchItemModel = getNormalSearchItemModel(
                    searchType,
                    param,
                    nameCard,
                    keyword
            );
            // Group members are identified by their identity id, not by the friend identify id
            // used for friends.
            searchItemModel.setBusinessId(groupMember.getIdentityId());
            searchItemModel.setIconPath(groupMember.getHeadIconUrl());
            SearchItemModelExtraData searchItemModelExtraData = new SearchItemModelExtraData();
            searchItemModelExtraData.setRoundIcon(false);
            searchItemModelExtraData.setIconDefaultHolderId(R.drawable.head_other);
            searchItemModel.setExtraData(searchItemModelExtraData);
            searchGroupModel.addSearchItemModel(searchItemModel);
        }
        return isEmpty ? null : searchGroupModel;
    }

    /**
     * Short form used by most split methods. It highlights both lines without forcing, so the
     * second line is highlighted only when the title holds no match.
     */
    private static SearchItemModel getNormalSearchItemModel(String searchType, String mainContent, String subContent, String keyword) {
        return getNormalSearchItemModel(searchType, mainContent, true, subContent, true, keyword, false);
    }

    /**
     * Builds one item. An empty keyword sets no ranges. The title range is computed when
     * highlightMainContent is true and the title is non-empty. The second-line range is computed
     * when highlightSubContent is true, the second line is non-empty, and either forceSubHighlight
     * is set or the stored title range fails checkHighlight. Example: title "Boss", second line
     * "姓名：Li Ming", keyword "ming". The title yields {0,0}, which fails, so the second line gets
     * {6,10}.
     */
    private static SearchItemModel getNormalSearchItemModel(String searchType, String mainContent, boolean highlightMainContent, String subContent, boolean highlightSubContent, String keyword, boolean forceSubHighlight) {
        SearchItemModel searchItemModel = new SearchItemModel(searchType);
        searchItemModel.setMainContent(mainContent);
        searchItemModel.setSubContent(subContent);

        if (!TextUtils.isEmpty(keyword)) {
            if (highlightMainContent && !TextUtils.isEmpty(mainContent)) {
                // This must run before the test below, which reads the title range back from the
                // item.
                searchItemModel.setMainHighlightRange(getHighlightRange(mainContent, keyword));
            }
            if (highlightSubContent && !TextUtils.isEmpty(subContent)) {
                if (forceSubHighlight || !checkHighlight(searchItemModel.getMainHighlightRange()))
                    searchItemModel.setSubHighlightRange(getHighlightRange(subContent, keyword));
            }
        }
        return searchItemModel;
    }

    /**
     * Finds the first case-insensitive occurrence of the keyword. It returns {start, end} with end
     * exclusive, or {0,0} when the keyword is absent, which checkHighlight treats as no highlight.
     * Example: "Hello World" with "wor" gives index 6 and the range {6,9}.
     */
    private static int[] getHighlightRange(String content, String keyword) {
        String contentLower = content.toLowerCase();
        String keywordLower = keyword.toLowerCase();
        int[] range = new int[2];
        int startIndex = contentLower.indexOf(keywordLower);
        if (startIndex >= 0) {
            range[0] = startIndex;
            // The end offset adds the length of the keyword as given, not of its lower-cased form.
            range[1] = startIndex + keyword.length();
        }
        return range;
    }

    /**
     * Returns the remark if non-empty, else the name if non-empty, else nickName as it stands,
     * which may itself be null or empty.
     */
    private static String getUseUserName(String remark, String name, String nickName) {
        if (TextUtils.isEmpty(remark)) {
            if (TextUtils.isEmpty(name)) {
                return nickName;
            } else {
                return name;
            }
        }
        return remark;
    }

    /**
     * Builds a snippet of up to 10 characters before the first keyword occurrence, the keyword
     * itself, and up to 60 characters after it. "..." is prefixed when text was cut at the front;
     * the end gets no marker. indexOf here is case-sensitive, unlike the highlighting, so a match
     * differing only in case counts as absent.
     */
    private static String getCutOutString(String longContent, String keyword) {
        int keywordAtContentIndex = longContent.indexOf(keyword);
        // A missing keyword (-1) is treated as position 0. The snippet is then the first
        // keyword.length() + 60 characters, with no prefix.
        keywordAtContentIndex = Math.max(0, keywordAtContentIndex);
        int beginIndex = keywordAtContentIndex - LONG_CONTENT_MAX_BEFORE_COUNT;
        // Example: content of length 100 with a 2-character keyword at index 25. begin is 15 and
        // end is min(100, 87) = 87, giving "..." followed by characters 15 through 86.
        int endIndex = Math.min(longContent.length(), keywordAtContentIndex + keyword.length() + LONG_CONTENT_MAX_AFTER_COUNT);
        StringBuilder stringBuilder = new StringBuilder();
        // A begin of exactly 0, with the keyword at index 10, means nothing was cut, so no "..."
        // is added. A negative begin is clamped to 0.
        if (beginIndex > 0) {
            stringBuilder.append("...");
        } else {
            beginIndex = 0;
        }
        return stringBuilder.append(longContent.substring(beginIndex, endIndex)).toString();
    }

    /**
     * Returns true only for a non-null two-element array whose end exceeds its start. So {0,0}, as
     * returned for no match, is false, as are equal or reversed bounds.
     */
    public static boolean checkHighlight(int[] highlightRange) {
        if (highlightRange != null && highlightRange.length == 2 && highlightRange[1] > highlightRange[0]) {
            return true;
        }
        return false;
    }

    /**
     * 判断搜索的type是否是查本地数据库的
     */
    public static boolean isSearchLocalDatabase(String searchType) {
        // A null type is never a local search.
        if (searchType == null)
            return false;

        // This tests contains() rather than equals(), so any type string that includes
        // "yc_contact" as a substring also counts as local.
        if (searchType.contains("yc_contact"))
            return true;
        return false;
    }
}
