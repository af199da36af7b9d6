/*
 * Default reply shape: BaseBean's errcode and errmsg plus an untyped data value.
 */
package com.rennorio.net;

import com.rennorio.bean.BaseBean;

public class RequestMessage extends BaseBean {

    private Object data;

    public Object getData() {
        return data;
    }
}
