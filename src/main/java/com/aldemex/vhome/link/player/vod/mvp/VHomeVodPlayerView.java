/*
 * Callbacks the vod presenter uses to update its screen: player status, play info visibility,
 * definition text and mute-button state.
 */
package com.aldemex.vhome.link.player.vod.mvp;

import com.aldemex.vhome.link.player.PlayerBaseView;

public interface VHomeVodPlayerView extends PlayerBaseView {
    void updateVodPlayerStatus(int playerStatus);
    void dismissPlayInfo();
    void showPlayInfo();
    @Override
    void updateDefinitionInfo(String definition);
    @Override
    void showVoiceButton(boolean mute);
}
