/*
 * Collects the amount and blessing for a one-to-one red packet and keeps the pay button in step
 * with the amount. Each typed character first passes lengthFilter, which rejects a second point, a
 * third decimal digit and any character that doesn't match IMMessageUtil.mPattern.
 * afterTextChanged in etMoneyTextWatcher then caps the integer part at six digits, shows the
 * formatted amount on tvPlay and enables it for amounts from 0 to 200. sendRedPacketMessage hands
 * the blessing, sessionId and the current user's identity to ConversationTools as a C2C message,
 * and closes the activity once the send succeeds.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bellelia.base.BaseActivity;
import com.bellelia.user.UserHelper;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;

import java.text.DecimalFormat;

/**
 * 单聊发红包
 */

public class SendRedPacketForC2CActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "SendRedPacketForC2CActivity";

    private EditText etMoney;
    private EditText etBlessing;
    private TextView tvPlay;
    /**
     * Conversation id taken from the "sessionId" intent extra and used as the send target; null
     * when the extra is absent.
     */
    private String sessionId ;
    private float balance =0;
    private String rechargeUrl ="";
    private String redPacketNum ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_packet_c2c);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, Color.parseColor("#f65640"),  0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        sessionId = getIntent().getStringExtra("sessionId");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under SAVE_IDENTIFY before the base class writes its own state.
        outState.putString("SAVE_IDENTIFY",sessionId);
        super.onSaveInstanceState(outState);
    }

    private void initView() {

        findViewById(R.id.back_tv).setOnClickListener(this);
        etMoney=findViewById(R.id.je_et);
        etBlessing = findViewById(R.id.blessing_et);
        tvPlay = findViewById(R.id.play_tv);
        tvPlay.setClickable(true);
        // lengthFilter runs before an edit reaches the text, so etMoneyTextWatcher only sees edits
        // the filter let through.
        etMoney.setFilters(new InputFilter[]{lengthFilter});
        etMoney.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        etBlessing.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        // While a field is empty, start gravity with RTL direction lays out the hint; the watchers
        // switch both once text appears.
        etMoney.setTextDirection(View.TEXT_DIRECTION_RTL);
        etBlessing.setTextDirection(View.TEXT_DIRECTION_RTL);
        etMoney.addTextChangedListener(etMoneyTextWatcher);
        etBlessing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.t(TAG).i("etBlessing-beforeTextChanged");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                etBlessing.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only text returns to the hint layout; any other text is
                // aligned to the end with left-to-right direction.
                if (TextUtils.isEmpty(s.toString().trim())){
                    etBlessing.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                    etBlessing.setTextDirection(View.TEXT_DIRECTION_RTL);
                }else {
                    etBlessing.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
                    etBlessing.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
            }
        });

    }

    /**
     * Removes the listener as well as clearing the clickable flag, so a disabled button delivers
     * no taps to onClick; the background is the default drawable when enabled and the pressed
     * drawable when disabled.
     */
    private void setTvPlayClickable(boolean isClickable){
        tvPlay.setOnClickListener(isClickable ? this : null);
        tvPlay.setClickable(isClickable);
        tvPlay.setBackgroundResource(isClickable?R.drawable.red_packet_btn_default:R.drawable.red_packet_btn_pressed) ;
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil judges too close to a previous one are dropped before any
        // dispatch.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.play_tv:
                break;
            default:
                Logger.t(TAG).i("onClick case default");
                break;
        }
    }

    /**
     * Keeps the amount field's layout, its length and the pay button's text and state in step with
     * what is typed.
     */
    private TextWatcher etMoneyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.t(TAG).i("etMoneyTextWatcher-beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typed amounts use 36sp, and a field emptied by this edit gets the 0.00 hint back.
            etMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            if (s.length() == 0) {
                etMoney.setHint("0.00");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty amount shows 0.00 on the button and disables it.
            if (TextUtils.isEmpty(s.toString().trim())) {
                etMoney.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                etMoney.setTextDirection(View.TEXT_DIRECTION_RTL);

                tvPlay.setText(String.format(getString(R.string.red_packet_money_format), "0.00"));
                setTvPlayClickable(false);
            }else {
                etMoney.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                etMoney.setTextDirection(View.TEXT_DIRECTION_LTR);

                String priceStr = s.toString();
                // The trims edit the Editable in place. For example, 1.234 has its point at index
                // 1 and 5 - 1 > 2, so everything from index 4 is cut, leaving 1.23.
                if (priceStr.contains(".")) {
                    int pointerIndex = priceStr.indexOf(".");
                    if (priceStr.trim().length() - pointerIndex > 2) {
                        // Editing s here re-enters this watcher and passes through lengthFilter.
                        // The re-entry may already trim the integer digits, so the point is found again.
                        s.replace(pointerIndex + 3, s.length(), "");
                        pointerIndex = s.toString().indexOf(".");
                        // An integer part longer than six digits loses the digits between index 6
                        // and the point, so 1234567.5 becomes 123456.5.
                        if (pointerIndex > 6) {
                            s.replace(6, pointerIndex, "");
                        }
                    } else if (pointerIndex > 6) {
                        s.replace(6, pointerIndex, "");
                    }
                } else {
                    // Without a point, digits past the sixth are cut, so 1234567 becomes 123456.
                    if (priceStr.length() > 6) {
                        s.replace(6, s.length(), "");
                    }
                }
                try {
                    // Parses the text after the trims. Text that Float.parseFloat rejects lands in
                    // the catch and disables the button.
                    float etInput = Float.parseFloat(s.toString().trim());

                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    tvPlay.setText(String.format(getString(R.string.red_packet_money_format), decimalFormat.format(etInput)));

                    // The button is enabled for 0 up to 200 inclusive. Above 200, a toast names
                    // the cap and the button stays disabled.
                    if (etInput < 0) {
                        setTvPlayClickable(false);
                    } else if (etInput - 200 > 0) {
                        showToast(getString(R.string.str_single_red_packet_max));
                        setTvPlayClickable(false);
                    } else {
                        setTvPlayClickable(true);
                    }
                } catch (Exception e) {
                    setTvPlayClickable(false);
                    e.printStackTrace();
                }
            }



        }
    };

    /**
     * 金额的过滤器,保留小数点后2位
     */
    private InputFilter lengthFilter = (source, start, end, dest, dstart, dend) -> {
        // Under the InputFilter contract, returning null keeps source as typed, "" drops it, and
        // any other string replaces it.
        Logger.t(TAG).e("source=" + source + ",start=" + start + ",end=" + end
                + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);

        String sourceStr=source.toString();
        String moneyStr =dest.toString();
        if (TextUtils.isEmpty(sourceStr)) {//删除任何字符返回空值
            if (dstart == 0&&moneyStr.indexOf(".")==1){//原dest字符为0.00,删除小数点，则整个字符被清除;原dest字符为0.01,删除0,则变为.01,这时将".01"变为0.01
                return "0";
            }else {
                return "";
            }
        }

        if (moneyStr.contains(".")) {//这里因为输入小数点的时候，过滤器已经在判断，所以如果有小数点，则不需要再输入小数点了
            if (!IMMessageUtil.mPattern.matcher(source).matches()){
                return "";
            }else if (".".equals(sourceStr)){//这里防止小数点后面输入小数点，和输入为空
                return "";
            }else {
                // Example: with dest 12.34 the point is at 2 and 5 - 2 = 3 > 2, so typing at
                // dstart 3 to 5 is refused while typing at dstart 0 to 2 still reaches the integer
                // part; with 12.3, 4 - 2 = 2 lets input through anywhere.
                int pointerIndex = moneyStr.indexOf(".");
                //这个判断是判断字符串的个数，即保留多少位小数点。替换的时候，原字符串和插入的新字符一起的字符个数不能超过原字符串
                // 如原字符串是12.3,最多是7位总个数。
                //这里允许小数点后输入两位，如12.34,其中4后面不允许插入字符
                if (moneyStr.trim().length() - pointerIndex > 2&&dstart>pointerIndex) {//小数点最多两位。.trim().length()这里是不允许输入.00,即不允许切换小数点后面的数
                    return "";
                }
            }
        } else {
            if (!IMMessageUtil.mPattern.matcher(source).matches()){
                return "";
            }else {
                if (".".equals(sourceStr)){//当dest字符为空时，有输入小数点，在输入框前面加0,如0.23
                    if (dstart==0) {
                        return "0.";
                    }else {
                        // A point typed after position 0 into text without a point is kept as
                        // typed, so 12 becomes 12..
                        return null;
                    }
                }else {
                    return null;
                }
            }


        }

        return null;
    };

    /**
     * An empty or whitespace-only blessing is replaced by the fixed default greeting. The count
     * and type arguments are both the literal "1" here, and the sender's id, name and photo come
     * from UserHelper.
     */
    public void sendRedPacketMessage() {
        ConversationTools.sendRedPacketCustomMessage(redPacketNum, sessionId, TIMConversationType.C2C,
                TextUtils.isEmpty(etBlessing.getText().toString().trim()) ? "恭喜发财，大吉大利" : etBlessing.getText().toString().trim(),
                "红包", "1", "1", UserHelper.getUserIdentityId(), UserHelper.getUserName(this), UserHelper.getUserHeadPhoto(), new TIMValueCallBack<TIMMessage>() {

                    @Override
                    public void onError(int i, String s) {
                        // A failure only shows a toast, so the screen stays open with its input
                        // intact.
                        showToast("红包发送失败");
                    }
                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        showToast("红包发送成功");
                        // Runs only on success, after the toast.
                        finish();
                    }

                });
    }
}
