/*
 * Shows one banner notice. The launching intent's "id" extra goes as a GET query to the
 * banner-detail endpoint, and the data of a successful reply fills the title and content views.
 */
package com.rennorio.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.example.linglinguser.R;
import com.rennorio.base.BaseActivity;
import com.rennorio.base.BaseURL;
import com.rennorio.net.HttpRequestTool;

import java.util.Map;

public class BanaerDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_content)
    TextView tv_content;

    @Override
    public int bindLayout() {
        return R.layout.activity_banaer_details;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("id", bundle.getString("id"));
        new HttpRequestTool(this).get(BaseURL.getBannerDetail, map, null, new MessageCallBack() {
            @Override
            protected void onData(Object data) {
                // Gson leaves untyped reply data as a JSON map, so fields are looked up by key;
                // String.valueOf turns a missing key into the text "null" instead of failing.
                Map<?, ?> notice = (Map<?, ?>) data;
                tv_title.setText(String.valueOf(notice.get("title")));
                tv_content.setText(String.valueOf(notice.get("content")));
            }
        });
    }
}
