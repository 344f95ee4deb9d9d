/*
 * Defines the fixed set of search categories and how they nest, and opens the search screen for
 * short category keys coming from web pages. Leaf types pair a display name with a request value
 * and an icon. Parent types wrap several leaves and add a hint text, and the public arrays choose
 * which entries each search entry point lists. Every instance is built once in the static block,
 * and the same leaf instance can sit under more than one parent. toSearchFromWeexPage maps a key
 * to one of these types and hands it to SearchActivity with a hint and a title text.
 */
package com.aldemex.weexframe.business.search.util;

import android.app.Activity;
import android.text.TextUtils;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.search.activity.SearchActivity;
import com.aldemex.weexframe.business.search.model.SearchType;

public class SearchHelper {


    /**
     * Assigned in the static block but placed in no parent type or array there, so it is reached
     * only through this field.
     */
    public static final SearchType SEARCH_TYPE_GROUP_MEMBER;

    /**
     * Top-level entries for global search, in the order given in the static block: the park and
     * colleague leaves plus five parent types.
     */
    public static SearchType[] SEARCH_GLOBAL_ARRAYS;

    /**
     * Address-book search lists the enterprise parent, which holds the enterprise and provider
     * leaves, and the service-account leaf on its own.
     */
    public static SearchType[] SEARCH_IM_ADDRESS_BOOK_ARRAYS;

    /**
     * Chat search lists only the contact leaf.
     */
    public static SearchType[] SEARCH_IM_CHAT;


    /**
     * Request values for parent types, passed as the second constructor argument where a leaf
     * passes its own value.
     */
    public static final String PARENT_SEARCH_VALUE_SERVICE = "PARENT_SEARCH_VALUE_SERVICE";

    public static final String PARENT_SEARCH_VALUE_MESSAGE = "PARENT_SEARCH_VALUE_MESSAGE";

    public static final String PARENT_SEARCH_VALUE_ENTERPRISE = "PARENT_SEARCH_VALUE_ENTERPRISE";

    public static final String PARENT_SEARCH_VALUE_DISCOVER = "PARENT_SEARCH_VALUE_DISCOVER";

    /**
     * Within this class only BIG_SEARCH_TYPE_TOUTIAO uses this value.
     */
    private static final String PARENT_SEARCH_VALUE_TOUTIAO = "PARENT_SEARCH_VALUE_TOUTIAO";

    public static final String PARENT_SEARCH_VALUE_E_TRADE = "PARENT_SEARCH_VALUE_E_TRADE";

    public static final int SEARCH_ITEM_COUNT_PER = 20;

    //global
    private static final String SEARCH_NAME_PARK = "园区";
    /**
     * Each leaf has a private display name and a public value, and both go into its SearchType.
     */
    public static final String SEARCH_VALUE_PARK = "park";
    private static final String SEARCH_NAME_SERVICE = "服务";
    public static final String SEARCH_VALUE_SERVICE = "service";
    private static final String SEARCH_NAME_SERVICE_ACCOUNT = "服务号";
    public static final String SEARCH_VALUE_SERVICE_ACCOUNT = "account";
    private static final String SEARCH_NAME_CONTACT = "联系人";//第三方联系人
    public static final String SEARCH_VALUE_CONTACT = "yc_contact";


    private static final String SEARCH_NAME_BUSINESS = "商机";
    public static final String SEARCH_VALUE_BUSINESS = "business";
    private static final String SEARCH_NAME_COLLEAGUE = "同事";
    public static final String SEARCH_VALUE_COLLEAGUE = "address_book";
    private static final String SEARCH_NAME_IM_FRIEND = "好友";
    public static final String SEARCH_VALUE_IM_FRIEND = "imfriend";
    private static final String SEARCH_NAME_IM_GROUP = "群聊";
    public static final String SEARCH_VALUE_IM_GROUP = "group";
    private static final String SEARCH_NAME_ACTIVE = "活动";
    public static final String SEARCH_VALUE_ACTIVE = "activity";
    private static final String SEARCH_NAME_ENTERPRISE = "企业";
    public static final String SEARCH_VALUE_ENTERPRISE = "company";
    private static final String SEARCH_NAME_SERVICE_PROVIDER = "服务商";
    public static final String SEARCH_VALUE_SERVICE_PROVIDER = "provider";
    private static final String SEARCH_NAME_NEIGHBOR = "园圈";
    public static final String SEARCH_VALUE_NEIGHBOR = "neighbor";
    private static final String SEARCH_NAME_NOTICE = "公告";
    public static final String SEARCH_VALUE_NOTICE = "announce";
    private static final String SEARCH_NAME_E_SHOP = "店铺";
    public static final String SEARCH_VALUE_E_SHOP = "shop";
    private static final String SEARCH_NAME_E_GOODS = "商品";
    public static final String SEARCH_VALUE_E_GOODS = "goods";
    private static final String SEARCH_NAME_GROUP_MEMBER = "成员";
    public static final String SEARCH_VALUE_GROUP_MEMBER = "groupMember";



