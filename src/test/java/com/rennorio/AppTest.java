package com.rennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.example.linglinguser.R;
import com.rennorio.activity.LoginActivity;
import com.rennorio.activity.MainActivity;
import com.rennorio.base.BaseURL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import platform.PlatformServer;

// Runs the app from its login screen against the server stand-in.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PlatformServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        SPStaticUtils.clear();
        server = new PlatformServer();
        BaseURL.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // fills the register (or forget password) screen with a code that the server sent; returns the toast
    protected String register(Class<? extends Activity> screen, String phone, String code, String password) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        type(activity, R.id.et_phone, phone);
        ShadowToast.reset();
        activity.findViewById(R.id.btn_code).performClick();
        until(() -> toast() != null);
        type(activity, R.id.et_code, code != null ? code : server.code(phone));
        type(activity, R.id.et_pwd, password);
        ShadowToast.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        until(() -> toast() != null);
        return toast();
    }

    // logs in on the login screen; returns the screen it leaves for, or the login screen if it stays
    protected Activity login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pwd, password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        until(() -> login.isFinishing() || toast() != null);
        if (!login.isFinishing()) return login;
        Intent intent = next(login);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
