// Stand-in for Qiniu's PLDroidPlayer, which no registry serves.
package com.pili.pldroid.player;

/** what 3: the first frame is shown (playback started). */
public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
