/*
 * Wraps a group system notification, reading its group id and subtype once in the constructor.
 * Only the custom-info and create-group subtypes are drawn: both chat panels are hidden and the
 * centred system line shows the element's user data decoded as UTF-8. isDissolveGroupMessage lets
 * callers detect group deletion, and save does nothing.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;

import java.io.UnsupportedEncodingException;

/**
 * 群系统消息
 */
public class GroupSystemMessage extends Message {

    private final String TAG = GroupSystemMessage.class.getSimpleName();
    private String groupId;
    private TIMGroupSystemElemType mSystemType;

    public GroupSystemMessage(TIMMessage message) {
        this.message = message;
        // Assumes the first element is a group system element; any other type fails this cast.
        TIMGroupSystemElem timGroupSystemElem = (TIMGroupSystemElem) message.getElement(0);
        groupId = timGroupSystemElem.getGroupId();
        mSystemType = timGroupSystemElem.getSubtype();
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Other subtypes leave the view holder exactly as it was set before this call.
        switch (mSystemType) {
            case TIM_GROUP_SYSTEM_CUSTOM_INFO:
            case TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE:
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                viewHolder.systemMessage.setText(getSummary());
                break;
            default:
                break;
        }
    }

    @Override
    public String getSummary() {
        TIMGroupSystemElem timGroupSystemElem = (TIMGroupSystemElem) message.getElement(0);
        try {
            // The text is the raw user-data bytes decoded as UTF-8.
            String result = new String(timGroupSystemElem.getUserData(), "UTF-8");
            Log.e(TAG, result);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 decoding throws, which the Java platform does not do since it must
        // support UTF-8; callers then get this fixed string.
        return "1234567676";
    }

    @Override
    public void save() {

    }

    public boolean isDissolveGroupMessage() {
        return TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == mSystemType ;
    }
}
