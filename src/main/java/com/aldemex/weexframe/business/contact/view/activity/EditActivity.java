/*
 * Edits one text value (a remark with an optional phone number, a group name, a group nickname, or
 * any other titled field) and hands it to the caller's EditInterface, which the navToEdit methods
 * keep in a static field. The title string picks both the layout (whether the phone row and remark
 * tag show) and the validation used when the right header button is tapped. Tapping it shows a
 * loading dialog and calls onEdit with the trimmed text and this activity as the TIMCallBack. The
 * handler's later onSuccess returns the field contents as RESULT_OK extras and finishes; onError
 * only closes the dialog and shows a toast.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.utils.KeyBoardUtil;
import com.tencent.imsdk.TIMCallBack;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.util.ConversionUtil;

/**
 * 修改本地群名片,群备注页面
 */

public class EditActivity extends BaseActivity implements TIMCallBack, View.OnClickListener {

    /**
     * KEY_TITLE, KEY_LENLIMIT and KEY_DEFAULT_STRING are intent extras; KEY_LEN_LIMIT is used only
     * for the saved-instance bundle.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_LENLIMIT = "lenlimit";
    private static final String KEY_DEFAULT_STRING = "defaultString";
    private static final String KEY_LEN_LIMIT = "LEN_LIMIT";
    private String titleStr = "";
    /**
     * Maximum input length; 0 means no LengthFilter is set, though the counter still prints it as
     * the denominator.
     */
    private int lenLimit;
    private String defaultString;
    private EditText input;
    private TextView headLeftTv; //头部 返回按钮
    private TextView headTitleTv;
    private TextView headRightTv; // 头部右侧 完成文字
    private TextView numberTv;
    /**
     * Loading dialog shown while an onEdit call is pending; onSuccess, onError and the blank
     * group-name check cancel it.
     */
    private YCCustomDialog toastCustomDialog;
    //群备注显示手机号加上灰色标题
    private View v_RemarkPhoneLayout;
    private View v_RemarkTag;
    private EditText etUserPhone;
    /**
     * Static, so every navToEdit call replaces the handler for any instance; it is set right after
     * the start request, before the new screen can be tapped.
     */
    private static EditInterface editAction;
    public static final String RETURN_EXTRA = "result";
    public static final String RETURN_PHONE = "mobilePhone";


