/*
 * Shows one dispatched order and lets the worker grab or cancel it. The order map keeps only the
 * id and orderId extras. The detail request adds latitude and longitude to a copy, while grab and
 * cancel post the order fields alone. All three go through request, which fills the detail text on
 * the detail reply and closes the screen when grab or cancel succeeds.
 */
package com.rennorio.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.linglinguser.R;
import com.rennorio.base.BaseActivity;
import com.rennorio.base.BaseURL;
import com.rennorio.net.HttpRequestTool;

import java.util.Map;

public class QiangDanActivity extends BaseActivity {

    @BindView(R.id.tv_detail)
    TextView tv_detail;

    private final HttpRequestTool requestTool = new HttpRequestTool(this);
    private final ArrayMap<String, String> order = new ArrayMap<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_qiang_dan;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        order.put("id", bundle.getString("id"));
        order.put("orderId", bundle.getString("orderId"));
        // Copying keeps the coordinates out of order, so grab and cancel never send them.
        ArrayMap<String, String> map = new ArrayMap<>(order);
        map.put("latitude", bundle.getString("latitude"));
        map.put("longitude", bundle.getString("longitude"));
        request(BaseURL.getAccessOrderDetails, map, false);
    }

    @OnClick(R.id.btn_grab)
    void grab() {
        request(BaseURL.getBaoMing, order, true);
    }

    @OnClick(R.id.btn_cancel)
    void cancel() {
        request(BaseURL.cancelOrder, order, true);
    }

    private void request(String url, ArrayMap<String, String> map, boolean finishOnSuccess) {
        requestTool.post(url, map, null, new MessageCallBack() {
            @Override
            protected void onData(Object data) {
                if (finishOnSuccess) {
                    finish();
                    return;
                }
                Map<?, ?> detail = (Map<?, ?>) data;
                // Each field becomes one labelled line, e.g. pay 150 and distance 9.5 end as
                // 报酬：150元 and 距离：9.5公里; replies with a non-zero errcode never get here, so a
                // refused grab leaves the screen open.
                tv_detail.setText("地点：" + detail.get("where") + "\n工作：" + detail.get("what")
                        + "\n报酬：" + detail.get("pay") + "元\n距离：" + detail.get("distance") + "公里");
            }
        });
    }
}
