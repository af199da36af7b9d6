/*
 * Collects phone, verification code and password, checks them locally and posts them to the
 * endpoint given by submitUrl, which subclasses override. The code button checks only the phone
 * and asks the server to send a code. The submit button checks all three fields in turn and stops
 * at the first failure with a toast. Both requests share one callback that toasts errors, and only
 * a successful submit closes the screen.
 */
package com.rennorio.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.example.linglinguser.R;
import com.rennorio.base.BaseActivity;
import com.rennorio.base.BaseURL;
import com.rennorio.net.HttpRequestTool;
import com.rennorio.net.MyCallBack;
import com.rennorio.net.RequestMessage;
import com.rennorio.util.CheckStrUtils;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.et_code)
    EditText et_code;

    @BindView(R.id.et_pwd)
    EditText et_pwd;

    @BindView(R.id.btn_submit)
    Button btn_submit;

    private final HttpRequestTool httpRequestTool = new HttpRequestTool(this);

    /**
     * Hook for subclasses: ForgetPwdActivity returns another URL, so one form and one set of
     * checks serve both flows.
     */
    protected String submitUrl() {
        return BaseURL.registerInfo;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        // The button text is the activity's title, so each subclass is labelled by its own title,
        // which the success toast reuses too.
        btn_submit.setText(getTitle());
    }

    private boolean checkPhone() {
        if (CheckStrUtils.checkStrIsEmpty(et_phone.getText().toString())) {
            ToastUtils.showLong("请输入手机号");
            return false;
        }
        // Only the length is tested, so a 10-character entry gets the 11-digit toast and any 11
        // characters pass.
        if (et_phone.getText().toString().length() != 11) {
            ToastUtils.showLong("请输入11位手机号");
            return false;
        }
        return true;
    }

    @OnClick(R.id.btn_code)
    void getCode() {
        if (!checkPhone()) return;
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("phone", et_phone.getText().toString());
        request(BaseURL.getPhoneCode, map, "验证码已发送");
    }

    @OnClick(R.id.btn_submit)
    void submit() {
        if (!checkPhone()) return;
        if (CheckStrUtils.checkStrIsEmpty(et_code.getText().toString())) {
            ToastUtils.showLong("请输入验证码");
            return;
        }
        // The password is not trimmed; anything under 6 characters, empty included, stops here.
        if (et_pwd.getText().toString().length() < 6) {
            ToastUtils.showLong("密码长度不能少于6位");
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("phone", et_phone.getText().toString());
        map.put("code", et_code.getText().toString());
        map.put("password", et_pwd.getText().toString());
        request(submitUrl(), map, null);
    }

    // success 为 null 时表示提交成功,提示后回到登录页
    private void request(String url, ArrayMap<String, String> map, String success) {
        httpRequestTool.post(url, map, null, new MyCallBack() {
            @Override
            public void showErrorMessage(int code) {
                ToastUtils.showLong("错误码" + code);
            }

            @Override
            public void requestSuccess(Object object) {
                RequestMessage bean = (RequestMessage) object;
                // Unlike BaseActivity's MessageCallBack, errcode 401 gets no logout here; any
                // non-zero errcode just shows the server's errmsg.
                if (bean.getErrcode() != 0) {
                    ToastUtils.showLong(bean.getErrmsg());
                    return;
                }
                // For the code request success is set, so that text shows and the form stays; for
                // submit it is null, so the toast is the title plus 成功 and the screen closes.
                ToastUtils.showLong(success != null ? success : getTitle() + "成功");
                if (success == null) finish();
            }

            @Override
            public void requestSuccessError(RequestMessage msg) {
                ToastUtils.showLong("错误");
            }
        });
    }
}
