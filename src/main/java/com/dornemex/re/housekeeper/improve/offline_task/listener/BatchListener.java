/*
 * Lets a container toggle multi-select mode on a page such as GroupFragment.
 */
package com.dornemex.re.housekeeper.improve.offline_task.listener;

/**
 * 支持批量操作的页面：切换批量（多选）状态
 */
public interface BatchListener {
    void switchBatchStatus();
}
