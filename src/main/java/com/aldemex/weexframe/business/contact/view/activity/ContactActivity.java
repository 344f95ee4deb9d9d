/*
 * Shows the signed-in user's contact list and routes taps on its rows to other screens. On create
 * it reads the cached friends for the current user on a worker thread, shows them through a
 * main-thread Handler, then requests the friend list from the server and writes the result back to
 * the cache. The shared list mListDatas holds fixed entry rows ahead of the sorted friends; the
 * adapter shows it, the side letter bar scrolls through it, and onClick(int) dispatches on each
 * row's itemType. Add/delete-friend and remark-change bus events rerun the whole load. A row of
 * itemType 1 checks company ID and approvals before opening a company's contacts, directly or
 * through a bottom picker dialog.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.ycguide.util.ScreenUtils;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.widget.CustomDialog;
import com.orhanobut.logger.Logger;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.contact.adapters.ChooseFriendAdapter;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.event.AddOrDelFriendEvent;
import com.aldemex.weexframe.business.contact.event.ChangeRemarkEvent;
import com.aldemex.weexframe.business.message.model.CompanyInfo;
import com.aldemex.weexframe.business.message.model.FriendProfile;
import com.aldemex.weexframe.business.search.activity.SearchActivity;
import com.aldemex.weexframe.business.search.util.SearchHelper;
import com.aldemex.weexframe.business.serviceprovider.ParkServiceCompanyActivity;
import com.aldemex.weexframe.business.serviceprovider.ServiceNumberActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.business.user.login.bean.LoginUserDetailBean;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.UserCompanyUtil;
import com.aldemex.weexframe.track.YCTrackEventHelper;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.contact.WaveSideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description : 通讯录页面
 */
public class ContactActivity extends BaseActivity implements ChooseFriendAdapter.OnClickListener, View.OnClickListener {
    private ImageView iv_Back;
    private TextView tv_Title;
    private ImageView iv_AddFriend;

    private RecyclerView mRecyclerView;
    /**
     * side view
     */
    private WaveSideBarView mSideBarView;
    /**
     * 管理RecyclerView，类似于ListView
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * 列表数据加载
     */
    private ChooseFriendAdapter mFriendAdapter;
    /**
     * Positions passed to onClick(int) are read against this list, so it must hold the same order
     * the adapter was last given through setDatas.
     */
    private List<FriendProfile> mListDatas;
    /**
     * These four rows are rebuilt on every load by initRvAdapterDefaultData; their itemType values
     * 1 to 4 select the branch taken in onClick(int).
     */
    private FriendProfile mGroupItem;
    private FriendProfile mCompanyItem;
    private FriendProfile mParkItem;
    private FriendProfile mServiceItem;

    private static final String TAG = "ContactActivity";
    /**
     * 弹框
     */
    private CustomDialog companyForGroupDialog;

