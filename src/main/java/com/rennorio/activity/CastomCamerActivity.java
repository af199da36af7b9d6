/*
 * Opens the default camera and previews it on a surface view once that surface exists. On the
 * shutter button it writes the captured JPEG bytes to a new file in app-private storage and
 * finishes, passing back the file's path. The camera is opened in initView, bound to the preview
 * in surfaceCreated and released in onDestroy, so every path that finishes early still releases
 * it.
 */
package com.rennorio.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.example.linglinguser.R;
import com.rennorio.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 拍摄身份证:extra "type" 0 正面 1 反面,照片存为文件,以 setResult(type, path) 返回
public class CastomCamerActivity extends BaseActivity implements SurfaceHolder.Callback {

    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;

    private Camera camera;

    @Override
    public int bindLayout() {
        return R.layout.activity_camera;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        // Camera.open throws RuntimeException when the camera is busy or unavailable, and returns
        // null when there is no back-facing camera; both cases end in the same toast and finish.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showShort("无法打开相机");
            finish();
            return;
        }
        surfaceView.getHolder().addCallback(this);
    }

    @OnClick(R.id.shutterBtn)
    void takePicture() {
        int type = getIntent().getIntExtra("type", 0);
        // The callback gets JPEG bytes; the name joins the side with the current milliseconds,
        // e.g. type 1 at time 123 gives card1_123.jpg, so repeated shots never share a file.
        camera.takePicture(null, null, (data, c) -> {
            File file = new File(getFilesDir(), "card" + type + "_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                ToastUtils.showShort("照片保存失败");
                return;
            }
            // The side travels as the result code itself, not as an extra, so the caller tells
            // front from back by resultCode; after a write failure the screen stays open for
            // another shot.
            setResult(type, new Intent().putExtra("path", file.getAbsolutePath()));
            finish();
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            ToastUtils.showShort("无法打开相机");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
        }
    }
}
