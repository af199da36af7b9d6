/*
 * Base for every screen. onCreate inflates the subclass layout and binds its views with
 * ButterKnife, then runs the hooks changeAppTar, initView, initData with the intent extras,
 * initEvent and doBusiness, always in that order, so every hook sees bound views. It also builds
 * intents that carry a bundle, and handles token timeout by clearing the session and opening a
 * fresh login. Its MessageCallBack unwraps server replies for subclasses.
 */
package com.rennorio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rennorio.activity.LoginActivity;
import com.rennorio.net.MyCallBack;
import com.rennorio.net.RequestMessage;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Server errcode that MessageCallBack treats as an expired login.
     */
    public static final int tokentimeout = 401;

    protected Activity mActivity;
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Inflated with a null parent, so the root's XML layout params are dropped; the same view
        // is handed to initView.
        View view = getLayoutInflater().inflate(bindLayout(), null);
        setContentView(view);
        ButterKnife.bind(this);
        changeAppTar();
        initView(savedInstanceState, view);
        // getExtras returns null for an intent without extras, so initData overrides may receive
        // null.
        initData(getIntent().getExtras());
        initEvent();
        doBusiness();
    }

    public abstract int bindLayout();

    public void initData(@Nullable Bundle bundle) {
    }

    public void initView(Bundle savedInstanceState, View view) {
    }

    public void initEvent() {
    }

    public void doBusiness() {
    }

    protected void changeAppTar() {
    }

    public void onWidgetClick(View view) {
    }

    public void startActivity(Bundle bundle, Class<?> clz) {
        startActivity(intentOf(this, bundle, clz));
    }

    /**
     * Package-private so BaseFragment can share it; a null bundle yields an intent with no extras.
     */
    static Intent intentOf(Context context, Bundle bundle, Class<?> clz) {
        Intent intent = new Intent(context, clz);
        if (bundle != null) intent.putExtras(bundle);
        return intent;
    }

    /**
     * Removes the stored token and marks the user logged out before opening login; NEW_TASK with
     * CLEAR_TASK drops every existing activity, so back cannot return to a logged-in screen, and
     * it lets a non-activity context start it.
     */
    public static void tokentimeout(Context context) {
        SPStaticUtils.remove(BaseConstant.USER_TOKEN);
        SPStaticUtils.put(BaseConstant.LoginState, false);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // 应答的错误码、登录超时与出错在此提示,成功时把 data 交给 onData
    protected abstract class MessageCallBack implements MyCallBack {

        protected abstract void onData(Object data);

        @Override
        public void showErrorMessage(int code) {
            ToastUtils.showLong("错误码" + code);
        }

        @Override
        public void requestSuccess(Object object) {
            RequestMessage message = (RequestMessage) object;
            // Tested before the general non-zero check, since 401 would otherwise only produce a
            // toast.
            if (message.getErrcode() == tokentimeout) {
                tokentimeout(mContext);
                return;
            }
            if (message.getErrcode() != 0) {
                ToastUtils.showLong(message.getErrmsg());
                return;
            }
            onData(message.getData());
        }

        @Override
        public void requestSuccessError(RequestMessage msg) {
            ToastUtils.showLong("错误");
        }
    }
}
