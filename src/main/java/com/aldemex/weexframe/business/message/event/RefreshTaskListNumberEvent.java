package com.aldemex.weexframe.business.message.event;

/**
 * 系统通知已读后，通知未读数刷新
 */
public class RefreshTaskListNumberEvent {
}
