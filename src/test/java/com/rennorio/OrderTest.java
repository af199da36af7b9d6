package com.rennorio;

import static com.rennorio.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.linglinguser.R;
import com.rennorio.activity.QiangDanActivity;
import com.rennorio.base.BaseConstant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderTest extends AppTest {

    // a worker taking orders is handed the first order dispatched to it
    private Activity offered(String phone) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        worker(phone, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        click(main.get(), R.id.button);
        Intent intent = started(QiangDanActivity.class);
        main.pause().stop();
        Activity order = Robolectric.buildActivity(QiangDanActivity.class, intent).setup().get();
        until(() -> !text(order, R.id.tv_detail).isEmpty());
        return order;
    }

    @Test
    public void grabbedOrderWaitsForTheEmployerThenRuns() throws Exception {
        String id = server.createOrder("人民路1号", "搬家", "150", 31.2, 121.4);
        Activity order = offered("13800000020");
        assertEquals(id, order.getIntent().getStringExtra("id"));
        assertEquals("NO" + id, order.getIntent().getStringExtra("orderId"));
        assertEquals("地点：人民路1号\n工作：搬家\n报酬：150元\n距离：9.5公里", text(order, R.id.tv_detail));
        click(order, R.id.btn_grab);
        until(order::isFinishing);
        main.restart().resume();
        until(() -> "等待雇主确认".equals(text(main.get(), R.id.reciverOrderState)));
        server.confirm(id);
        until(() -> "一个订单正在进行".equals(text(main.get(), R.id.reciverOrderState)));
    }

    @Test
    public void cancelledOrderIsNotOfferedAgainAndOneTakenFirstIsRefused() throws Exception {
        server.createOrder("人民路1号", "搬家", "150", 31.2, 121.4);
        Activity order = offered("13800000021");
        click(order, R.id.btn_cancel);
        until(order::isFinishing);
        main.restart().resume();
        String second = server.createOrder("人民路2号", "清洁", "80", 31.2, 121.4);
        assertEquals(second, started(QiangDanActivity.class).getStringExtra("id"));

        Activity late = offered("13800000022");
        String token = SPStaticUtils.getString(BaseConstant.USER_TOKEN);
        click(offered("13800000023"), R.id.btn_grab);
        until(() -> server.worker("13800000023").orderState == 1);
        SPStaticUtils.put(BaseConstant.USER_TOKEN, token);
        click(late, R.id.btn_grab);
        until(() -> "该订单已被其他工人抢走".equals(toast()));
        assertTrue(!late.isFinishing());
    }
}
