/*
 * Searches a company's group chats by keyword and lists them, with the keyword highlighted in
 * names and member text. Callers start it through one of the two navTo methods, which put the
 * group type, the business type and, in the result form, the company id into the intent; onCreate
 * reads these before building the views. Pressing search on the keyboard posts the trimmed text
 * with the company id to the group contact endpoint. The response either fills the paging adapter
 * or shows an empty message. Tapping a group hands it back to the caller when the business type is
 * Transmit, and otherwise opens its chat.
 */
package com.aldemex.weexframe.business.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.bellelia.utils.KeyBoardUtil;
import com.dornemex.re.housekeeper.improve.utils.ListUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveChatGroupModule;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;
import com.aldemex.weexframe.util.EditTextUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.aldemex.weexframe.weex.YCNativeJump;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchContactGroupActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Callers pass this as businessType so that a tapped group comes back through setResult
     * instead of opening a chat.
     */
    public static final String BUSINESS_TYPE_TRANSMIT = "Transmit";

    private static final String KEY_GROUP_TYPE = "groupType";
    private static final String KEY_BUSINESS_TYPE = "businessType";
    private static final String KEY_COMPANY_ID = "companyId";

    /**
     * intentData replaces this default with whatever the intent holds, including null.
     */
    private String groupType = "common";
    private String businessType;
    private String companyId;
    private TextView tvEmpty;
    private EditText et_findUser;
    private ImageView iv_ClearSearchCon;
    private TextView tv_SearchCancel;
    private RecyclerView rv;
    /**
     * Brand color used for every highlighted keyword; it is read in onCreate, before any row is
     * bound.
     */
    @ColorInt
    private int displayTextColor;

    /**
     * Returns true for every action, so the editor consumes all IME actions, but only the search
     * action starts a query. An empty field still sends an empty searchContent.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String strSearch = et_findUser.getText().toString().trim();
                searchContactGroup(strSearch);
            }
            return true;
        }
    };

    /**
     * Starts the screen without a company id, so the companyId extra is absent and the request
     * later puts null into the map for it.
     */
    public static void navToSearchContactGroup(Context ctx, String groupType, String businessType) {
        Intent intent = new Intent(ctx, SearchContactGroupActivity.class);
        intent.putExtra(KEY_GROUP_TYPE, groupType);
        intent.putExtra(KEY_BUSINESS_TYPE, businessType);
        ctx.startActivity(intent);
    }

    /**
     * Result form: the caller's onActivityResult receives requestCode together with the extras
     * written in intentResult.
     */
    public static void navToSearchContactGroupForResult(Activity context, String groupType, String businessType, String companyId, int requestCode) {
        Intent intent = new Intent(context, SearchContactGroupActivity.class);
        intent.putExtra(KEY_GROUP_TYPE, groupType);
        intent.putExtra(KEY_BUSINESS_TYPE, businessType);
        intent.putExtra(KEY_COMPANY_ID, companyId);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * The color and the intent extras are set before the views exist, and the context menu is
     * registered only after initView has assigned rv.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact_group);
        displayTextColor = getResources().getColor(R.color.app_color_brand);
        intentData();
        initView();
        registerForContextMenu(rv);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate on the same RecyclerView.
        unregisterForContextMenu(rv);
        super.onDestroy();
    }

    private void initView() {
        tvEmpty = findViewById(R.id.search_empty_tv);

        et_findUser = findViewById(R.id.et_find_user);
        iv_ClearSearchCon = findViewById(R.id.iv_search_con_clear);
        tv_SearchCancel = findViewById(R.id.tv_search_cancel);
        rv = findViewById(R.id.rv);
        iv_ClearSearchCon.setOnClickListener(this);
        tv_SearchCancel.setOnClickListener(this);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        rv.setHasFixedSize(true);
        rv.setItemAnimator(null);
        // adapter is a field initializer, so it already exists when this runs during onCreate.
        rv.setAdapter(adapter);

        et_findUser.setOnEditorActionListener(editorActionListener);
        et_findUser.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            private int selectionStart;
            private int selectionEnd;

            private boolean isEdit = true;

            // Shows the clear icon only while the field holds text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(et_findUser.getText().toString())) {
                    iv_ClearSearchCon.setVisibility(View.GONE);
                } else {
                    iv_ClearSearchCon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            // temp is the sequence captured in beforeTextChanged, and its length is measured by
            // EditTextUtil.String_length. When that length passes 30, the character before the
            // cursor is deleted and the text is set again. For example, typing a 31st character at
            // the end, with the cursor at 31, deletes range 30 to 31. setText runs this watcher
            // again, and the branch repeats only while the measured length still exceeds 30.
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_findUser.getSelectionStart();
                selectionEnd = et_findUser.getSelectionEnd();
                if (EditTextUtil.String_length(temp.toString()) > 30) {
                    Toast.makeText(SearchContactGroupActivity.this, "最多输入30个字符", Toast.LENGTH_SHORT).show();
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et_findUser.setText(s);
                    et_findUser.setSelection(tempSelection);
                }
            }
        });

        // Focus is taken at once. The soft keyboard is requested 200 ms later through the view's
        // message queue, and the null check covers a missing input service.
        et_findUser.setFocusable(true);
        et_findUser.requestFocus();
        et_findUser.setFocusableInTouchMode(true);

        final Activity self = this;
        et_findUser.postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(et_findUser, 0);
            }
        }, 200);

    }


    /**
     * getStringExtra yields null for any key the launcher did not set.
     */
    private void intentData() {
        groupType = getIntent().getStringExtra(KEY_GROUP_TYPE);
        businessType = getIntent().getStringExtra(KEY_BUSINESS_TYPE);
        companyId = getIntent().getStringExtra(KEY_COMPANY_ID);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing also resets the adapter and hides the empty message, then shows the keyboard
        // again for a new query.
        if (id == R.id.iv_search_con_clear) {

            et_findUser.setText("");
            iv_ClearSearchCon.setVisibility(View.GONE);
            adapter.resetUI(false);
            tvEmpty.setVisibility(View.GONE);
            KeyBoardUtil.show(this);

        } else if (id == R.id.tv_search_cancel) {

            // Hides the keyboard, then leaves through the normal back path.
            KeyBoardUtil.hide(this);
            onBackPressed();

        }
    }

    /**
     * Holds the row views of item_search_contact_group; the adapter's bindView fills them.
     */
    private class ViewHolder extends PageViewHolder {

        public CircleImageView avatar;
        public TextView name;
        private TextView memberCount;

        public TextView groupType;
        public TextView subTitle;

        public ViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.avatar);
            name = (TextView) view.findViewById(R.id.name);
            groupType = view.findViewById(R.id.group_type_tv);
            subTitle = view.findViewById(R.id.sub_title_tv);
            memberCount = view.findViewById(R.id.member_count_tv);
        }

    }

    /**
     * Shows the loading indicator and posts companyId, searchContent and contact=true. Either
     * callback hides the indicator and the keyboard. Only a successful response with a non-empty
     * list reaches loadDataSuccess. A failed response, a null or empty body, and a transport error
     * all end in loadDataEmpty with the same key.
     */
    private void searchContactGroup(final String searchKey) {
        showLoadingProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        params.put("searchContent", searchKey);
        params.put("contact", true);
        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.parkapp.example/imservice/group/queryGroupContact", params, SearchReceiveChatGroupModule.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                hideLoadingProgress();
                KeyBoardUtil.hide(SearchContactGroupActivity.this);
                if (model.isSuccess()) {
                    // The body is cast unchecked to a list of the module class that was passed to
                    // requestPostMap.
                    List<SearchReceiveChatGroupModule> groups = (List<SearchReceiveChatGroupModule>) model.getBody();
                    if (groups != null && !groups.isEmpty()) {
                        loadDataSuccess(groups);
                    } else {
                        loadDataEmpty(searchKey);
                    }
                } else {
                    loadDataEmpty(searchKey);
                }
            }

            @Override
            public void onError(ResponseModel model) {
                hideLoadingProgress();
                KeyBoardUtil.hide(SearchContactGroupActivity.this);
                loadDataEmpty(searchKey);
            }
        });
    }

    /**
     * resetUI runs before the new results are appended to the adapter's list, and the empty
     * message gives way to the list.
     */
    private void loadDataSuccess(List<SearchReceiveChatGroupModule> models) {
        adapter.resetUI(false);
        adapter.list().addAll(models);
        tvEmpty.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
    }

    /**
     * The message quotes the search key and colors the key's first occurrence in it; searching
     * "abc" colors the abc inside the quotes. The list is hidden while the message shows.
     */
    private void loadDataEmpty(String searchKey) {
        adapter.resetUI(false);
        tvEmpty.setText(changeStringColorByTag("哎呀，没有找到“" + searchKey + "”相关群聊", Collections.singletonList(searchKey), displayTextColor));
        tvEmpty.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
    }

    /**
     * Created as a field initializer, so it exists before onCreate. As an inner instance it reads
     * the activity's current keyword, color and businessType each time a row is bound or clicked.
     */
    private PageRecyclerViewAdapter<SearchReceiveChatGroupModule, ViewHolder> adapter = new PageRecyclerViewAdapter<SearchReceiveChatGroupModule, ViewHolder>(R.layout.item_search_contact_group) {

        @Override
        protected PageViewHolder getViewHolder(View view, int viewType) {
            return new ViewHolder(view);
        }

        @Override
        protected void bindView(ViewHolder vh, final SearchReceiveChatGroupModule m, int position, int viewType) {

            if (m == null) {
                return;
            }

            // The label is hidden first and shown only for company groups because rows are reused;
            // without the reset, a recycled row could keep the label from an earlier company
            // group.
            invisibleGroupType(vh);
            if (m.isCompanyGroup()) {
                visibleGroupType(vh);
            }

            vh.avatar.setVisibility(View.VISIBLE);
            // The common group icon serves as both the placeholder and the error image.
            GlideUtils.loadCircleImg(SearchContactGroupActivity.this, m.getFaceurl(), vh.avatar, R.drawable.icon_common_group, R.drawable.icon_common_group);

            // The keyword is read from the field at bind time, so highlighting follows the current
            // text even if the user has edited it since the search.
            String keyword = et_findUser.getText().toString().trim();
            vh.name.setText(changeStringColorByTag(m.getName(), Collections.singletonList(keyword), displayTextColor));
            // An empty or null member count is passed to the format resource as an empty string.
            String memberCountStr = String.format(getString(R.string.str_search_contact_group_member_count_format), TextUtils.isEmpty(m.getMemberCount()) ? "" : m.getMemberCount());
            vh.memberCount.setText(memberCountStr);

            String groupMemberDisplayStr = m.getGroupMemberDisplayText(keyword);
            // Hidden by default and shown only when the member text is non-empty, so reused rows
            // do not keep a stale subtitle.
            vh.subTitle.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(groupMemberDisplayStr)) {
                vh.subTitle.setVisibility(View.VISIBLE);
                vh.subTitle.setText(changeStringColorByTag(groupMemberDisplayStr, Collections.singletonList(keyword), displayTextColor));
            }


        }

        @Override
        protected void onItemClick(View v, SearchReceiveChatGroupModule item, int position) {
            super.onItemClick(v, item, position);

            if (item == null) {
                return;
            }

            // In Transmit mode the group goes back to the caller and the screen finishes;
            // otherwise a group chat opens and this screen stays in place.
            if (BUSINESS_TYPE_TRANSMIT.equals(businessType)) {
                intentResult(item.getGroupId(), item.getName(), item.getGroupType(), item.getFaceurl());
            } else {
                YCNativeJump.jump2Chat(SearchContactGroupActivity.this, item.getGroupId(), TIMConversationType.Group, "");
            }

        }
    };

    /**
     * Callers must read these exact keys, including groupHeadrUrl for the avatar. finish follows
     * setResult, so the caller receives RESULT_OK with this intent.
     */
    private void intentResult(String groupId, String groupName, String groupType, String groupHeadUrl) {
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupHeadrUrl", groupHeadUrl);
        intent.putExtra("groupType", groupType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void invisibleGroupType(ViewHolder vh) {
        vh.groupType.setVisibility(View.GONE);
    }


    private void visibleGroupType(ViewHolder vh) {
        vh.groupType.setVisibility(View.VISIBLE);
        vh.groupType.setText("企业");
    }

    /**
     * Colors only the first case-insensitive match, of the first term that matches anywhere,
     * because the labeled break leaves both loops. Example: text "Design Team" with the term
     * "team" matches at index 7 and is colored from 7 to 11. Empty text or an empty term list
     * returns the text unchanged, as a plain String.
     */
    public CharSequence changeStringColorByTag(String text, List<String> changeText, @ColorInt int color) {
        if (TextUtils.isEmpty(text) || ListUtils.isEmpty(changeText)) {
            return text;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int tagStart, tagEnd;
        out:
        for (String colorText : changeText) {
            for (int i = 0; i < text.length(); i++) {
                if (text.regionMatches(true, i, colorText, 0, colorText.length())) {
                    tagStart = i;
                    tagEnd = tagStart + colorText.length();
                    // SPAN_EXCLUSIVE_INCLUSIVE would extend the color to text inserted right after
                    // the match if the result were edited later; for display alone it acts like
                    // any other span.
                    spannable.setSpan(new ForegroundColorSpan(color), tagStart, tagEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    break out;
                }
            }
        }

        return spannable;
    }

}
