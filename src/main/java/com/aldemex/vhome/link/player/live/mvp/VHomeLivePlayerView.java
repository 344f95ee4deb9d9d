/*
 * Callbacks the live presenter uses to update its screen: play-info display, player state, voice
 * button and definition info.
 */
package com.aldemex.vhome.link.player.live.mvp;

import com.aldemex.vhome.link.player.PlayerBaseView;

public interface VHomeLivePlayerView extends PlayerBaseView {

    void showPlayInfo();

    void dismissPlayInfo();

    /**
     * Receives the raw state integer from the player's state-change listener.
     */
    void updatePlayerStatus(int state);

    @Override
    void showVoiceButton(boolean show);

    @Override
    void updateDefinitionInfo(String ipcType);
}