    /**
     * Puts no phone or colleague extras, so in remark mode the phone field is filled from a null
     * extra.
     */
    public static void navToEdit(Activity activity, String title, String defaultString, int requestCode, EditInterface editAction, int lenLimit) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_LENLIMIT, lenLimit);
        intent.putExtra(KEY_DEFAULT_STRING, defaultString);
        activity.startActivityForResult(intent, requestCode);
        EditActivity.editAction = editAction;
    }

    /**
     * The phone and isColleague extras are read only when the title equals the remark title
     * checked in onCreate.
     */
    public static void navToEdit(Activity activity, String title, String defaultString, String phoneNum, boolean isColleague, int requestCode, EditInterface editAction, int lenLimit) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("isColleague", isColleague);
        intent.putExtra(KEY_LENLIMIT, lenLimit);
        intent.putExtra(KEY_DEFAULT_STRING, defaultString);
        activity.startActivityForResult(intent, requestCode);
        EditActivity.editAction = editAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        titleStr = getIntent().getStringExtra(KEY_TITLE);
        lenLimit = getIntent().getIntExtra(KEY_LENLIMIT, 0);
        defaultString = getIntent().getStringExtra(KEY_DEFAULT_STRING);

        headLeftTv = (TextView) findViewById(R.id.head_left_tv);
        headTitleTv = (TextView) findViewById(R.id.header_title_tv);
        headRightTv = (TextView) findViewById(R.id.header_right_tv);
        numberTv = (TextView) findViewById(R.id.number_tv);
        v_RemarkTag = findViewById(R.id.tv_remark_title);
        input = (EditText) findViewById(R.id.editContent);
        v_RemarkPhoneLayout = findViewById(R.id.ll_remark_phone);
        etUserPhone = (EditText) findViewById(R.id.editPhoneContent);

        // A saved length limit overrides the intent value after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LEN_LIMIT)) {
            lenLimit = savedInstanceState.getInt(KEY_LEN_LIMIT, 0);
        }
        // Remark mode shows the remark tag; the phone row is hidden and disabled for colleagues
        // and editable otherwise, so only non-colleagues can change the phone passed to onEdit.
        if (titleStr.equals("修改备注")) {
            v_RemarkPhoneLayout.setVisibility(View.VISIBLE);
            v_RemarkTag.setVisibility(View.VISIBLE);
            etUserPhone.setText(getIntent().getStringExtra("phoneNum"));
            if (getIntent().getBooleanExtra("isColleague", false)) {
                etUserPhone.setEnabled(false);
                v_RemarkPhoneLayout.setVisibility(View.GONE);
            } else {
                etUserPhone.setEnabled(true);
                v_RemarkPhoneLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Other modes hide the remark views and move the input down with margins of 29dp left
            // and right and 30dp on top.
            v_RemarkTag.setVisibility(View.GONE);
            v_RemarkPhoneLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) input.getLayoutParams();
            layoutParams.setMargins(ConversionUtil.dp2px(this, 29), ConversionUtil.dp2px(this, 30), ConversionUtil.dp2px(this, 29), 0);
            input.setLayoutParams(layoutParams);
        }

        // Pre-fills the field and puts the cursor after the last character.
        if (null != defaultString) {
            input.setText(defaultString);
            input.setSelection(defaultString.length());
        }
        // Caps input at lenLimit characters; the filter does not trim a longer default string
        // already set above.
        if (lenLimit != 0)
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lenLimit)});
        headTitleTv.setText(titleStr);
        headLeftTv.setOnClickListener(this);
        headRightTv.setOnClickListener(this);
        // The counter is set by hand here because the watcher is added after setText; e.g. default
        // "abc" with limit 20 shows "3/20".
        if (!TextUtils.isEmpty(defaultString)) {
            numberTv.setText(defaultString.length() + "/" + lenLimit);
        } else {
            numberTv.setText("0/" + lenLimit);
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter after every change, e.g. typing a 4th character with limit
                // 20 gives "4/20".
                numberTv.setText(s.length() + "/" + lenLimit);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_tv: {
                onBackPressed();
                KeyBoardUtil.hide(this);
                break;
            }
            case R.id.header_right_tv: {
                if (editAction != null) {
                    // The dialog can be cancelled by the user, which does not stop the pending
                    // onEdit call.
                    toastCustomDialog = YCCustomDialogUtils.showCustomToast(this, "请稍候", YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, -1);
                    toastCustomDialog.setCancelable(true);

                    //--判断修改的是备注信息--
                    if (titleStr.equals("修改备注")) {
                        // Remark mode sends the trimmed remark and trimmed phone; blank values
                        // become "".
                        editAction.onEdit(TextUtils.isEmpty(input.getText().toString().trim()) ? "" : input.getText().toString().trim(),
                                TextUtils.isEmpty(etUserPhone.getText().toString().trim()) ? "" : etUserPhone.getText().toString().trim(), this);

                    } else if (titleStr.equals("修改群名")) {
                        // A blank group name is rejected locally: the dialog is closed and onEdit
                        // is not called.
                        if (TextUtils.isEmpty(input.getText().toString().trim())) {
                            if (toastCustomDialog != null)
                                toastCustomDialog.cancel();
                            Toast.makeText(this, "群名不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            editAction.onEdit(input.getText().toString().trim(), "", this);
                        }
                    } else if (titleStr.equals("修改群昵称")) {
                        editAction.onEdit(TextUtils.isEmpty(input.getText().toString().trim()) ? "" : input.getText().toString().trim(), "", this);
                    } else {
                        // Any unrecognised title is handled like a nickname: trimmed text and an
                        // empty phone.
                        editAction.onEdit(TextUtils.isEmpty(input.getText().toString().trim()) ? "" : input.getText().toString().trim(), "", this);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (toastCustomDialog != null)
            toastCustomDialog.cancel();

        // Only this exact server message is shown as is; every other error shows a generic failure
        // toast.
        if ("抱歉，您输入的内容包含敏感词汇，请重新输入!".equals(desc)) {
            Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess() {
        if (toastCustomDialog != null)
            toastCustomDialog.cancel();

        Intent intent = new Intent();
        // Returns the untrimmed field text, while onEdit received trimmed values.
        intent.putExtra(RETURN_EXTRA, input.getText().toString());
        intent.putExtra(RETURN_PHONE, etUserPhone.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps lenLimit across recreation; onCreate reads it back under KEY_LEN_LIMIT.
        outState.putInt(KEY_LEN_LIMIT, lenLimit);
        super.onSaveInstanceState(outState);
    }

    /**
     * Implementations report completion through handler; the dialog is closed and the result
     * returned only when onSuccess or onError is called.
     */
    public interface EditInterface {
        void onEdit(String content, String phone, TIMCallBack handler);
    }
}
