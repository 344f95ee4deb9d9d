/*
 * Current user as returned by getUserInfo; UserManager stores allowBatch locally.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

public class UserInfo {
    public String id;
    public String name;
    /** 所属项目 */
    public String project;
    /** 是否允许批量操作 */
    public boolean allowBatch;
}
