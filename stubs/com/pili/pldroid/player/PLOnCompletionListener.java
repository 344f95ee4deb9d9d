// Stand-in for Qiniu's PLDroidPlayer, which no registry serves.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
