package com.rennorio.net;

public interface MyCallBack {

    // 请求失败或 HTTP 错误
    void showErrorMessage(int code);

    void requestSuccess(Object object);

    // 返回内容无法解析
    void requestSuccessError(RequestMessage msg);
}
