/*
 * Shows the result of a red packet: the sender, the blessing, the amount received, a status tip
 * and the people who claimed it. navToRedPacketDetail packs the packet number, message and session
 * ids, sender info, blessing, conversation type, packet type and status into the Intent. onCreate
 * reads them back into fields, and initView fills the header parts known up front and attaches the
 * header and list adapter. showView takes a RedPacketDetailModel and decides the packet type. It
 * then shows or hides the amount and card link, picks the tip text for C2C or GROUP, and appends
 * the receivers. The conversation type, packet type and status fields are shared by showView, the
 * tip helpers and the row binding.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelia.base.BaseActivity;
import com.bellelia.user.UserHelper;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.model.RedPacketDetailModel;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;
import com.aldemex.weexframe.util.TimeUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import static com.aldemex.weexframe.business.message.IMMessageUtil.RedPacketType.LUCK;
import static com.aldemex.weexframe.business.message.IMMessageUtil.RedPacketType.NORMAL;

public class OpenPacketResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = OpenPacketResultActivity.class.getSimpleName();

    /**
     * Must match the extra name used in navToRedPacketDetail; the other extras are read with
     * literal keys.
     */
    private static final String KEY_RED_ENVELOPE_NO = "redEnvelopeNo";

    private RecyclerView rvOpenPacketUser;
    private TextView tvLaterInvalidPacket;
    private PacketResultTopPageViewHolder headerViewHolder;

    /**
     * Renders one receiver row. It shows the avatar, with head_other as both placeholder and error
     * image, then the name, the formatted receive time and the amount.
     */
    private PageRecyclerViewAdapter<RedPacketDetailModel.ReceiveUsersBean, ViewHolder> adapter =
            new PageRecyclerViewAdapter<RedPacketDetailModel.ReceiveUsersBean,
                    ViewHolder>(R.layout.item_open_packet_result) {

                @Override
                protected PageViewHolder getViewHolder(View itemView, int viewType) {
                    return new ViewHolder(itemView);
                }

                // The best-luck badge appears only when all three hold: a GROUP conversation, a
                // LUCK packet and a receiver flagged best luck. packetType is read at bind time,
                // so rows bound after showView use the type taken from the model.
                @Override
                protected void bindView(ViewHolder viewHolder, RedPacketDetailModel.ReceiveUsersBean dataBean,
                                        int position, int viewIndex) {
                    //头像
                    GlideUtils.loadCircleImg(OpenPacketResultActivity.this, dataBean.getReceiveUserHeadUrl(),
                            viewHolder.ivAvatar, R.drawable.head_other, R.drawable.head_other);
                    //名字
                    viewHolder.tvName.setText(dataBean.getReceiveUserName());
                    //时间
                    viewHolder.tvTime.setText(TimeUtil.getTimeFormatForRedPacket(dataBean.getReceiveTime()));
                    //收款数
                    viewHolder.tvReceiveAmount.setText(String.format(getString(R.string.str_receive_money)
                            , dataBean.getReceiveAmount()));
                    //手气最佳
                    viewHolder.vBestLuck.setVisibility(CONVERSATION_TYPE_GROUP.equals(conversationType)
                            && LUCK.equals(packetType)
                            && dataBean.isBestLuck() ? View.VISIBLE : View.GONE);
                }
            };

    /**
     * Values compared with the conversationType extra. Any other value gets neither tip helper in
     * showView, and initView gives it the group overdue text.
     */
    private static final String CONVERSATION_TYPE_GROUP = "GROUP";
    private static final String CONVERSATION_TYPE_C2C = "C2C";

    private String redEnvelopeNo;
    private String messageId;
    private String sessionId;
    private String sendPacketUserIdentifyId;
    private String sendPacketUserNickName;
    private String sendPacketUserAvatarUrl;
    private String blessingStr;
    private String conversationType;
    /**
     * Starts as the Intent extra and is replaced in showView by the type read from the model.
     */
    private IMMessageUtil.RedPacketType packetType;
    /**
     * Only EXPIRED and UNRECEIVED change the texts chosen in showView and its helpers.
     */
    private IMMessageUtil.RedPacketStatus packetStatus;

    /**
     * Starts this screen from any Context. The two enums travel as Serializable extras, and the
     * blessing goes under the key blessing.
     */
    public static void navToRedPacketDetail(Context context, String redEnvelopeNo, String messageId, String sessionId,
                                            String sendPacketUserIdentifyId, String sendPacketUserNickName,
                                            String sendPacketUserAvatarUrl, String blessingStr
            , IMMessageUtil.RedPacketType packetType, IMMessageUtil.RedPacketStatus packetStatus
            , String conversationType) {
        Intent intent = new Intent(context, OpenPacketResultActivity.class);
        intent.putExtra("messageId", messageId);
        intent.putExtra("redEnvelopeNo", redEnvelopeNo);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sendPacketUserIdentifyId", sendPacketUserIdentifyId);
        intent.putExtra("sendPacketUserNickName", sendPacketUserNickName);
        intent.putExtra("sendPacketUserAvatarUrl", sendPacketUserAvatarUrl);
        intent.putExtra("blessing", blessingStr);
        intent.putExtra("conversationType", conversationType);
        intent.putExtra("packetType", packetType);
        intent.putExtra("packetStatus", packetStatus);
        context.startActivity(intent);
    }

    /**
     * Sets a red status bar in light mode and keeps the soft keyboard hidden. It copies every
     * extra into fields before calling initView, because initView reads those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_results);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, Color.parseColor("#f65640"), 0);
        //默认隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        redEnvelopeNo = getIntent().getStringExtra(KEY_RED_ENVELOPE_NO);
        messageId = getIntent().getStringExtra("messageId");
        sessionId = getIntent().getStringExtra("sessionId");
        sendPacketUserIdentifyId = getIntent().getStringExtra("sendPacketUserIdentifyId");
        sendPacketUserNickName = getIntent().getStringExtra("sendPacketUserNickName");
        sendPacketUserAvatarUrl = getIntent().getStringExtra("sendPacketUserAvatarUrl");
        blessingStr = getIntent().getStringExtra("blessing");
        conversationType = getIntent().getStringExtra("conversationType");
        // Missing extras leave these null. The casts still succeed, and the later equality checks
        // simply fail.
        packetType = (IMMessageUtil.RedPacketType) getIntent().getSerializableExtra("packetType");
        packetStatus = (IMMessageUtil.RedPacketStatus) getIntent().getSerializableExtra("packetStatus");
        initView();
        getRedPacketDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores sessionId under SAVE_IDENTIFY before the base class saves its own state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("SAVE_IDENTIFY", sessionId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates the header with no parent so the adapter can take it as its header view. It then
     * wires the back and campus-card clicks and fills what the Intent already gives: the sender's
     * avatar, name and blessing.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        headerViewHolder = new PacketResultTopPageViewHolder(inflater.inflate(R.layout.item_packet_result_top, null));

        findViewById(R.id.back_tv).setOnClickListener(this);
        rvOpenPacketUser = (RecyclerView) findViewById(R.id.open_packet_users_detail_rv);
        tvLaterInvalidPacket = (TextView) findViewById(R.id.later_invalid_packet_tv);
        headerViewHolder.tvToCampusCard.setOnClickListener(this);

        GlideUtils.loadCircleImg(this, sendPacketUserAvatarUrl, headerViewHolder.ivSendUser,
                R.drawable.head_other, R.drawable.head_other);
        // A null or empty nickname becomes an empty name inside the resource text, instead of the
        // word null.
        headerViewHolder.tvSendUser.setText(String.format(getString(R.string.str_packet_name)
                , TextUtils.isEmpty(sendPacketUserNickName) ? "" : sendPacketUserNickName));


        // C2C gets its own overdue wording, and every other value gets the group wording.
        tvLaterInvalidPacket.setText(getString(CONVERSATION_TYPE_C2C.equals(conversationType)
                ? R.string.str_c2c_red_packet_overdue
                : R.string.str_group_red_packet_overdue));
        // Falls back to the default blessing resource when none was passed.
        headerViewHolder.tvBlessing.setText(TextUtils.isEmpty(blessingStr) ? getString(R.string.str_default_blessing)
                : blessingStr);

        rvOpenPacketUser.setLayoutManager(new LinearLayoutManager(this));
        rvOpenPacketUser.setAdapter(adapter);
        adapter.setHeader(headerViewHolder);
    }

    /**
     * Header views. The money amount, card link, packet-type label and tip are filled only in
     * showView.
     */
    private class PacketResultTopPageViewHolder extends PageViewHolder {
        TextView tvSendUser;
        TextView tvPacketType;
        TextView tvBlessing;
        TextView tvPacketMoneyNum;
        TextView tvToCampusCard;
        TextView tvPacketTip;
        ImageView ivSendUser;

        public PacketResultTopPageViewHolder(View itemView) {
            super(itemView);
            ivSendUser = (ImageView) itemView.findViewById(R.id.send_packet_user_iv);
            tvSendUser = (TextView) itemView.findViewById(R.id.packet_name_tv);
            tvPacketType = (TextView) itemView.findViewById(R.id.packet_type_tv);
            tvBlessing = (TextView) itemView.findViewById(R.id.blessing_tv);
            tvPacketMoneyNum = (TextView) itemView.findViewById(R.id.packet_luck_money_tv);
            tvToCampusCard = (TextView) itemView.findViewById(R.id.to_campus_card_tv);
            tvPacketTip = (TextView) itemView.findViewById(R.id.packet_tip_tv);
        }
    }

    /**
     * The campus-card branch shows the loading indicator before calling getParkCardCenter; unknown
     * ids are only logged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.to_campus_card_tv:
                showLoadingProgress();
                getParkCardCenter();
                break;
            default:
                Logger.t(TAG).i("view onClickListener");
                break;
        }
    }

    private void getParkCardCenter() {
    }

    /**
     * Views of one receiver row; vBestLuck is the best-luck badge.
     */
    private class ViewHolder extends PageViewHolder {

        CircleImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvReceiveAmount;
        View vBestLuck;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (CircleImageView) itemView.findViewById(R.id.open_packet_user_iv);
            tvName = (TextView) itemView.findViewById(R.id.open_packet_user_name_tv);
            tvTime = (TextView) itemView.findViewById(R.id.open_packet_time_tv);
            tvReceiveAmount = (TextView) itemView.findViewById(R.id.packet_money_tv);
            vBestLuck = itemView.findViewById(R.id.packet_luck_king_ll);
        }
    }

    private void getRedPacketDetail() {
    }

    /**
     * Order matters here. packetType is set first because the row binding reads it. The sender
     * check for tvLaterInvalidPacket runs before managerC2cTvPacketTip, which can make the notice
     * visible again for an unclaimed C2C packet.
     */
    private void showView(RedPacketDetailModel model) {
        // Zero or below means the viewer received nothing, so the money text and the card link are
        // hidden.
        float receiveAmount = (float) model.getReceiveAmount();
        // Only a model type equal to LUCK's name gives LUCK. Any other string, or null, gives
        // NORMAL and hides the packet-type label.
        packetType = LUCK.name().equals(model.getType()) ? LUCK : NORMAL;
        headerViewHolder.tvPacketType.setVisibility(LUCK == packetType ? View.VISIBLE : View.GONE);


        if (receiveAmount <= 0) {
            headerViewHolder.tvPacketMoneyNum.setVisibility(View.GONE);
            headerViewHolder.tvToCampusCard.setVisibility(View.GONE);
        } else {
            setPacketMoneyTv(receiveAmount);
            setCampusCardTv();
        }

        // For the sender only, the later-invalid notice shows when the packet is EXPIRED and some
        // shares remain, for example 2 of 5 unclaimed. For other viewers its visibility is not
        // touched here.
        if (UserHelper.getUserIdentityId().equals(sendPacketUserIdentifyId)) {
            tvLaterInvalidPacket.setVisibility(IMMessageUtil.RedPacketStatus.EXPIRED == packetStatus
                    && model.getQuantityRemain() > 0 ? View.VISIBLE : View.GONE);
        }

        if (CONVERSATION_TYPE_C2C.equals(conversationType)) {
            managerC2cTvPacketTip(model);
        }

        if (CONVERSATION_TYPE_GROUP.equals(conversationType)) {
            managerGroupTvPacketTip(model);
        }

        // The tip is made visible even when conversationType matches neither value; in that case
        // it keeps whatever text it already had.
        headerViewHolder.tvPacketTip.setVisibility(View.VISIBLE);
        adapter.setHeader(headerViewHolder);

        // Receivers are appended to whatever the adapter list already holds. A null or empty list
        // adds nothing, but the header still refreshes.
        if (model.getReceiveUsers() != null && model.getReceiveUsers().size() > 0) {
            adapter.list().addAll(model.getReceiveUsers());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Formats the amount into the luck-money resource and shrinks the part from the first 元 to the
     * end to 14dp. For a text such as 5.20元, 元 sits at index 4 and the length is 5, so only that
     * character is resized. The resource text must contain 元, since the span starts at its index.
     */
    private void setPacketMoneyTv(float receiveAmount) {
        headerViewHolder.tvPacketMoneyNum.setVisibility(View.VISIBLE);
        SpannableStringBuilder textSpannable = new SpannableStringBuilder(String.format(WeexApplication.getContext()
                .getResources().getString(R.string.str_open_packet_luck_money), receiveAmount));
        int dotIndex = textSpannable.toString().indexOf("元");
        int moneyLength = textSpannable.toString().length();
        textSpannable.setSpan(new AbsoluteSizeSpan(14, true),
                dotIndex, moneyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerViewHolder.tvPacketMoneyNum.setText(textSpannable);
    }

    /**
     * Colours the card-link text from its first 园 to the end in the brand colour and leaves the
     * lead-in in the default colour. The resource text must contain 园.
     */
    private void setCampusCardTv() {
        headerViewHolder.tvToCampusCard.setVisibility(View.VISIBLE);
        SpannableStringBuilder textSpannable = new SpannableStringBuilder(getString(R.string.str_to_campus_card));
        int textStartIndex = textSpannable.toString().indexOf("园");
        int textEndIndex = textSpannable.toString().length();
        textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color_brand)),
                textStartIndex, textEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerViewHolder.tvToCampusCard.setText(textSpannable);
    }

    /**
     * When nothing remains, the tip shows the total count and the claiming time formatted by
     * TimeUtil. Otherwise the claimed count is total minus remaining, so 10 total with 3 remaining
     * gives 7 of 10. An expired packet seen by its sender also shows received and total amounts
     * with the invalid wording. An open packet seen by its sender shows the same four numbers with
     * the not-finished wording, and anyone else sees only the counts.
     */
    private void managerGroupTvPacketTip(RedPacketDetailModel model) {
        if (model.getQuantityRemain() == 0) {
            //领取完了
            headerViewHolder.tvPacketTip.setText(String.format(getString(R.string.str_open_packet_result),
                    model.getQuantityTotal(),
                    TimeUtil.second2HourOrMinute(model.getReceiveTimeConsuming())));
        } else {
            if (packetStatus == IMMessageUtil.RedPacketStatus.EXPIRED && sendPacketUserIdentifyId
                    .equals(UserHelper.getUserIdentityId())) {
                //我的红包未领完，过期失效
                headerViewHolder.tvPacketTip.setText(String.format(getString(R.string
                                .str_c2c_my_send_packet_no_open_invalid),
                        model.getQuantityTotal() - model.getQuantityRemain(),
                        model.getQuantityTotal(),
                        model.getReceiveAmountTotal(),
                        model.getAmountTotal()));
            } else {
                //未领完
                headerViewHolder.tvPacketTip.setText(sendPacketUserIdentifyId.equals(UserHelper.getUserIdentityId())
                        ? String.format(getString(R.string.str_c2c_my_send_packet_is_open_no_over),
                        model.getQuantityTotal() - model.getQuantityRemain(),
                        model.getQuantityTotal(),
                        model.getReceiveAmountTotal(),
                        model.getAmountTotal())
                        : String.format(getString(R.string.str_c2c_my_send_packet_is_open_no_over_no_my_packet),
                        model.getQuantityTotal() - model.getQuantityRemain(),
                        model.getQuantityTotal()));
            }
        }
    }

    /**
     * Sets a default tip with the total amount, then overrides it for the sender. EXPIRED shows
     * the claimed count, total count, received amount and total amount. UNRECEIVED shows the
     * unclaimed wording with the total amount and forces the later-invalid notice visible. Other
     * statuses, and every other viewer, keep the default tip.
     */
    private void managerC2cTvPacketTip(RedPacketDetailModel model) {
        headerViewHolder.tvPacketTip.setText(String.format(getString(R.string.str_c2c_my_send_packet_open),
                model.getAmountTotal()));

        if (UserHelper.getUserIdentityId().equals(sendPacketUserIdentifyId)) {
            //我的红包
            if (packetStatus == IMMessageUtil.RedPacketStatus.EXPIRED) {
                //过期失效
                headerViewHolder.tvPacketTip.setText(String.format(getString(R.string
                                .str_c2c_my_send_packet_no_open_invalid),
                        model.getQuantityTotal() - model.getQuantityRemain(),
                        model.getQuantityTotal(),
                        model.getReceiveAmountTotal(),
                        model.getAmountTotal()));
            } else if (packetStatus == IMMessageUtil.RedPacketStatus.UNRECEIVED) {
                //未领取
                headerViewHolder.tvPacketTip.setText(String.format(getString(R.string.str_c2c_my_send_packet_no_open),
                        model.getAmountTotal()));
                // Overrides the visibility set earlier in showView, which shows this notice only
                // for expired packets with shares left.
                tvLaterInvalidPacket.setVisibility(View.VISIBLE);
            }
        }
    }
}
