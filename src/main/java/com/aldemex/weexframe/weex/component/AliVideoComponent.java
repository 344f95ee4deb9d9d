/*
 * Exposes a live video player to Weex scripts: the host view is a LiveUrlPlayerComponent, and
 * script-callable methods start or switch a URL stream, take a snapshot, open the gallery and
 * pause the player, while activity lifecycle hooks are forwarded to it. Each script reply goes
 * through callback(), which wraps the result in a JSON object with "res" "0" for success or "1"
 * for failure plus a message. Snapshot results arrive through a listener and are relayed through
 * MyHandler to the thread that created it before reaching the stored script callback. startPlayer
 * and playNext also install a resize listener that opens the full-screen player activity.
 */
package com.aldemex.weexframe.weex.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.vhome.link.module.LivePlayerParams;
import com.aldemex.vhome.link.other.ITakePhotoListener;
import com.aldemex.vhome.link.other.OnChangePlayerSizeListener;
import com.aldemex.vhome.link.other.VLinkUtils;
import com.aldemex.vhome.link.player.live.VHomeLiveFullScreenPlayerActivity;
import com.aldemex.vhome.widget.LiveUrlPlayerComponent;

import java.lang.ref.WeakReference;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

public class AliVideoComponent extends WXComponent<LiveUrlPlayerComponent> {

    /**
     * Message codes that handleMessage switches on; any other code is ignored there.
     */
    private final int WHAT_TAKE_PHOTO_SUCCESS = 1;
    private final int WHAT_TAKE_PHOTO_FAIL = 2;
    /**
     * Forwards handler messages to the component through a weak reference, so a message still
     * queued after the component is gone is dropped instead of keeping the component reachable.
     */
    private static class MyHandler extends Handler {

        private WeakReference<AliVideoComponent> weakReference;

