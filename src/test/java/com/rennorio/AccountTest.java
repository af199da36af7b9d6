package com.rennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.linglinguser.R;
import com.rennorio.activity.ForgetPwdActivity;
import com.rennorio.activity.LoginActivity;
import com.rennorio.activity.MainActivity;
import com.rennorio.activity.RegisterActivity;
import com.rennorio.base.BaseConstant;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

public class AccountTest extends AppTest {

    @Test
    public void registeredPhoneLogsInAndKeepsItsLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login_register);
        started(RegisterActivity.class);
        assertEquals("注册成功", register(RegisterActivity.class, "13800000001", null, "secret1"));

        Activity main = login("13800000001", "secret1");
        assertTrue(main instanceof MainActivity);
        assertEquals("13800000001", SPStaticUtils.getString(BaseConstant.LOGIN_PHONE));
        assertEquals(0, SPStaticUtils.getInt(BaseConstant.isRealName, -1));
        assertEquals("1", SPStaticUtils.getString(BaseConstant.USER_ID));
        assertFalse(SPStaticUtils.getString(BaseConstant.USER_TOKEN).isEmpty());
        assertTrue(SPStaticUtils.getBoolean(BaseConstant.LoginState));
        assertEquals("1", JPushInterface.alias);
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersError() throws Exception {
        assertEquals("请输入手机号", toastOf(login("", "secret1")));
        assertEquals("请输入11位手机号", toastOf(login("1380000000", "secret1")));
        assertEquals("密码长度不能少于6位", toastOf(login("13800000002", "abcde")));
        register(RegisterActivity.class, "13800000002", null, "secret1");
        assertEquals("密码错误", toastOf(login("13800000002", "secret2")));
        assertEquals("该手机号已注册", register(RegisterActivity.class, "13800000002", null, "secret1"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_pwd);
        started(ForgetPwdActivity.class);
        register(RegisterActivity.class, "13800000003", null, "secret1");
        assertEquals("验证码错误", register(ForgetPwdActivity.class, "13800000003", "000000x", "secret2"));
        assertEquals("重置密码成功", register(ForgetPwdActivity.class, "13800000003", null, "secret2"));
        assertEquals("密码错误", toastOf(login("13800000003", "secret1")));
        assertTrue(login("13800000003", "secret2") instanceof MainActivity);
    }

    private static String toastOf(Activity screen) {
        assertTrue(screen instanceof LoginActivity);
        return toast();
    }
}
