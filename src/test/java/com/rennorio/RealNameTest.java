package com.rennorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.example.linglinguser.R;
import com.rennorio.activity.CastomCamerActivity;
import com.rennorio.activity.RealNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealNameTest.JpegCamera.class)
public class RealNameTest extends AppTest {

    // Robolectric's camera, handing its picture callback a real JPEG as a device's camera does
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    // from the home page's real-name dialog, as a worker reaches the screen
    private Activity realName(String phone) throws Exception {
        click(worker(phone, false), R.id.button);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSure).performClick();
        return Robolectric.buildActivity(RealNameActivity.class, started(RealNameActivity.class)).setup().get();
    }

    // taps a card area, takes the photo and hands the result back; returns the photo's path
    private String photo(Activity realName, int area, int type) throws Exception {
        click(realName, area);
        Intent request = started(CastomCamerActivity.class);
        assertEquals(type, request.getIntExtra("type", -1));
        Activity camera = Robolectric.buildActivity(CastomCamerActivity.class, request).setup().get();
        click(camera, R.id.shutterBtn);
        assertTrue(camera.isFinishing());
        assertEquals(type, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        shadowOf(realName).receiveResult(request, type, result);
        assertNotNull(((ImageView) ((ViewGroup) realName.findViewById(area)).getChildAt(0)).getDrawable());
        return result.getStringExtra("path");
    }

    @Test
    public void photographedCardsAndNameReachTheServerForReview() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        Activity realName = realName("13800000030");
        click(realName, R.id.sureBtn);
        assertEquals("请输入真实姓名", toast());
        type(realName, R.id.nameEt, "张三");
        click(realName, R.id.sureBtn);
        assertEquals("请输入身份证号", toast());
        type(realName, R.id.cardNumEt, "110101199001011234");
        click(realName, R.id.sureBtn);
        assertEquals("请拍摄身份证正面照", toast());
        assertEquals(0, server.worker("13800000030").realState);

        String front = photo(realName, R.id.leftBackV, 0);
        String back = photo(realName, R.id.rightBackV, 1);
        click(realName, R.id.sureBtn);
        until(realName::isFinishing);
        assertEquals("已申请成功，请等待审核!", toast());
        assertEquals("张三", server.worker("13800000030").realName);
        assertArrayEquals(Files.readAllBytes(new File(front).toPath()), server.worker("13800000030").cardFront);
        assertArrayEquals(Files.readAllBytes(new File(back).toPath()), server.worker("13800000030").cardBack);

        click(login("13800000030", "secret1"), R.id.button);
        assertEquals("实名认证审核中,请耐心等待", toast());
    }

    @Test
    public void refusedCameraDoesNotOpenAndBackCloses() throws Exception {
        Activity realName = realName("13800000031");
        click(realName, R.id.leftBackV);
        realName.onRequestPermissionsResult(RealNameActivity.CAMERA_PERMISSIONS_REQUEST_CODE, CAMERA, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中打开相机权限!", toast());
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent() == null ? null : i.getComponent().getClassName().equals(CastomCamerActivity.class.getName()) ? i : null);
        }
        ((FrameLayout) realName.findViewById(R.id.topView)).getChildAt(0).performClick();
        assertTrue(realName.isFinishing());
    }
}
