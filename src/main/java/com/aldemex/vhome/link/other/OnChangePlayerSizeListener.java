/*
 * Callback that receives the live player parameters when the player size is to change.
 */
package com.aldemex.vhome.link.other;

import com.aldemex.vhome.link.module.LivePlayerParams;

public interface OnChangePlayerSizeListener {

    /**
     * @param livePlayerParams 播放器请求参数数据
     */
    void onChangePlayerSize(LivePlayerParams livePlayerParams);
}
