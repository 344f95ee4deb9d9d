/*
 * Callbacks through which a presenter reports playback errors, start and stop, definition text and
 * voice state to a screen.
 */
package com.aldemex.vhome.link.player;

public interface PlayerBaseView {
    void showPlayerErrorTip(int errorCode, String errorMessage);

    void onStartPlayer();

    void onStopPlayer();

    void updateDefinitionInfo(String definitionInfo);

    void showVoiceButton(boolean isVoice);
}
