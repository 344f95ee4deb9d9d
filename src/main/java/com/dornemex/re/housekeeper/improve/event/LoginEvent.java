package com.dornemex.re.housekeeper.improve.event;

/**
 * 登录成功事件（EventBus）
 */
public class LoginEvent {
}
