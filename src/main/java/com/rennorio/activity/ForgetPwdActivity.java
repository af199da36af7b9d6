/*
 * Reuses the registration form and its checks unchanged, but submits to the password-change
 * endpoint.
 */
package com.rennorio.activity;

import com.rennorio.base.BaseURL;

public class ForgetPwdActivity extends RegisterActivity {

    @Override
    protected String submitUrl() {
        return BaseURL.postModifyPassword;
    }
}
