// Stand-in for Qiniu's PLDroidPlayer, which no registry serves.
package com.pili.pldroid.player;

/** errorCode -2: the player could not open the video. */
public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
