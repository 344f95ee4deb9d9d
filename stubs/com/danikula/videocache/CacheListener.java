// Stand-in for AndroidVideoCache (com.danikula:videocache), not served in a support-library version: called members only.
package com.danikula.videocache;

import java.io.File;

/**
 * 缓存进度：某个 URL 已缓存的百分比（主线程回调），100 时 cacheFile 为完整文件。
 */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
