/*
 * A plain bean for login data, with a getter and setter for each property so JSON binding by
 * property name can fill it. It nests an AccessToken holding the token strings and the user id,
 * alongside the IM identity and signature and the profile fields. UserHelper.saveUserLoginInfo
 * copies the uuid and every profile field; the token strings in AccessToken are not read there.
 */
package com.bellelia.user.login;

/**
 * 登录成功后的数据：token 信息和用户信息
 */
public class LoginModel {
    /**
     * When null, saveUserLoginInfo skips the user id and the previously stored id stays.
     */
    private AccessToken accessToken;
    /**
     * Stored by UserHelper as the IM identity.
     */
    private String identityId;
    private String userSig;
    private String userName;
    private String userAccount;
    private String mobilePhone;
    /**
     * Stored by UserHelper as the user photo.
     */
    private String headIconPath;

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    /**
     * IM 登录签名
     */
    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getHeadIconPath() {
        return headIconPath;
    }

    public void setHeadIconPath(String headIconPath) {
        this.headIconPath = headIconPath;
    }

    /**
     * Snake_case names give bean properties such as access_token, matching keys spelled that way
     * without renaming.
     */
    public static class AccessToken {
        private String access_token;
        private String token_type;
        private String refresh_token;
        /**
         * Same unit as the expiresIn parameter of UserHelper.saveToken.
         */
        private long expires_in;
        private String uuid;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getToken_type() {
            return token_type;
        }

        public void setToken_type(String token_type) {
            this.token_type = token_type;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        /**
         * 有效期（秒）
         */
        public long getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(long expires_in) {
            this.expires_in = expires_in;
        }

        /**
         * 用户 id
         */
        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
