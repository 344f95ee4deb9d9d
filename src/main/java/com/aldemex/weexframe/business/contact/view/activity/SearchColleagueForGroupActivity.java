/*
 * Lets the user search colleagues or friends, tick people to invite into a group, and hand the
 * ticked list back to the caller. Launch extras decide the mode: when groupType is "company" the
 * trimmed query goes in a POST to a remote search service with the company id, and otherwise it
 * goes to a local friend-table query on a worker thread whose results come back through a Handler.
 * Both paths turn their rows into InviteFriendBean, store them in serviceDataS and append them to
 * the paged adapter. Row binding and clicks check memberS and selectedInviteUserS, and the finish
 * button returns selectedInviteUserS.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.KeyBoardUtil;
import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.bean.InviteFriendBean;
import com.aldemex.weexframe.db.model.OrganizationItem;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;
import com.aldemex.weexframe.util.EditTextUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one search-and-select session; the caller gets the selection back through setResult
 * only when the finish control is tapped.
 */
public class SearchColleagueForGroupActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCancel, tvOver, tvEmpty;
    private ImageView iv_ClearSearchCon;
    private EditText et_findUser;
    private TextView tv_SearchCancel;
    private TextView tvTitle;

    private RecyclerView rv;

    /**
     * Results of the latest successful search; the friend path replaces the reference with the
     * worker's list instead of refilling it.
     */
    private List<InviteFriendBean> serviceDataS = new ArrayList<>();
    /**
     * User ids already in the group; null makes isGroupMember answer false for everyone.
     */
    private List<String> memberS;
    /**
     * Comes from the caller and may be null; row clicks add and remove entries in place, and the
     * list is returned as "selected_data".
     */
    private List<InviteFriendBean> selectedInviteUserS;//已经邀请的数据集合

    /**
     * intentData overwrites this default with getStringExtra, which gives null when the extra is
     * absent; every check uses "company".equals, so null takes the friend path.
     */
    private String groupType = "common";
    private String companyId;
    private String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_colleague);
        // Must run before initView, which reads groupType to choose the hint and title.
        intentData();
        initView();
    }

    private void initView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOver = (TextView) findViewById(R.id.tv_over);
        tvEmpty = (TextView) findViewById(R.id.search_empty_tv);
        et_findUser = (EditText) findViewById(R.id.et_find_user);
        iv_ClearSearchCon = (ImageView) findViewById(R.id.iv_search_con_clear);
        tv_SearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        rv = (RecyclerView) findViewById(R.id.rv);
        tvTitle = (TextView) findViewById(R.id.search_member_for_group_title_tv);

        tvCancel.setOnClickListener(this);
        tvOver.setOnClickListener(this);
        iv_ClearSearchCon.setOnClickListener(this);
        tv_SearchCancel.setOnClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is a field initialiser, so it already exists when onCreate runs.
        rv.setAdapter(adapter);
        et_findUser.setOnEditorActionListener(editorActionListener);
        et_findUser.setHint("company".equals(groupType) ? "搜索同事" : "搜索好友");
        tvTitle.setText("company".equals(groupType) ? "搜索同事" : "搜索好友");
        et_findUser.addTextChangedListener(new TextWatcher() {
            // Per-watcher state: temp is the text seen in beforeTextChanged, and the two selection
            // fields are the cursor range captured in afterTextChanged.
            private CharSequence temp;
            private boolean isEdit = true;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cancel text and clear icon show only while the box holds text.
                if ("".equals(et_findUser.getText().toString())) {
                    tv_SearchCancel.setVisibility(View.GONE);
                    iv_ClearSearchCon.setVisibility(View.GONE);
                } else {
                    tv_SearchCancel.setVisibility(View.VISIBLE);
                    iv_ClearSearchCon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cursor range is captured first because the trimming below deletes relative to
                // it.
                selectionStart = et_findUser.getSelectionStart();
                selectionEnd = et_findUser.getSelectionEnd();
                // The limit uses EditTextUtil.String_length on temp, not on s. Over 30 trims the
                // input: for example, a cursor at 31 with no selection deletes the range 30 to 31,
                // removing the one character just typed before the cursor.
                if (EditTextUtil.String_length(temp.toString()) > 30) {
                    Toast.makeText(SearchColleagueForGroupActivity.this, "最多输入30个字符", Toast.LENGTH_SHORT).show();
                    s.delete(selectionStart - 1, selectionEnd);
                    // The delete ran this watcher again, which re-read selectionStart: it now holds
                    // the cursor after the delete, inside the shortened text.
                    int tempSelection = selectionStart;
                    // setText moves the cursor, so the position saved in tempSelection is set back
                    // right after.
                    et_findUser.setText(s);
                    et_findUser.setSelection(tempSelection);
                }
            }
        });
        // Focus is requested at once, but the soft keyboard is asked for 200 ms later through
        // postDelayed on the field; null from getSystemService just skips showing it.
        et_findUser.setFocusable(true);
        et_findUser.requestFocus();
        et_findUser.setFocusableInTouchMode(true);
        final SearchColleagueForGroupActivity activity = this;
        et_findUser.postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(activity.et_findUser, 0);
            }
        }, 200);
    }


    /**
     * 接收值数据值
     */
    private void intentData() {
        groupType = getIntent().getStringExtra("groupType");
        // Member ids arrive as an ArrayList extra under "member_S"; a missing extra leaves memberS
        // null.
        memberS = getIntent().getStringArrayListExtra("member_S");
        companyId = getIntent().getStringExtra("companyId");
        companyName = getIntent().getStringExtra("companyName");
        // Unchecked cast of a Serializable extra; with no "selected_I" the list stays null until
        // the first tick creates it.
        selectedInviteUserS = (List<InviteFriendBean>) (getIntent()
                .getSerializableExtra("selected_I"));
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {
        // Cancel leaves through onBackPressed without setting a result, so only tv_over reports a
        // selection.
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_over:
                // The current selection goes back even if nothing changed, and it is null when the
                // caller sent none and nothing was ticked.
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("selected_data", (Serializable) selectedInviteUserS);
                returnIntent.putExtras(bundle);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            // Both controls clear the query and hide themselves; only tv_search_cancel also hides
            // the keyboard.
            case R.id.iv_search_con_clear://清空搜索内容
            case R.id.tv_search_cancel:
                et_findUser.setText("");
                tv_SearchCancel.setVisibility(View.GONE);
                iv_ClearSearchCon.setVisibility(View.GONE);
                if (view.getId() == R.id.tv_search_cancel) {
                    KeyBoardUtil.hide(this);
                }
                break;
        }
    }


    /**
     * 查找内容
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action starts a query, yet true is returned for every
            // action, so no action is passed on.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    if ("company".equals(groupType)) {
                        searchCompanyColleague(et_findUser.getText().toString().trim());
                    } else {
                        searchFriendByDb(et_findUser.getText().toString().trim());
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Remote colleague search: the loading indicator shown here is hidden in both callbacks before
     * the list or empty state is shown.
     */
    private void searchCompanyColleague(String input) {
        showLoadingProgress();
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("companyId", companyId);
        requestMap.put("input", input);
        // OrganizationItem.class is passed so the response body comes back as a list of that type,
        // which is cast below.
        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.service.example/platformservice/orgUserInfo/searchOrgExclusive", requestMap, OrganizationItem.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                hideLoadingProgress();
                if (response.isSuccess()) {
                    List<OrganizationItem> resultList = (List<OrganizationItem>) response.getBody();
                    // The results list is reused: created if null, otherwise cleared, then
                    // refilled from the response.
                    if (null == serviceDataS) {
                        serviceDataS = new ArrayList<>();
                    } else {
                        serviceDataS.clear();
                    }
                    for (OrganizationItem item : resultList) {
                        InviteFriendBean inviteFriendBean = new InviteFriendBean();
                        // Colleague rows carry identity id, name and avatar. Department, job title
                        // and alias become "" when empty, so bindView hides their views.
                        inviteFriendBean.setUserID(item.getIdentityId());
                        inviteFriendBean.setUserName(item.getUserName());
                        inviteFriendBean.setUserIcon(item.getHeadIconUrl());
                        inviteFriendBean.setDepartmentName(TextUtils.isEmpty(item.getDepartmentName()) ? "" : item.getDepartmentName());
                        inviteFriendBean.setJobTitle(TextUtils.isEmpty(item.getJobTitle()) ? "" : item.getJobTitle());
                        inviteFriendBean.setUserAliasName(TextUtils.isEmpty(item.getAliasName()) ? "" : item.getAliasName());
                        serviceDataS.add(inviteFriendBean);
                    }
                    // Non-empty results are appended to adapter.list() after resetUI(true). With
                    // zero results only the visibility changes, so earlier rows stay in the
                    // adapter behind the hidden list.
                    if (serviceDataS.size() > 0) {
                        adapter.resetUI(true);
                        adapter.list().addAll(serviceDataS);
                        tvEmpty.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.GONE);
                    }
                    KeyBoardUtil.hide(SearchColleagueForGroupActivity.this);
                } else {
                    KeyBoardUtil.hide(SearchColleagueForGroupActivity.this);
                    tvEmpty.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ResponseModel response) {
                hideLoadingProgress();
                KeyBoardUtil.hide(SearchColleagueForGroupActivity.this);
                tvEmpty.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Local friend search keyed by the query text; the work runs through YCThreadManager and never
     * touches views directly.
     */
    private void searchFriendByDb(String input){
        YCRunnable task = new YCRunnable() {
            @Override
            public void run() {
                // Runs on a worker thread. The results are built in a local list and handed to
                // the main thread in the message sent below.
                List<FriendInfoNet> friendInfoNets = FriendInfoNetUtil.queryFriendDataByKey(input);
                Message msg = new Message();
                if (friendInfoNets != null && friendInfoNets.size() > 0){
                    List<InviteFriendBean> results = new ArrayList<>();
                    for (FriendInfoNet info : friendInfoNets){
                        InviteFriendBean inviteFriendBean = new InviteFriendBean();
                        inviteFriendBean.setUserID(info.getFriendIdentifyId());
                        // Display name priority is remark, then user name, then alias name; for
                        // example, no remark and an empty user name with alias "Sam" gives "Sam".
                        inviteFriendBean.setUserName(TextUtils.isEmpty(info.getRemark())? (TextUtils.isEmpty(info.getUserName())?info.getAliasName():info.getUserName()):info.getRemark());
                        inviteFriendBean.setUserIcon(info.getHeadIconUrl());
                        results.add(inviteFriendBean);
                    }
                    msg.obj = results;
                    if (results.size() > 0) {
                        msg.what = 1;
                    } else {
                        msg.what = 0;
                    }
                }else {
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        };
        // Queued on the shared thread pool; the caller returns at once and the Handler gets the
        // outcome later.
        YCThreadManager.getInstance().execute(task);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loading and keyboard are reset for both outcomes before the result is shown.
            hideLoadingProgress();
            KeyBoardUtil.hide(SearchColleagueForGroupActivity.this);
            // what 0 means no friends matched, and what 1 means msg.obj holds the results to
            // show.
            switch (msg.what){
                case 0:
                    tvEmpty.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.GONE);
                    break;
                case 1:
                    tvEmpty.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    adapter.resetUI(true);
                    // The worker's list becomes serviceDataS and is then appended to the adapter
                    // after resetUI(true).
                    serviceDataS = (List<InviteFriendBean>) msg.obj;
                    adapter.list().addAll(serviceDataS);
                    break;
            }
        }
    };

    /**
     * Row adapter for the search results; bindView shows each person, and onItemClick toggles
     * selection and redraws only that row.
     */
    private PageRecyclerViewAdapter<InviteFriendBean, ViewHolder> adapter = new PageRecyclerViewAdapter<InviteFriendBean, ViewHolder>(R.layout.item_search_colleague_for_group) {
        @Override
        protected PageViewHolder getViewHolder(View v, int holderType) {
            return new ViewHolder(v);
        }

        @Override
        protected void bindView(ViewHolder holder, InviteFriendBean item, int position, int holderType) {
            holder.tvName.setText(item.getUserName());
            // Each optional line (job, alias, department) is hidden when its value is empty; alias
            // text gets the "昵称:" prefix.
            holder.tvJobName.setVisibility(TextUtils.isEmpty(item.getJobTitle()) ? View.GONE : View.VISIBLE);
            holder.tvJobName.setText(TextUtils.isEmpty(item.getJobTitle()) ? "" : item.getJobTitle());
            holder.tvAliasName.setVisibility(TextUtils.isEmpty(item.getUserAliasName()) ? View.GONE : View.VISIBLE);
            holder.tvAliasName.setText(TextUtils.isEmpty(item.getUserAliasName()) ? "" : "昵称:" + item.getUserAliasName());
            holder.tvDepartmentName.setVisibility(TextUtils.isEmpty(item.getDepartmentName()) ? View.GONE : View.VISIBLE);
            holder.tvDepartmentName.setText(TextUtils.isEmpty(item.getDepartmentName()) ? "" : item.getDepartmentName());

            // Checkbox state by priority: existing members get the disabled mark, then selected
            // people get the checked mark, and all others get unchecked.
            if (isGroupMember(item.getUserID())) {
                holder.cx.setImageResource(R.drawable.check_un_check);
            } else if (isSelectedColleague(item)) {
                holder.cx.setImageResource(R.drawable.checkbox_on);
            } else {
                holder.cx.setImageResource(R.drawable.checkbox_off);
            }

            // Runs after the block above so the signed-in user's own row always shows the disabled
            // mark, whatever its membership or selection.
            if (!TextUtils.isEmpty(item.getUserID()) && item.getUserID().equals(UserHelper.getUserIdentityId())) {
                holder.cx.setImageResource(R.drawable.check_un_check);
            }

            GlideUtils.loadAvatarCircleImg(SearchColleagueForGroupActivity.this, item.getUserIcon(), holder.ivHeader);
        }

        @Override
        protected void onItemClick(View view, InviteFriendBean item, int position) {
            super.onItemClick(view, item, position);
            // Click rules match bindView's order: members, users without an id and the current
            // user are refused with a toast, and only the rest toggle.
            if (isGroupMember(item.getUserID())) {
                Toast.makeText(SearchColleagueForGroupActivity.this, "该用户已经是群成员", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(item.getUserID())) {//未注册用户
                    Toast.makeText(SearchColleagueForGroupActivity.this, "该用户未注册" + getResources().getString(R.string.app_brand_name), Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(item.getUserID()) && item.getUserID().equals(UserHelper.getUserIdentityId())) {
                    Toast.makeText(SearchColleagueForGroupActivity.this, "不能勾选自己", Toast.LENGTH_SHORT).show();
                } else {
                    // Toggling uses List.contains and remove, so a match depends on
                    // InviteFriendBean equality.
                    if (isSelectedColleague(item)) {
                        selectedInviteUserS.remove(item);
                    } else {
                        // The list is created lazily here so the first tick works when the caller
                        // sent no selection.
                        if (null == selectedInviteUserS) {
                            selectedInviteUserS = new ArrayList<>();
                        }
                        selectedInviteUserS.add(item);
                    }
                    // Only the clicked row is rebound, which is enough because a selection affects
                    // just its own checkbox.
                    notifyItemChanged(position);
                }
            }
        }
    };

    /**
     * Holds the views of one result row; the layout ids are looked up once when the holder is
     * built.
     */
    private class ViewHolder extends PageViewHolder {
        ImageView cx;//选中标记
        CircleImageView ivHeader;
        TextView tvName;
        TextView tvAliasName;//昵称
        TextView tvJobName;//职位
        TextView tvDepartmentName;//部门


        public ViewHolder(View itemView) {
            super(itemView);
            cx = (ImageView) itemView.findViewById(R.id.chooseTag);
            ivHeader = (CircleImageView) itemView.findViewById(R.id.avatar);
            tvName = (TextView) itemView.findViewById(R.id.colleague_name_content);
            tvJobName = (TextView) itemView.findViewById(R.id.job_colleague_content);
            tvAliasName = (TextView) itemView.findViewById(R.id.sub_colleague_content);
            tvDepartmentName = (TextView) itemView.findViewById(R.id.department_colleague_content);
        }
    }

    /**
     * Exact id match against the member list; with no member list nobody counts as a member.
     */
    private boolean isGroupMember(String userID) {
        if (null == memberS) {
            return false;
        }
        return memberS.contains(userID);
    }

    /**
     * With no selection list nothing is selected; otherwise membership follows the list's contains
     * check.
     */
    private boolean isSelectedColleague(InviteFriendBean data) {
        if (null == selectedInviteUserS) {
            return false;
        }
        return selectedInviteUserS.contains(data);
    }

    /**
     * Linear scan of the selection that returns the first entry whose user id equals userID, or
     * null when there is no match or no list.
     */
    private InviteFriendBean getSelectedColleague(String userID) {
        if (null == selectedInviteUserS) {
            return null;
        }
        for (InviteFriendBean data : selectedInviteUserS) {
            if (data.getUserID().equals(userID)) {
                return data;
            }
        }
        return null;
    }


}
