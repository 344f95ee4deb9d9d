/*
 * Lets the user pick forwarding targets from a locally stored friend list and returns them to the
 * caller as a list of GroupMemberInfo under one result key. A caller starts it with actForResult.
 * onCreate builds the views, reads the extras, and then initData loads and sorts the friends and
 * puts a placeholder row in front that opens the group picker. Tapping rows or chips goes through
 * onItemClick, createInviteViewBar and removeInviteViewBar, which keep the selection list, the
 * chip row and the done button in step. On done, a single pick is returned at once as a C2C entry.
 * Several picks go through createGroup and then createGroupSuccess, which post to the server,
 * store the group, send a group message and only then return the new group. onActivityResult
 * handles an existing group picked on another page (request 102) and a selection changed on the
 * search page (request 110).
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.adapters.Transmit2NewFriendAdapter;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.contact.bean.InviteFriendBean;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.model.FriendProfile;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.util.ViewUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.aldemex.weexframe.widget.contact.WaveSideBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择转发对象：选中一人直接返回，选中多人先创建群再返回群信息
 */
public class Transmit2NewFriendActivity extends BaseActivity implements Transmit2NewFriendAdapter.OnItemClickListener, View.OnClickListener {

    // CONST
    private static final String KEY_SEND_ANY_ONE = "sendAnyOne";
    /**
     * Extra keys that actForResult writes and onCreate reads back.
     */
    private static final String KEY_COMPANY_ID = "companyId";
    private static final String KEY_COMPANY_NAME = "companyName";
    /**
     * Result key that every branch finishing with RESULT_OK uses for its GroupMemberInfo list.
     */
    private static final String KEY_SELECT_USER_LIST = "select_user_list";

    // WIDGET
    private View vCancel;
    private TextView tvOver;
    private View vSearch;
    private RecyclerView recyclerView;
    WaveSideBarView mSideBarView;
    private View vEmpty;
    private TextView tvEmpty;
    private View vNoFriendSelectedGroup;

    // VAR
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();
    /**
     * True, which is also the default when the extra is missing, means the whole friend list and
     * the "common" group type. False means company colleagues and the "company" group type.
     */
    private boolean senAnyOne;
    private String companyId;
    private String companyName;
    /**
     * Current picks in tap order. They stay index-aligned with addInviteUserViews and the children
     * of ll_AddUser, because createInviteViewBar appends to all three and removeInviteViewBar
     * removes the same index from each.
     */
    private List<InviteFriendBean> selectedUserChangeGroup = new ArrayList<>();
    private List<View> addInviteUserViews = new ArrayList<>();
    private HorizontalScrollView hsv_InviteUsers;
    /**
     * Width of the chip scroller, captured on each add and read later by the delayed scroll
     * runnable.
     */
    private int scrollViewWidth = 0;
    @ColorInt private int buttonBgDisableColor;
    @ColorInt private int buttonBgEnableColor;

