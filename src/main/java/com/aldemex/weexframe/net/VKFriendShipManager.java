/*
 * Sends friend-relationship calls (remove, send add request, accept, refuse) as asynchronous POSTs
 * through HttpManager, from a lazily created singleton bound to the application context. Each call
 * builds a body carrying the friend ID and hands the caller's callback to HttpManager. addFriend
 * passes the caller's parse class to HttpManager; the other three calls pass null as the parse
 * class.
 */
package com.aldemex.weexframe.net;

import android.content.Context;

import com.bellelia.net.HttpManager;
import com.bellelia.net.module.ReqBody;
import com.aldemex.weexframe.base.WeexApplication;

public class VKFriendShipManager {
    private static final String TAG = "VKFriendShipManager";
    /**
     * Volatile, and only assigned inside the synchronized getInstance, so every caller gets the
     * same instance.
     */
    private static volatile VKFriendShipManager singleInstance;
    private Context context;

    private VKFriendShipManager(Context context){
        this.context = context;
    }

    /**
     * The first call captures WeexApplication's context; later calls return that same instance
     * without touching the context again.
     */
    public static synchronized VKFriendShipManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new VKFriendShipManager(WeexApplication.getContext());
        }
        return singleInstance;
    }

    /**
     * Sets the friendId field inherited from ReqBody and the addWording field added by
     * UserServieRequest.
     */
    public UserServieRequest getAddFriendRequest(String friendId, String addWording) {
        UserServieRequest userServieRequest  = new UserServieRequest();
        userServieRequest.friendId = friendId;
        userServieRequest.addWording =addWording;
        return userServieRequest;
    }

    /**
     * Holds only friendId; shared by the remove, accept and refuse calls.
     */
    public ReqBody getReqBody(String friendId) {
        ReqBody userServieRequest  = new ReqBody();
        userServieRequest.friendId = friendId;
        return userServieRequest;
    }

    /**
     * 删除好友
     */
    public void delFriend(String friendId, HttpManager.HttpCallback callback) {
        String url = "https://api.service.example/userservice/userFriend/removeUserFriend";
        HttpManager.RequestAsyncManager.requestPost(context, url, getReqBody(friendId), null, callback);
    }

    /**
     * parseClass is passed through unchanged, so the type the callback receives is the caller's
     * choice.
     */
    public void addFriend(String friendId, String addWording, Class parseClass, HttpManager.HttpCallback callback) {
        String url = "https://api.service.example/userservice/userFriend/sendAddFriendRequest";
        HttpManager.RequestAsyncManager.requestPost(context, url, getAddFriendRequest(friendId, addWording), parseClass, callback);
    }

    /**
     * 同意好友请求
     */
    public void acceptFriendRequest(String friendId, HttpManager.HttpCallback callback) {
        String url = "https://api.service.example/userservice/userFriend/acceptFriend";
        HttpManager.RequestAsyncManager.requestPost(context, url, getReqBody(friendId), null, callback);
    }

    /**
     * 拒绝好友请求
     */
    public void refuseFriendRequest(String friendId, HttpManager.HttpCallback callback) {
        String url = "https://api.service.example/userservice/userFriend/refuseFriendRequest";
        HttpManager.RequestAsyncManager.requestPost(context, url, getReqBody(friendId), null, callback);
    }


}
