/*
 * Reply body of register, login and codeLogin; carries the session token.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

public class LoginResult {
    public String token;
}
