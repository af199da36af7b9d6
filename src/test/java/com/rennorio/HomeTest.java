package com.rennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.linglinguser.R;
import com.rennorio.activity.BanaerDetailsActivity;
import com.rennorio.activity.LoginActivity;
import com.rennorio.activity.MainActivity;
import com.rennorio.activity.RealNameActivity;
import com.rennorio.activity.RegisterActivity;
import com.rennorio.base.BaseConstant;
import com.rennorio.base.CustomViewPager;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.service.JPushMessageReceiver;

public class HomeTest extends AppTest {

    @Test
    public void tabsTurnPagesAsTheSwitchSaysAndSwipingDoesNot() throws Exception {
        MainActivity home = worker("13800000010", false);
        CustomViewPager pager = home.findViewById(R.id.viewPager);
        int[] tabs = {R.id.rb_home, R.id.rb_order, R.id.rb_message, R.id.rb_job, R.id.rb_user};
        for (int page = tabs.length - 1; page >= 0; page--) {
            home.findViewById(tabs[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0)));
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0)));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
    }

    @Test
    public void noticesShowTheirPicturesAndATapOpensTheDetail() throws Exception {
        MainActivity home = worker("13800000011", false);
        Banner banner = home.findViewById(R.id.banner_home_manager);
        until(() -> banner.getChildCount() == 2 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        banner.performClick();
        Intent intent = started(BanaerDetailsActivity.class);
        assertEquals("1", intent.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(BanaerDetailsActivity.class, intent).setup().get();
        until(() -> "平台公告".equals(text(detail, R.id.tv_title)));
        assertEquals("接单前请完成实名认证。", text(detail, R.id.tv_content));
    }

    @Test
    public void startButtonAsksForTheRealNameThenTakesAndStopsOrders() throws Exception {
        MainActivity home = worker("13800000012", false);
        click(home, R.id.button);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialogContent);
        assertEquals("请先进行实名认证!", content.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSure).performClick();
        started(RealNameActivity.class);

        server.approve("13800000012");
        home = (MainActivity) login("13800000012", "secret1");
        Button button = home.findViewById(R.id.button);
        button.performClick();
        until(() -> "正在听单中...".equals(text(main.get(), R.id.reciverOrderState)));
        assertEquals("停止接单", button.getText().toString());
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancel).performClick();
        until(() -> "开始接单".equals(button.getText().toString()));
        assertFalse(server.worker("13800000012").receipt);
    }

    @Test
    public void positionReachesTheServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        worker("13800000013", false);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        until(() -> "121.25".equals(server.worker("13800000013").longitude));
        assertEquals("31.5", server.worker("13800000013").latitude);
    }

    @Test
    public void notificationsOffShowTheDialog() throws Exception {
        register(RegisterActivity.class, "13800000014", null, "secret1");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        login("13800000014", "secret1");
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialogContent);
        assertEquals("通知权限未开启,可能无法接到单", content.getText().toString());
    }

    @Test
    public void staleTokenReturnsToLogin() throws Exception {
        MainActivity home = worker("13800000015", true);
        SPStaticUtils.put(BaseConstant.USER_TOKEN, "stale");
        click(home, R.id.button);
        started(LoginActivity.class);
        assertFalse(SPStaticUtils.getBoolean(BaseConstant.LoginState));
    }

    @Test
    public void openedNotificationStartsMain() throws Exception {
        app.sendBroadcast(new Intent(JPushMessageReceiver.RECEIVE_MESSAGE).setPackage(app.getPackageName()).putExtra("kind", "opened"));
        started(MainActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
