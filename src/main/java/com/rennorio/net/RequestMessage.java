package com.rennorio.net;

import com.rennorio.bean.BaseBean;

// 未指定解析类时的通用返回
public class RequestMessage extends BaseBean {

    private Object data;

    public Object getData() {
        return data;
    }
}