    //all
    public static final SearchType SEARCH_ALL = new SearchType("全部", "", R.drawable.search_all, "搜索");



    //单级搜索
    private static final SearchType SEARCH_TYPE_PARK;
    /**
     * Leaves are blank finals assigned once in the static block. Reading one there before its
     * assignment does not compile, so leaves must be built before the parents that contain them.
     */
    private static final SearchType SEARCH_TYPE_BUSINESS;
    public static final SearchType SEARCH_TYPE_COLLEAGUE;
    private static final SearchType SEARCH_TYPE_IM_FRIEND;


    private static final SearchType SEARCH_TYPE_IM_GROUP;
    private static final SearchType SEARCH_TYPE_ACTIVE;
    private static final SearchType SEARCH_TYPE_ENTERPRISE;
    private static final SearchType SEARCH_TYPE_SERVICE_PROVIDER;
    private static final SearchType SEARCH_TYPE_NEIGHBOR;
    private static final SearchType SEARCH_TYPE_NOTICE;
    private static final SearchType SEARCH_TYPE_SERVICE;
    public static final SearchType SEARCH_TYPE_SERVICE_ACCOUNT;
    private static final SearchType SEARCH_TYPE_CONTACT;

    private static final SearchType SEARCH_TYPE_E_SHOP;
    private static final SearchType SEARCH_TYPE_E_GOODS;


    //多级搜索
    private static final SearchType BIG_SEARCH_TYPE_MESSAGE;
    /**
     * Parent types: each holds an array that refers to leaf instances created earlier in the
     * static block.
     */
    private static final SearchType BIG_SEARCH_TYPE_DISCOVER;
    private static final SearchType BIG_SEARCH_TYPE_ENTERPRISE;
    private static final SearchType BIG_SEARCH_TYPE_SERVICE;
    public static final SearchType BIG_SEARCH_TYPE_TOUTIAO;
    private static final SearchType BIG_SEARCH_TYPE_E_TRADE;



