/*
 * Reply handler for HttpRequestTool, which calls exactly one of these per request, on the main
 * thread.
 */
package com.rennorio.net;

public interface MyCallBack {

    void showErrorMessage(int code);

    void requestSuccess(Object object);

    void requestSuccessError(RequestMessage msg);
}
