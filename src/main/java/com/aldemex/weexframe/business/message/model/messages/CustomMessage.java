/*
 * Turns a Tencent IM custom element into a chat item, and builds outgoing custom elements. For an
 * incoming message, the constructor decodes the element's bytes as JSON; parse then maps the
 * integer userAction code to a Type and keeps in data the piece of JSON that type needs. The three
 * building constructors go the other way: they serialize JSON and attach a new custom element.
 * showMessage either writes getSummary text into the holder's centred system line or puts
 * getContentView output into the chat bubble, and wires clicks that post EventBus events or open
 * pages. Most getters re-parse data with fastjson on each call. mContext is set only by
 * showMessage, so the image and banner branches of getContentView behave differently when called
 * before it.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.app.hubert.ycguide.util.ScreenUtils;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.FileUtil;
import com.bellelia.utils.HtmlUtils;
import com.bellelia.utils.Utils;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.ui.EmojiManager;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.contact.event.PreviewChatImageEvent;
import com.aldemex.weexframe.business.contact.view.activity.ProfileActivityNew;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.MessageFactory;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.business.message.event.EditRevokeMessage;
import com.aldemex.weexframe.business.message.event.MessageEvent;
import com.aldemex.weexframe.business.message.event.RedPacketTipEvent;
import com.aldemex.weexframe.business.message.event.StrangerAddFriendEvent;
import com.aldemex.weexframe.business.message.model.CustomUserActionBean;
import com.aldemex.weexframe.business.message.model.EnterpriseCertificationBean;
import com.aldemex.weexframe.business.message.view.activity.GroupOwnerConfirmationActivity;
import com.aldemex.weexframe.db.RingMessageUtil;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.util.ConversionUtil;
import com.aldemex.weexframe.util.RichTextUtils;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.util.ShareTargetUtil;
import com.aldemex.weexframe.util.TimeUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.aldemex.weexframe.util.tencent.TCUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

/**
 * 自定义消息，用于群Tips，各种业务交互。
 * 自定义消息格式如下：<br/>
 * {
 * "userAction": 14,  //消息的类型
 * "actionParam": "EIMAMSG_InputStatus_Ing",  //消息的值
 * }
 */
public class CustomMessage extends Message {

    //自定义消息类型
    public enum Type {
        /**
         * Local kinds of custom message, separate from the integer wire codes below. DISTURB has
         * no wire code of its own: it shares TYPE_NODISTURB and is told apart by actionParam.
         * INVALID is what parse leaves when the JSON fails, the code is unknown, or typing has
         * ended. showMessage and getSummary pick their branch by comparing against these values.
         */
        TYPING,  //正在输入
        INVALID,    //非法类型，本sdk只做支持的类型，若是收到本sdk不支持的类型，统一回调此类型
        NODISTURB,  //免打扰
        DISTURB,  //取消免打扰
        TYPE_CREATE_GORUP,  //邀请加群
        TYPE_ADD_FRIEND_AGREE,  //对方同意好友添加
        TYPE_AT_FRIEND, //@好友
        TYPE_MODIFY_BASE_INFO,//修改群资料
        TYPE_MODIFY_APP_JOIN_OPTION,//群配置更改
        TYPE_DEL_GROUP_MEMBER,//群内移除成员
        TYPE_INVITATION_MEMBER_NEED_PERMISSION,//邀请成员需群主确认
        TYPE_INVITATION_MEMBER_SUCCESS,//成功加群通知
        TYPE_QUIT_GROUP,//退群通知
        TYPE_QR_CODE_IN_GROUP,//通过二维码分享加入群聊
        TYPE_ENTERPRISE_CERTIFICATION,//企业认证
        TYPE_FEED_BACK_REPORT,//APP内反馈与举报消息
        TYPE_SERVICE_IM_IMG_MESSAGE,//客服消息图片
        TYPE_SERVICE_IM_CARD_MESSAGE,//客服消息卡片
        TYPE_SEND_MESSAGE_STRANGER_TIP,//消息中台发送消息前端定义类型
        TYPE_TO_DO_TASK_MESSAGE,//待办任务消息
        TYPE_GROUP_OWNER_TRANSFER_MESSAGE,//群主转让通知消息
        TYPE_CLEAR_HISTORY_RECORD_MESSAGE,//消息中心入口清空历史记录 全部已读 通知消息
        TYPE_SHOP_INTERNAL_SHARE_MESSAGE,//内部转发业务内容分享
        TYPE_PERSONAL_BUSINESS_CARD_MESSAGE,//个人名片
        TYPE_SEND_ADD_FRIEND_STRANGER_TIP,//发送加好友
        TYPE_RED_PACKET_MESSAGE,//红包
        TYPE_RED_PACKET_OPEN_TIP_MESSAGE//拆开红包提示信息
    }

    /**
     * Set by parse for received messages, or by the (Type, String) constructor. The (Type) and
     * group-tips constructors leave it null, so setType must be called before showMessage,
     * getSummary or any getter that does getType().equals(...) or switches on getType().
     */
    private Type type;
    /**
     * Holds a different slice per type. Most group tips keep the customInfo string.
     * ADD_FRIEND_AGREE, AT_FRIEND, FEED_BACK_REPORT and ENTERPRISE_CERTIFICATION keep the whole
     * payload. The service image keeps messageContent, the stranger tips keep stranger_tip, and
     * typing and no-disturb keep actionParam. Every reader below assumes the slice its type
     * stores.
     */
    private String data;
    private String desc;
    /**
     * Extension bytes of the element decoded as UTF-8; stays null when the element carries none.
     */
    private String ext;
    /**
     * Wire values of the userAction field, switched on in parse and written by the constructors;
     * both sides of a conversation must agree on them. 36 (payment notice) has no case in parse,
     * so such a message ends up INVALID and renders nothing.
     */
    private final int TYPE_MODIFY_BASE_INFO = 13;
    private final int TYPE_TYPING = 14;  //正在输入[EIMAMSG_InputStatus_Ing,  EIMAMSG_InputStatus_End]
    private final int TYPE_NODISTURB = 17;   //免打扰设置[EIMAMSG_SetNoDisturb_Open,  EIMAMSG_SetNoDisturb_Close]
    private final int TYPE_CREATE_GORUP = 18;//邀请加群
    private final int TYPE_ADD_FRIEND_AGREE = 19;//同意添加好友
    private final int TYPE_AT_FRIEND = 20;//群at好友
    private final int TYPE_DEL_GROUP_MEMBER = 21;//踢人
    private final int TYPE_MODIFY_APP_JOIN_OPTION = 22; //修改App入群配置
    private final int TYPE_INVITATION_MEMBER_NEED_PERMISSION = 23; //邀请入群需要群主确认
    private final int TYPE_INVITATION_MEMBER_SUCCESS = 24; //邀请成员成功通知
    private final int TYPE_QUIT_GROUP = 25;//退群
    private final int TYPE_QR_CODE_IN_GROUP = 26;//通过二维码分享加入群聊
    private final int TYPE_FEED_BACK_REPORT  = 27;//APP内反馈与举报消息
    private final int TYPE_SERVICE_IM_IMG_MESSAGE  = 28;//客服消息图片
    private final int TYPE_SERVICE_IM_CARD_MESSAGE  = 29;//客服消息卡片
    private final int TYPE_SEND_MESSAGE_STRANGER_TIP = 30;//消息中台发送消息前端定义类型
    private final int TYPE_TO_DO_TASK_MESSAGE = 31;//待办任务消息
    private final int TYPE_GROUP_OWNER_TRANSFER_MESSAGE = 32;//群主转让消息通知
    private final int TYPE_SHOP_INTERNAL_SHARE_MESSAGE =33;//内部转发业务内容分享
    private final int TYPE_PERSONAL_BUSINESS_CARD_MESSAGE =34;//个人名片
    private final int TYPE_SEND_ADD_FRIEND_STRANGER_TIP = 35;//发送加好友
    private final int TYPE_PAYMAENT_NOTICE_CARD_MESSAGE = 36;//缴费通知提醒
    private final int TYPE_RED_PACKET_MESSAGE = 37;//红包消息
    private final int TYPE_RED_PACKET_OPEN_TIP_MESSAGE = 38;//拆开红包提示信息


    /**
     * Codes need not be contiguous: parse matches each one by an exact case, so 100 and the
     * negative -13 work like the rest.
     */
    private final int TYPE_ENTERPRISE_CERTIFICATION = 100;//企业认证

    private final int TYPE_CLEAR_HISTORY_RECORD_MESSAGE = -13;//消息中心入口清空历史记录 全部已读 通知消息

    /**
     * Assigned in showMessage only after the revoke check passes, and null before the first
     * render. getContentView uses it for Glide loads and the banner ImageView, and the click
     * lambdas capture it for page navigation.
     */
    private Context mContext;
    /**
     * Label appended after the invitation-confirmation tip; it is recomputed on every render. The
     * click handler reads the field when tapped, so it sees the value from this instance's latest
     * render, not from the moment the span was built.
     */
    private String showStr = " 去确认";
    private final String addFriendInvitationStr = "添加好友";

    /**
     * Starting values only: the service-image branch of getContentView overwrites both, the side
     * from a dimension resource and the radius with 8 dp converted to pixels.
     */
    private int MIN_WIDTH_HEIGHT = 198;
    private int radius = 8;
    /**
     * Snapshot of the signed-in identity taken when the object is built; every "is this me" check
     * compares against it. It can be null or empty, and the checks guard that in different ways,
     * so a new check should test it before calling equals on it.
     */
    private String currentUserIdentityId = UserHelper.getUserIdentityId();

    /**
     * JSON field names shared by the builders and readers; renaming one changes the wire format.
     */
    private static final String KEY_INDOOR_NAV = "indoor_nav";
    private static final String KEY_ALIAS_NAME = "aliasName";
    private static final String KEY_STRANGER_TIP = "stranger_tip";
    private static final String KEY_CUSTOM_INFO = "customInfo";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUB_TITLE = "subTitle";
    private static final String KEY_ROUTE = "route";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_OPUSERINFO = "opUserInfo";
    private static final String KEY_GROUP_NAME = "groupName";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_IDENTITY_ID = "identityId";
    private static final String KEY_CHANGEUSERLIST = "changeUserList";

