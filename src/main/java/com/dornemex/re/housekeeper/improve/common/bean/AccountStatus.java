/*
 * Reply body of checkAccount; status holds one of the three constants below.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

/**
 * 账号状态：0 未注册，1 已注册，2 未激活
 */
public class AccountStatus {
    public static final int NEW = 0;
    public static final int REGISTERED = 1;
    public static final int UNACTIVATED = 2;

    public int status;
}
