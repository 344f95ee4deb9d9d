package com.zalvania.wx.map.ttlock;

/**
 * 锁的操作（TTLockSession 记录待执行的那一个）
 */
public enum TTLockOperation {
    /** 点击开锁 */
    CLICK_UNLOCK
}
