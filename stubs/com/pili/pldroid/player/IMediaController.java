// Stand-in for Qiniu's PLDroidPlayer, which no registry serves.
package com.pili.pldroid.player;

import android.view.View;

/** The controls a video view shows over itself; the view hands itself in as the player they drive. */
public interface IMediaController {

    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void show();

    void hide();

    boolean isShowing();

    interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        long getDuration();

        long getCurrentPosition();
    }
}