    /**
     * Assigns message before parse because parse's no-disturb branch reads
     * getMessage().getSenderProfile(). Element 0 is cast to TIMCustomElem, so a message whose
     * first element is of another kind throws ClassCastException here.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem e = (TIMCustomElem) message.getElement(0);
        // parse sets type and data. desc and ext are copied afterwards and do not depend on the
        // parse result.
        parse(e.getData());
        desc =  e.getDesc();
        if (e.getExt() != null){
            ext = new String(e.getExt(), StandardCharsets.UTF_8);
        }
    }

    /**
     * 创建正在输入、免打扰设置消息
     */
    public CustomMessage(Type type) {
        // Only TYPING, NODISTURB and DISTURB produce JSON. For example, TYPING yields userAction
        // 14 with actionParam EIMAMSG_InputStatus_Ing. Any other Type leaves data as "" and the
        // element is sent with empty bytes. type is not set here, and the local data shadows the
        // field, so the field stays null.
        message = new TIMMessage();
        String data = "";
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put throws JSONException only for a null key or a non-finite number, neither
        // of which occurs here. If it ever did, data would stay "" and an empty element would
        // still be attached.
        try {
            switch (type){
                case TYPING:
                    jsonObject.put("userAction", TYPE_TYPING);
                    jsonObject.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = jsonObject.toString();
                    break;
                case NODISTURB:
                    jsonObject.put("userAction", TYPE_NODISTURB);
                    jsonObject.put("actionParam", "EIMAMSG_SetNoDisturb_Open");
                    data = jsonObject.toString();
                    break;
                case DISTURB:
                    jsonObject.put("userAction", TYPE_NODISTURB);
                    jsonObject.put("actionParam", "EIMAMSG_SetNoDisturb_Close");
                    data = jsonObject.toString();
                    break;
            }
        } catch (JSONException ignored) {

        }

        // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
        // UTF-8 decode in parse.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    /**
     * 创建群Tips
     */
    public CustomMessage(Type type, String groupId, String groupName, String groupType, List<GroupMemberInfo> groupTipsMembers) {
        // Only TYPE_CREATE_GORUP is handled. The JSON nests customInfo holding opUserInfo (the
        // current user as inviter), usersInfo (id to {id, nickName}), userList, groupId, groupName
        // and groupType. On receipt, parse stores that customInfo string as data, so
        // getCreateGroupInvitationTip reads these keys at its top level.
        message = new TIMMessage();
        String data = "";
        JSONObject jsonObject = new JSONObject();
        try {
            switch (type){
                case TYPE_CREATE_GORUP:
                    JSONObject customInfoObject = new JSONObject();
                    //邀请人信息
                    JSONObject inviterObject1 = new JSONObject();
                    inviterObject1.put("id", currentUserIdentityId);
                    inviterObject1.put("nickName", UserHelper.getUserName(WeexApplication.getContext()));
                    //邀请成员
                    JSONArray usersArray = new JSONArray();
                    JSONObject memberInfoMap = new JSONObject();
                    // Example: members [me, B, C] give userList ["B","C"] and usersInfo
                    // {"B":{...},"C":{...}}. When the current id is empty, nobody is skipped. A
                    // duplicate id appears twice in userList but only once in usersInfo, because
                    // the later put replaces the earlier entry.
                    for (int i = 0; i < groupTipsMembers.size(); i++) {
                        if (!TextUtils.isEmpty(currentUserIdentityId) && currentUserIdentityId.equals(groupTipsMembers.get(i).getUserId())){
                            continue;
                        }
                        // Each id is appended in list order, so later ids shift down past a
                        // skipped current user and the array holds no empty slots.
                        usersArray.put(groupTipsMembers.get(i).getUserId());
                        JSONObject member = new JSONObject();
                        member.put("id", groupTipsMembers.get(i).getUserId());
                        member.put("nickName", groupTipsMembers.get(i).getUserName());
                        memberInfoMap.put(groupTipsMembers.get(i).getUserId(),member);
                    }
                    customInfoObject.put(KEY_OPUSERINFO, inviterObject1);
                    customInfoObject.put("usersInfo", memberInfoMap);
                    customInfoObject.put("userList", usersArray);
                    customInfoObject.put(KEY_GROUP_ID, groupId);
                    customInfoObject.put(KEY_GROUP_NAME, groupName);
                    customInfoObject.put("groupType", groupType);
                    // The userAction code sits beside customInfo, not inside it. Receivers read
                    // customInfo as a whole string.
                    jsonObject.put(KEY_CUSTOM_INFO, customInfoObject);
                    jsonObject.put("userAction", TYPE_CREATE_GORUP);
                    data = jsonObject.toString();
                    break;
            }
        } catch (JSONException ignored) {

        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    /**
     * 创建陌生人提示、个人名片、待办任务、红包等消息
     */
    public CustomMessage(Type type, String userName) {
        // Despite its name, the second argument carries different content per type. It is tip text
        // for the stranger tips, a JSON string for the card and red-packet types, and a decimal
        // count for the to-do task. Each branch also sets this.type and this.data exactly as parse
        // would, so the sender's own copy renders without a round trip.
        message = new TIMMessage();
        String data = "";
        JSONObject jsonObject = new JSONObject();
        try {
            switch (type){
                case TYPE_SEND_MESSAGE_STRANGER_TIP:
                    this.type = Type.TYPE_SEND_MESSAGE_STRANGER_TIP;
                    jsonObject.put("userAction", TYPE_SEND_MESSAGE_STRANGER_TIP);
                    jsonObject.put(KEY_STRANGER_TIP, userName);
                    data = jsonObject.toString();
                    this.data = jsonObject.getString(KEY_STRANGER_TIP);
                    break;
                case TYPE_SEND_ADD_FRIEND_STRANGER_TIP:
                    this.type = Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP;
                    jsonObject.put("userAction", TYPE_SEND_ADD_FRIEND_STRANGER_TIP);
                    jsonObject.put(KEY_STRANGER_TIP, userName);
                    data = jsonObject.toString();
                    this.data = jsonObject.getString(KEY_STRANGER_TIP);
                    break;
                case TYPE_PERSONAL_BUSINESS_CARD_MESSAGE:
                    this.type = Type.TYPE_PERSONAL_BUSINESS_CARD_MESSAGE;
                    jsonObject.put("userAction", TYPE_PERSONAL_BUSINESS_CARD_MESSAGE);
                    // The card JSON is stored as a string value inside customInfo rather than as a
                    // nested object. getString returns the identical string, so this.data equals
                    // what parse will extract on the receiving side.
                    jsonObject.put(KEY_CUSTOM_INFO, userName);
                    data = jsonObject.toString();
                    this.data = jsonObject.getString(KEY_CUSTOM_INFO);
                    break;
                case TYPE_TO_DO_TASK_MESSAGE:
                    this.type = Type.TYPE_TO_DO_TASK_MESSAGE;
                    JSONObject jsonObjectInfo = new JSONObject();
                    jsonObjectInfo.put(KEY_TITLE, "你有2个待办任务，请及时处理");
                    JSONArray jsonArray = new JSONArray();
                    // Integer.parseInt throws NumberFormatException for non-numeric input, and the
                    // catch below only handles JSONException, so that exception leaves the
                    // constructor. With "2", the loop builds two entries titled 访客预约0 and 访客预约1.
                    int length = Integer.parseInt(userName);
                    for (int i = 0; i < length; i++){
                        JSONObject info = new JSONObject();
                        info.put("icon", "头像");
                        info.put(KEY_TITLE, "访客预约"+i);
                        info.put(KEY_SUB_TITLE, "共"+i+"个待办任务");
                        info.put(KEY_ROUTE, "待办服务的页面跳转路由");
                        jsonArray.put(info);
                    }
                    jsonObjectInfo.put(KEY_CONTENT, jsonArray);
                    jsonObject.put(KEY_CUSTOM_INFO, jsonObjectInfo);
                    jsonObject.put("userAction", TYPE_TO_DO_TASK_MESSAGE);
                    data = jsonObject.toString();
                    // Here customInfo is a real JSONObject, so getString returns its serialized
                    // text. getContentView later re-parses that text and reads title and content.
                    this.data = jsonObject.getString(KEY_CUSTOM_INFO);
                    break;
                case TYPE_RED_PACKET_MESSAGE://红包消息
                    this.type = Type.TYPE_RED_PACKET_MESSAGE;
                    jsonObject.put("userAction", TYPE_RED_PACKET_MESSAGE);
                    jsonObject.put(KEY_CUSTOM_INFO, userName);
                    data = jsonObject.toString();
                    this.data = jsonObject.getString(KEY_CUSTOM_INFO);
                    break;
                case TYPE_RED_PACKET_OPEN_TIP_MESSAGE://打开红包提示
                    this.type = Type.TYPE_RED_PACKET_OPEN_TIP_MESSAGE;
                    jsonObject.put("userAction", TYPE_RED_PACKET_OPEN_TIP_MESSAGE);
                    jsonObject.put(KEY_CUSTOM_INFO, userName);//这里接收的是一个json串
                    data = jsonObject.toString();
                    this.data = jsonObject.getString(KEY_CUSTOM_INFO);
                    break;
            }
        } catch (JSONException e) {
            // On failure, type may already be set while data stays "". The element is still
            // attached below with empty bytes.
            e.printStackTrace();
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    public Type getType(){
        return type;
    }

    public void setType(Type type){
        this.type = type;
    }

    private void parse(byte[] data) {
        // Starting at INVALID means any exception, a missing userAction (getInt throws) or an
        // unmatched code leaves the message INVALID. showMessage then adds nothing and getSummary
        // returns null.
        type = Type.INVALID;
        try {
            // The NullPointerException in the catch covers null element bytes and a missing sender
            // profile in the no-disturb branch, as well as the JSON errors.
            String customData = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(customData);
            int userAction = jsonObj.getInt("userAction");
            switch (userAction){

                // InputStatus_End turns back into INVALID so that the end-of-typing signal
                // produces no visible item. Only InputStatus_Ing stays TYPING.
                case TYPE_TYPING:
                    type = Type.TYPING;
                    this.data = jsonObj.getString("actionParam");
                    if (this.data.equals("EIMAMSG_InputStatus_End")) {
                        //正在输入取消通知
                        type = Type.INVALID;
                    }
                    break;
                // Parsing has a side effect: constructing a CustomMessage from this TIMMessage
                // adds the sender to, or removes them from, the MessageEvent no-disturb list. It
                // repeats on every construction. Any actionParam other than Open or Close keeps
                // NODISTURB with no list change.
                case TYPE_NODISTURB:
                    type = Type.NODISTURB;
                    this.data = jsonObj.getString("actionParam");
                    if (this.data.equals("EIMAMSG_SetNoDisturb_Open")){
                        MessageEvent.getInstance().addNoDisturbToMine(getMessage().getSenderProfile().getIdentifier());
                    }else if (this.data.equals("EIMAMSG_SetNoDisturb_Close")){
                        type = Type.DISTURB;
                        MessageEvent.getInstance().delNoDisturbToMine(getMessage().getSenderProfile().getIdentifier());
                    }
                    break;
                case TYPE_CREATE_GORUP:
                    type = Type.TYPE_CREATE_GORUP;
                    this.data = jsonObj.getString("customInfo");
                    break;
                // The whole payload is kept because getOperatingFriendTip and
                // agreeAddFriendOpUserId each dig into customInfo themselves.
                case TYPE_ADD_FRIEND_AGREE:
                    type = Type.TYPE_ADD_FRIEND_AGREE;
                    this.data = jsonObj.toString();
                    break;
                // The whole payload is kept so that getAtMsgUsrId can read the mentioned ids from
                // customInfo. The visible text does not come from data; it is rebuilt from the
                // message's Face and Text elements.
                case TYPE_AT_FRIEND:
                    type = Type.TYPE_AT_FRIEND;
                    this.data = jsonObj.toString();
                    break;
                case TYPE_MODIFY_BASE_INFO:
                    type = Type.TYPE_MODIFY_BASE_INFO;
                    this.data = jsonObj.getString("customInfo");
                    break;
                    case TYPE_MODIFY_APP_JOIN_OPTION:
                    type = Type.TYPE_MODIFY_APP_JOIN_OPTION;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_DEL_GROUP_MEMBER:
                    type = Type.TYPE_DEL_GROUP_MEMBER;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_INVITATION_MEMBER_NEED_PERMISSION:
                    type = Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_INVITATION_MEMBER_SUCCESS:
                    type = Type.TYPE_INVITATION_MEMBER_SUCCESS;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_GROUP_OWNER_TRANSFER_MESSAGE:
                    type = Type.TYPE_GROUP_OWNER_TRANSFER_MESSAGE;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_QUIT_GROUP:
                    type = Type.TYPE_QUIT_GROUP;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_QR_CODE_IN_GROUP:
                    type = Type.TYPE_QR_CODE_IN_GROUP;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case  TYPE_FEED_BACK_REPORT:
                    type = Type.TYPE_FEED_BACK_REPORT;
                    this.data = jsonObj.toString();
                    break;
                case TYPE_ENTERPRISE_CERTIFICATION:
                    type = Type.TYPE_ENTERPRISE_CERTIFICATION;
                    this.data = jsonObj.toString();
                    break;
                // messageContent is itself a JSON string with content, width and height, which
                // getContentView and save parse again.
                case TYPE_SERVICE_IM_IMG_MESSAGE:
                    type = Type.TYPE_SERVICE_IM_IMG_MESSAGE;
                    this.data = jsonObj.getString("messageContent");
                    break;
                case TYPE_SERVICE_IM_CARD_MESSAGE:
                    type = Type.TYPE_SERVICE_IM_CARD_MESSAGE;
                    this.data = jsonObj.getString("customInfo");
                    break;
                // The stranger tips keep only the stranger_tip value. For the message tip that
                // value is display text; for the add-friend tip, getSummary parses it as JSON
                // holding tip and sessionId.
                case TYPE_SEND_MESSAGE_STRANGER_TIP:
                    type = Type.TYPE_SEND_MESSAGE_STRANGER_TIP;
                    this.data = jsonObj.getString(KEY_STRANGER_TIP);
                    break;
                case TYPE_SEND_ADD_FRIEND_STRANGER_TIP:
                    type = Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP;
                    this.data = jsonObj.getString(KEY_STRANGER_TIP);
                    break;
                case TYPE_CLEAR_HISTORY_RECORD_MESSAGE:
                    type = Type.TYPE_CLEAR_HISTORY_RECORD_MESSAGE;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_SHOP_INTERNAL_SHARE_MESSAGE:
                    type = Type.TYPE_SHOP_INTERNAL_SHARE_MESSAGE;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_PERSONAL_BUSINESS_CARD_MESSAGE:
                    type = Type.TYPE_PERSONAL_BUSINESS_CARD_MESSAGE;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_TO_DO_TASK_MESSAGE:
                    type = Type.TYPE_TO_DO_TASK_MESSAGE;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_RED_PACKET_MESSAGE:
                    type = Type.TYPE_RED_PACKET_MESSAGE;
                    this.data = jsonObj.getString("customInfo");
                    break;
                case TYPE_RED_PACKET_OPEN_TIP_MESSAGE:
                    type = Type.TYPE_RED_PACKET_OPEN_TIP_MESSAGE;
                    this.data = jsonObj.getString("customInfo");
                    break;
                    // Unknown codes, including 36, fall here and the message stays INVALID.
                    default:
                    break;
            }
        } catch (JSONException | NullPointerException e) {
            //解析错误
            Logger.t("Message").e("parse json error");
        }
    }

    /**
     * clearView resets the recycled holder before anything is drawn. A revoked message is fully
     * handled by checkRevoke and returns early, before mContext is stored. The branches then split
     * into two layouts: centred system tips, which hide both side panels and show getSummary, and
     * bubble content, which adds getContentView to the sender-side bubble. INVALID and the typing
     * and no-disturb types match no branch and leave the cleared row empty.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context mContext) {
        clearView(holder);
        if (checkRevoke(holder))return;
        this.mContext = mContext;
        if (getType().equals(Type.TYPE_CREATE_GORUP)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_ADD_FRIEND_AGREE)){
            // A friend-acceptance received from the other side shows as a normal bubble;
            // getContentView renders getSummary as its text. The local user's own copy shows as a
            // centred tip instead.
            if (!message.isSelf()){
                getBubbleView(holder).addView(getContentView());
                showStatus(holder);
            }else {
                holder.leftPanel.setVisibility(View.GONE);
                holder.rightPanel.setVisibility(View.GONE);
                holder.systemMessage.setVisibility(View.VISIBLE);
                holder.systemMessage.setText(getSummary());
            }
        }else if (getType().equals(Type.TYPE_AT_FRIEND)){
            getBubbleView(holder).addView(getContentView());
            showStatus(holder);
        }else if (getType().equals(Type.TYPE_MODIFY_BASE_INFO)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
            holder.systemMessage.setFocusable(false);
        }else if (getType().equals(Type.TYPE_MODIFY_APP_JOIN_OPTION)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_DEL_GROUP_MEMBER)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            // The confirmation link must be appended after setText, because
            // invitationMemberNeedPermission builds its rich text starting from the text already
            // in systemMessage.
            holder.systemMessage.setText(getSummary());
            //邀请入群需确认
            invitationMemberNeedPermission(holder);
        }else if (getType().equals(Type.TYPE_INVITATION_MEMBER_SUCCESS)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_GROUP_OWNER_TRANSFER_MESSAGE)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_QUIT_GROUP)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_QR_CODE_IN_GROUP)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_ENTERPRISE_CERTIFICATION)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_FEED_BACK_REPORT)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_SERVICE_IM_IMG_MESSAGE)){
            getBubbleView(holder).addView(getContentView());
            showStatus(holder);
            // Image preview is delegated to whoever subscribes to PreviewChatImageEvent; only the
            // message id travels.
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new PreviewChatImageEvent(message.getMsgId()));
                }
            });
        }else if (getType().equals(Type.TYPE_SERVICE_IM_CARD_MESSAGE)){
            // No showStatus call here, so card messages get no send-status indicator. On tap, a
            // non-empty businessType first removes the stored ring-tone record for this sender and
            // message id. Then route is read, and its "value" field becomes the page path. Taps
            // with no route or no value do nothing.
            getBubbleView(holder).addView(getContentView());
            getBubbleView(holder).setOnClickListener(v -> {
                if (!TextUtils.isEmpty(getBusinessType())){
                    RingMessageUtil.delDataBySessionIdAndMessageId(message.getSender(),message.getMsgId());
                }
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                String route = jsonObject.getString(KEY_ROUTE);
                if (TextUtils.isEmpty(route)){
                    return;
                }
                // route may be sent as a nested object or as a JSON string. fastjson's getString
                // serializes an object to text, so parseObject handles both forms.
                String value = com.alibaba.fastjson.JSONObject.parseObject(route).getString("value");
                if (TextUtils.isEmpty(value)){
                    return;
                }
                ServiceAppUtil.openRouteServiceDetailPage(mContext,value,"","");
            });
        }else if (getType().equals(Type.TYPE_SEND_MESSAGE_STRANGER_TIP)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
        }else if (getType().equals(Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP)){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary());
            // Must follow setText for the same reason as the confirmation link: the add-friend
            // link is appended to the text already shown.
            strangersAddFriendsInvitationsTip(holder);
        }else if (getType().equals(Type.TYPE_TO_DO_TASK_MESSAGE)){
            // The bubble itself gets no click listener; each task row inside the content view
            // carries its own route click from getContentView.
            getBubbleView(holder).addView(getContentView());
        }else if (getType().equals(Type.TYPE_SHOP_INTERNAL_SHARE_MESSAGE)){
            getBubbleView(holder).addView(getContentView());
            showStatus(holder);
            // Both shareType and linkUrl must be present before ShareTargetUtil is called. Any
            // parse error is printed and the tap is ignored.
            getBubbleView(holder).setOnClickListener(v -> {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                    String shareUrl = jsonObject.getString("linkUrl");
                    String shareType = jsonObject.getString("shareType");
                    if (TextUtils.isEmpty(shareType) || TextUtils.isEmpty(shareUrl)){
                        return;
                    }
                    ShareTargetUtil.gotoShareTarget(mContext,shareType,shareUrl);
                }catch (Exception e){
                    e.printStackTrace();
                }

            });
        }else if (getType().equals(Type.TYPE_PERSONAL_BUSINESS_CARD_MESSAGE)){
            getBubbleView(holder).addView(getContentView());
            showStatus(holder);
            getBubbleView(holder).setOnClickListener(v -> {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                    String identifyId = jsonObject.getString("identifyId");
                    if (TextUtils.isEmpty(identifyId)){
                        return;
                    }
                    ProfileActivityNew.navToProfile(mContext,identifyId);
                }catch (Exception e){
                    Logger.t("Message").e("个人名片--json解析失败"+e.getMessage());
                    e.printStackTrace();
                }
            });
        }else if (getType().equals(Type.TYPE_RED_PACKET_MESSAGE)){
            // Measures with UNSPECIFIED specs to get the layout's natural width, then caps it.
            // Example: screen 1080 px gives widthMax 756. A natural width of 800 then becomes 756
            // minus 16 dp, which at density 3 is 756 - 48 = 708. A natural width of 700 keeps
            // WRAP_CONTENT. A screen width of 0 disables the cap.
            View rootView = getContentView();
            int spec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            rootView.measure(spec,spec);
            int measuredWidth = rootView.getMeasuredWidth();
            int screenWidth = ConversionUtil.getScreenWidth(WeexApplication.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (screenWidth > 0){
                int widthMax = screenWidth * 7/10;
                if (measuredWidth > widthMax){
                    layoutParams.width = widthMax - ConversionUtil.dp2px(WeexApplication.getContext(),16);
                }
            }
            getBubbleView(holder).addView(rootView, layoutParams);
            showStatus(holder);
            // FastClickUtil drops rapid repeat taps so the toast is not stacked.
            getBubbleView(holder).setOnClickListener(v -> {
                if (FastClickUtil.isFastClick()) return;
                Toast.makeText(WeexApplication.getContext(), "不支持此功能", Toast.LENGTH_SHORT).show();
            });
        }else if (getType().equals(Type.TYPE_RED_PACKET_OPEN_TIP_MESSAGE)){
            getBubbleView(holder).addView(getContentView());
        }
    }

    /**
     * A revoke summary takes precedence over every type. Otherwise each type has its own text
     * builder. TYPING, NODISTURB, DISTURB and INVALID fall through to null, so callers must accept
     * a null summary. The return type is CharSequence because the @-mention branch returns styled
     * spans.
     */
    @Override
    public CharSequence getSummary() {
        String revokeSummary = getRevokeSummary();
        if(revokeSummary != null){
            return revokeSummary;
        }
        if (getType().equals(Type.TYPE_CREATE_GORUP)){
            return getCreateGroupInvitationTip(data);
        }else if (getType().equals(Type.TYPE_ADD_FRIEND_AGREE)){
            return getOperatingFriendTip(data);
        }else if (getType().equals(Type.TYPE_AT_FRIEND)){
            return getAtFriendMsgSummary();
        }else if (getType().equals(Type.TYPE_MODIFY_BASE_INFO)){
            return getModifyGroupBaseTip(data);
        }else if (getType().equals(Type.TYPE_MODIFY_APP_JOIN_OPTION)){
            return getModifyApplyJoinOption(data);
        }else if (getType().equals(Type.TYPE_DEL_GROUP_MEMBER)){
            return getRemoveMemberTip(data);
        }else if (getType().equals(Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION)){
            return getInvitationMemberNeedPermissionTip(data);
        }else if (getType().equals(Type.TYPE_INVITATION_MEMBER_SUCCESS)){
            return getInvitationMemberSuccessTip(data);
        }else if (getType().equals(Type.TYPE_GROUP_OWNER_TRANSFER_MESSAGE)){
            return getTransferGroupTip(data);
        }else if (getType().equals(Type.TYPE_QUIT_GROUP)){
            return getQuitGroupTip(data);
        }else if (getType().equals(Type.TYPE_QR_CODE_IN_GROUP)){
            return getQRCodeInGroupTip(data);
        }else if (getType().equals(Type.TYPE_ENTERPRISE_CERTIFICATION)){
           return getEnterpriseCertificationTip(data);
        }else if (getType().equals(Type.TYPE_FEED_BACK_REPORT)){
            return getFeedBackOrReportTip(data);
        }else if (getType().equals(Type.TYPE_SERVICE_IM_IMG_MESSAGE)){
            return "[图片]";
        }else if (getType().equals(Type.TYPE_SERVICE_IM_CARD_MESSAGE)){
           return getSystemCardTip(data);
        }else if (getType().equals(Type.TYPE_SEND_MESSAGE_STRANGER_TIP)){
            // For this type data is already plain display text; no JSON parse is needed.
            return data;
        }else if (getType().equals(Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP)){
            // Here data is a JSON string. An empty string yields 无法解析, a missing tip yields
            // 消息体为null, and a parse error is caught and also yields 无法解析.
            if (TextUtils.isEmpty(data)){
                return "无法解析";
            }
            try {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                String tip = jsonObject.getString("tip");
                if (TextUtils.isEmpty(tip)){
                    return "消息体为null";
                }

                return tip;
            }catch (Exception e){
                e.printStackTrace();
                return "无法解析";
            }
        }else if (getType().equals(Type.TYPE_TO_DO_TASK_MESSAGE)){
            // data is the customInfo JSON. A missing title yields an empty summary rather than
            // null.
            if (TextUtils.isEmpty(data)){
                return "无法解析";
            }
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String title = jsonObject.getString("title");
            return TextUtils.isEmpty(title) ? "" : jsonObject.getString("title");
        }else if (getType().equals(Type.TYPE_SHOP_INTERNAL_SHARE_MESSAGE)){
            if (TextUtils.isEmpty(data)){
                return "无法解析";
            }
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String contentText = jsonObject.getString("contentText");
            // String concatenation turns a null contentText into the literal text null after the
            // [链接] prefix.
            return "[链接]" + contentText;
        }else if (getType().equals(Type.TYPE_PERSONAL_BUSINESS_CARD_MESSAGE)){
            if (TextUtils.isEmpty(data)){
                return "无法解析";
            }
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String aliasName = jsonObject.getString(KEY_ALIAS_NAME);
            return "[个人名片] "+aliasName;
        }else if (getType().equals(Type.TYPE_RED_PACKET_MESSAGE)){
            // An empty blessing falls back to the str_default_blessing resource, so the summary
            // always has text after [红包].
            if (TextUtils.isEmpty(data)){
                return "无法解析";
            }
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String blessing = jsonObject.getString("blessing");
            String showBlessingStr;
            if (TextUtils.isEmpty(blessing)){
                showBlessingStr = WeexApplication.getContext().getString(R.string.str_default_blessing);
            }else {
                showBlessingStr = blessing;
            }
            return "[红包] " + showBlessingStr;
        }else if (getType().equals(Type.TYPE_RED_PACKET_OPEN_TIP_MESSAGE)){
            if (TextUtils.isEmpty(data)){
                return "无法解析";
            }
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String openPacketUserNickName = jsonObject.getString("openPacketUserNickName");
            String openPacketUserIdentifyId = jsonObject.getString("openPacketUserIdentifyId");
            String sendPacketUserIdentifyId = jsonObject.getString("sendPacketUserIdentifyId");
            String sendPacketUserNickName = jsonObject.getString("sendPacketUserNickName");
            // Chooses the names for both people. Example with me = u1: opener u1 and sender u1
            // give 你 and 自己; opener u2 (nick Li) and sender u1 give Li and 你; opener u1 and sender
            // u3 (nick Wang) give 你 and Wang. A missing nickname becomes "".
            String isLastPacket = jsonObject.getString("isLastPacket");
            String openPacketUserName;
            if (!TextUtils.isEmpty(currentUserIdentityId) && currentUserIdentityId.equals(openPacketUserIdentifyId)) {
                openPacketUserName = "你";
            } else {
                openPacketUserName = TextUtils.isEmpty(openPacketUserNickName) ? "" : openPacketUserNickName;
            }
            String sendPacketUserName;
            if (!TextUtils.isEmpty(currentUserIdentityId) && currentUserIdentityId.equals(sendPacketUserIdentifyId)) {
                if (sendPacketUserIdentifyId.equals(openPacketUserIdentifyId)) {
                    sendPacketUserName = "自己";
                } else {
                    sendPacketUserName = "你";
                }
            } else {
                sendPacketUserName = TextUtils.isEmpty(sendPacketUserNickName) ? "" : sendPacketUserNickName;
            }
            // Both templates are filled positionally with these names. The last-packet variant
            // takes the sender name twice and applies only in group conversations when
            // isLastPacket is the string "1".
            String groupPacketName = String.format(WeexApplication.getContext().getString(R.string.str_open_packet_name), openPacketUserName, sendPacketUserName);
            //case3:所有人拆开是"xxx领取了你的群红包，群红包已被领完"
            if (message.getConversation().getType() == TIMConversationType.Group && "1".equals(isLastPacket)) {
                groupPacketName = String.format(WeexApplication.getContext().getString(R.string.str_group_red_packet_last_tip), openPacketUserName, sendPacketUserName, sendPacketUserName);
            }
            return groupPacketName;

        }else {
            return null;
        }
    }

    /**
     * Returns the raw slice chosen by parse or a constructor; its shape depends on the type (see
     * the field).
     */
    public String getData(){
        return data;
    }

    public String getExt(){return ext;}

    @Override
    public String getDesc(){return desc;}

    /**
     * Only meaningful for create-group tips, where data is customInfo holding opUserInfo.
     * getGroupOwnerAccount uses this inviter id as the owner account for that type.
     */
    public String createGroupOpUserId(){
        com.alibaba.fastjson.JSONObject jsonObjOwnerId = com.alibaba.fastjson.JSONObject.parseObject(data);
        String opUserInfo = jsonObjOwnerId.getString(KEY_OPUSERINFO);
        com.alibaba.fastjson.JSONObject jsonObjUserId = com.alibaba.fastjson.JSONObject.parseObject(opUserInfo);
        return jsonObjUserId.getString("id");
    }

    /**
     * Rebuilds the mentioned text from the message's other elements. The custom element at index 0
     * is neither Face nor Text and is skipped, as are any other element kinds. A face whose tag
     * index falls inside EmojiManager's range becomes an image span; any other face is appended as
     * raw text.
     */
    private SpannableStringBuilder getAtFriendMsgSummary(){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int j = 0; j < message.getElementCount(); ++j){
            if (message.getElement(j).getType() == TIMElemType.Face){
                TIMFaceElem faceElem = (TIMFaceElem) message.getElement(j);
                String faceToStr;
                try {
                    faceToStr = new String(faceElem.getData(), "UTF-8");
                    int index = EmojiManager.getTagIndex(faceToStr);
                    if (index >= 0 && index < EmojiManager.emojiSize){
                        //自定义表情
                        SpannableString spannableString = EmojiManager.transformSpannableString(index);
                        spannableStringBuilder.append(spannableString);
                    }else {
                        //腾讯默认表情
                        spannableStringBuilder.append(faceToStr);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if (message.getElement(j).getType() == TIMElemType.Text){
                TIMTextElem textElem = (TIMTextElem) message.getElement(j);
                spannableStringBuilder.append(textElem.getText());
            }
        }
        return spannableStringBuilder;
    }

    /**
     * data is the whole payload, so customInfo is taken from inside it, and a missing customInfo
     * gives "". When the operator is the current user, the text names changeUserInfo.nickName;
     * otherwise a fixed acceptance sentence is shown. A missing opUserInfo or changeUserInfo
     * object throws NullPointerException, which this catch does not handle.
     */
    private String getOperatingFriendTip(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONObject jsonObject = jsonObj.optJSONObject(KEY_CUSTOM_INFO);
            if (jsonObject == null)return "";
            StringBuilder addFriendTip = new StringBuilder();
            String opUserId = jsonObject.getString("opUserId");
            String nickName = jsonObject.optJSONObject(KEY_OPUSERINFO).getString("nickName");
            JSONObject changeUserInfo = jsonObject.optJSONObject("changeUserInfo");
            String changeNickName = changeUserInfo.getString("nickName");
            if (currentUserIdentityId != null && currentUserIdentityId.equals(opUserId)){
                addFriendTip.append("你已成功添加\"").append(changeNickName).append("\"为好友");
            }else {
                addFriendTip.append("我通过了你的好友验证请求，现在我们可以开始聊天了");
            }
            return addFriendTip.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * opTip collects the text for invitations by the current user; createTips collects the text
     * for invitations by someone else. Traces: me inviting B,C gives 你邀请"B、C"加入群聊; A inviting me
     * and B gives "A"邀请你和"B"加入群聊; A inviting only me gives "A"邀请你加入群聊; me inviting nobody but
     * myself gives "".
     */
    private String getCreateGroupInvitationTip(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONObject jsonObject = jsonObj.optJSONObject(KEY_OPUSERINFO);
            if (jsonObject == null)return "";
            StringBuilder opTip = new StringBuilder();
            StringBuilder createTips = new StringBuilder();
            String opUserId = jsonObject.getString("id");
            JSONArray userList = jsonObj.optJSONArray("userList");
            JSONObject usersInfo = jsonObj.optJSONObject("usersInfo");
            boolean isInvitationSelf =false;
            // The self-check only runs when someone else invited, because only then does the
            // wording need 邀请你 versus 邀请.
            if (currentUserIdentityId != null && currentUserIdentityId.equals(opUserId)){
                opTip.append("你邀请");
            }else {
                appendGroupInviter(createTips, opUserId, jsonObject);
                isInvitationSelf =  hasInvitationSelf(userList,usersInfo);
                if (isInvitationSelf){
                    createTips.append("邀请你");
                }else {
                    createTips.append("邀请");
                }
            }
            // Joins every invitee except the current user with 、. Nicknames are HTML-decoded,
            // since the payload may carry entity-escaped names. Each userList id must have an
            // entry in usersInfo.
            StringBuilder tipsSB = new StringBuilder();
            int userListLen = userList.length();
            for (int i = 0; i < userListLen; ++i) {
                JSONObject userInfo = usersInfo.optJSONObject(userList.getString(i));
                if (!currentUserIdentityId.equals(userInfo.getString("id"))){
                    if (tipsSB.length() != 0){tipsSB.append("、");}
                    tipsSB.append(HtmlUtils.htmlDecode(userInfo.getString("nickName")));
                }
            }
            // With no other invitees, the "你邀请" prefix is discarded so the sentence cannot read as
            // inviting nobody. For another inviter, createTips keeps "A邀请你" and ends without a
            // list.
            if (tipsSB.length() == 0){
                opTip.setLength(0);
            }else if (opTip.length() != 0){//你邀请xxx

                opTip.append("\"").append(tipsSB).append("\"");
            }else {//aaa 邀请/邀请你 和 xxx
                if (isInvitationSelf) createTips.append("和");
                createTips.append("\"").append(tipsSB).append("\"");
            }
            if (opTip.length() != 0){
                opTip.append("加入群聊");
                return opTip.toString();
            }else if (createTips.length() != 0){
                createTips.append("加入群聊");
                return createTips.toString();
            }else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Name precedence comes from the local group-member record for the conversation peer: remark,
     * then userName, then nameCard, then aliasName. If the record has all three earlier fields
     * empty, aliasName is used even when empty. The payload's nickName is used only when there is
     * no peer or no record. The result is HTML-decoded and wrapped in quotes.
     */
    private void appendGroupInviter(StringBuilder sb, String id, JSONObject inviter) {
        String name = inviter.optString("nickName");
        if (!TextUtils.isEmpty(getMessage().getConversation().getPeer())) {
            GroupMemberProfileInfo groupProfileInfo = GroupUtil.queryGroupMember(getMessage().getConversation().getPeer(), id);
            if (groupProfileInfo !=null){
                if (!TextUtils.isEmpty(groupProfileInfo.getRemark())){
                    name = groupProfileInfo.getRemark();
                }else {
                    if (!TextUtils.isEmpty(groupProfileInfo.getUserName())){
                        name = groupProfileInfo.getUserName();
                    }else {
                        if (!TextUtils.isEmpty(groupProfileInfo.getNameCard())){
                            name = groupProfileInfo.getNameCard();
                        }else {
                            name = groupProfileInfo.getAliasName();
                        }
                    }
                }
            }
        }
        sb.append("\"").append(HtmlUtils.htmlDecode(name)).append("\"");
    }

    /**
     * Returns true as soon as any listed invitee's usersInfo entry carries the current id. A JSON
     * error is printed and counts as false.
     */
    private boolean hasInvitationSelf(JSONArray userList, JSONObject usersInfo) {
        try {
            int userListLen = userList.length();
            for (int i = 0; i < userListLen; ++i) {
                JSONObject userInfo = usersInfo.optJSONObject(userList.getString(i));
                if (currentUserIdentityId.equals(userInfo.getString("id"))){
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Example of the output: "Li"修改群名称为"New". When the operator is the current user, the prefix is
     * 你 with no quotes. The declared NullPointerException covers a missing opUserInfo, which
     * getSummary does not catch.
     */
    private String getModifyGroupBaseTip(String data) throws NullPointerException{
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String newGroupName = jsonObject.getString(KEY_GROUP_NAME);
        String groupId = jsonObject.getString(KEY_GROUP_ID);
        com.alibaba.fastjson.JSONObject opUserInfo = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString(KEY_OPUSERINFO));
        String opUserIdentifyId = opUserInfo.getString(KEY_IDENTITY_ID);
        String opUserName = opUserInfo.getString("nameCard");
        String opAliasName = opUserInfo.getString(KEY_ALIAS_NAME);
        StringBuilder result = new StringBuilder();
        String showOpUserName;
        if (opUserIdentifyId != null){
            if (opUserIdentifyId.equals(currentUserIdentityId)){
                showOpUserName = "你";
                result.append(showOpUserName);
            }else {
                // For a friend, the order is remark, then userName, then the group nameCard, then
                // the friend's aliasName. For a non-friend group member, it is remark, userName,
                // nameCard, then aliasName. With neither record, the payload nameCard is used,
                // else the payload aliasName stays.
                FriendInfoNet friendInfoNet = FriendInfoNetUtil.queryData(opUserIdentifyId, UserHelper.getUserId());
                if (friendInfoNet == null){
                    GroupMemberProfileInfo groupProfileInfo = GroupUtil.queryGroupMember(groupId,opUserIdentifyId);
                    if (groupProfileInfo !=null){
                        if (!TextUtils.isEmpty(groupProfileInfo.getRemark())){
                            opAliasName = groupProfileInfo.getRemark();
                        }else {
                            if (!TextUtils.isEmpty(groupProfileInfo.getUserName())){
                                opAliasName = groupProfileInfo.getUserName();
                            }else {
                                if (!TextUtils.isEmpty(groupProfileInfo.getNameCard())){
                                    opAliasName = groupProfileInfo.getNameCard();
                                }else {
                                    opAliasName = groupProfileInfo.getAliasName();
                                }
                            }
                        }
                    }else {
                        if (!TextUtils.isEmpty(opUserName)){
                            opAliasName = opUserName;
                        }
                    }
                }else {
                    if (!TextUtils.isEmpty(friendInfoNet.getRemark())){
                        opAliasName = friendInfoNet.getRemark();
                    }else {
                        if (!TextUtils.isEmpty(friendInfoNet.getUserName())){
                            opAliasName = friendInfoNet.getUserName();
                        }else {
                            opAliasName = null;
                            GroupMemberProfileInfo groupProfileInfo = GroupUtil.queryGroupMember(groupId,opUserIdentifyId);
                            if (groupProfileInfo != null){
                                if (!TextUtils.isEmpty(groupProfileInfo.getNameCard())){
                                    opAliasName = groupProfileInfo.getNameCard();
                                }
                            }
                            if (TextUtils.isEmpty(opAliasName)){
                                opAliasName =  friendInfoNet.getAliasName();
                            }
                        }
                    }
                }

                // When no name was resolved, the quoted prefix is omitted and the sentence starts
                // directly with 修改群名称为.
                if (!TextUtils.isEmpty(opAliasName)){
                    result.append("\"");
                    result.append(opAliasName);
                    result.append("\"");
                }
            }
        }else {
            if (!TextUtils.isEmpty(opUserName)){
                opAliasName = opUserName;
            }
            if (!TextUtils.isEmpty(opAliasName)){
                result.append("\"");
                result.append(opAliasName);
                result.append("\"");
            }
        }

        // newGroupName is inserted as-is, so a missing groupName prints as the literal null inside
        // the quotes.
        return result.append("修改群名称为").append("\"").append(newGroupName).append("\"").toString();
    }

    /**
     * getBoolean returns a boxed Boolean, and the if unboxes it. A payload without "open"
     * therefore throws the declared NullPointerException. true yields the confirmation-enabled
     * notice and false the default-join notice.
     */
    private String getModifyApplyJoinOption(String data) throws NullPointerException{
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        Boolean  isOpen = jsonObject.getBoolean("open");
        if (isOpen){
            return "群主已启用“群聊邀请确认”,群成员需群主确认才能邀请朋友进群。";
        }else {
            return "群主已恢复默认进群方式。";
        }
    }

    /**
     * A null bean or a missing changeUserList gives "". If the current user is in the list, the
     * whole tip collapses to 你已被群主移出群聊 and no other names are shown.
     */
    private String getRemoveMemberTip(String data){

        CustomUserActionBean customUserActionBean = JSON.parseObject(data, new TypeReference<CustomUserActionBean>() {});
        if (customUserActionBean == null){
            return "";
        }
        if (customUserActionBean.getChangeUserList() == null){
            return  "";
        }
        boolean isKickSelf = false;
        if (currentUserIdentityId != null){
            for (int i = 0; i < customUserActionBean.getChangeUserList().size(); i++) {
                if (currentUserIdentityId.equals(customUserActionBean.getChangeUserList().get(i).getIdentityId())) {
                    isKickSelf = true;
                    break;
                }
            }
        }

        if (isKickSelf){
            return "你已被群主移出群聊";
        }else {
            StringBuilder stringBuilder = new StringBuilder();
            // Joins aliases with 、 and no trailing separator: [Li, Wang] gives Li、Wang. The
            // operator check then picks 你将"Li、Wang"移出了群聊 or "Li、Wang"被群主移出了群聊. An empty list
            // yields "".
            for (int i = 0; i < customUserActionBean.getChangeUserList().size(); i++) {
                stringBuilder.append(customUserActionBean.getChangeUserList().get(i).getAliasName()) .append(i == customUserActionBean.getChangeUserList().size() - 1 ? "" : "、");
            }
            if (stringBuilder.length() == 0){
                return "";
            }

            StringBuilder result = new StringBuilder();
            if (customUserActionBean.getOpUserInfo().getIdentityId().equals(currentUserIdentityId)){
                result.append("你将\"").append(stringBuilder).append("\"移出了群聊");
            }else {
                result.append("\"").append(stringBuilder).append("\"被群主移出了群聊");
            }

            return result.toString();
        }
    }

    /**
     * Only the number of entries is shown, not names: three entries give "Li"想邀请3位朋友加入群聊. A
     * missing or empty list gives 0. opUserInfo must be present.
     */
    private String getInvitationMemberNeedPermissionTip(String data){
        CustomUserActionBean customUserActionBean = JSON.parseObject(data, new TypeReference<CustomUserActionBean>() {});
        if (customUserActionBean == null){
            return "";
        }
        List<String> userIdentityList = new ArrayList<>();

        if (customUserActionBean.getChangeUserList() != null && customUserActionBean.getChangeUserList().size() > 0){
            userIdentityList.clear();
            for (int i = 0; i < customUserActionBean.getChangeUserList().size(); i++) {
                userIdentityList.add(customUserActionBean.getChangeUserList().get(i).getIdentityId());
            }
        }
        return "\""+ customUserActionBean.getOpUserInfo().getAliasName() + "\"想邀请" +userIdentityList.size() +"位朋友加入群聊";
    }

    private String getInvitationMemberSuccessTip(String data){
        CustomUserActionBean customUserActionBean = JSON.parseObject(data, new TypeReference<CustomUserActionBean>() {});
        if (customUserActionBean == null){
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The inviter's fields are copied into a fresh OpUserInfoBean when inviterInfo has an
        // identity id; otherwise the operator bean itself is used. Either way, the code below
        // needs a non-null identity id.
        CustomUserActionBean.OpUserInfoBean opUserInfo = new CustomUserActionBean.OpUserInfoBean();
        //邀请者不为空用邀请者 邀请者为空用操作者
        if (customUserActionBean.getInviterInfo() != null && !TextUtils.isEmpty(customUserActionBean.getInviterInfo().getIdentityId())){
            opUserInfo.setNameCard(customUserActionBean.getInviterInfo().getNameCard());
            opUserInfo.setIdentityId(customUserActionBean.getInviterInfo().getIdentityId());
            opUserInfo.setHeadIconUrl(customUserActionBean.getInviterInfo().getHeadIconUrl());
            opUserInfo.setAliasName(customUserActionBean.getInviterInfo().getAliasName());
        }else {
            opUserInfo = customUserActionBean.getOpUserInfo();
        }

        // Example: the current user invites Li and is also in the list, which gives
        // 你邀请"Li、你"加入了群聊. A different inviter X gives "X"邀请"Li、你"加入了群聊. With an empty list, the
        // quotes enclose nothing.
        if (opUserInfo.getIdentityId().equals(currentUserIdentityId)){
            stringBuilder.append("你邀请").append("\"");
        }else {
            stringBuilder.append("\"").append(opUserInfo.getAliasName()).append("\"").append("邀请").append("\"");
        }

        if (customUserActionBean.getChangeUserList() != null && customUserActionBean.getChangeUserList().size() > 0){
            for (int i = 0; i < customUserActionBean.getChangeUserList().size(); i++) {
                String name;
                if (currentUserIdentityId.equals(customUserActionBean.getChangeUserList().get(i).getIdentityId())){
                    name = "你";
                }else {
                    name = customUserActionBean.getChangeUserList().get(i).getAliasName();
                }
                stringBuilder.append(name).append( i == customUserActionBean.getChangeUserList().size() - 1 ? "" : "、");
            }
        }

        stringBuilder.append("\"").append("加入了群聊");

        return stringBuilder.toString();
    }

    /**
     * The tip depends only on ownerInfo. Both identityId and aliasName must be non-empty, or the
     * result is "". The current user gets 你成为新群主; anyone else gets the quoted alias followed by
     * 已经成为新群主.
     */
    private String getTransferGroupTip(String data){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String opUserInfo = jsonObject.getString("opUserInfo");
        String ownerInfo = jsonObject.getString("ownerInfo");
        boolean manualTransfer = jsonObject.getBoolean("manualTransfer");
        com.alibaba.fastjson.JSONObject opJSONObject = com.alibaba.fastjson.JSONObject.parseObject(opUserInfo);
        com.alibaba.fastjson.JSONObject ownerJSONObject = com.alibaba.fastjson.JSONObject.parseObject(ownerInfo);

        if (ownerJSONObject == null)return "";
        String identityId = ownerJSONObject.getString("identityId");
        String aliasName = ownerJSONObject.getString("aliasName");

        if (TextUtils.isEmpty(identityId) || TextUtils.isEmpty(aliasName))return "";
        String ownerName;
        StringBuilder stringBuilder = new StringBuilder();
        if (identityId.equals(currentUserIdentityId)){
            ownerName = "你成为新群主";
        }else {
            ownerName = "\"" + aliasName + "\" 已经成为新群主";
        }
        stringBuilder.append(ownerName);

        return stringBuilder.toString();
    }

    /**
     * Only the first changed user is named, so a multi-user quit list still reads as one person
     * leaving.
     */
    private String getQuitGroupTip(String data){
        CustomUserActionBean customUserActionBean = JSON.parseObject(data, new TypeReference<CustomUserActionBean>() {});
        if (customUserActionBean == null){
            return "";
        }
        if (customUserActionBean.getChangeUserList() == null || customUserActionBean.getChangeUserList().size() <= 0){
            return "";
        }
        return "\"" + customUserActionBean.getChangeUserList().get(0).getAliasName() + "\"退群";
    }

    /**
     * Both halves are optional and may be "". Example: Li scanning the current user's code gives
     * "Li"通过扫描你分享的二维码加入群聊. A missing inviter gives "Li"通过扫描分享的二维码加入群聊.
     */
    private String getQRCodeInGroupTip(String data){
        CustomUserActionBean customUserActionBean = JSON.parseObject(data, new TypeReference<CustomUserActionBean>() {});
        if (customUserActionBean == null){
            return "";
        }
        String inviterNick = "";
        if (customUserActionBean.getInviterInfo() != null && !TextUtils.isEmpty(customUserActionBean.getInviterInfo().getAliasName())  && !TextUtils.isEmpty(customUserActionBean.getInviterInfo().getIdentityId())){
            if (customUserActionBean.getInviterInfo().getIdentityId().equals(currentUserIdentityId)){
                inviterNick = "你";
            }else {
                inviterNick = "\"" + customUserActionBean.getInviterInfo().getAliasName() + "\"";
            }
        }

        String changeUserNickName = "";
        if (customUserActionBean.getChangeUserList() != null && customUserActionBean.getChangeUserList().size() > 0){
            CustomUserActionBean.ChangeUserListBean changeUserListBean =  customUserActionBean.getChangeUserList().get(0);
            if (changeUserListBean != null && !TextUtils.isEmpty(changeUserListBean.getIdentityId())){
                if (changeUserListBean.getIdentityId().equals(currentUserIdentityId)){
                    changeUserNickName = "你";
                }else {
                    changeUserNickName = "\"" + changeUserListBean.getAliasName()+ "\"";
                }
            }
        }

        return changeUserNickName + "通过扫描" + inviterNick + "分享的二维码加入群聊";
    }

    /**
     * data is the whole payload for this type, so messageContent is read at the top level. A
     * missing value yields "".
     */
    private String getEnterpriseCertificationTip(String data){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String messageContent = jsonObject.getString("messageContent");
        return TextUtils.isEmpty(messageContent) ? "" : messageContent;
    }

    private String getFeedBackOrReportTip(String data){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String messageContent = jsonObject.getString("messageContent");
        return TextUtils.isEmpty(messageContent) ? "" : messageContent;
    }

    /**
     * Prefers subTitle, then title, then "".
     */
    private String getSystemCardTip(String data){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String subTitle = jsonObject.getString(KEY_SUB_TITLE);
        String title = jsonObject.getString(KEY_TITLE);
        return TextUtils.isEmpty(subTitle) ?  (TextUtils.isEmpty(title) ? "" : title ): subTitle;
    }

    /**
     * These four getters re-parse data on each call and read top-level fields of the card's
     * customInfo. They turn missing values into "" but require data to be valid JSON.
     */
    public String getBusinessType(){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String businessType = jsonObject.getString("businessType");
        return TextUtils.isEmpty(businessType) ? "" : businessType;
    }

    public String getPromptType(){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String promptType = jsonObject.getString("promptType");
        return TextUtils.isEmpty(promptType) ? "" : promptType;
    }

    public String getPromptTone(){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String promptTone = jsonObject.getString("promptTone");
        return TextUtils.isEmpty(promptTone) ? "" : promptTone;
    }

    public String getPromptToneName(){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String promptToneName = jsonObject.getString("promptToneName");
        return TextUtils.isEmpty(promptToneName) ? "" : promptToneName;
    }

    /**
     * For enterprise certification, data is the whole payload, so customInfo is extracted here
     * before being bound to the bean.
     */
    public EnterpriseCertificationBean getEnterpriseCertification(){
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
        String customInfo = jsonObject.getString(KEY_CUSTOM_INFO);
        return JSON.parseObject(customInfo,new TypeReference<EnterpriseCertificationBean>() {});
    }

    /**
     * Only service image messages respond. An empty content path shows 保存失败, an existing cache
     * file shows 文件已存在, and otherwise 保存成功 is shown. Other types ignore the call.
     */
    @Override
    public void save() {
        if (getType() == Type.TYPE_SERVICE_IM_IMG_MESSAGE){
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String content = jsonObject.getString("content");
            if (TextUtils.isEmpty(content)){
                Toast.makeText(WeexApplication.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                return ;
            }
          if (FileUtil.isCacheFileExist(content)){
              Toast.makeText(WeexApplication.getContext(), "文件已存在", Toast.LENGTH_SHORT).show();
              return ;
          }
            Toast.makeText(WeexApplication.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Image and card messages draw their own frame, so the chat bubble background is turned off
     * for those two types only.
     */
    @Override
    public boolean showMessageBackground() {
        return ! (getType() == Type.TYPE_SERVICE_IM_IMG_MESSAGE || getType() == Type.TYPE_SERVICE_IM_CARD_MESSAGE);
    }

    /**
     * super.checkRevoke decides whether the message is revoked. When it is, the re-edit link is
     * offered only within 300 seconds of the message timestamp (seconds, compared with the current
     * time divided by 1000). Example: sent at T, a render at T+299 shows the link and one at T+300
     * does not. Shares and business cards never get the link, and only the sender sees it.
     */
    @Override
    boolean checkRevoke(ChatAdapter.ViewHolder holder) {
        boolean checkRevoke = super.checkRevoke(holder);
        if(checkRevoke){
            long timestamp = System.currentTimeMillis() / 1000;
            if(timestamp - message.timestamp() < 5*60){
                RichTextUtils.Builder builder = RichTextUtils.getBuilder(holder.systemMessage.getText().toString());

                if(message.getSender().equals(currentUserIdentityId) && !getType().equals(Type.TYPE_SHOP_INTERNAL_SHARE_MESSAGE) && !getType().equals(Type.TYPE_PERSONAL_BUSINESS_CARD_MESSAGE) ) {
                    builder.append(" 重新编辑").setProportion(1f).setForegroundColor(0xFF2676FF).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Every element, including the custom one, is handed to
                            // recoveryMessage, which turns them back into editable text. Nothing
                            // is posted when it returns null.
                            List<TIMElem> data = new ArrayList<>();
                            data.clear();
                            for (int i = 0; i < message.getElementCount(); i++) {
                                data.add(message.getElement(i));
                            }

                            SpannableStringBuilder editMessage = IMMessageUtil.recoveryMessage(data, true);
                            if(editMessage != null) {
                                EventBus.getDefault().post(EditRevokeMessage.newInstance(editMessage));
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(TCUtil.getColor(R.color.colorPrimaryDark));
                        }
                    });
                }
                // Rich text is applied to systemMessage even when the link is omitted, keeping the
                // revoke text already set there.
                builder.into(holder.systemMessage);
                holder.systemMessage.setFocusable(false);
            }
        }else {
            holder.systemMessage.setFocusable(false);
        }
        return checkRevoke;
    }

    //邀请入群需群主确认：根据被邀请成员是否都已入群显示确认状态
    private void invitationMemberNeedPermission(ChatAdapter.ViewHolder holder) {
        // LinkMovementMethod is what delivers taps to the ClickableSpan. Removing the long-click
        // listener stops the row's long-press handler from firing on this tip.
        holder.systemMessage.setMovementMethod(LinkMovementMethod.getInstance());
        holder.systemMessage.setOnLongClickListener(null);
        RichTextUtils.Builder builder = RichTextUtils.getBuilder(holder.systemMessage.getText().toString());
        // The message's custom integer acts as the confirmation status: 0 means not yet handled,
        // and any other value shows 已确认.
        TIMMessageExt ext = new TIMMessageExt(message);
        Integer status = ext.getCustomInt();
        if (status == 0) {
            //未确认,准备判断是否是所有人加入才改成已确认
            List<String> userList = changeUserIdentityIdList();
            if (userList != null && userList.size() > 0) {
                //判断群成员是否包含所有人
                boolean isAllJoinGroup = true;
                GroupMemberProfileInfo groupMemberProfileInfo;
                // Each invited identity is looked up in the local member table of getGroupId().
                // The first missing member leaves the label at 去确认. An empty or null list also
                // shows 去确认.
                for (String identityId : userList) {
                    groupMemberProfileInfo = GroupUtil.queryGroupMember(getGroupId(), identityId);
                    if (groupMemberProfileInfo == null) {
                        //被邀请成员至少有一人未加入群
                        isAllJoinGroup = false;
                        break;
                    }
                }
                showStr = isAllJoinGroup ? " 已确认" : " 去确认";

            }else {
                //数据存在问题
                showStr = " 去确认";
            }

        }else {
            //已处理，显示已确认
            showStr = " 已确认";
        }

        builder.append(showStr).setProportion(1f)
                .setForegroundColor(0xFF2676FF)
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The message is passed through a static setter rather than the Intent,
                        // and only the parsed bean travels as an extra. FLAG_ACTIVITY_NEW_TASK is
                        // required because the activity is started from the application context.
                        GroupOwnerConfirmationActivity.setConfirmationMessage(message);
                        Intent intent = new Intent(WeexApplication.getContext(), GroupOwnerConfirmationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Trimming both sides means Action_Is_Over is true exactly when the
                        // current label is not 去确认.
                        intent.putExtra("Action_Is_Over",!showStr.trim().equals(" 去确认".trim()));
                        intent.putExtra("Action_Data", (Serializable) JSON.parseObject(data, new TypeReference<CustomUserActionBean>() {
                        }));
                        WeexApplication.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(TCUtil.getColor(R.color.colorPrimaryDark));
                    }
                });
        builder.into(holder.systemMessage);
    }

    /**
     * Placeholder used by the card and task branches when data does not parse into a JSON object.
     */
    private View getNullView(String text){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(WeexApplication.getContext());
        textView.setTextColor(TCUtil.getResources().getColor(R.color.app_text_color_level3));
        textView.setTextSize(COMPLEX_UNIT_SP, 12);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(10, 5, 10, 5);
        textView.setText(text);
        return textView;
    }

    /**
     * The 65 % width (702 px on a 1080 px screen) is applied only to the share and business-card
     * views. The other branches size themselves.
     */
    @Override
    public View getContentView() {
        int screenWidth = ConversionUtil.getScreenWidth(WeexApplication.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (screenWidth > 0) {
            layoutParams.width = (int) (screenWidth * 0.65);
        }
        // Sizing trace with side 198: an 800x400 image is wider, giving width 198 and height
        // 198*400/800 = 99. A 300x600 image gives width 300*198/600 = 99 and height 198. A missing
        // width or height makes a 198 square.
        if (getType() == Type.TYPE_SERVICE_IM_IMG_MESSAGE){
            MIN_WIDTH_HEIGHT = (int) WeexApplication.getContext().getResources().getDimension(R.dimen.chat_image_min_width_height);
            radius = Utils.dp2px(WeexApplication.getContext(),8);
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String content = jsonObject.getString("content");
            int imageWidth = jsonObject.getIntValue("width");
            int imageHeight = jsonObject.getIntValue("height");
            if (imageWidth == 0 || imageHeight == 0){
                imageHeight = MIN_WIDTH_HEIGHT;
                imageWidth = MIN_WIDTH_HEIGHT;
            }
            int parentHeight = MIN_WIDTH_HEIGHT;
            int parentWidth = MIN_WIDTH_HEIGHT;
            //较长的一边固定为最小尺寸，另一边按比例缩放
            if (imageWidth > imageHeight) {
                parentHeight = parentWidth * imageHeight / imageWidth;
            } else {
                parentWidth = imageWidth * parentHeight / imageHeight;
            }
            ImageView contentView = new ImageView(WeexApplication.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(parentWidth,parentHeight);
            contentView.setLayoutParams(params);
            // Once showMessage has stored mContext, content is loaded by Glide with rounded
            // corners. Before that, content is treated as a local file path and decoded
            // synchronously through getThumb, which may return null.
            if (mContext != null){
                GlideUtils.loadRoundImg(mContext,content,contentView,0,0,radius,null);
            }else {
                Bitmap bitmap = getThumb(content,imageWidth,imageHeight,parentWidth,parentHeight);
                contentView.setImageBitmap(bitmap);
            }
            return contentView;
        }else if (getType() == Type.TYPE_SERVICE_IM_CARD_MESSAGE){
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            if (jsonObject == null){
                return getNullView("无法解析");
            }
            View contentView = LayoutInflater.from(WeexApplication.getContext()).inflate(R.layout.message_card_layout,null);
            TextView timeTv = contentView.findViewById(R.id.time_tv);
            TextView titleTv = contentView.findViewById(R.id.title_tv);
            TextView dateTv = contentView.findViewById(R.id.date_tv);
            TextView contentTv = contentView.findViewById(R.id.content_tv);
            LinearLayout otherLl = contentView.findViewById(R.id.other_ll);
            TextView detailTv = contentView.findViewById(R.id.detail_tv);
            View vLine = contentView.findViewById(R.id.v_line);

            // The detail label and divider appear only when route parses and its value passes
            // isCorrectRoutePath. Without a route, the divider becomes INVISIBLE rather than GONE,
            // so it keeps its space.
            String route = jsonObject.getString(KEY_ROUTE);
            if (TextUtils.isEmpty(route)){
                detailTv.setVisibility(View.GONE);
                vLine.setVisibility(View.INVISIBLE);
            }else {
                com.alibaba.fastjson.JSONObject routeJsonObject = com.alibaba.fastjson.JSONObject.parseObject(route);
                String value = routeJsonObject == null ? "" : routeJsonObject.getString("value");
                detailTv.setVisibility(ServiceAppUtil.isCorrectRoutePath(value) ? View.VISIBLE : View.GONE);
                vLine.setVisibility(ServiceAppUtil.isCorrectRoutePath(value) ? View.VISIBLE : View.INVISIBLE);
            }

            // Both time labels come from the same date field, one as time and one as month and
            // day.
            timeTv.setText(TimeUtil.getTimeByTimeStamp(jsonObject.getLong("date")));
            titleTv.setText(TextUtils.isEmpty(jsonObject.getString(KEY_TITLE)) ? "" : jsonObject.getString(KEY_TITLE));
            dateTv.setText(TimeUtil.getMonthAndDayByTimeStamp(jsonObject.getLong("date")));

            if (TextUtils.isEmpty(jsonObject.getString("subTitle"))){
                contentTv.setVisibility(View.GONE);
            }else {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(jsonObject.getString("subTitle"));
            }
            // A banner takes precedence over the content list: when both exist, only the banner is
            // shown. The banner ImageView is built with mContext, so this branch expects
            // showMessage to have run.
            String banner = jsonObject.getString("banner");
            if (!TextUtils.isEmpty(banner)){
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = ConversionUtil.dp2px(WeexApplication.getContext(),145);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadRoundImg(mContext,banner,imageView,R.drawable.default_service_im_push,R.drawable.default_service_im_push,0,null);

                otherLl.setVisibility(View.VISIBLE);
                otherLl.removeAllViews();
                otherLl.addView(imageView);
            }else if (jsonObject.getJSONArray("content") != null && !TextUtils.isEmpty(jsonObject.getJSONArray("content").toJSONString())){
                otherLl.setVisibility(View.VISIBLE);
                otherLl.removeAllViews();
                com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("content");
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject jsonObjectInfo = jsonArray.getJSONObject(i);
                    String titleInfo = jsonObjectInfo.getString("title");
                    String contentInfo = jsonObjectInfo.getString("content");
                    titleInfo = TextUtils.isEmpty(titleInfo) ? "-" : titleInfo + ":";
                    contentInfo = TextUtils.isEmpty(contentInfo) ? "-" :  contentInfo;
                    View view = LayoutInflater.from(WeexApplication.getContext()).inflate(R.layout.item_message_card_layout,null);
                    view.setId(i);
                    TextView titleItemTv = view.findViewById(R.id.title_item_tv);
                    TextView contentItemTv = view.findViewById(R.id.content_item_tv);
                    titleItemTv.setText(titleInfo);
                    contentItemTv.setText(contentInfo);
                    otherLl.addView(view);
                }
            }else {
                otherLl.setVisibility(View.GONE);
            }
            return contentView;
        }else if (getType() == Type.TYPE_TO_DO_TASK_MESSAGE){
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            if (jsonObject == null){
                return getNullView("无法解析");
            }
            View contentView = LayoutInflater.from(WeexApplication.getContext()).inflate(R.layout.message_card_for_to_do_task_layout,null);
            TextView titleTv = contentView.findViewById(R.id.title_tv);
            LinearLayout otherLl = contentView.findViewById(R.id.other_ll);

            // start is one past the first 有 and end is the first 个 in the formatted title, so the
            // span covers the count. The string resource must contain 有 before 个, or setSpan
            // receives an invalid range.
            int count = jsonObject.getIntValue("count");
            String toDoTask = String.format(WeexApplication.getContext().getResources().getString(R.string.message_to_do_task_title_str),count);
            SpannableStringBuilder builder = new SpannableStringBuilder(toDoTask);
            int start = builder.toString().indexOf("有") + 1;
            int end = builder.toString().indexOf("个");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5471")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(builder);

            if (jsonObject.getJSONArray("content") != null && !TextUtils.isEmpty(jsonObject.getJSONArray("content").toJSONString())){
                otherLl.setVisibility(View.VISIBLE);
                otherLl.removeAllViews();
                com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("content");
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject jsonObjectInfo = jsonArray.getJSONObject(i);
                    String icon = jsonObjectInfo.getString("icon");
                    String title = jsonObjectInfo.getString("title");
                    String subTitle = jsonObjectInfo.getString("subTitle");
                    String routePath = jsonObjectInfo.getString("route");
                    View view = LayoutInflater.from(WeexApplication.getContext()).inflate(R.layout.item_message_card_for_task_layout,null);
                    view.setId(i);
                    ImageView itemIconIv = view.findViewById(R.id.item_icon_iv);
                    TextView itemTitleTv = view.findViewById(R.id.item_title_tv);
                    TextView itemSubTitleTv = view.findViewById(R.id.item_sub_title_tv);
                    View itemContentLineV = view.findViewById(R.id.item_content_line_v);
                    GlideUtils.loadCircleImg(WeexApplication.getContext(),icon,itemIconIv,R.drawable.icon_message_todo,R.drawable.icon_message_todo);
                    itemTitleTv.setText(title);
                    itemSubTitleTv.setText(subTitle);
                    // routePath is captured per row, so each row opens its own page. Rows without
                    // a route ignore taps.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(routePath))return;
                            ServiceAppUtil.openRouteServiceDetailPage(mContext,routePath,"","");
                        }
                    });
                    // The last row hides its separator line so the card has no trailing divider.
                    if (i == jsonArray.size() - 1){
                        itemContentLineV.setVisibility(View.GONE);
                    }
                    otherLl.addView(view);
                }
            }else {
                otherLl.setVisibility(View.GONE);
            }
            return contentView;
        }else if (getType() == Type.TYPE_AT_FRIEND){
            TextView textView = new TextView(WeexApplication.getContext());
            textView.setTextSize(COMPLEX_UNIT_SP, 15);
            textView.setLineSpacing(IMMessageUtil.LINE_SPACING_EXTRA, 1.0f);
            textView.setTextColor(0xFF101010);       //文字黑色
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            for (int j = 0; j < message.getElementCount(); ++j){
                if (message.getElement(j).getType() == TIMElemType.Face){
                    TIMFaceElem faceElem = (TIMFaceElem) message.getElement(j);
                    String faceToStr;
                    try {
                        faceToStr = new String(faceElem.getData(), "UTF-8");
                        int index = EmojiManager.getTagIndex(faceToStr);
                        if (index >= 0 && index < EmojiManager.emojiSize){
                            //自定义表情
                            SpannableString spannableString = EmojiManager.transformSpannableString(index);
                            spannableStringBuilder.append(spannableString);
                        }else {
                            //腾讯默认表情
                            spannableStringBuilder.append(faceToStr);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else if (message.getElement(j).getType() == TIMElemType.Text){
                    TIMTextElem textElem = (TIMTextElem) message.getElement(j);
                    spannableStringBuilder.append(textElem.getText());
                }
            }
            textView.setText(spannableStringBuilder);
            return textView;
        }else if (getType() == Type.TYPE_SHOP_INTERNAL_SHARE_MESSAGE){
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String imageUrl = jsonObject.getString("imageUrl");
            String contentText = jsonObject.getString("contentText");
            String linkUrl = jsonObject.getString("linkUrl");
            String shareType = jsonObject.getString("shareType");
            // Own and received shares use different layouts. Indoor-navigation shares show a
            // bundled location icon with 4 dp corners; the rest load imageUrl with a radius of 2.
            int isSelf = getMessage().isSelf() ? R.layout.item_internal_share_self : R.layout.item_internal_share_other;
            View contentView = LayoutInflater.from(WeexApplication.getContext()).inflate(isSelf,null);
            ImageView iconIv = contentView.findViewById(R.id.icon_iv);
            TextView goodsTitleTv = contentView.findViewById(R.id.goods_title_tv);
            TextView goodsFromTv = contentView.findViewById(R.id.goods_from_tv);
            if (KEY_INDOOR_NAV.equals(shareType) ){
                GlideUtils.loadRoundImg(mContext, R.drawable.ic_share_location,iconIv,R.drawable.ic_share_launcher,0,Utils.dp2px(mContext,4),null);
            }else {
                GlideUtils.loadRoundImg(mContext,imageUrl,iconIv,R.drawable.ic_share_launcher,0, 2,null);
            }

            goodsTitleTv.setText(contentText);
            // trade and active map to fixed labels. service, shop_web, common_web and indoor_nav
            // show serviceType, or "" when it is missing. Any other value shows "" but stays
            // visible; only a missing shareType hides the label.
            if (!TextUtils.isEmpty(shareType)){
                if (shareType.equals("trade")){
                    goodsFromTv.setText("商圈");
                }else if (shareType.equals("active")){
                    goodsFromTv.setText("活动");
                }else if (shareType.equals("service")){
                    String serviceType = jsonObject.getString("serviceType");
                    if (!TextUtils.isEmpty(serviceType)){
                        goodsFromTv.setText(serviceType);
                    }else {
                        goodsFromTv.setText("");
                    }
                }else if (shareType.equals("shop_web")){
                    String serviceType = jsonObject.getString("serviceType");
                    if (!TextUtils.isEmpty(serviceType)){
                        goodsFromTv.setText(serviceType);
                    }else {
                        goodsFromTv.setText("");
                    }
                }else if (shareType.equals("common_web")){
                    String serviceType = jsonObject.getString("serviceType");
                    if (!TextUtils.isEmpty(serviceType)){
                        goodsFromTv.setText(serviceType);
                    }else {
                        goodsFromTv.setText("");
                    }
                }else if (shareType.equals(KEY_INDOOR_NAV)){
                    String serviceType = jsonObject.getString("serviceType");
                    if (!TextUtils.isEmpty(serviceType)){
                        goodsFromTv.setText(serviceType);
                    }else {
                        goodsFromTv.setText("");
                    }
                }else {
                    goodsFromTv.setText("");
                }
                goodsFromTv.setVisibility(View.VISIBLE);
            }else {         //内部转发没带字段，前端逻辑隐藏掉
                goodsFromTv.setVisibility(View.GONE);
            }
            contentView.setLayoutParams(layoutParams);
            return contentView;
        }else if (getType() == Type.TYPE_PERSONAL_BUSINESS_CARD_MESSAGE){
            // The self layout is used for both directions, unlike the share branch.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String headIconUrl = jsonObject.getString("avatarUrl");
            String aliasName = jsonObject.getString(KEY_ALIAS_NAME);
            View contentView = LayoutInflater.from(WeexApplication.getContext()).inflate(R.layout.item_personal_business_card_self,null);
            ImageView headIconIv = contentView.findViewById(R.id.friend_header_iv);
            TextView aliasNameTv = contentView.findViewById(R.id.alias_name_tv);
            aliasNameTv.setText(aliasName);
            GlideUtils.loadCircleImg(mContext,headIconUrl,headIconIv,R.drawable.head_other,R.drawable.head_other);
            contentView.setLayoutParams(layoutParams);
            return contentView;
        }else if (getType() == Type.TYPE_ADD_FRIEND_AGREE){
            // The bubble text is getSummary, so the acceptance wording matches the
            // conversation-list summary.
            TextView textView = new TextView(WeexApplication.getContext());
            textView.setTextSize(COMPLEX_UNIT_SP, 15);
            textView.setLineSpacing(IMMessageUtil.LINE_SPACING_EXTRA, 1.0f);
            textView.setTextColor(0xFF101010);       //文字黑色
            textView.setText(getSummary());
            return textView;
        }else if (getType() == Type.TYPE_RED_PACKET_MESSAGE){
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            String blessing = jsonObject.getString("blessing");
            String packetFrom = jsonObject.getString("packetFrom");
            String packetNum = jsonObject.getString("packetNum");
            int isSelf = getMessage().isSelf() ? R.layout.item_send_red_packet_self : R.layout.item_send_red_packet_other;
            View contentView = LayoutInflater.from(WeexApplication.getContext()).inflate(isSelf,null);
            ImageView iconIv = contentView.findViewById(R.id.icon_iv);
            TextView blessingTitleTv = contentView.findViewById(R.id.blessing_title_tv);
            TextView packetStatusTv = contentView.findViewById(R.id.packet_status_tv);
            View packetIsOpenV = contentView.findViewById(R.id.packet_is_open_v);
            //用于适配  红包的大小变了，需要内容居中设置
            try {
                // The custom integer on the message holds the packet status. Received, expired and
                // fully-claimed statuses show a label and keep the blessing aligned to the icon
                // top. Any other value hides the status views and stretches the blessing to full
                // height, vertically centred. A fresh params object replaces the layout's own each
                // time. Any failure here is printed, and the defaults from the layout remain.
                TIMMessageExt messageExt = new TIMMessageExt(getMessage());
                int status = (int)messageExt.getCustomInt();
                RelativeLayout.LayoutParams blessParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                packetStatusTv.setVisibility(View.VISIBLE);
                packetIsOpenV.setVisibility(View.VISIBLE);

                blessParam.addRule(RelativeLayout.RIGHT_OF,R.id.icon_iv);
                blessParam.addRule(RelativeLayout.ALIGN_TOP,R.id.icon_iv);
                blessParam.setMargins(0,0,ScreenUtils.dp2px(WeexApplication.getContext(),8),0);

                blessingTitleTv.setGravity(Gravity.LEFT);
                if (IMMessageUtil.RedPacketStatus.RECEIVED.getStatusCode() == status){
                    packetStatusTv.setText("已领取");
                }else if (IMMessageUtil.RedPacketStatus.EXPIRED.getStatusCode() == status){
                    packetStatusTv.setText("已过期");
                }else if (IMMessageUtil.RedPacketStatus.OVER.getStatusCode() == status){
                    packetStatusTv.setText("已被领完");
                }else {
                    packetStatusTv.setVisibility(View.GONE);
                    packetIsOpenV.setVisibility(View.GONE);
                    blessParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    blessParam.removeRule(RelativeLayout.ALIGN_TOP);
                    blessingTitleTv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                }
                blessingTitleTv.setLayoutParams(blessParam);
            }catch (Exception e){
                e.printStackTrace();
            }
            TextView fromTv = contentView.findViewById(R.id.red_packet_from_tv);
            iconIv.setImageResource(R.drawable.icon_item_packet_no_open);
            blessingTitleTv.setText(blessing);
            fromTv.setText(packetFrom);
            return contentView;
        }else if(getType() == Type.TYPE_RED_PACKET_OPEN_TIP_MESSAGE){
            // Builds one styled line: an icon, a grey lead-in, a tappable coloured 红包, and an
            // optional grey tail for the last packet of a group.
            View contentView = LayoutInflater.from(WeexApplication.getContext()).inflate(R.layout.item_open_red_packet,null);
            TextView packetNameTv = contentView.findViewById(R.id.packet_name_tv);
            try {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                String openPacketUserNickName = jsonObject.getString("openPacketUserNickName");
                String openPacketUserIdentifyId = jsonObject.getString("openPacketUserIdentifyId");
                String sendPacketUserIdentifyId = jsonObject.getString("sendPacketUserIdentifyId");
                String sendPacketUserNickName = jsonObject.getString("sendPacketUserNickName");
                String isLastPacket = jsonObject.getString("isLastPacket");
                String openPacketUserName;
                if (!TextUtils.isEmpty(currentUserIdentityId) && currentUserIdentityId.equals(openPacketUserIdentifyId)) {
                    openPacketUserName = "你";
                } else {
                    openPacketUserName = TextUtils.isEmpty(openPacketUserNickName) ? "" : openPacketUserNickName;
                }
                String sendPacketUserName;
                if (!TextUtils.isEmpty(currentUserIdentityId) && currentUserIdentityId.equals(sendPacketUserIdentifyId)) {
                    if (sendPacketUserIdentifyId.equals(openPacketUserIdentifyId)) {
                        //case1自己拆开自己的
                        sendPacketUserName = "自己";
                    } else {//case 2
                        sendPacketUserName = "你";
                    }
                } else {//case4
                    sendPacketUserName = TextUtils.isEmpty(sendPacketUserNickName) ? "" : sendPacketUserNickName;
                }

                // The four placeholder characters are replaced visually by the icon span over
                // 0..iconEnd (iconEnd = 4). The following space keeps the icon from touching the
                // text.
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append("红包图片");
                int iconEnd = spannableString.length();


                //处理红包icon
                Drawable drawable = TCUtil.getResources().getDrawable(R.drawable.icon_open_red_packet_tip);
                drawable.setBounds(0, 0, ScreenUtils.dp2px(WeexApplication.getContext(), 15), ScreenUtils.dp2px(WeexApplication.getContext(), 18));
                spannableString.setSpan(new EmojiManager.VerticalImageSpan(drawable), 0, iconEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.append(" ");//红包icon和文字有点紧凑 加一个空格

                spannableString.append(openPacketUserName).append("领取了").append(sendPacketUserName).append("的");
                // Offset trace with opener 你 and sender Li: 红包图片 (4) + space (1) + 你 (1) + 领取了 (3)
                // + Li (2) + 的 (1) = 12, so start is 12. After appending 红包, end is 14 and the
                // click span covers 12..14.
                int start = spannableString.length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#bfc2c4")), iconEnd, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.append("红包");

                int end = spannableString.length();
                //给“红包”两个字设置颜色，跳转红包详情页
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        if (FastClickUtil.isFastClick()) return;
                        try {
                            // The tap event carries the conversation peer and a Message rebuilt
                            // from the underlying TIMMessage by MessageFactory. Errors are
                            // printed.
                            EventBus.getDefault().post(new RedPacketTipEvent("点击Tip红包",getMessage().getConversation().getPeer(), MessageFactory.getMessage(message)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd9931")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                //case3:所有人拆开是"xxx领取了你的群红包，群红包已被领完"
                if (message.getConversation().getType() == TIMConversationType.Group && "1".equals(isLastPacket)) {
                    // Only group conversations whose payload marks isLastPacket as "1" get the
                    // tail. It is coloured from end to the new length.
                    spannableString.append("，").append(sendPacketUserName).append("的红包已被领完");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#bfc2c4")), end, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                // 12 dip applies to the whole line, icon placeholder included. setMovementMethod
                // below is required for the 红包 span to receive taps.
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                packetNameTv.setText(spannableString);
                packetNameTv.setMovementMethod(LinkMovementMethod.getInstance());
            }catch (Exception e){
                e.printStackTrace();
                packetNameTv.setText("未知消息");
            }
            return contentView;
        } else {
            return  null;
        }

    }

    /**
     * 从本地文件中读取图片缩略图
     */
    private Bitmap getThumb(String path,int imageWidth,int imageHeight,int parentWidth,int parentHeight) {

        // Only ORIENTATION_ROTATE_90 and ORIENTATION_ROTATE_180 set a rotation; every other EXIF
        // value leaves the bitmap unrotated.
        int orientation = 0;

        // Doubles the sample size while both half-dimensions, divided by it, still exceed the
        // target. Example: 4000x3000 into 198x148 gives sh 1500 and sw 2000, so be goes 2, 4, 8,
        // 16 and stops at 16 because 1500/16 = 93 is not above 148. The bitmap then decodes at
        // about 250x187.
        int be = 1;
        if (imageHeight > parentHeight || imageWidth > parentWidth)
        {
            int sh = imageHeight / 2;
            int sw = imageWidth / 2;
            while ((sh / be > parentHeight) && (sw / be > parentWidth))
                be *= 2;
        }
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = be;
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = null;
            Matrix m = new Matrix();
            if ((bitmap = BitmapFactory.decodeFile(path, opts)) == null)
            {
                return null;
            }

            // ExifInterface throws IOException when the file cannot be read for EXIF. The catch
            // then returns null even though the pixels were decoded.
            ExifInterface exif = new ExifInterface(path);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                default:
                    orientation = 0;
                    break;
            }
            if (orientation != 0)
            {
                m.postRotate(orientation);
            }

            // With an identity matrix this is a straight copy; with a rotation, width and height
            // swap for 90 degrees. The last argument enables filtering during the transform.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Only modify-name and create-group tips carry groupName in data; every other type yields "".
     */
    public String groupName(){
        if (getType().equals(Type.TYPE_MODIFY_BASE_INFO) ||  getType().equals(Type.TYPE_CREATE_GORUP)){
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            return jsonObject.getString(KEY_GROUP_NAME);
        }else {
            return "";
        }
    }

    /**
     * The four change-user getters share one rule. For the five membership types they return a
     * list, empty when changeUserList is absent. For any other type they return null, so callers
     * can tell "no data" from "wrong type". Each entry is re-serialized and parsed before its
     * field is read, and a missing field adds null to the list.
     */
    public List<String> changeUserIdentityIdList(){
        if (getType().equals(Type.TYPE_DEL_GROUP_MEMBER)
                || getType().equals(Type.TYPE_QUIT_GROUP)
                || getType().equals(Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION)
                || getType().equals(Type.TYPE_INVITATION_MEMBER_SUCCESS)
                || getType().equals(Type.TYPE_QR_CODE_IN_GROUP)){

            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray(KEY_CHANGEUSERLIST);
            List<String> userIdentityList = new ArrayList<>();
            if (jsonArray != null && jsonArray.size() > 0){
                userIdentityList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i).toString());
                   userIdentityList.add(object.getString("identityId"));
                }
            }
            return userIdentityList;
        }
        return null;
    }

    /**
     * Same rule as the identity list, reading aliasName in list order.
     */
    public List<String> changeUserAliasNameList(){
        if (getType().equals(Type.TYPE_DEL_GROUP_MEMBER)
                || getType().equals(Type.TYPE_QUIT_GROUP)
                || getType().equals(Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION)
                || getType().equals(Type.TYPE_INVITATION_MEMBER_SUCCESS)
                || getType().equals(Type.TYPE_QR_CODE_IN_GROUP)){

            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray(KEY_CHANGEUSERLIST);
            List<String> userAliasNameList = new ArrayList<>();
            if (jsonArray != null && jsonArray.size() > 0){
                userAliasNameList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i).toString());
                    userAliasNameList.add(object.getString("aliasName"));
                }
            }
            return userAliasNameList;
        }
        return null;
    }

    /**
     * Same rule, reading headIconUrl in list order.
     */
    public List<String> changeUserHeadIconUrlList(){
        if (getType().equals(Type.TYPE_DEL_GROUP_MEMBER)
                || getType().equals(Type.TYPE_QUIT_GROUP)
                || getType().equals(Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION)
                || getType().equals(Type.TYPE_INVITATION_MEMBER_SUCCESS)
                || getType().equals(Type.TYPE_QR_CODE_IN_GROUP)){

            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray(KEY_CHANGEUSERLIST);
            List<String> userHeadIconUrlList = new ArrayList<>();
            if (jsonArray != null && jsonArray.size() > 0){
                userHeadIconUrlList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i).toString());
                    userHeadIconUrlList.add(object.getString("headIconUrl"));
                }
            }
            return userHeadIconUrlList;
        }
        return null;
    }

    /**
     * Same rule, reading uuid in list order.
     */
    public List<String> changeUserUUiList(){
        if (getType().equals(Type.TYPE_DEL_GROUP_MEMBER)
                || getType().equals(Type.TYPE_QUIT_GROUP)
                || getType().equals(Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION)
                || getType().equals(Type.TYPE_INVITATION_MEMBER_SUCCESS)
                || getType().equals(Type.TYPE_QR_CODE_IN_GROUP)){

            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray(KEY_CHANGEUSERLIST);
            List<String> uuidList = new ArrayList<>();
            if (jsonArray != null && jsonArray.size() > 0){
                uuidList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i).toString());
                    uuidList.add(object.getString("uuid"));
                }
            }
            return uuidList;
        }
        return null;
    }

    /**
     * For the group-related types, groupId comes from data, falling back to the conversation peer
     * when empty. Other types return "". The parse assumes data is valid JSON for these types.
     */
    public String getGroupId(){
        String groupId = "";
        switch (getType()){
            case TYPE_CREATE_GORUP:
            case TYPE_INVITATION_MEMBER_SUCCESS:
            case TYPE_INVITATION_MEMBER_NEED_PERMISSION:
            case TYPE_MODIFY_APP_JOIN_OPTION:
            case TYPE_DEL_GROUP_MEMBER:
            case TYPE_MODIFY_BASE_INFO:
            case TYPE_QUIT_GROUP:
            case TYPE_QR_CODE_IN_GROUP:
            case TYPE_GROUP_OWNER_TRANSFER_MESSAGE:
              groupId = com.alibaba.fastjson.JSONObject.parseObject(data).getString(KEY_GROUP_ID);
               if (TextUtils.isEmpty(groupId) && message.getConversation() != null){
                   groupId = message.getConversation().getPeer();
               }
            break;
        }
        return groupId;
    }

    /**
     * Empty data returns "" at once. Create-group uses the inviter id; most membership tips read
     * ownerAccount; a transfer reads ownerInfo.identityId. Any parse error is logged and treated
     * as "".
     */
    public String getGroupOwnerAccount(){
        String groupOwnerAccount = "";
        if (TextUtils.isEmpty(data))return "";
        try {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            switch (getType()){
                case TYPE_CREATE_GORUP:
                    groupOwnerAccount = createGroupOpUserId();
                    break;
                case TYPE_INVITATION_MEMBER_SUCCESS:
                case TYPE_INVITATION_MEMBER_NEED_PERMISSION:
                case TYPE_MODIFY_APP_JOIN_OPTION:
                case TYPE_DEL_GROUP_MEMBER:
                case TYPE_QUIT_GROUP:
                case TYPE_QR_CODE_IN_GROUP:
                    groupOwnerAccount = jsonObject.getString("ownerAccount");
                    break;
                case TYPE_GROUP_OWNER_TRANSFER_MESSAGE:
                    com.alibaba.fastjson.JSONObject jsonObjectOwnerInfo = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("ownerInfo"));
                    if (jsonObjectOwnerInfo != null && !TextUtils.isEmpty(jsonObjectOwnerInfo.getString("identityId"))){
                        groupOwnerAccount = jsonObjectOwnerInfo.getString("identityId");
                    }
                    break;
            }
        }catch (Exception e){
            Logger.t("Message").e("获取群主异常：：：："+e.getMessage());
        }


        // Turns a null ownerAccount into "", so callers only need an emptiness check.
        if (!TextUtils.isEmpty(groupOwnerAccount))return groupOwnerAccount;
        return "";
    }

    /**
     * Only create-group, invitation-success and QR-join payloads carry groupType; other types
     * return "".
     */
    public String getGroupType(){
        String groupType = "";
        switch (getType()){
            case TYPE_CREATE_GORUP:
            case TYPE_INVITATION_MEMBER_SUCCESS:
            case TYPE_QR_CODE_IN_GROUP:
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                groupType = jsonObject.getString("groupType");
                break;
        }
        return groupType;
    }

    /**
     * For @-mention messages, data is the whole payload and customInfo maps user ids to values.
     * Only the keys are collected; the values are ignored, and order follows the parsed map's key
     * set. Other types give an empty list.
     */
    public List<String> getAtMsgUsrId(){
        List<String> atList = new ArrayList<>();
        switch (getType()){
            case TYPE_AT_FRIEND:
                com.alibaba.fastjson.JSONObject jsonObjUserId = com.alibaba.fastjson.JSONObject.parseObject(data);
                String customInfo = jsonObjUserId.getString("customInfo");
                com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(customInfo);
                Set<String> userIds = jsonObj.keySet();
                Iterator<String> iterator = userIds.iterator();
                while (iterator.hasNext()){
                    atList.add(iterator.next());
                }
            break;
        }
        return atList;
    }

    /**
     * Reads userId from customInfo.opUserInfo, unlike getOperatingFriendTip, which compares
     * customInfo.opUserId. Returns null for other types.
     */
    public String agreeAddFriendOpUserId(){
        if (getType() == Type.TYPE_ADD_FRIEND_AGREE){
            com.alibaba.fastjson.JSONObject jsonObjOwnerId = com.alibaba.fastjson.JSONObject.parseObject(data);
            String customInfo = jsonObjOwnerId.getString("customInfo");
            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(customInfo);
            String opUseInfo = jsonObj.getString(KEY_OPUSERINFO);
            com.alibaba.fastjson.JSONObject jsonObjUserId = com.alibaba.fastjson.JSONObject.parseObject(opUseInfo);
            return jsonObjUserId.getString("userId");
        }
        return null;
    }

    /**
     * Same path as the id getter, returning the operator's nickName.
     */
    public String agreeAddFriendOpUserAliasName(){
        if (getType() == Type.TYPE_ADD_FRIEND_AGREE){
            com.alibaba.fastjson.JSONObject jsonObjOwnerId = com.alibaba.fastjson.JSONObject.parseObject(data);
            String customInfo = jsonObjOwnerId.getString("customInfo");
            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(customInfo);
            String opUseInfo = jsonObj.getString(KEY_OPUSERINFO);
            com.alibaba.fastjson.JSONObject jsonObjUserId = com.alibaba.fastjson.JSONObject.parseObject(opUseInfo);
            return jsonObjUserId.getString("nickName");
        }
        return null;
    }

    /**
     * For removal tips data is already customInfo, so opUserInfo is read at the top level and its
     * identityId returned. Returns null for other types.
     */
    public String delMembersOpUserId(){
        if (getType() == Type.TYPE_DEL_GROUP_MEMBER){
            com.alibaba.fastjson.JSONObject jsonObjOwnerId = com.alibaba.fastjson.JSONObject.parseObject(data);
            String opUseInfo = jsonObjOwnerId.getString(KEY_OPUSERINFO);
            com.alibaba.fastjson.JSONObject jsonObjUserId = com.alibaba.fastjson.JSONObject.parseObject(opUseInfo);
            return jsonObjUserId.getString(KEY_IDENTITY_ID);
        }
        return null;
    }

    //根据消息Appkey从服务中台拿到服务信息
    public  void getServiceInfoByAppKey(String appkey){
        // Sends the app key as a form parameter in an asynchronous POST. The method returns before
        // the response arrives. A successful body is cast to MccWidgetModel inside the callback;
        // errors are only logged.
        Map<String, Object> params = new HashMap<>();
        params.put("appkey", appkey);
        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.platform.example" +"/appservice/serviceInfo/getServiceInfoByAppkey4App", params, MccWidgetModel.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    MccWidgetModel mccWidgetModel = (MccWidgetModel) responseModel.getBody();
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                Logger.t("Message").i("查询服务Error："+responseModel.getErrorMessage());
            }
        });
    }

    /**
     * Only create-group messages report a group name here; every other type returns "".
     */
    @Override
    public String getGroupName() {
        String groupName = "";
        switch (getType()){
            case TYPE_CREATE_GORUP:
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                groupName = jsonObject.getString(KEY_GROUP_NAME);
                break;
        }
        return groupName;
    }

    /**
     * Reads the manualTransfer flag from a transfer payload. The boxed value is unboxed on return,
     * so the key must be present. Other types return false.
     */
    public boolean showTransferGroupTip(){
        if (type == Type.TYPE_GROUP_OWNER_TRANSFER_MESSAGE){
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
            return jsonObject.getBoolean("manualTransfer");
        }else {
            return false;
        }

    }

    private void strangersAddFriendsInvitationsTip(ChatAdapter.ViewHolder holder){
        // The movement method lets the appended span receive taps; clearing the long-click
        // listener stops the row's long-press handler from firing on this tip.
        holder.systemMessage.setMovementMethod(LinkMovementMethod.getInstance());
        holder.systemMessage.setOnLongClickListener(null);
        RichTextUtils.Builder builder = RichTextUtils.getBuilder(holder.systemMessage.getText().toString());
        builder.append(addFriendInvitationStr).setProportion(1f)
                .setForegroundColor(0xFF2676FF)
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            // data is the stranger-tip JSON string. Without a sessionId nothing is
                            // posted; otherwise StrangerAddFriendEvent carries it to the
                            // subscriber that handles the add.
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                            String sessionId = jsonObject.getString("sessionId");
                            if (TextUtils.isEmpty(sessionId))return;
                            EventBus.getDefault().post(new StrangerAddFriendEvent(sessionId));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                       
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(0xFF2676FF);
                    }
                });
        builder.into(holder.systemMessage);
        // Runs after builder.into, so the TextView ends up not clickable as a whole while the span
        // still receives taps through LinkMovementMethod.
        holder.systemMessage.setClickable(false);
    }
}
