/*
 * Collects a real-name verification: a name, an ID card number and photos of both card sides, then
 * uploads them as a multipart request. Tapping a card side records that side in type, checks
 * camera and storage permissions, and opens the custom camera screen for that side.
 * onActivityResult stores the returned file path and previews the image. The confirm button
 * validates all four inputs before uploading. After success the screen only marks the status in
 * preferences when launched with a non-empty "real" extra, and otherwise closes.
 */
package com.rennorio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.linglinguser.R;
import com.rennorio.base.BaseActivity;
import com.rennorio.base.BaseConstant;
import com.rennorio.base.BaseURL;
import com.rennorio.net.HttpRequestTool;
import com.rennorio.net.MyCallBack;
import com.rennorio.net.RequestMessage;
import com.rennorio.util.CheckStrUtils;
import com.rennorio.util.NoDoubleClickListener;
import com.rennorio.widget.TopBarViewLayout;
import com.lzy.okgo.model.HttpParams;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class RealNameActivity extends BaseActivity {

    @BindView(R.id.sureBtn)
    Button button;
    @BindView(R.id.topView)
    TopBarViewLayout topView;
    @BindView(R.id.leftBackV)
    ConstraintLayout leftBackV;
    @BindView(R.id.cardForfondImg)
    ImageView cardForfondImg;
    @BindView(R.id.rightBackV)
    ConstraintLayout rightBackV;
    @BindView(R.id.cardBackImg)
    ImageView cardBackVImg;
    @BindView(R.id.nameEt)
    EditText nameEt;
    @BindView(R.id.cardNumEt)
    EditText cardNumEt;

    /**
     * Paths of the two captured photos; they stay empty until onActivityResult fills them, and
     * uploadData refuses to send while either is empty.
     */
    private String positiveImgPath = "";

    private String backImgPath = "";

    /**
     * Set by the tapped side just before the camera opens and sent to it as the "type" extra; both
     * the direct launch and the post-permission launch read it.
     */
    private int type = 0;//0正面 1反面

    /**
     * Holds the "real" intent extra; a non-empty value keeps this screen open after a successful
     * upload.
     */
    private String mainReal = null;

    private HttpRequestTool requestTool;


    public static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;

    @Override
    public void initView(Bundle savedInstanceState, View view) {
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        mainReal = getIntent().getStringExtra("real");
        requestTool = new HttpRequestTool(this);
        // Turns on the helper's loading display, with an uploading message, for the request
        // started in uploadData.
        requestTool.setLoadding(true);
        requestTool.setProgressStr("正在上传...");
    }

    @Override
    public void initEvent() {
        topView.setLeftImgOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onMultiClick(View view) {
                finish();
            }
        });
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_real_name;
    }

    @Override
    public void onWidgetClick(View view) {

    }


    @OnClick({R.id.leftBackV, R.id.rightBackV, R.id.sureBtn})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.leftBackV:
                type = 0;
                requestPromiss();
                break;
            case R.id.rightBackV:
                type = 1;
                requestPromiss();
                break;
            case R.id.sureBtn:
                uploadData();
                break;
        }
    }

    @Override
    protected void changeAppTar() {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with no intent leaves both stored paths and both previews unchanged.
        if (data == null) return;
        switch (requestCode) {
            case 100:
                // Result code 0 fills the front photo, matching type 0; any other code fills the
                // back. The "path" extra serves both as the stored value and as the file for the
                // preview.
                if (resultCode == 0) {
                    positiveImgPath = data.getStringExtra("path");
                    cardForfondImg.setImageURI(Uri.fromFile(new File(positiveImgPath)));
                } else {
                    backImgPath = data.getStringExtra("path");
                    cardBackVImg.setImageURI(Uri.fromFile(new File(backImgPath)));
                }
                break;
        }
    }

    private void uploadData() {
        // Checks stop at the first gap, in this order: name, ID number, front photo, back photo.
        // With both fields filled but no back photo, only the back-photo prompt appears. Neither
        // field's format is checked here.
        if (CheckStrUtils.checkStrIsEmpty(nameEt.getText().toString())) {
            ToastUtils.showShort("请输入真实姓名");
            return;
        }
        if (CheckStrUtils.checkStrIsEmpty(cardNumEt.getText().toString())) {
            ToastUtils.showShort("请输入身份证号");
            return;
        }
        if (CheckStrUtils.checkStrIsEmpty(positiveImgPath)) {
            ToastUtils.showShort("请拍摄身份证正面照");
            return;
        }
        if (CheckStrUtils.checkStrIsEmpty(backImgPath)) {
            ToastUtils.showShort("请拍摄身份证国徽面");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("name", nameEt.getText().toString());
        params.put("idcard", cardNumEt.getText().toString());
        //cardFront、cardBack为身份证正反面照片，两项必填
        params.put("cardFront", new File(positiveImgPath));
        params.put("cardBack", new File(backImgPath));
        // The third argument is null here, unlike login, which passes a bean; requestSuccess casts
        // the result to RequestMessage.
        requestTool.uploadImage(BaseURL.realNameUrl, params, null, new MyCallBack() {
            @Override
            public void showErrorMessage(int errorCode) {
                ToastUtils.showLong("错误码" + String.valueOf(errorCode));
            }

            @Override
            public void requestSuccess(Object data) {
                RequestMessage message = (RequestMessage) data;
                // errcode is compared against tokentimeout first; on a match, the method of the
                // same name handles it before any other check.
                if (message.getErrcode() == tokentimeout) {
                    tokentimeout(mActivity);
                    return;
                }
                if (message.getErrcode() != 0) {
                    ToastUtils.showShort(message.getErrmsg());
                    return;
                }
                ToastUtils.showLong("已申请成功，请等待审核!");
                // With a non-empty "real" extra, status 2 is written and the screen stays open;
                // otherwise it closes without writing the status.
                if (!CheckStrUtils.checkStrIsEmpty(mainReal)) {
                    SPStaticUtils.put(BaseConstant.isRealName, 2);
                    return;
                }
                finish();
            }

            @Override
            public void requestSuccessError(RequestMessage message) {
                ToastUtils.showLong("申请失败");
            }
        });
    }

    void requestPromiss() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // When a permission is missing, EasyPermissions shows the rationale and requests all
        // three, and the camera opens later from onRequestPermissionsResult. When all are held,
        // the camera opens at once with request code 100, the code onActivityResult checks.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera),
                    CAMERA_PERMISSIONS_REQUEST_CODE,
                    perms);
        } else {
            Intent it = new Intent(mContext, CastomCamerActivity.class);
            it.putExtra("type", type);
            startActivityForResult(it, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {

            // Only the first result, the camera permission, decides. If it is granted, the camera
            // opens for the side saved in type, so the tap that triggered the request still takes
            // effect. An empty result array shows the settings hint.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent it = new Intent(mContext, CastomCamerActivity.class);
                it.putExtra("type", type);
                startActivityForResult(it, 100);
            } else {
                ToastUtils.showShort("请在设置中打开相机权限!");
            }
        }
    }

}
