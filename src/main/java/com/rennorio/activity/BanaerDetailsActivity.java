package com.rennorio.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.linglinguser.R;
import com.rennorio.base.BaseActivity;
import com.rennorio.base.BaseURL;
import com.rennorio.net.HttpRequestTool;
import com.rennorio.net.MyCallBack;
import com.rennorio.net.RequestMessage;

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
        new HttpRequestTool(this).get(BaseURL.getBannerDetail, map, null, new MyCallBack() {
            @Override
            public void showErrorMessage(int code) {
                ToastUtils.showLong("错误码" + code);
            }

            @Override
            public void requestSuccess(Object object) {
                RequestMessage message = (RequestMessage) object;
                if (message.getErrcode() == tokentimeout) {
                    tokentimeout(mContext);
                    return;
                }
                if (message.getErrcode() != 0) {
                    ToastUtils.showLong(message.getErrmsg());
                    return;
                }
                Map<?, ?> notice = (Map<?, ?>) message.getData();
                tv_title.setText(String.valueOf(notice.get("title")));
                tv_content.setText(String.valueOf(notice.get("content")));
            }

            @Override
            public void requestSuccessError(RequestMessage msg) {
                ToastUtils.showLong("错误");
            }
        });
    }
}
