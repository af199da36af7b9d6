/*
 * Signs a user in by phone number and password and records the session locally. initData builds
 * the HTTP helper and asks for network, location and phone-call permissions as soon as the screen
 * loads. initEvent wires the forgot-password and register links to their screens and the login
 * button to onClick. onClick validates the two fields and posts them. On a good reply it writes
 * the user id, tokens and login state to SPStaticUtils preferences, registers a JPush alias, then
 * replaces this screen with MainActivity.
 */
package com.rennorio.activity;

import android.Manifest;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.linglinguser.R;
import com.rennorio.base.BaseActivity;
import com.rennorio.base.BaseConstant;
import com.rennorio.base.BaseURL;
import com.rennorio.bean.UserInfoBean;
import com.rennorio.net.HttpRequestTool;
import com.rennorio.net.MyCallBack;
import com.rennorio.net.RequestMessage;
import com.rennorio.util.CheckStrUtils;
import com.rennorio.util.NoDoubleClickListener;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_name)
    EditText et_name;//账号

    @BindView(R.id.et_pwd)
    EditText et_pwd;//密码

    @BindView(R.id.btn_login)
    Button btn_login;//登录

    @BindView(R.id.btn_login_register)
    TextView btn_login_register;//注册

    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;//忘记密码

    /**
     * Request code used by getPermission; the result callback hands results on to EasyPermissions
     * with this activity as the receiver.
     */
    private int permissionRequestCode = 3;

    /**
     * Created in initData, so onClick relies on initData having run before the first tap.
     */
    private HttpRequestTool httpRequestTool;

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onWidgetClick(View view) {

    }


    @Override
    public void initView(Bundle savedInstanceState, View view) {
        // Logs the JPush registration ID for this device; the value is only written to the log
        // here.
        Log.e("数据","initView: =====RegistrationID====="+ JPushInterface.getRegistrationID(this));
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        httpRequestTool = new HttpRequestTool(this);
        httpRequestTool.setParseType(1);
        getPermission();
    }

    @Override
    protected void changeAppTar() {
    }

    @Override
    public void doBusiness() {

    }


    @Override
    public void initEvent() {
        // Both links open their screen passing null as the first argument and only the target
        // class.
        tvForgetPwd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onMultiClick(View view) {
                startActivity(null,ForgetPwdActivity.class);
            }
        });
        btn_login_register.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onMultiClick(View view) {
                startActivity(null,RegisterActivity.class);
            }
        });
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checks run in order and stop at the first failure: empty phone, then a length other than
        // exactly 11 characters, then a password shorter than 6. A 10-character phone with any
        // password shows only the 11-digit message. An 11-character phone with a 5-character
        // password shows the password message. Only lengths are checked, not whether the
        // characters are digits.
        if(CheckStrUtils.checkStrIsEmpty(et_name.getText().toString())){
            ToastUtils.showLong("请输入手机号");
            return;
        }
        if(et_name.getText().toString().length() != 11){
            ToastUtils.showLong("请输入11位手机号");
            return;
        }
        if(et_pwd.getText().toString().length() < 6){
            ToastUtils.showLong("密码长度不能少于6位");
            return;
        }

        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("phone",et_name.getText().toString());
        map.put("password",et_pwd.getText().toString());
        // The UserInfoBean instance is the type the reply is parsed into; requestSuccess casts its
        // argument back to that type.
        httpRequestTool.post(BaseURL.login, map, new UserInfoBean(), new MyCallBack() {
            @Override
            public void showErrorMessage(int errorCode) {
                Log.d("错误信息", "showErrorMessage: " + errorCode);
            }

            @Override
            public void requestSuccess(Object data) {
                UserInfoBean infoBean = (UserInfoBean)data;
                // A non-zero errcode shows the server's errmsg and stores nothing; a reply with
                // errcode 0 but no data is dropped without any message.
                if(infoBean.getErrcode() != 0){
                    ToastUtils.showLong(infoBean.getErrmsg());
                    return;
                }
                if(infoBean.getData() == null) return;
                Log.e("数据", "requestSuccess: "+data);
                // The user state and, below, the invite value go through Integer.valueOf, so both
                // must be decimal integer text for the values after them to be saved.
                SPStaticUtils.put(BaseConstant.isRealName, Integer.valueOf(infoBean.getData().getUser().getState()));
                SPStaticUtils.put(BaseConstant.LOGIN_PHONE, et_name.getText().toString());
                SPStaticUtils.put(BaseConstant.USER_ID, infoBean.getData().getUser().getId());
                SPStaticUtils.put(BaseConstant.REFRESH_TOKEN, infoBean.getData().getUser().getRefresh_token());
                SPStaticUtils.put(BaseConstant.USER_TOKEN, infoBean.getData().getUser().getToken());
                SPStaticUtils.put(BaseConstant.LoginState, true);
                // JPush setAlias receives the parsed invite number as its sequence argument and
                // the user id from the token object as the alias.
                JPushInterface.setAlias(mContext,Integer.valueOf(infoBean.getData().getUser().getInvite()),infoBean.getData().getToken().getUserId() );
                startActivity(null,MainActivity.class);
                // finish removes the login screen so Back from MainActivity does not return here.
                finish();
            }

            @Override
            public void requestSuccessError(RequestMessage message) {
                ToastUtils.showLong("错误");
            }
        });

    }

    private void getPermission() {
        String[] permissions;
        permissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE};
        // All four are requested at once; the outcome arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(mActivity, permissions, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
