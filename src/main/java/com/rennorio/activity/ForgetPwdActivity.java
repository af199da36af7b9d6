package com.rennorio.activity;

import com.rennorio.base.BaseURL;

// 忘记密码:与注册页相同的输入,提交到重设密码接口
public class ForgetPwdActivity extends RegisterActivity {

    @Override
    protected String submitUrl() {
        return BaseURL.postModifyPassword;
    }
}
