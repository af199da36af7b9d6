/*
 * Drives the app's screens end to end under Robolectric against a PlatformServer started before
 * each test. The server's base URL replaces BaseURL.baseUrl, and the tests use the server to
 * create orders and approve or confirm state. Helpers chain the steps: worker registers and logs
 * in, offered brings an approved worker to an order screen, and realName reaches the real-name
 * form. HTTP replies come back on OkHttp threads, so every wait goes through until, while started
 * collects launched activities and toast reads the newest toast.
 */
package com.rennorio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.example.linglinguser.R;
import com.rennorio.activity.*;
import com.rennorio.base.BaseConstant;
import com.rennorio.base.BaseURL;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jpush.android.service.JPushMessageReceiver;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    private static final String PHONE = "13800000001";
    /**
     * The three permissions the photo test denies and then grants together, in the order used for
     * the permission result.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PlatformServer server;
    private ActivityController<MainActivity> main;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Clearing preferences keeps tokens and login flags of an earlier test out of this one.
        SPStaticUtils.clear();
        server = new PlatformServer();
        // Every HttpRequestTool call now reaches this server; tests that alter the URL restore it
        // from server.baseUrl.
        BaseURL.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // The start (see README): the manifest's launcher against the server stand-in, saved as a PNG.
    @Test
    public void start() throws Exception {
        // The launcher comes from the manifest, so the screenshot shows whichever activity is
        // declared there.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        View root = screen(launcher).getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size after setup; the PNG path is relative to
        // the working directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void registeredPhoneLogsInAfterTheFieldChecksAndTheServersErrors() throws Exception {
        // Local checks stop before any request: empty phone, then 10 digits, then a 5-character
        // password, each with its own toast.
        assertEquals("请输入手机号", login("", "secret1"));
        assertEquals("请输入11位手机号", login("1380000000", "secret1"));
        assertEquals("密码长度不能少于6位", login(PHONE, "abcde"));
        click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.btn_login_register);
        Intent register = started(RegisterActivity.class);
        // The same phone twice: the first attempt succeeds, and the second shows the server's
        // errmsg as RegisterActivity receives it.
        assertEquals("注册成功", register(register, PHONE, null));
        assertEquals("该手机号已注册", register(register, PHONE, null));
        assertEquals("密码错误", login(PHONE, "secret2"));
        // Null means the login screen finished and MainActivity opened.
        assertNull(login(PHONE, "secret1"));
        assertEquals(PHONE, SPStaticUtils.getString(BaseConstant.LOGIN_PHONE));
        // Only the phone is stored; no preference value equals the password.
        assertFalse(SPStaticUtils.getAll().containsValue("secret1"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        // worker registers with secret1, and the reset form in register types secret2, so
        // afterwards only secret2 logs in.
        worker(PHONE, false);
        click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_forget_pwd);
        Intent forget = started(ForgetPwdActivity.class);
        // A wrong code gets the server's message; the same intent then opens a fresh form for the
        // real code.
        assertEquals("验证码错误", register(forget, PHONE, "000000"));
        assertEquals("重置密码成功", register(forget, PHONE, null));
        assertEquals("密码错误", login(PHONE, "secret1"));
        assertNull(login(PHONE, "secret2"));
    }

    @Test
    public void tabsTurnPagesAndNoticesOpenTheirDetail() throws Exception {
        MainActivity home = worker(PHONE, false);
        ViewPager pager = home.findViewById(R.id.viewPager);
        int[] tabs = {R.id.rb_home, R.id.rb_order, R.id.rb_message, R.id.rb_job, R.id.rb_user};
        // Tabs are clicked from the last page back to the first, so each click must move the pager
        // and no assertion passes on a page that was already current.
        for (int page = 4; page >= 0; page--) {
            click(home, tabs[page]);
            assertEquals(page, pager.getCurrentItem());
        }
        // A touch-down must be claimed by neither touch method, i.e. swiping between home tabs is
        // off.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
        assertFalse(pager.onInterceptTouchEvent(down) || pager.onTouchEvent(down));
        // A single back press only warns with a toast instead of leaving.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());

        ViewGroup banner = home.findViewById(R.id.banner_home_manager);
        // Waits until the banner holds two children and the first shows a loaded picture.
        until(() -> banner.getChildCount() == 2 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // With a broken base URL the next request fails with the server's message while the banner
        // stays shown; the URL is restored before the detail request.
        BaseURL.baseUrl += "/x";
        until(() -> toast().startsWith("没有此接口") && banner.getChildAt(0).isShown());
        BaseURL.baseUrl = server.baseUrl();
        banner.getChildAt(0).performClick();
        // The click passes the notice id as the id extra that BanaerDetailsActivity sends to the
        // server.
        Intent intent = started(BanaerDetailsActivity.class);
        assertEquals("1", intent.getStringExtra("id"));
        Activity detail = screen(intent);
        until(() -> "平台公告".equals(text(detail, R.id.tv_title)));
        assertEquals("接单前请完成实名认证。", text(detail, R.id.tv_content));
    }

    @Test
    public void startButtonAsksForTheRealNameThenTakesAndStopsOrders() throws Exception {
        // The back image is child 0 of the top bar, since TopBarViewLayout adds it before the XML
        // children.
        Activity realName = realName();
        ((ViewGroup) realName.findViewById(R.id.topView)).getChildAt(0).performClick();
        assertTrue(realName.isFinishing());

        // After approval and a new login, the start button switches to listening and its label to
        // the stop text.
        server.approve(PHONE);
        login(PHONE, "secret1");
        Button button = main.get().findViewById(R.id.button);
        button.performClick();
        homeShows("正在听单中...");
        assertEquals("停止接单", button.getText().toString());
        Thread.sleep(500);
        server.createOrder("人民路1号", "搬家", "150", 31.2, 121.4);
        // The new nearby order has to open QiangDanActivity without any tap.
        started(QiangDanActivity.class);
        button.performClick();
        // Stopping asks for confirmation; its negative button is pressed, then home is paused and
        // stopped and the label must return to the start text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        main.pause().stop();
        until(() -> "开始接单".equals(button.getText().toString()));
    }

    @Test
    public void notificationsOffShowTheDialogAndAStaleTokenLogsOut() throws Exception {
        worker(PHONE, true);
        // Notifications are turned off after registration, so the next login must show the warning
        // dialog.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        login(PHONE, "secret1");
        assertEquals("通知权限未开启,可能无法接到单", dialogText());
        // The server refuses this token with errcode 401, which MessageCallBack turns into a
        // logout and a fresh login screen.
        SPStaticUtils.put(BaseConstant.USER_TOKEN, "stale");
        click(main.get(), R.id.button);
        started(LoginActivity.class);
        assertFalse(SPStaticUtils.getBoolean(BaseConstant.LoginState));
    }

    @Test
    public void openedNotificationStartsMain() throws Exception {
        // Sends the push receiver's message broadcast with kind "opened", as for a tapped
        // notification; the app must then start MainActivity.
        app.sendBroadcast(new Intent(JPushMessageReceiver.RECEIVE_MESSAGE).setPackage(app.getPackageName()).putExtra("kind", "opened"));
        started(MainActivity.class);
    }

    @Test
    public void cancelledOrderIsNotOfferedAgainAndAGrabbedOneWaitsForTheEmployer() throws Exception {
        server.createOrder("人民路2号", "清洁", "80", 31.2, 121.4);
        Activity cancelled = offered(PHONE);
        // The latitude reaches the server through the detail request, which adds latitude and
        // longitude to the order fields.
        assertEquals("31.2", server.worker(PHONE).latitude);
        click(cancelled, R.id.btn_cancel);
        until(cancelled::isFinishing);
        // Home resumes after the cancel; the cancelled order is not offered again, so the next
        // QiangDanActivity start belongs to the new order.
        main.restart().resume();
        String id = server.createOrder("人民路1号", "搬家", "150", 31.2, 121.4);
        Activity order = screen(started(QiangDanActivity.class));
        // The orderId extra is the server's id with the prefix NO.
        assertEquals("NO" + id, order.getIntent().getStringExtra("orderId"));
        // The 9.5 km comes from the worker at longitude 121.5 and the order at 121.4, both at
        // latitude 31.2: 111.3 km × cos 31.2° × 0.1 ≈ 9.5 km.
        until(() -> text(order, R.id.tv_detail).equals("地点：人民路1号\n工作：搬家\n报酬：150元\n距离：9.5公里"));
        click(order, R.id.btn_grab);
        until(order::isFinishing);
        // After a grab, home waits for the employer until the server confirms the order.
        homeShows("等待雇主确认");
        server.confirm(id);
        homeShows("一个订单正在进行");
    }

    @Test
    public void orderTakenFirstByAnotherWorkerIsRefused() throws Exception {
        server.createOrder("人民路1号", "搬家", "150", 31.2, 121.4);
        Activity late = offered(PHONE);
        // Logging in the second phone overwrites the stored token, so the first worker's token is
        // saved here and put back before its late grab.
        String token = SPStaticUtils.getString(BaseConstant.USER_TOKEN);
        click(offered("13800000002"), R.id.btn_grab);
        until(() -> server.worker("13800000002").orderState == 1);
        SPStaticUtils.put(BaseConstant.USER_TOKEN, token);
        click(late, R.id.btn_grab);
        // The refusal comes as a non-zero errcode, so MessageCallBack toasts it and the screen
        // stays open.
        until(() -> "该订单已被其他工人抢走".equals(toast()));
        assertFalse(late.isFinishing());
    }

    @Test
    public void photographedCardsAndNameReachTheServerForReview() throws Exception {
        Activity realName = realName();
        // Without camera permission, tapping the front-card area asks for it; denying all three
        // gives the settings toast and no camera screen.
        click(realName, R.id.leftBackV);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // -1 is PackageManager.PERMISSION_DENIED, one per requested permission.
        realName.onRequestPermissionsResult(RealNameActivity.CAMERA_PERMISSIONS_REQUEST_CODE, CAMERA, new int[]{-1, -1, -1});
        assertEquals("请在设置中打开相机权限!", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(CAMERA);
        // Alternating expected toast and value to type: each submit fails on the next empty field,
        // which the loop then fills, and the last entry is the toast for the missing front photo.
        String[] fields = {"请输入真实姓名", "张三", "请输入身份证号", "110101199001011234", "请拍摄身份证正面照"};
        for (int i = 0; i < 5; i += 2) {
            click(realName, R.id.sureBtn);
            assertEquals(fields[i], toast());
            if (i < 4) type(realName, i == 0 ? R.id.nameEt : R.id.cardNumEt, fields[i + 1]);
        }
        // Front is type 0 and back type 1; each camera result code must equal its side.
        photo(realName, R.id.leftBackV, 0);
        photo(realName, R.id.rightBackV, 1);
        click(realName, R.id.sureBtn);
        until(realName::isFinishing);
        assertEquals("已申请成功，请等待审核!", toast());
        PlatformServer.Worker worker = server.worker(PHONE);
        assertEquals("110101199001011234", worker.idcard);
        // The server holds the typed id number and both card images.
        assertTrue(worker.cardFront != null && worker.cardBack != null);

        login(PHONE, "secret1");
        click(main.get(), R.id.button);
        // While review is pending, the start button gives a waiting toast instead of the real-name
        // dialog.
        assertEquals("实名认证审核中,请耐心等待", toast());
    }

    /**
     * Registers the phone with secret1, approves it on the server if asked, logs in and returns
     * the opened home screen.
     */
    private MainActivity worker(String phone, boolean approved) throws Exception {
        register(new Intent(app, RegisterActivity.class), phone, null);
        if (approved) server.approve(phone);
        login(phone, "secret1");
        return main.get();
    }

    // the screen's toast, with the code the server sent unless another is given
    private String register(Intent form, String phone, String code) throws Exception {
        Activity activity = screen(form);
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.btn_code);
        until(() -> "验证码已发送".equals(toast()));
        // server.code returns the code the server issued for this phone.
        type(activity, R.id.et_code, code != null ? code : server.code(phone));
        // The reset form sets the new password secret2; registration keeps secret1.
        type(activity, R.id.et_pwd, activity instanceof ForgetPwdActivity ? "secret2" : "secret1");
        // Clearing toasts drops the code-sent toast, so the wait below sees only the submit reply.
        ShadowToast.reset();
        click(activity, R.id.btn_submit);
        until(() -> toast() != null);
        return toast();
    }

    // the login screen's toast if it stays; else the home page opens
    private String login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pwd, password);
        ShadowToast.reset();
        click(login, R.id.btn_login);
        // Either the login screen finishing or any toast ends the wait.
        until(() -> login.isFinishing() || toast() != null);
        if (!login.isFinishing()) return toast();
        // The home screen is built from the intent the login screen started and kept in main for
        // later steps.
        main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        return null;
    }

    // an approved worker near the orders takes orders and opens the first one dispatched
    private Activity offered(String phone) throws Exception {
        // Granted before the start click, so LocationUtils does not fail with code 1.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(worker(phone, true), R.id.button);
        Location here = new Location("gps");
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        // The worker is put 0.1 degree east of orders created at longitude 121.4.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Intent intent = started(QiangDanActivity.class);
        // Home is paused and stopped before the order screen runs, as when it goes to the
        // background.
        main.pause().stop();
        Activity order = screen(intent);
        until(() -> !text(order, R.id.tv_detail).isEmpty());
        return order;
    }

    // through the home page's real-name dialog
    private Activity realName() throws Exception {
        click(worker(PHONE, false), R.id.button);
        assertEquals("请先进行实名认证!", dialogText());
        // The dialog's positive button opens RealNameActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return screen(started(RealNameActivity.class));
    }

    private void photo(Activity realName, int area, int type) throws Exception {
        click(realName, area);
        Intent request = started(CastomCamerActivity.class);
        Activity camera = screen(request);
        click(camera, R.id.shutterBtn);
        // The result code is the side, handed back to the real-name screen together with the
        // camera's result intent.
        assertEquals(type, shadowOf(camera).getResultCode());
        shadowOf(realName).receiveResult(request, type, shadowOf(camera).getResultIntent());
    }

    private static Activity screen(Intent intent) throws Exception {
        // Builds the activity class named in the intent with that intent and runs it to resumed.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private void homeShows(String state) throws Exception {
        until(() -> state.equals(text(main.get(), R.id.reciverOrderState)));
    }

    /**
     * Each round runs main-thread work due within 100 ms, checks the condition, then sleeps 20 ms
     * of real time so OkHttp threads can answer; after 200 rounds the test fails.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail();
    }

    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            // Drains every started intent and keeps the last for the wanted class, so unrelated
            // starts are discarded and never seen by a later call.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    // idles first, as time passes between taps (ButterKnife takes one click per frame)
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String toast() {
        // Idles first so toasts posted by reply handlers are shown; null means no toast since the
        // last reset.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
