// Stand-in for OkGo's HttpParams (OkGo is not served): the form values and files of a request,
// which HttpRequestTool sends as multipart with OkHttp.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, File file) {
        files.put(key, file);
    }
}