        public MyHandler(AliVideoComponent instance) {
            weakReference = new WeakReference<AliVideoComponent>(instance);
        }
        @Override
        public void handleMessage(Message msg) {
            // Null once the component has been garbage collected, in which case the message is
            // discarded.
            AliVideoComponent component = weakReference.get();
            if(component != null){
                component.handleMessage(msg);
            }
        }
    }
    /**
     * Created lazily by the first takePhoto; the no-argument Handler constructor binds to the
     * calling thread's Looper, and takePhoto runs on the UI thread, so snapshot results are
     * handled on the UI thread.
     */
    private MyHandler handler;
    /**
     * Holds only the latest takePhoto callback; if a second snapshot starts before the first
     * finishes, both results are delivered to the second callback.
     */
    private JSCallback takePhotoCallback;
    public AliVideoComponent(final WXSDKInstance instance, WXVContainer parent, int type,
                             BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public AliVideoComponent(final WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Set in initComponentHostView; every script method except destroyPlayer dereferences it
     * without a null check, so they rely on the host view having been created first.
     */
    private LiveUrlPlayerComponent playerComponent;
    @Override
    protected LiveUrlPlayerComponent initComponentHostView(@NonNull Context context) {
        playerComponent = new LiveUrlPlayerComponent(context);
        return playerComponent;
    }

    /**
     * Fails fast with an error callback when the URL is empty or the Weex instance is not hosted
     * in an Activity; otherwise reports the player's boolean start result.
     */
    @JSMethod(uiThread = true)
    public void startPlayer(String urlParam,JSCallback callback){
        if(TextUtils.isEmpty(urlParam)){
            callback(callback, false, "参数为空");
            return;
        }
        if(!(getInstance().getContext() instanceof Activity)){
            callback(callback, false, "必须在Activity中使用");
            return;
        }
        final Activity cxt = (Activity) getInstance().getContext();
        LivePlayerParams params = LivePlayerParams.createUrlSourcePlayer(urlParam);
        boolean flag = playerComponent.startPlayer(cxt,params);
        callback(callback, flag, flag ? "播放成功" : "播放失败");
        // Registered after the start attempt; when the player asks to change size, the params it
        // passes are handed to the full-screen player activity under the "PlayerParams" extra.
        playerComponent.setChangePlayerSizeListener(new OnChangePlayerSizeListener() {
            @Override
            public void onChangePlayerSize(LivePlayerParams params) {
                Intent intent = new Intent(cxt, VHomeLiveFullScreenPlayerActivity.class);
                intent.putExtra("PlayerParams",params);
                cxt.startActivity(intent);
            }
        });
    }


    @JSMethod(uiThread = true)
    public void takePhoto(String params,JSCallback callback){
        if(handler == null){
            handler = new MyHandler(this);
        }
        // Defaults to saving in the gallery when params are empty or fail to parse; a parsed
        // object without "saveToGallery" yields false, because fastjson's getBooleanValue returns
        // false for a missing key. Example: "" gives true, "{}" gives false.
        boolean isSaveToGallery = true;
        takePhotoCallback = callback;
        if(!TextUtils.isEmpty(params)){
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                if(jsonObject != null){
                    isSaveToGallery = jsonObject.getBooleanValue("saveToGallery");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The output path comes from VLinkUtils for this context; the listener posts its results
        // to handler instead of invoking the script callback directly.
        String path = VLinkUtils.getTakePhotoPath(getInstance().getContext());
        playerComponent.takePhoto(isSaveToGallery, path, new ITakePhotoListener() {
            @Override
            public void onTakePhotoSuccess(String path) {
                // This object becomes the "data" field of the reply, giving for example
                // {"res":"0","msg":...,"data":{"path":...}}.
                JSONObject data = new JSONObject();
                data.put("path",path);
                Message msg = handler.obtainMessage();
                msg.obj = data;
                msg.what = WHAT_TAKE_PHOTO_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onTakePhotoFailed(String msg) {
                Message message = handler.obtainMessage();
                message.obj = msg;
                message.what = WHAT_TAKE_PHOTO_FAIL;
                handler.sendMessage(message);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void openGallery(){
        playerComponent.openGallery();
    }


    @JSMethod(uiThread = true)
    public void playNext(String urlParam,JSCallback callback){
        // Unlike startPlayer, no empty-URL or Activity check happens here; the Activity check is
        // deferred to the moment the player requests a size change, and the request is dropped if
        // the context is not an Activity.
        final LivePlayerParams params = LivePlayerParams.createUrlSourcePlayer(urlParam);
        boolean flag = playerComponent.playNext(params);
        callback(callback, flag, flag ? "播放成功" : "播放失败");
        playerComponent.setChangePlayerSizeListener(new OnChangePlayerSizeListener() {
            @Override
            public void onChangePlayerSize(LivePlayerParams playerParams) {
                if(!(getInstance().getContext() instanceof Activity)){
                    return;
                }
                final Activity cxt = (Activity) getInstance().getContext();
                Intent intent = new Intent(cxt, VHomeLiveFullScreenPlayerActivity.class);
                intent.putExtra("PlayerParams",playerParams);
                cxt.startActivity(intent);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void destroyPlayer(){
        if(playerComponent != null){
            playerComponent.onActivityPause();
        }
    }


    @Override
    public void onActivityResume() {
        if(playerComponent != null){
            playerComponent.onActivityResume();
        }
    }


    @Override
    public void onActivityPause() {
        if(playerComponent != null){
            playerComponent.onActivityPause();
        }
    }


    @Override
    public void onActivityDestroy() {
        if(playerComponent != null){
            playerComponent.onActivityDestroy();
        }
    }


    /**
     * Runs on the handler's thread; the success case passes msg.obj, the JSON holding the path, as
     * data, while the failure case casts msg.obj to the failure text.
     */
    private void handleMessage(Message msg){
        switch (msg.what){
            case WHAT_TAKE_PHOTO_SUCCESS:
                callback(takePhotoCallback,true,"拍照成功",msg.obj);
                break;
            case WHAT_TAKE_PHOTO_FAIL:
                callback(takePhotoCallback,false,(String)msg.obj);
                break;
        }
    }


    private void callback(JSCallback callback,boolean isSuccess,String msg){
        callback(callback,isSuccess,msg,null);
    }


    /**
     * Does nothing if the script passed no callback; "data" is added only when non-null, so plain
     * success or failure replies carry just "res" and "msg".
     */
    private void callback(JSCallback callback,boolean isSuccess,String msg,Object data){
        if(callback == null){
            return;
        }
        JSONObject object = new JSONObject();
        object.put("res",isSuccess ? "0" : "1");
        object.put("msg",msg);
        if(data != null){
            object.put("data",data);
        }
        callback.invoke(object);
    }
}
