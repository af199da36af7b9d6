/*
 * Sends GET, form POST and multipart image requests to paths under BaseURL.baseUrl through one
 * shared OkHttp client, each carrying the stored token as a header. Replies arrive on an OkHttp
 * thread and are reposted to the main thread. There, a network failure or a non-200 status goes to
 * showErrorMessage, an unparsable body to requestSuccessError, and a parsed object to
 * requestSuccess. The parse type, progress flag and progress text are read when send and answer
 * run, so they must be set before the call they should affect.
 */
package com.rennorio.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.model.HttpParams;
import com.rennorio.base.BaseConstant;
import com.rennorio.base.BaseURL;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestTool {

    /**
     * Static, so every instance shares one connection pool and one main-thread handler.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private int parseType;// 1:解析为传入 bean 的类型, 其他:RequestMessage
    private boolean loadding;
    private String progressStr = "";
    private ProgressDialog progressDialog;

    public HttpRequestTool(Context context) {
        this.context = context;
    }

    public void setParseType(int parseType) {
        this.parseType = parseType;
    }

    public void setLoadding(boolean loadding) {
        this.loadding = loadding;
    }

    public void setProgressStr(String progressStr) {
        this.progressStr = progressStr;
    }

    public void get(String url, Map<String, String> map, Object bean, MyCallBack callBack) {
        // baseUrl is read at call time, so changing it affects later requests; HttpUrl.get throws
        // IllegalArgumentException if the joined string is not an http or https URL.
        HttpUrl.Builder builder = HttpUrl.get(BaseURL.baseUrl + url).newBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(builder.build()), bean, callBack);
    }

    public void post(String url, Map<String, String> map, Object bean, MyCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) body.add(entry.getKey(), entry.getValue());
        send(new Request.Builder().url(BaseURL.baseUrl + url).post(body.build()), bean, callBack);
    }

    public void uploadImage(String url, HttpParams params, Object bean, MyCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Text values become plain parts, and each file becomes a part named by its key, with the
        // file name and an image/jpeg type whatever the file holds.
        for (Map.Entry<String, String> entry : params.values.entrySet()) body.addFormDataPart(entry.getKey(), entry.getValue());
        for (Map.Entry<String, File> entry : params.files.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(MediaType.get("image/jpeg"), entry.getValue()));
        }
        send(new Request.Builder().url(BaseURL.baseUrl + url).post(body.build()), bean, callBack);
    }

    private void send(Request.Builder request, Object bean, MyCallBack callBack) {
        // The token is read at send time, so a token saved after login applies to every later
        // request.
        request.header("token", SPStaticUtils.getString(BaseConstant.USER_TOKEN));
        // ProgressDialog.show runs on the calling thread, which must therefore be the main thread
        // with an activity context.
        if (loadding) progressDialog = ProgressDialog.show(context, null, progressStr);
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as code -1, which reaches showErrorMessage like
                // any non-200 status, e.g. the toast 错误码-1.
                answer(-1, null, bean, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer(response.code(), response.body().string(), bean, callBack);
            }
        });
    }

    private void answer(int code, String body, Object bean, MyCallBack callBack) {
        // Posting to the main looper lets callbacks touch views; the dialog is dismissed first, so
        // it ends with the reply.
        mainHandler.post(() -> {
            if (progressDialog != null) progressDialog.dismiss();
            if (code != 200) {
                callBack.showErrorMessage(code);
                return;
            }
            Object data = null;
            try {
                // With parseType 1 the body is parsed into the passed bean's class, so the bean
                // must be non-null; otherwise into RequestMessage, whose data stays a generic map
                // or list.
                data = new Gson().fromJson(body, parseType == 1 ? bean.getClass() : RequestMessage.class);
            } catch (JsonParseException ignored) {
            }
            // Gson returns null for an empty body and a parse error leaves data null, so both
            // reach requestSuccessError with an empty message.
            if (data == null) callBack.requestSuccessError(new RequestMessage());
            else callBack.requestSuccess(data);
        });
    }
}
