/*
 * Bean for the token refresh reply. Unlike LoginModel.AccessToken, its refresh token is a nested
 * object whose value holds the string, and it has no uuid.
 */
package com.bellelia.user.login;

/**
 * 刷新 token 接口的返回数据
 */
public class RefreshToken {
    private String access_token;
    private String token_type;
    /**
     * The new refresh token string is getRefresh_token().getValue(), which needs a null check when
     * the object is absent.
     */
    private Token refresh_token;
    private long expires_in;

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

    public Token getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(Token refresh_token) {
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
     * Wraps the refresh token string in a single value property.
     */
    public static class Token {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