    /**
     * The list is created before anything else because the Handler clears and fills it. initView
     * must run before initEvent, which uses mRecyclerView and mSideBarView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        mListDatas = new ArrayList<>();
        initView();
        initEvent();
        initNetData();
        //注册事件
        EventBus.getDefault().register(this);
    }

    //用完回调要解注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus加个好友或者减少好友
     *
     * @param event event事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrDelFriendEvent(AddOrDelFriendEvent event) {
        // Any event carrying a non-empty identify ID reruns the cache read and the server refresh;
        // an empty ID is ignored.
        if (!TextUtils.isEmpty(event.getIdentifyId())) {
            //刷新数据
            initNetData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRemarkEvent(ChangeRemarkEvent event) {
        // Same rule as the add/delete event, with a null event ignored first.
        if(event == null){
            return;
        }
        if (!TextUtils.isEmpty(event.getIdentifyId())) {
            //刷新数据
            initNetData();
        }
    }

    /**
     * Connects the adapter's row clicks back to this activity and the side bar to the list.
     */
    private void initEvent() {
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mFriendAdapter = new ChooseFriendAdapter(this);
        mRecyclerView.setAdapter(mFriendAdapter);
        mFriendAdapter.setListener(this);
        mSideBarView.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // A position of -1 means no row belongs to that letter, so the list stays where it
                // is; otherwise an offset of 0 puts the letter's first row at the top.
                int position = mFriendAdapter.getPositionForSection(letter);
                if (position != -1) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    private void initView() {

        iv_Back = (ImageView) findViewById(R.id.head_left_iv);
        tv_Title = (TextView) findViewById(R.id.header_title_tv);
        iv_AddFriend = (ImageView) findViewById(R.id.add_friend_iv);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycle);
        mSideBarView = (WaveSideBarView) findViewById(R.id.side_view);

        // Search opens SearchActivity limited to the address-book search types, then records the
        // search-source tracking event.
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.toSearchActivity(
                        ContactActivity.this,
                        SearchHelper.SEARCH_IM_ADDRESS_BOOK_ARRAYS, "搜索", "通讯录页面搜索", "", "");
                YCTrackEventHelper.getInstance().event(getApplicationContext(), "Search_From_Contact_List");
            }
        });
        // The add-friend icon is hidden, but its click listener is still set below.
        iv_AddFriend.setVisibility(View.GONE);
        tv_Title.setText("通讯录");
        iv_Back.setOnClickListener(this);
        iv_AddFriend.setOnClickListener(this);
    }

    /**
     * Reads the cached friends on a worker thread, sorts them, then hands them to the handler,
     * which puts them in the shown list on the main thread. The spinner shown here is hidden in
     * handleMessage for either outcome.
     */
    private void initNetData() {
        showLoadingProgress();
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                // Runs on the worker thread; reads only rows stored for the current user ID.
                List<FriendInfoNet> datas = FriendInfoNetUtil.loadAll(UserHelper.getUserId());
                List<FriendProfile> profiles = new ArrayList<>();
                // A null or empty cache still sends a message, with what -1 and an empty list, so
                // the handler always hides the spinner and shows the fixed rows. Example: three
                // cached friends become three sorted profiles sent with what 1.
                if (datas != null && datas.size() > 0) {
                    for (FriendInfoNet data : datas) {
                        FriendProfile bean = new FriendProfile(data);
                        profiles.add(bean);
                    }
                    // 根据a-z进行排序
                    Collections.sort(profiles);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = profiles;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = -1;
                    message.obj = profiles;
                    handler.sendMessage(message);
                    Logger.t(TAG).e("数据库中通讯录 数据为空");
                }
            }
        });
    }

    /**
     * Built as a field during activity construction on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoadingProgress();
            // the adapter shows mListDatas: it changes here, on the main thread, never on the worker
            mListDatas.clear();
            mListDatas.addAll((List<FriendProfile>) msg.obj);
            // With cached friends shown (what 1) the server refresh runs without a spinner; with
            // an empty cache (what -1) the spinner is shown while the request runs.
            if (msg.what == 1) {
                //从数据库加载成功，初始化布局
                initRvAdapterDefaultData();
                //网络数据拉取，初始化更新布局
                loadFriendData(false);
            } else if (msg.what == -1) {
                //从数据库加载失败，就只能加载网络请求，重初始化布局
                initRvAdapterDefaultData();
                //网络请求
                loadFriendData(true);
            }
        }

    };


    /**
     * Expects mListDatas to already hold only friends. Inserting the service row, then the park
     * row, at index 0 leaves the park row first. Example: five friends give seven rows, park at 0,
     * service at 1, friends at 2 to 6. The company and group rows are built but not added.
     */
    private void initRvAdapterDefaultData() {
        mCompanyItem = new FriendProfile(null);
        mCompanyItem.itemType = 1;
        mCompanyItem.setSpecIcon(R.drawable.ic_list_company_address_book);
        mCompanyItem.setSpecName("企业通讯录");
        mCompanyItem.setSpecDes("已认证企业员工名单");

        mGroupItem = new FriendProfile(null);
        mGroupItem.itemType = 2;
        mGroupItem.setSpecIcon(R.drawable.ic_list_group_chat);
        mGroupItem.setSpecName("群聊");
        mGroupItem.setSpecDes("群组聊天通讯录");

        mParkItem = new FriendProfile(null);
        mParkItem.itemType = 3;
        mParkItem.setSpecIcon(R.drawable.ic_company_directory);
        mParkItem.setSpecName("企业名录");
        mParkItem.setSpecDes("园区已入驻的企业/服务商");

        mServiceItem = new FriendProfile(null);
        mServiceItem.itemType = 4;
        mServiceItem.setSpecIcon(R.drawable.ic_contact_service_number);
        mServiceItem.setSpecName("服务号");
        mServiceItem.setSpecDes("园区已入驻的服务号");

        mListDatas.add(0, mServiceItem);
        mListDatas.add(0, mParkItem);
        mFriendAdapter.setDatas(mListDatas);
    }


    /**
     * 显示群聊
     */
    private void showGroups() {
        startActivity(new Intent(ContactActivity.this, GroupListActivity.class));
    }

    /**
     * 显示园区通讯录
     */
    private void showParkContact() {
        startActivity(new Intent(ContactActivity.this, ParkServiceCompanyActivity.class));
    }

    /**
     * 显示服务号
     */
    private void showService() {
        startActivity(new Intent(ContactActivity.this, ServiceNumberActivity.class));
    }

    @Override
    public void onClick(int pos) {
        // Type 0 is a friend row, which handles its own click; types 1 to 4 are the fixed entry
        // rows.
        switch (mListDatas.get(pos).itemType) {
            case 0:
                mListDatas.get(pos).onClick(this);
                break;
            case 1:
                YCTrackEventHelper.getInstance().event(this, "Contacts_Company_Contacts");
                // Without a company ID the user is prompted to authenticate; the callback passed
                // last opens the enterprise authentication page for the selected park and does
                // nothing if no park is selected. The return skips the detail request.
                if (TextUtils.isEmpty(UserHelper.getCompanyId())) {
                    ContactActivity mActivity = this;
                    showDefaultTitleDialog(getString(R.string.str_user_enterprise_authentication_prompt), "", false, "暂不认证", "去认证", null, v -> {
                        ParkModule selectPark = ParkHelper.getSelectPark(UserHelper.getUserId());
                        if (selectPark != null) {
                            YCWeexJump.toWeexPageFromContext(mActivity, "views/enterpriseAuth/index.js?parkId=" + selectPark.getCode());
                        }
                    });
                    return;
                }
                //个人信息中的企业员工认证审批
                getLoginUserDetail();
                break;
            case 2:
                YCTrackEventHelper.getInstance().event(this, "Contacts_Group_Chat");
                showGroups();
                break;
            case 3:
                YCTrackEventHelper.getInstance().event(this, "Contacts_Company_List");
                showParkContact();
                break;
            case 4:
                YCTrackEventHelper.getInstance().event(this, "Contacts_Service_Account");
                showService();
                break;
            default:
                break;

        }
    }

    //==========点击事件================
    @Override
    public void onClick(View v) {
        // Handles only the back icon and the add-friend icon.
        switch (v.getId()) {
            case R.id.add_friend_iv:
                // FastClickUtil drops a tap that follows the previous one too closely, so repeated
                // taps open one add-friend screen.
                if (!FastClickUtil.isFastClick()) {
                    YCTrackEventHelper.getInstance().event(this, "Add_Friend", "通讯录");
                    SelectedAddFriendTypeActivity.navToFriendType(this, "通讯录");
                }
                break;
            case R.id.head_left_iv:
                onBackPressed();
                break;
        }
    }


    //==========以下是网络请求============================

    /**
     * 请求网络，获取所有好友，并更新数据
     *
     * @param showLoading 是否显示加载框
     */
    public void loadFriendData(boolean showLoading) {
        // showLoading is true only when the cache was empty; each callback hides the spinner only
        // in that case, matching the show here.
        if (showLoading) {
            showLoadingProgress();
        }
        String URL = "https://api.cloudpark.example/userservice/userFriend/getFriendList";
        HttpManager.RequestAsyncManager.requestPostString(this, URL, null, FriendInfoNet.class, new HttpManager.HttpCallback() {

            @Override
            public void onSuccess(ResponseModel model) {
                if (showLoading) {
                    hideLoadingProgress();
                }
                if (model.isSuccess()) {
                    List<FriendInfoNet> datas = (List<FriendInfoNet>) model.getBody();
                    // A non-empty reply replaces the cache: deleting all rows before the batch
                    // insert keeps friends removed on the server out of the cache. A null or empty
                    // body leaves both the cache and the shown list unchanged.
                    if (datas != null && datas.size() > 0) {
                        FriendInfoNetUtil.delFriendAll();
                        FriendInfoNetUtil.batchInsertOrUpdate(datas);
                        mListDatas.clear();
                        for (FriendInfoNet data : datas) {
                            FriendProfile bean = new FriendProfile(data);
                            mListDatas.add(bean);
                            // Each friend's organization user info is stored as well, when
                            // present.
                            if (data.getOrgUserInfoList() != null && !data.getOrgUserInfoList().isEmpty()) {
                                //记得存入数据库
                                UserCompanyUtil.batchInsertOrUpdate(data.getOrgUserInfoList());
                            }
                        }
                        // 根据a-z进行排序
                        Collections.sort(mListDatas);
                        //重新刷新
                        initRvAdapterDefaultData();
                    }
                } else {
                    // A failed reply is only logged; the list from the cache stays shown.
                    Logger.t(TAG).e("vk好友列表-onSuccess fail：" + model.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel model) {
                if (showLoading) {
                    hideLoadingProgress();
                }
                Logger.t(TAG).e("vk 好友列表失败：" + model.getErrorMessage());
                if (showLoading) {
                    hideLoadingProgress();
                }
            }
        });
    }


    /**
     * 获取个人详情
     */
    public void getLoginUserDetail() {
        // The request goes out with the application context; the spinner is hidden in both
        // callbacks.
        showLoadingProgress();
        String URL = "https://api.cloudpark.example/userservice/userCenter/queryUserInfo";
        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), URL, null, LoginUserDetailBean.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                hideLoadingProgress();
                if (model.isSuccess()) {
                    LoginUserDetailBean mUserDetailBean = (LoginUserDetailBean) model.getBody();
                    // Missing details or no approvals end here with nothing shown.
                    if (mUserDetailBean == null || mUserDetailBean.getCompanyStaffApprovals() == null || mUserDetailBean.getCompanyStaffApprovals().isEmpty()) {
                        return;
                    }
                    List<CompanyInfo> mCompanyInfo = new ArrayList<>();
                    for (CompanyInfo mBean : mUserDetailBean.getCompanyStaffApprovals()) {
                        if (mBean != null) {
                            //认证通过的
                            if ("end_review".equals(mBean.getApprovalsStatus())) {
                                mCompanyInfo.add(mBean);
                            }
                        }
                    }
                    // Exactly one kept company opens its contacts directly; any other count shows
                    // the picker dialog. Example: three approvals with two at end_review give a
                    // dialog of two rows.
                    if (mCompanyInfo.size() == 1) {
                        //直接到企业通讯录
                        OrganizationContactActivity.navToAct(ContactActivity.this, mCompanyInfo.get(0).getCompanyId(), mCompanyInfo.get(0).getCompanyName());
                    } else {
                        // 弹框选择去那家公司
                        selectedCompanyForGroupDialog(ContactActivity.this, mCompanyInfo);
                    }
                }
            }

            @Override
            public void onError(ResponseModel model) {
                hideLoadingProgress();
            }
        });
    }

    /**
     * 弹框
     */
    private void selectedCompanyForGroupDialog(Activity mActivity, List<CompanyInfo> mList) {
        // The field is replaced below, so a dialog still showing is cancelled first.
        if (companyForGroupDialog != null && companyForGroupDialog.isShowing()) {
            companyForGroupDialog.cancel();
        }
        if (mActivity == null) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_selected_company, null);
        LinearLayout companyDataLl = (LinearLayout) view.findViewById(R.id.company_data_ll);
        // -1 is MATCH_PARENT, so each company row spans the width at a height of 54 passed through
        // ScreenUtils.dp2px; the divider takes its height from R.dimen.divider. Both params
        // objects are shared by every row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, ScreenUtils.dp2px(mActivity, 54));
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(-1, (int) mActivity.getResources().getDimension(R.dimen.divider));
        int textColor = getResources().getColor(R.color.app_text_color_level1);
        for (int j = 0; j < mList.size(); j++) {
            TextView mTextView = new TextView(mActivity);
            mTextView.setText(mList.get(j).getCompanyName());
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTextView.setTextColor(textColor);
            mTextView.setGravity(Gravity.CENTER);
            // Only the first row gets the background with top corners.
            mTextView.setBackgroundResource((j == 0 ? R.drawable.item_bg_default_for_top_corners : R.drawable.item_bg_default));
            mTextView.setSingleLine(true);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTextView.setPadding(ScreenUtils.dp2px(mActivity, 16), 0, ScreenUtils.dp2px(mActivity, 16), 0);
            mTextView.setLayoutParams(params);
            // A copy of the loop index, because the lambda may only capture an effectively final
            // local.
            int finalJ = j;
            // Tapping a company closes the dialog, then opens that company's contacts with its ID
            // and name.
            mTextView.setOnClickListener(view12 -> {
                if (companyForGroupDialog != null && companyForGroupDialog.isShowing()) {
                    companyForGroupDialog.cancel();
                }
                //带着数据转跳
                OrganizationContactActivity.navToAct(ContactActivity.this, mList.get(finalJ).getCompanyId(), mList.get(finalJ).getCompanyName());
            });
            companyDataLl.addView(mTextView);
            //线
            View mLineView = new View(mActivity);
            mLineView.setBackgroundColor(0xfff0f0f0);
            // The same margins are set on the shared divider params each time round, so every
            // divider is inset by 16 on both sides.
            paramsLine.setMargins(ScreenUtils.dp2px(mActivity, 16), 0, ScreenUtils.dp2px(mActivity, 16), 0);
            mLineView.setLayoutParams(paramsLine);
            companyDataLl.addView(mLineView);
        }

        // Because the dialog is not cancelable, this button and a company tap are the only ways to
        // close it.
        view.findViewById(R.id.selected_group_type_cancel_tv).setOnClickListener(view1 -> {
            if (companyForGroupDialog != null && companyForGroupDialog.isShowing()) {
                companyForGroupDialog.cancel();
            }
        });
        // Full width, at the bottom of the window, on a transparent background.
        builder.setDialogBgId(R.drawable.bg_custom_dialog_transparent)
                .setContentView(view)
                .setWidthPercentage(1.0f)
                .setWindowGravity(Gravity.BOTTOM)
                .setDialogCancelable(false);//返回键
        companyForGroupDialog = builder.create();
        companyForGroupDialog.show();
    }
}
