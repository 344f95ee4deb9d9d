package com.bellelia.thread.task;

/**
 * 交给 YCThreadManager 执行的任务
 */
public abstract class YCRunnable implements Runnable {
}