    static {
        // Runs after SEARCH_ALL's own initializer, so the instance already exists here.
        SEARCH_ALL.setSearchAllType(true);

        // Three-argument form: name, value, icon resource. Leaves built with icon 0 get no
        // drawable, since Android resource ids are never 0.
        SEARCH_TYPE_PARK = new SearchType(SEARCH_NAME_PARK, SEARCH_VALUE_PARK, R.drawable.search_park);

        SEARCH_TYPE_SERVICE = new SearchType(SEARCH_NAME_SERVICE, SEARCH_VALUE_SERVICE, 0);
        SEARCH_TYPE_SERVICE_ACCOUNT = new SearchType(SEARCH_NAME_SERVICE_ACCOUNT, SEARCH_VALUE_SERVICE_ACCOUNT, R.drawable.search_service_account);
        SEARCH_TYPE_CONTACT = new SearchType(SEARCH_NAME_CONTACT, SEARCH_VALUE_CONTACT, R.drawable.search_im_friend);

        SEARCH_TYPE_BUSINESS = new SearchType(SEARCH_NAME_BUSINESS, SEARCH_VALUE_BUSINESS, 0);
        SEARCH_TYPE_COLLEAGUE = new SearchType(SEARCH_NAME_COLLEAGUE, SEARCH_VALUE_COLLEAGUE, R.drawable.search_colleague);

        SEARCH_TYPE_IM_FRIEND = new SearchType(SEARCH_NAME_IM_FRIEND, SEARCH_VALUE_IM_FRIEND, R.drawable.search_im_friend);

        SEARCH_TYPE_IM_GROUP = new SearchType(SEARCH_NAME_IM_GROUP, SEARCH_VALUE_IM_GROUP, R.drawable.search_im_group);
        SEARCH_TYPE_ACTIVE = new SearchType(SEARCH_NAME_ACTIVE, SEARCH_VALUE_ACTIVE, 0);
        SEARCH_TYPE_ENTERPRISE = new SearchType(SEARCH_NAME_ENTERPRISE, SEARCH_VALUE_ENTERPRISE, 0);
        SEARCH_TYPE_SERVICE_PROVIDER = new SearchType(SEARCH_NAME_SERVICE_PROVIDER, SEARCH_VALUE_SERVICE_PROVIDER, 0);
        SEARCH_TYPE_NEIGHBOR = new SearchType(SEARCH_NAME_NEIGHBOR, SEARCH_VALUE_NEIGHBOR, 0);
        SEARCH_TYPE_NOTICE = new SearchType(SEARCH_NAME_NOTICE, SEARCH_VALUE_NOTICE, 0);

        SEARCH_TYPE_E_SHOP = new SearchType(SEARCH_NAME_E_SHOP, SEARCH_VALUE_E_SHOP, 0);
        SEARCH_TYPE_E_GOODS = new SearchType(SEARCH_NAME_E_GOODS, SEARCH_VALUE_E_GOODS, 0);

        SEARCH_TYPE_GROUP_MEMBER = new SearchType(SEARCH_NAME_GROUP_MEMBER, SEARCH_VALUE_GROUP_MEMBER, 0);


        // Five-argument form adds a hint text and the child leaves. Children are referenced, not
        // rebuilt, so the service-account leaf here is the same instance that also stands alone in
        // SEARCH_IM_ADDRESS_BOOK_ARRAYS.
        BIG_SEARCH_TYPE_SERVICE = new SearchType(SEARCH_NAME_SERVICE, PARENT_SEARCH_VALUE_SERVICE
                , R.drawable.search_service, "搜服务号/服务", new SearchType[]{SEARCH_TYPE_SERVICE, SEARCH_TYPE_SERVICE_ACCOUNT});

        BIG_SEARCH_TYPE_MESSAGE = new SearchType("消息", PARENT_SEARCH_VALUE_MESSAGE
                , R.drawable.search_message, "搜联系人/群聊", new SearchType[]{SEARCH_TYPE_CONTACT, SEARCH_TYPE_IM_GROUP});

        BIG_SEARCH_TYPE_ENTERPRISE = new SearchType(SEARCH_NAME_ENTERPRISE, PARENT_SEARCH_VALUE_ENTERPRISE
                , R.drawable.search_company, "搜园区的企业/服务商", new SearchType[]{SEARCH_TYPE_ENTERPRISE, SEARCH_TYPE_SERVICE_PROVIDER});

        // Shares the activity and notice leaf instances with the toutiao parent, so a change to
        // either leaf shows under both parents.
        BIG_SEARCH_TYPE_DISCOVER = new SearchType("发现", PARENT_SEARCH_VALUE_DISCOVER
                , R.drawable.search_discover, "搜活动/公告/园圈/商机", new SearchType[]{SEARCH_TYPE_ACTIVE, SEARCH_TYPE_NOTICE, SEARCH_TYPE_NEIGHBOR, SEARCH_TYPE_BUSINESS});

        // Built with icon 0 and an empty hint, and left out of every array below. Within this
        // class it is reached only through toSearchFromWeexPage.
        BIG_SEARCH_TYPE_TOUTIAO = new SearchType("头条", PARENT_SEARCH_VALUE_TOUTIAO
                , 0, "", new SearchType[]{SEARCH_TYPE_ACTIVE, SEARCH_TYPE_NOTICE,});
        //搜“1,8”或“8,1”跳转到这里

        BIG_SEARCH_TYPE_E_TRADE = new SearchType("商圈", PARENT_SEARCH_VALUE_E_TRADE
                , R.drawable.search_e_trade, "搜店铺/商品", new SearchType[]{SEARCH_TYPE_E_SHOP, SEARCH_TYPE_E_GOODS});
        // Built last, after every type it lists has been assigned.
        SEARCH_GLOBAL_ARRAYS = new SearchType[]{
                SEARCH_TYPE_PARK, BIG_SEARCH_TYPE_SERVICE, BIG_SEARCH_TYPE_MESSAGE,
                BIG_SEARCH_TYPE_ENTERPRISE, SEARCH_TYPE_COLLEAGUE, BIG_SEARCH_TYPE_DISCOVER,BIG_SEARCH_TYPE_E_TRADE
        };

        SEARCH_IM_ADDRESS_BOOK_ARRAYS = new SearchType[]{BIG_SEARCH_TYPE_ENTERPRISE, SEARCH_TYPE_SERVICE_ACCOUNT};

        SEARCH_IM_CHAT = new SearchType[]{SEARCH_TYPE_CONTACT};
    }

    /**
     * A null key returns at once. Any key not matched in the switch leaves searchType null, so
     * nothing is opened.
     */
    public static void toSearchFromWeexPage(Activity activity, String searchKey) {
        if (searchKey == null) return;
        SearchType searchType = null;
        String tis = null;

        // Spaces are removed first, so "1, 8", "1,8" and " 8 ,1" all select the toutiao parent.
        switch (searchKey.replace(" ", "")) {
            case "1,8"://公告+活动==头条
            case "8,1":
                searchType = SearchHelper.BIG_SEARCH_TYPE_TOUTIAO;
                tis = "头条搜索";
                break;
            case "9":
                searchType = SearchHelper.SEARCH_TYPE_NEIGHBOR;
                tis = "园圈搜索";
                break;
            case "10":
                searchType = SearchHelper.SEARCH_TYPE_BUSINESS;
                tis = "商机搜索";
                break;
        }
        // The hint is the type's own hint when it is non-empty, otherwise the search prefix plus
        // the type name. For key "8,1" the toutiao parent has an empty hint, so prefix plus its
        // name is used, and the text set in the switch goes as the last argument.
        if (searchType != null)
            SearchActivity.toSearchActivity(activity, searchType,
                    TextUtils.isEmpty(searchType.getSearchHint()) ? "搜" + searchType.getTypeName() : searchType.getSearchHint(),
                    tis);
    }
}
