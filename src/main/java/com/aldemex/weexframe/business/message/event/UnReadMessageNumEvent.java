package com.aldemex.weexframe.business.message.event;

/**
 * 未读消息数有变化
 */
public class UnReadMessageNumEvent {
}
