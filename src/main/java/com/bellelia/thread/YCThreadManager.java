/*
 * Process-wide singleton that owns one fixed thread pool for background tasks; tasks queue when
 * all threads are busy.
 */
package com.bellelia.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池（固定大小）
 */
public class YCThreadManager {
    private static final YCThreadManager INSTANCE = new YCThreadManager();

    /**
     * At least 4 threads, or one per core if there are more: 8 cores give 8 threads, 2 cores give
     * 4.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(Math.max(4, Runtime.getRuntime().availableProcessors()));

    public static YCThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
