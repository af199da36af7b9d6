package com.rennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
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
import com.rennorio.activity.RegisterActivity;
import com.rennorio.base.BaseURL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

// Runs the app from its login screen against the server stand-in.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PlatformServer server;
    protected ActivityController<MainActivity> main;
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
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail();
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    // idles first, as time passes between a person's taps (ButterKnife takes one click per frame)
    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // waits until the app starts the screen, passing over the other screens it started
    protected static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            for (Intent intent; (intent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    // fills the register (or forget password) screen with a code that the server sent; returns the toast
    protected String register(Class<? extends Activity> screen, String phone, String code, String password) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        type(activity, R.id.et_phone, phone);
        ShadowToast.reset();
        click(activity, R.id.btn_code);
        until(() -> toast() != null);
        type(activity, R.id.et_code, code != null ? code : server.code(phone));
        type(activity, R.id.et_pwd, password);
        ShadowToast.reset();
        click(activity, R.id.btn_submit);
        until(() -> toast() != null);
        return toast();
    }

    // a new account, approved in its real name or not, logged in on the home page
    protected MainActivity worker(String phone, boolean approved) throws Exception {
        register(RegisterActivity.class, phone, null, "secret1");
        if (approved) server.approve(phone);
        return (MainActivity) login(phone, "secret1");
    }

    // logs in on the login screen; returns the screen it leaves for, or the login screen if it stays
    protected Activity login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pwd, password);
        ShadowToast.reset();
        click(login, R.id.btn_login);
        until(() -> login.isFinishing() || toast() != null);
        if (!login.isFinishing()) return login;
        main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        return main.get();
    }
}
