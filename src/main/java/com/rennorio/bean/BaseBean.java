/*
 * Reply fields shared by every bean: errcode, which callers treat as success only when 0, and
 * errmsg.
 */
package com.rennorio.bean;

public class BaseBean {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
