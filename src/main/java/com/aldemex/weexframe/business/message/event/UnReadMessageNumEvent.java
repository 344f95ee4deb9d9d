package com.aldemex.weexframe.business.message.event;

/**
 * 未读消息数变化，刷新角标
 */
public class UnReadMessageNumEvent {
}
