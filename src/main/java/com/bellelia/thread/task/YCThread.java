package com.bellelia.thread.task;

/**
 * 交给 YCThreadManager 执行的线程任务（由线程池的线程运行其 run）
 */
public abstract class YCThread extends Thread {
}