    // DATA
    private List<FriendProfile> mFriendProfileList;
    private LinearLayout ll_AddUser;
    private Transmit2NewFriendAdapter mFriendAdapter;
    /**
     * Placeholder row with a null profile and itemType 1, kept at index 0 of mFriendProfileList.
     */
    private FriendProfile mSelectedGroupItem;
    private final String TAG = Transmit2NewFriendActivity.class.getSimpleName();
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Packs the mode and company values as extras. The caller gets the picks back in its
     * onActivityResult.
     */
    public static void actForResult(Activity fromAct, int requestCode, boolean senAnyOne, String companyId, String companyName) {
        // 1.
        Intent intent = new Intent(fromAct, Transmit2NewFriendActivity.class);
        intent.putExtra(KEY_SEND_ANY_ONE, senAnyOne);
        intent.putExtra(KEY_COMPANY_ID, companyId);
        intent.putExtra(KEY_COMPANY_NAME, companyName);
        // 2.
        fromAct.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors are read before initView because initView already paints the done button in the
        // disabled color.
        setContentView(R.layout.activity_transmit_to_new_friend);

        // 0.初始化颜色
        buttonBgDisableColor = getResources().getColor(R.color.app_blue_button_bg_disable);
        buttonBgEnableColor = getResources().getColor(R.color.app_blue_button_bg_normal);

        // 1.界面初始化
        initView();

        // 2.Value
        senAnyOne = getIntent().getBooleanExtra(KEY_SEND_ANY_ONE, true);
        // The extras are read after initView but before initData, because initData branches on
        // senAnyOne and companyId.
        companyId = getIntent().getStringExtra(KEY_COMPANY_ID);
        companyName = getIntent().getStringExtra(KEY_COMPANY_NAME);

        // 3.加载数据
        initData();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Binds the views and their listeners. It runs before any data exists, so the adapter
        // starts empty.
        vCancel = findViewById(R.id.tv_cancel);
        tvOver = findViewById(R.id.tv_over);
        vSearch = findViewById(R.id.tv_search);
        recyclerView = findViewById(R.id.recycle_view);
        mSideBarView = findViewById(R.id.side_view);
        vEmpty = findViewById(R.id.empty_or_error_tv);
        tvEmpty = findViewById(R.id.tv_content_empty);
        vNoFriendSelectedGroup = findViewById(R.id.no_friend_selected_group_tv);

        // 1.设置页面点击事件
        vCancel.setOnClickListener(this);
        tvOver.setOnClickListener(this);
        vSearch.setOnClickListener(this);
        vNoFriendSelectedGroup.setOnClickListener(this);

        // 2.RecyclerView 的适配器
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mFriendAdapter = new Transmit2NewFriendAdapter(this, true);
        recyclerView.setAdapter(mFriendAdapter);

        // 5.添加的人
        ll_AddUser = findViewById(R.id.ll_add_user);
        // Chip row for the picks inside a horizontal scroller. Selection changes show or hide the
        // scroller.
        hsv_InviteUsers = findViewById(R.id.hsv_add_or_sub);

        // 3.触摸之后的回调
        mSideBarView.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // 1.获取进入点
                int selectPosition = mFriendAdapter.getPositionForSection(letter);
                // 2.跳转位置
                if( selectPosition != -1 ) {
                    // getPositionForSection returns -1 when no row belongs to the letter, and then
                    // the list does not move. Offset 0 puts the section's first row at the top.
                    mLinearLayoutManager.scrollToPositionWithOffset(selectPosition, 0);
                }
            }
        });

        // 5.初始化完成按钮
        ViewUtil.setViewColor(tvOver, buttonBgDisableColor, Color.WHITE, "完成", false);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Company mode applies only when senAnyOne is false and companyId is non-empty. Otherwise
        // every friend of the current user is loaded, even when senAnyOne is false.
        List<FriendInfoNet> datas = null;
        mFriendProfileList = new ArrayList<>();

        // 1.如果是公司好友
        if( !senAnyOne && !TextUtils.isEmpty(companyId) ) {
            datas = FriendInfoNetUtil.queryFriendByCompanyId(companyId);
        } else {
            datas = FriendInfoNetUtil.loadAll(UserHelper.getUserId());
        }
        // In the empty state the adapter never gets data or a listener, so onItemClick cannot
        // fire. The search entry stays visible only in company mode.
        if( datas == null || datas.isEmpty() ) {
            // 1.1 显示无朋友状态
            vSearch.setVisibility(senAnyOne ? View.GONE : View.VISIBLE);
            vEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(senAnyOne ? getString(R.string.no_normal_friend) : getString(R.string.no_colleague_friend));
        } else {
            // 1.2 设置FriendProfile
            mFriendProfileList.clear();
            // Each stored friend is wrapped in a FriendProfile, which is the type the adapter,
            // sorting and selection flags work on.
            for(FriendInfoNet info : datas) {
                mFriendProfileList.add(new FriendProfile(info));
            }
            vEmpty.setVisibility(View.GONE);

            // 3.排序
            Collections.sort(mFriendProfileList);

            // 4.添加已选分组
            mSelectedGroupItem = new FriendProfile(null);
            // The sort runs before the placeholder is inserted, so the placeholder stays at index
            // 0. Positions passed to onItemClick index into this same list.
            mSelectedGroupItem.itemType = 1;
            mFriendProfileList.add(0, mSelectedGroupItem);

            // 5.更新UI
            mFriendAdapter.setDatas(mFriendProfileList);
            // The listener is attached only here, so row clicks reach onItemClick only after data
            // has loaded.
            mFriendAdapter.setListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the cancel, done, search and group-picker taps.
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_over:
                // 1.点击完成
                if( selectedUserChangeGroup != null && selectedUserChangeGroup.size() > 0 ) {
                    // With no picks the done tap does nothing. Exactly one pick is returned
                    // directly without creating a group.
                    if(selectedUserChangeGroup.size() == 1) {
                        // 1.1 组装单聊数据
                        ArrayList<GroupMemberInfo> datas = new ArrayList<>();
                        GroupMemberInfo info = new GroupMemberInfo();
                        info.setUserId(selectedUserChangeGroup.get(0).getUserID());
                        info.setUserName(selectedUserChangeGroup.get(0).getUserName());
                        info.setUserIconPath(selectedUserChangeGroup.get(0).getUserIcon());
                        // C2C marks a one-to-one target. Group results set
                        // TIMConversationType.Group instead.
                        info.setConversationType(TIMConversationType.C2C);
                        datas.add(info);

                        // 1.2 返回结果
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(KEY_SELECT_USER_LIST, datas);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else {
                        // 1.2 组装群成员
                        ArrayList<GroupMemberInfo> datas = new ArrayList<>();
                        // With two or more picks, members are collected without a conversation
                        // type, and createGroup receives "common" or "company" depending on
                        // senAnyOne.
                        for (InviteFriendBean exist : selectedUserChangeGroup) {
                            GroupMemberInfo info = new GroupMemberInfo();
                            info.setUserId(exist.getUserID());
                            info.setUserName(exist.getUserName());
                            info.setUserIconPath(exist.getUserIcon());
                            datas.add(info);
                        }
                        // 1.3 创建群聊
                        createGroup(senAnyOne? "common" : "company", datas);
                    }
                }
                break;
            case R.id.tv_search:
                // 1.跳转搜索页
                Intent intent = new Intent(this, SearchColleagueForGroupActivity.class);
                // Hands the current picks and the group type to the search page. Request code 110
                // routes its answer to the search branch of onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("groupType", senAnyOne ? "common" : "company");
                bundle.putSerializable("selected_I", (Serializable) selectedUserChangeGroup);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
                break;
            // Request code 102 is shared with the placeholder row, so both routes end in the
            // existing-group branch of onActivityResult.
            case R.id.no_friend_selected_group_tv:
                // 1.跳转选择群聊页面
                Transmit2GroupContactActivity.actForResult(this, 102, senAnyOne, companyId, companyName);
                break;
        }
    }

    /**
     * 选择好友或分组--更新页面
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // 1.点击事件
        if (mFriendProfileList.get(position).itemType != 1) {
            FriendProfile friendProfile = mFriendProfileList.get(position);
            // Deselecting removes the matching chip by identify. If no pick has that id, only the
            // row flag changes.
            if( friendProfile.isSelected() ) {   // 1.1 点击已选中好友
                // 1.1.1 取消选项选中状态
                friendProfile.setIsSelected(false);
                // 1.1.2 移除添加列表
                if(getSelectedFriend(friendProfile.getIdentify()) != null) {
                    removeInviteViewBar(getSelectedFriend(friendProfile.getIdentify()));
                }
            } else {   // 1.2 没有选中
                // 1.2.1 添加选项选中状态
                friendProfile.setIsSelected(true);
                // 1.2.2 添加到添加列表
                createInviteViewBar(friendProfile);
            }
            // 1.4 更新列表
            mFriendAdapter.notifyItemChanged(position);
            // 1.5 更新完成按钮文本
            boolean hasSelected = (selectedUserChangeGroup != null && selectedUserChangeGroup.size() > 0);
            // Enables the button and shows the pick count only while at least one pick exists.
            // Otherwise it shows the plain label in the disabled color.
            ViewUtil.setViewColor(tvOver,
                    hasSelected ? buttonBgEnableColor : buttonBgDisableColor,
                    Color.WHITE,
                    hasSelected ? "完成(" + selectedUserChangeGroup.size() + ")" : "完成",
                    hasSelected
                    );
            // The chip scroller is hidden once the last pick is gone.
            hsv_InviteUsers.setVisibility(hasSelected ? View.VISIBLE : View.GONE);
        } else {     // 1.3.1 点击分组item
            Transmit2GroupContactActivity.actForResult(this, 102, senAnyOne, companyId, companyName);
        }
    }

    /**
     * Activity 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled child page leaves the selection and the page
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == Activity.RESULT_OK ) {
            // 1.选择已有群
            if( requestCode == 102 && data != null ) {
                // 1.1 获取保存数据
                String groupId = data.getStringExtra("groupId");
                // The chosen group is returned as-is: its id goes into userId and its name into
                // userName, and no group is created.
                String groupName = data.getStringExtra("groupName");
                String groupHeadUrl = data.getStringExtra("groupHeadrUrl");

                // 1.2 组装返回数据
                ArrayList<GroupMemberInfo> datas = new ArrayList<>();
                GroupMemberInfo info = new GroupMemberInfo();
                info.setUserId(groupId);
                info.setUserName(groupName);
                info.setUserIconPath(groupHeadUrl);
                info.setConversationType(TIMConversationType.Group);
                datas.add(info);

                // 1.5 页面返回设置
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(KEY_SELECT_USER_LIST, datas);
                setResult(Activity.RESULT_OK, intent);
                finish();

            } else if( requestCode == 110 && data != null ){  // 2.选择朋友
                // The search page returns the full new selection, so this branch replaces the
                // picks instead of merging them.
                try {
                    List<InviteFriendBean> datas = (List<InviteFriendBean>) data.getExtras().getSerializable("selected_data");
                    // 2.1 选中显示
                    if( addInviteUserViews != null ) {
                        // Old chips are removed first so that createInviteViewBar rebuilds the row
                        // from an empty state and keeps the index alignment.
                        addInviteUserViews.clear();
                        ll_AddUser.removeAllViews();
                    }
                    boolean hasSelected = false;
                    if(datas != null) {
                        // 1.1 清除原数据
                        if( selectedUserChangeGroup != null ) {
                            selectedUserChangeGroup.clear();
                        }

                        // 1.2 添加到UI
                        for(InviteFriendBean data2 : datas) {
                            // Each returned bean is turned into a FriendProfile because
                            // createInviteViewBar takes that type. It then builds a fresh bean and
                            // appends the chip.
                            createInviteViewBar(inviteFriendBean2friendProfile(data2));
                        }

                        // 1.3 显示好友列表勾选状态
                        if( mFriendProfileList != null && mFriendProfileList.size() > 0 ) {
                            for( FriendProfile theFriend : mFriendProfileList) {
                                if( theFriend.getProfile() == null ) continue;
                                // The probe carries only the user id, so whether a row counts as
                                // selected depends on how InviteFriendBean defines equals. The
                                // placeholder row is skipped by its null profile.
                                InviteFriendBean data2 = new InviteFriendBean();
                                data2.setUserID(theFriend.getIdentify());
                                if( datas.contains(data2) ) {
                                    theFriend.setIsSelected(true);
                                } else {
                                    theFriend.setIsSelected(false);
                                }
                            }
                            // Setting the data again redraws every row with the updated selection
                            // flags.
                            mFriendAdapter.setDatas(mFriendProfileList);
                        }

                        // 1.4 更新完成按钮文本
                        hasSelected = (selectedUserChangeGroup != null && selectedUserChangeGroup.size() > 0);
                        ViewUtil.setViewColor(tvOver,
                                hasSelected ? buttonBgEnableColor : buttonBgDisableColor,
                                Color.WHITE,
                                hasSelected ? "完成(" + selectedUserChangeGroup.size() + ")" : "完成",
                                hasSelected
                        );

                    } else {
                        // 1.1 更新完成按钮文本
                        ViewUtil.setViewColor(tvOver, buttonBgDisableColor, Color.WHITE, "完成", false);
                    }
                    // A null list from the search page leaves hasSelected false, so the chip
                    // scroller is hidden and the button stays disabled.
                    hsv_InviteUsers.setVisibility(hasSelected ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    // Any exception here, such as a failed cast of the extra, is only printed.
                    // Changes made before it stay in place.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建一个邀请管理列表
     * @param friendProfile
     */
    private void createInviteViewBar( final FriendProfile friendProfile ) {
        // 0.非法情况处理
        if( friendProfile == null ) return;

        // 1.数据保存
        final InviteFriendBean inviteFriendBean = new InviteFriendBean();
        inviteFriendBean.setUserIcon(friendProfile.getAvatarUrl());
        inviteFriendBean.setUserID(friendProfile.getIdentify());
        // The display name is the remark if set, otherwise the name, otherwise the nickname.
        inviteFriendBean.setUserName(TextUtils.isEmpty(friendProfile.getRemark()) ?
                        (TextUtils.isEmpty(friendProfile.getName())? friendProfile.getNickName() : friendProfile.getName()) : friendProfile.getRemark()
                );

        // The list is recreated if it is null, so a first pick always has a list to join.
        if( selectedUserChangeGroup == null ) {
            selectedUserChangeGroup = new ArrayList<>();
        }
        selectedUserChangeGroup.add(inviteFriendBean);

        // 2.添加到控件
        View view = LayoutInflater.from(this).inflate(R.layout.view_invite_user_bar_layout, ll_AddUser, false);
        GlideUtils.loadAvatarCircleImg(this, inviteFriendBean.getUserIcon(), (CircleImageView) view.findViewById(R.id.iv_zk));
        addInviteUserViews.add(view);
        // The chip is appended to addInviteUserViews and ll_AddUser right after its bean joins
        // selectedUserChangeGroup. This keeps the three lists at the same index.
        ll_AddUser.addView(view);
        // 2.1 点击事件
        view.setOnClickListener(new View.OnClickListener() {
            // A chip tap on a friend shown in the list goes through onItemClick, so the row flag,
            // chip and button update together. A pick missing from the list only loses its chip.
            @Override
            public void onClick(View v) {
                // 1.获取已经保存数据
                InviteFriendBean existBean = getSelectedFriend(inviteFriendBean.getUserID());
                if( existBean != null ) {
                    // 2.在好友列表中查找位置
                    int selectPosition = -1;
                    for( int i = 0; i < mFriendProfileList.size(); i++) {
                        if( mFriendProfileList.get(i).getProfile() != null && mFriendProfileList.get(i).getIdentify().equals(existBean.getUserID()) ) {
                            selectPosition = i;
                            break;
                        }
                    }
                    // 3.改界面状态
                    if( selectPosition >= 0 ) {
                        onItemClick(selectPosition);
                    } else {
                        removeInviteViewBar(existBean);
                    }
                }
            }
        });

        // 3.滚动到指定位置
        final int paddingRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,getResources().getDisplayMetrics());
        // If the chips overflow the scroller, it scrolls by the overflow minus 13dp. For example,
        // width 300, right edge 500 and 39px padding at density 3 give a scroll of 161px.
        // Otherwise it scrolls back to 0.
        scrollViewWidth = hsv_InviteUsers.getWidth();
        if (scrollViewWidth < ll_AddUser.getRight()) {
            // The 100ms delay lets layout include the new chip, because the runnable reads
            // ll_AddUser.getRight() again when it runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hsv_InviteUsers.smoothScrollBy(ll_AddUser.getRight() - scrollViewWidth - paddingRight , 0);
                }
            }, 100);
        } else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hsv_InviteUsers.smoothScrollTo(0,0);
                }
            }, 100);
        }

        // 4.更新完成按钮
        boolean hasSelected = (selectedUserChangeGroup != null && selectedUserChangeGroup.size() > 0);
        // The same button update as in onItemClick, repeated here because the search branch adds
        // chips without passing through onItemClick.
        ViewUtil.setViewColor(tvOver,
                hasSelected ? buttonBgEnableColor : buttonBgDisableColor,
                Color.WHITE,
                hasSelected ? "完成(" + selectedUserChangeGroup.size() + ")" : "完成",
                hasSelected
        );
    }

    /**
     * 移除已创建的邀请管理列表
     * @param inviteFriendBean
     */
    private void removeInviteViewBar(InviteFriendBean inviteFriendBean) {
        // 0.非法情况处理
        if( inviteFriendBean == null ) return;

        // 1.移除数据
        int selectPosition = -1;
        // Finds the first pick with the same user id. That index is used for the bean, the view
        // list and the layout child alike.
        for( int i = 0; i < selectedUserChangeGroup.size(); i++) {
            if(inviteFriendBean.getUserID().equals(selectedUserChangeGroup.get(i).getUserID())) {
                selectPosition = i;
                break;
            }
        }
        // An id that is not among the picks leaves everything untouched.
        if( selectPosition < 0 ) return;
        selectedUserChangeGroup.remove(selectPosition);
        addInviteUserViews.remove(selectPosition);
        // Removes exactly one child at the aligned index so that the remaining chips keep their
        // order.
        ll_AddUser.removeViews(selectPosition, 1);

        // 2.更新完成按钮
        boolean hasSelected = (selectedUserChangeGroup != null && selectedUserChangeGroup.size() > 0);
        ViewUtil.setViewColor(tvOver,
                hasSelected ? buttonBgEnableColor : buttonBgDisableColor,
                Color.WHITE,
                hasSelected ? "完成(" + selectedUserChangeGroup.size() + ")" : "完成",
                hasSelected
        );
        // Hides the scroller when this removal empties the selection.
        hsv_InviteUsers.setVisibility(hasSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * 获得已选朋友信息
     * @param identify
     * @return
     */
    private InviteFriendBean getSelectedFriend(String identify) {
        // 0.非法处理
        if(selectedUserChangeGroup == null) return null;

        // 1.遍历判断
        for( InviteFriendBean exist : selectedUserChangeGroup) {
            // Linear scan that returns the first pick whose user id equals identify, or null when
            // none matches.
            if(exist.getUserID().equals(identify)) {
                return exist;
            }
        }
        return null;
    }

    /**
     * 类型转化
     * @param inviteFriendBean
     * @return
     */
    private FriendProfile inviteFriendBean2friendProfile(InviteFriendBean inviteFriendBean) {
        // 0.非法情况处理
        if( inviteFriendBean == null ) return null;
        // 1.构造好友数据
        FriendInfoNet info = new FriendInfoNet();
        // Only the name, id and icon are copied. createInviteViewBar reads back the id and avatar
        // from these and picks its display name by its own fallback rules.
        info.setAliasName(inviteFriendBean.getUserName());
        info.setFriendIdentifyId(inviteFriendBean.getUserID());
        info.setHeadIconUrl(inviteFriendBean.getUserIcon());
        // 2.初始化返回
        return new FriendProfile(info);
    }

    /**
     * 创建群
     * @param groupType 类型
     * @param memberInfo 成员列表
     */
    private void createGroup(final String groupType, final ArrayList<GroupMemberInfo> memberInfo) {
        // The loading indicator stays up until the server or message step fails, or until the
        // message succeeds.
        showLoadingProgress();
        // 1.参数
        List<String> identifies = new ArrayList<>();
        // 1.1 群名称
        String members = "";
        // Collects the member ids and joins the names with "、". For example, members A, B and C
        // give "A、B、C".
        for( int i = 0; i < memberInfo.size(); i++ ) {
            identifies.add(memberInfo.get(i).getUserId());
            if( i == 0 ) {
                members += memberInfo.get(i).getUserName();
            } else {
                members += "、" + memberInfo.get(i).getUserName();
            }
        }
        // A company group uses the real name and a common group uses the user name. An empty self
        // name adds no prefix.
        String selfName = "company".equals(groupType)? UserHelper.getUserReallyName() : UserHelper.getUserName(this);
        selfName = TextUtils.isEmpty(selfName) ? "" : selfName + "、";
        // The name is cut to its first 10 characters. For example, self "S" with members AAAA,
        // BBBB and CCCC gives "S、AAAA、BBBB、CCCC" (16 chars), which is cut to "S、AAAA、BBB".
        final String finalGroupName = (selfName + members).length() > 10 ? (selfName + members).substring(0, 10) : (selfName + members);

        // 2.发送 vk 服务器
        JSONObject body = new JSONObject();
        // Only company groups carry the company id and name in the request.
        if("company".equals(groupType)) {
            body.put("companyId", companyId);
            body.put("companyName", companyName);
        }
        body.put("groupType", groupType);
        body.put("name", finalGroupName);
        // 2.1 群成员
        JSONArray array = new JSONArray();
        for( GroupMemberInfo item : memberInfo ) {
            JSONObject object = new JSONObject();
            object.put("memberAccount", item.getUserId());
            array.add(object);
        }
        // 2.2 自己
        JSONObject object = new JSONObject();
        // The current user is appended last, so the member list holds the picks plus self.
        object.put("memberAccount", UserHelper.getUserIdentityId());
        array.add(object);

        // 2.3 整合请求
        body.put("memberList", array);
        // Asynchronous post of the JSON body. Every failure branch hides the progress and shows a
        // toast, so the page stays open for another try.
        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.service.example/imservice/group/createGroup", body.toString(),
                String.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        if( responseModel.isSuccess() ) {
                            JSONObject jsonObject = JSONObject.parseObject(responseModel.getBody().toString());
                            // The response body must hold groupId and faceurl. The group is stored
                            // locally before the creation message is sent.
                            String groupId = jsonObject.getString("groupId");
                            String groupUrl = jsonObject.getString("faceurl");
                            // 1 App数据库
                            ConversationTools.saveVkGroup2Db(groupId, groupType, finalGroupName, groupUrl, memberInfo);

                            // 2.调用创建群消息发送
                            createGroupSuccess(groupId, finalGroupName, groupType, groupUrl, memberInfo);
                        } else {
                            // A response marked unsuccessful is handled like a transport error:
                            // the progress is hidden and the toast is shown.
                            hideLoadingProgress();
                            Logger.t(TAG).e("vk 服务创建群失败"+responseModel.getResMessage());
                            Toast.makeText(Transmit2NewFriendActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ResponseModel responseModel) {
                        // A network or server error leaves the selection intact.
                        hideLoadingProgress();
                        Logger.t(TAG).e("vk 服务创建群失败"+responseModel.getErrorMessage());
                        Toast.makeText(Transmit2NewFriendActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 创建群聊成功--发送创建群消息
     * @param groupId 群id
     * @param groupName 群名字
     * @param groupType 群类型
     * @param groupUrl 群头像
     * @param memberInfo 群列表
     */
    private void createGroupSuccess(final String groupId, final String groupName, String groupType, final String groupUrl, final ArrayList<GroupMemberInfo> memberInfo) {
        // 3.腾讯发送消息
        ConversationTools.sendGroupTimMessage(groupId, groupName, groupType, memberInfo, new TIMValueCallBack<TIMMessage>() {
            // If the message send fails, the group has already been created and stored, yet the
            // page stays open and no result is set.
            @Override
            public void onError(int i, String s) {
                hideLoadingProgress();
                showToast("发送失败");
                Logger.t(TAG).e("发送创建群消息失败");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Pushes the sent message to the conversation manager before returning, so that
                // chat lists can show the new group.
                Logger.t(TAG).e("发送创建群消息成功");
                hideLoadingProgress();
                // 4.更新页面
                IMConversationChatManager.getInstance().updateSingletonMessage(timMessage);

                // 5.组装返回数据
                ArrayList<GroupMemberInfo> datas = new ArrayList<>();
                // The result has the same shape as the existing-group branch, so the caller treats
                // new and existing groups alike.
                GroupMemberInfo info = new GroupMemberInfo();
                info.setUserId(groupId);
                info.setUserName(groupName);
                info.setUserIconPath(groupUrl);
                info.setConversationType(TIMConversationType.Group);
                datas.add(info);

                // 6. 页面返回设置
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(KEY_SELECT_USER_LIST, datas);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
