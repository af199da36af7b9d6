/*
 * Key names under which SPStaticUtils keeps the login state, phone, user id and both tokens in
 * shared preferences.
 */
package com.rennorio.base;

public class BaseConstant {
    public static final String isRealName = "isRealName";
    public static final String LOGIN_PHONE = "login_phone";
    public static final String USER_ID = "user_id";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String USER_TOKEN = "user_token";
    public static final String LoginState = "login_state";
}
