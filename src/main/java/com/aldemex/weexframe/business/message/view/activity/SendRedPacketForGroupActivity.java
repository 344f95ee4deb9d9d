/*
 * Collects a group red packet's amount, packet count, blessing and split mode, and keeps the pay
 * button's text and enabled state in step with them. Amount edits pass through lengthFilter and
 * then etMoneyTextWatcher, and count edits go through etPacketNumTextWatcher. Both watchers store
 * their parsed value in a field and call calculateMoney, which derives the total (payMoneyNum) and
 * the per-packet amount (onePacketMoney) according to packetType. Switching the radio group
 * rewrites the amount field between total and per-packet form, which runs the amount watcher
 * again. sendRedPacketMessage sends the blessing, count and mode to the group in sessionId and
 * closes the screen on success.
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
import android.widget.RadioGroup;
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
import com.aldemex.weexframe.business.message.IMMessageUtil.RedPacketType;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;

import java.text.DecimalFormat;

/**
 * 群组发红包
 */

public class SendRedPacketForGroupActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "SendRedPacketForGroupActivity";

    private String sessionId ;
    /**
     * Read from the memberNum intent extra; 0 when the extra is absent.
     */
    private int memberNum;
    /**
     * Split mode. Under LUCK, the starting value, the amount field holds the total; under NORMAL
     * it holds the amount for one packet.
     */
    private RedPacketType packetType =RedPacketType.LUCK;

    private TextView tvMoneyTitle;
    private EditText etMoney;
    private EditText etPacketNum;
    private EditText etBlessing;
    private TextView tvPlay;

    /**
     * Total to be paid, recomputed by calculateMoney.
     */
    private float payMoneyNum =0;
    /**
     * Last parsed value of the amount field; 0 while the field is empty.
     */
    private float etMoneyNum;
    /**
     * Last parsed value of the count field; 0 while the field is empty.
     */
    private int packetNum =0;
    /**
     * Amount for one packet, checked against the cap of 200 in calculateMoney.
     */
    private float onePacketMoney = 0;

    /**
     * DecimalFormat pattern that always prints two decimals, so 2.5 prints as 2.50.
     */
    private final String POINTER_AFTER_LENGTH_2_FORMAT="0.00";

    private float balance =0;
    private String rechargeUrl ="";
    private String redPacketNum ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_packet_group);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, Color.parseColor("#f65640"),  0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        sessionId = getIntent().getStringExtra("sessionId");
        memberNum = getIntent().getIntExtra("memberNum",0);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("SAVE_IDENTIFY", sessionId);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        findViewById(R.id.back_tv).setOnClickListener(this);
        tvMoneyTitle=findViewById(R.id.je_tv);
        etMoney = findViewById(R.id.je_et);
        etPacketNum = findViewById(R.id.packet_num_et);
        etBlessing = findViewById(R.id.blessing_et);
        tvPlay = findViewById(R.id.play_tv);

        // lengthFilter runs on each amount edit before etMoneyTextWatcher sees the result.
        etMoney.setFilters(new InputFilter[]{lengthFilter});
        etMoney.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        etPacketNum.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        etBlessing.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // While a field is empty, start gravity with RTL direction lays out the hint; the watchers
        // switch both once text appears.
        etMoney.setTextDirection(View.TEXT_DIRECTION_RTL);
        etPacketNum.setTextDirection(View.TEXT_DIRECTION_RTL);
        etBlessing.setTextDirection(View.TEXT_DIRECTION_RTL);

        etMoney.addTextChangedListener(etMoneyTextWatcher);
        etPacketNum.addTextChangedListener(etPacketNumTextWatcher);
        etBlessing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.t(TAG).i("etBlessing-beforeTExtChanged");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.t(TAG).i("etBlessing-onTextChanged");
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only blessing text returns to the hint layout; any other
                // text is aligned to the end with left-to-right direction.
                if (TextUtils.isEmpty(s.toString().trim())){
                    etBlessing.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                    etBlessing.setTextDirection(View.TEXT_DIRECTION_RTL);
                }else {
                    etBlessing.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
                    etBlessing.setTextDirection(View.TEXT_DIRECTION_LTR);
                }

            }
        });
        RadioGroup radioGroup = findViewById(R.id.red_packet_rg);
        // packetType is set before the field is rewritten. setText in normal2Luck and luck2Normal
        // fires etMoneyTextWatcher, and its calculateMoney call must read the new type.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.luck_rb:
                    packetType = RedPacketType.LUCK;
                    tvMoneyTitle.setText("总金额");
                    normal2Luck();
                    break;
                case R.id.normal_rb:
                    packetType = RedPacketType.NORMAL;
                    tvMoneyTitle.setText("单个金额");
                    luck2Normal();
                    break;
                default:
                    Logger.t(TAG).i("radioGroup-onCheckedChangeListener");
                    break;
            }
        });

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
                Logger.t(TAG).i("View onClickLitener");
                break;
        }
    }

    /**
     * Removes the listener along with the clickable flag, so a disabled button delivers no taps to
     * onClick; the background is the default drawable when enabled and the pressed drawable when
     * disabled.
     */
    private void setTvPlayClickable(boolean isClickable){
        tvPlay.setOnClickListener(isClickable ? this : null);
        tvPlay.setClickable(isClickable);
        tvPlay.setBackgroundResource(isClickable?R.drawable.red_packet_btn_default:R.drawable.red_packet_btn_pressed);
    }

    /**
     * Shows money with exactly two decimals inside red_packet_money_format; for example, 15 is
     * shown as 15.00.
     */
    private void setTvPlayText(float money){
        DecimalFormat decimalFormat = new DecimalFormat(POINTER_AFTER_LENGTH_2_FORMAT);
        tvPlay.setText(String.format(getString(R.string.red_packet_money_format), decimalFormat.format(money)));
    }

    private TextWatcher etMoneyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.t(TAG).i("moneyTextWatcher--beforeTextChanged");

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
            // An empty amount sets etMoneyNum to 0, and calculateMoney below still runs, so the
            // button falls back to 0.00 and disabled.
            if (TextUtils.isEmpty(s.toString().trim())) {
                etMoney.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                etMoney.setTextDirection(View.TEXT_DIRECTION_RTL);
                etMoneyNum = 0;
            } else {
                etMoney.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                etMoney.setTextDirection(View.TEXT_DIRECTION_LTR);

                String priceStr = s.toString();
                // Same trims as the one-to-one screen: 1.234 becomes 1.23, 1234567.5 becomes
                // 123456.5, and 1234567 becomes 123456.
                if (priceStr.contains(".")) {
                    int pointerIndex = priceStr.indexOf(".");
                    if (priceStr.trim().length() - pointerIndex > 2) {
                        s.replace(pointerIndex + 3, s.length(), "");
                        // Reuses the pointerIndex found before the decimal cut.
                        if (pointerIndex > 6) {
                            s.replace(6, pointerIndex, "");
                        }
                    } else if (pointerIndex > 6) {
                        s.replace(6, pointerIndex, "");
                    }
                } else {
                    if (priceStr.length() > 6) {
                        s.replace(6, s.length(), "");
                    }
                }

                // Parsed after the trims, so etMoneyNum matches the text left in the field.
                etMoneyNum = Float.parseFloat(s.toString().trim());
            }
            // Runs for both empty and filled text, so the button always reflects the latest
            // amount.
            calculateMoney();
        }
    };

    private TextWatcher etPacketNumTextWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.t(TAG).i("etPacketNumTextWatcher--beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.t(TAG).i("etPacketNumTextWatcher--onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty count stores 0, which calculateMoney treats as missing.
            if (TextUtils.isEmpty(s.toString().trim())) {
                etPacketNum.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                etPacketNum.setTextDirection(View.TEXT_DIRECTION_RTL);
                packetNum = 0;
            } else {
                etPacketNum.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                etPacketNum.setTextDirection(View.TEXT_DIRECTION_LTR);

                // Parses the trimmed count, which is unboxed into packetNum.
                packetNum = Integer.valueOf(s.toString().trim());
            }
            calculateMoney();
        }
    };


    /**
     * The button is disabled at the start of every run and re-enabled only when every check
     * passes. Example: NORMAL with 5.00 and count 3 gives payMoneyNum 15.00 and onePacketMoney
     * 5.00; LUCK with 10.00 and count 4 shows 10.00 and gives 2.50 per packet.
     */
    private void calculateMoney(){
        setTvPlayClickable(false);
        // A missing count or amount shows the amount alone and leaves the button disabled.
        if (packetNum == 0 || TextUtils.isEmpty(etMoney.getText().toString().trim())) {
            setTvPlayText(etMoneyNum);
            return;
        }

        // A count above 100 stops here with a toast, before payMoneyNum or onePacketMoney is
        // updated.
        if (packetNum > 100) {
            showToast(getString(R.string.str_max_num_of_single_red_packets));
            return;
        }

        if (packetType==RedPacketType.LUCK) {
            payMoneyNum = etMoneyNum;
            onePacketMoney=etMoneyNum / packetNum;
            setTvPlayText(etMoneyNum);
        } else if (packetType==RedPacketType.NORMAL){
            payMoneyNum = etMoneyNum * packetNum;
            onePacketMoney = etMoneyNum;
            setTvPlayText(payMoneyNum);
        }

        // The per-packet cap of 200 is checked before the total cap of 20000, so at most one toast
        // shows per run. For example, LUCK 500 split 2 ways is 250 each and gets the per-packet
        // toast.
        if ((200.00f - onePacketMoney < 0)) {
            showToast(getString(R.string.str_single_red_packet_max));
        } else if (20000.00f - payMoneyNum < 0) {
            showToast(getString(R.string.str_max_amount_of_single_payment));
        }else {
            setTvPlayClickable(true);
        }

    }

    /**
     * Turns a total into a per-packet amount. 10 over 4 packets shows 2.50, while 0.05 over 10
     * gives 0.005, which is raised to the 0.01 floor. The setText fires etMoneyTextWatcher, which
     * reparses the field and recalculates.
     */
    private void luck2Normal() {
        if (TextUtils.isEmpty(etMoney.getText().toString()) || TextUtils.isEmpty(etPacketNum.getText().toString()) || packetNum == 0) {
            return;
        }

        float a = etMoneyNum / packetNum;
        if (a-0.01f < 0) {
            a = 0.01f;
        }

        DecimalFormat decimalFormat = new DecimalFormat(POINTER_AFTER_LENGTH_2_FORMAT);
        etMoney.setText(decimalFormat.format(a));
    }

    /**
     * Turns a per-packet amount into a total, so 2.50 with 4 packets becomes 10.00; a count field
     * holding 0 gives 0.00. As in luck2Normal, setText runs the amount watcher again.
     */
    private void normal2Luck() {
        if (TextUtils.isEmpty(etMoney.getText().toString()) || TextUtils.isEmpty(etPacketNum.getText().toString())) {
            return;
        }

        float a = (etMoneyNum * packetNum);
        DecimalFormat decimalFormat = new DecimalFormat(POINTER_AFTER_LENGTH_2_FORMAT);
        etMoney.setText(decimalFormat.format(a));
    }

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
                // dstart 3 to 5 is refused while the integer part stays editable; 12.3 gives 4 - 2
                // = 2 and accepts a second decimal.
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
     * The count is sent as "0" when its field is empty, and the mode as "0" for LUCK and "1" for
     * NORMAL. An empty blessing falls back to the fixed default greeting.
     */
    public void sendRedPacketMessage() {
        ConversationTools.sendRedPacketCustomMessage(redPacketNum, sessionId, TIMConversationType.Group,
                TextUtils.isEmpty(etBlessing.getText().toString()) ? "恭喜发财，大吉大利" : etBlessing.getText().toString().trim(),
                "红包", TextUtils.isEmpty(etPacketNum.getText().toString().trim()) ? "0" : etPacketNum.getText().toString().trim(), packetType == RedPacketType.LUCK ? "0" : "1",
                UserHelper.getUserIdentityId(), UserHelper.getUserName(this), UserHelper.getUserHeadPhoto(), new TIMValueCallBack<TIMMessage>() {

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
