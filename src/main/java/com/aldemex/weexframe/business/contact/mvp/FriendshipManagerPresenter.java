/*
 * Runs friend-relationship requests against the server and turns their results into IM SDK style
 * callbacks. Instance methods report to whichever view the constructor received, while the static
 * helpers need no presenter. Accept and delete also publish a FriendshipEvent once the server
 * reports success. Every failure, whether a failed request or an unsuccessful model, reaches the
 * caller as onError with ERROR_CODE and the server's message.
 */
package com.aldemex.weexframe.business.contact.mvp;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.business.message.event.FriendshipEvent;
import com.aldemex.weexframe.business.message.model.FriendRequestItem;
import com.aldemex.weexframe.business.message.view.inter.FriendshipManageView;
import com.aldemex.weexframe.business.message.view.inter.FriendshipMessageView;
import com.aldemex.weexframe.net.VKFriendShipManager;
import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友关系操作：好友申请记录、同意/拒绝申请、删除好友、修改备注。
 * 好友关系在服务端（VKFriendShipManager），成功后以 FriendshipEvent 通知各页面（ADD 带 TIMUserProfile，DEL 带 identifier）。
 */
public class FriendshipManagerPresenter {
    /**
     * The single code passed to every onError here, so callers can't tell kinds of failure apart
     * by code; the message text is the only detail.
     */
    private static final int ERROR_CODE = -1;

    /**
     * Each constructor sets only one of these two views and leaves the other null.
     */
    private FriendshipManageView manageView;
    private FriendshipMessageView messageView;

    public FriendshipManagerPresenter(FriendshipManageView view) {
        this.manageView = view;
    }

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this.messageView = view;
    }

    /**
     * 好友申请记录
     */
    public void getFriendRequestLogList(Context context) {
        HttpManager.RequestAsyncManager.requestPostMap(context, URLConstants.FRIEND_REQUEST_LOG_LIST, null, FriendRequestItem.class, new HttpManager.HttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(ResponseModel model) {
                // A presenter built with the FriendshipManageView constructor has no message view,
                // so the result is dropped here instead of throwing.
                if (messageView == null) {
                    return;
                }
                if (model.isSuccess()) {
                    // The cast fails at once if the body isn't a List, but the element type isn't
                    // checked, so a wrong element type fails only when an item is read.
                    messageView.refreshFriendRequest((List<FriendRequestItem>) model.getBody());
                } else {
                    messageView.loadFriendManageMessageError(model.getErrorMessage());
                }
            }

            @Override
            public void onError(ResponseModel model) {
                if (messageView != null) {
                    messageView.loadFriendManageMessageError(model.getErrorMessage());
                }
            }
        });
    }

    /**
     * 同意好友申请：成功后双方成为好友，通知 ADD
     */
    public static void acceptFriendRequest(final String identify, final TIMValueCallBack<TIMFriendResult> callBack) {
        // The caller's callback gets its TIM result first; only then does onDone publish the ADD
        // event, with a profile built from the identifier only.
        VKFriendShipManager.getInstance().acceptFriendRequest(identify, new FriendResultCallback(identify, callBack) {
            @Override
            void onDone() {
                ArrayList<TIMUserProfile> profiles = new ArrayList<>();
                profiles.add(new TIMUserProfile(identify));
                FriendshipEvent.getInstance().onAddFriends(profiles);
            }
        });
    }

    /**
     * 拒绝好友申请
     */
    public static void refuseFriendRequest(final String identify, final TIMValueCallBack<TIMFriendResult> callBack) {
        // Uses the base FriendResultCallback, whose onDone does nothing, so a refusal publishes no
        // event.
        VKFriendShipManager.getInstance().refuseFriendRequest(identify, new FriendResultCallback(identify, callBack));
    }

    /**
     * 删除好友：成功后通知 DEL
     */
    public void delFriend(final String identify, final TIMCallBack callBack) {
        // callBack is used without a null check on every path, so callers must pass one.
        VKFriendShipManager.getInstance().delFriend(identify, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    // The caller hears of success before the DEL event goes out; the id is wrapped
                    // in an ArrayList, giving receivers a mutable one-element list.
                    callBack.onSuccess();
                    FriendshipEvent.getInstance().onDelFriends(new ArrayList<>(Collections.singletonList(identify)));
                } else {
                    callBack.onError(ERROR_CODE, model.getErrorMessage());
                }
            }

            @Override
            public void onError(ResponseModel model) {
                callBack.onError(ERROR_CODE, model.getErrorMessage());
            }
        });
    }

    /**
     * 在服务端修改好友备注与电话
     */
    public static void setRemarkNameByService(Activity activity, String identify, String remark, String mobilePhone, final TIMCallBack callBack) {
        // Sends friendId, remark and mobilePhone as one JSON body; no response class is given, so
        // only the model's success flag and error message are used.
        JSONObject body = new JSONObject();
        body.put("friendId", identify);
        body.put("remark", remark);
        body.put("mobilePhone", mobilePhone);
        HttpManager.RequestAsyncManager.requestPostString(activity, URLConstants.MODIFY_USER_REMARK_NAME, body.toJSONString(), null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(ERROR_CODE, model.getErrorMessage());
                }
            }

            @Override
            public void onError(ResponseModel model) {
                callBack.onError(ERROR_CODE, model.getErrorMessage());
            }
        });
    }

    /**
     * 移出黑名单。本应用不拉黑任何人，名单里的每个人都已不在黑名单中
     */
    public static void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        // Makes no request: each identifier gets a success result in input order, and onSuccess
        // runs at once on the caller's thread. An empty list yields an empty result, duplicates
        // yield duplicate results, and a null list throws NullPointerException.
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            results.add(new TIMFriendResult(identifier, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
        }
        callBack.onSuccess(results);
    }

    /**
     * 服务端的结果转成 IM 的好友操作结果
     */
    private static class FriendResultCallback implements HttpManager.HttpCallback {
        private final String identify;
        private final TIMValueCallBack<TIMFriendResult> callBack;

        FriendResultCallback(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
            this.identify = identify;
            this.callBack = callBack;
        }

        /**
         * Hook run only after a successful model and after callBack.onSuccess; subclasses override
         * it to publish events, and the base version does nothing.
         */
        void onDone() {
        }

        @Override
        public void onSuccess(ResponseModel model) {
            if (model.isSuccess()) {
                callBack.onSuccess(new TIMFriendResult(identify, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
                onDone();
            } else {
                callBack.onError(ERROR_CODE, model.getErrorMessage());
            }
        }

        @Override
        public void onError(ResponseModel model) {
            callBack.onError(ERROR_CODE, model.getErrorMessage());
        }
    }
}
