/*
 * Drives the worker's home screen: a notice banner, a start/stop-taking-orders button and a status
 * line. All three are refreshed by polling the banner endpoint every three seconds while the
 * fragment is started. onStart schedules MyRunnable on a Handler, onStop and onDestroy cancel it,
 * and each tick calls getBanaer, which reads the order state and receipt flag. When the worker is
 * listening and the state is 3, getBanaer calls getOrderList, which opens QiangDanActivity for the
 * first order offered. The button sends receipt 1 or 0 through startReciverAndStop after real-name
 * checks, and location fixes are stored and uploaded as they arrive.
 */
package com.rennorio.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.linglinguser.R;
import com.rennorio.activity.BanaerDetailsActivity;
import com.rennorio.activity.QiangDanActivity;
import com.rennorio.activity.RealNameActivity;
import com.rennorio.base.BaseConstant;
import com.rennorio.base.BaseFragment;
import com.rennorio.base.BaseURL;
import com.rennorio.bean.BannerBean;
import com.rennorio.bean.BaseBean;
import com.rennorio.bean.ReceiverOrderBean;
import com.rennorio.dialog.GjjDialog;
import com.rennorio.net.HttpRequestTool;
import com.rennorio.net.MyCallBack;
import com.rennorio.net.RequestMessage;
import com.rennorio.util.CheckStrUtils;
import com.rennorio.util.GlideImageLoader;
import com.rennorio.util.LocationUtils;
import com.rennorio.util.NotificationsUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

public class MainPageFragment extends BaseFragment {

    @BindView(R.id.banner_home_manager)
    Banner banner;

    @BindView(R.id.button)
    Button button;

    @BindView(R.id.reciverOrderState)
    TextView reciverOrderState;

    /**
     * Latest successful banner response. The banner click handler reads notice ids from it, so it
     * stays null until the first getBanaer success.
     */
    private BannerBean bean;
    private HttpRequestTool requestTool;
    private String orderId = "";
    /**
     * Picture URLs from the first non-empty notice list. getBanaer fills it only while it is
     * empty, so the three-second polls don't append duplicates, and onStart reuses it to restart
     * the banner.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Created lazily in onStart and set to null in onStop and onDestroy, together with runnable,
     * so every start gets a fresh pair and a stopped fragment holds no pending poll.
     */
    private Handler handler = null;
    /**
     * Order state from the server: 1 and 2 hide the button, and 3 lets a listening worker fetch
     * orders.
     */
    private Integer state;
    /**
     * Parsed from the receipt string. Boolean.valueOf gives true only for "true" in any letter
     * case, so any other text counts as not listening.
     */
    private Boolean reciverState = false;
    private MyRunnable runnable = null;
    private LocationUtils locationUtils  = null;
    /**
     * Last location fix, 0.0 until the first onSuccess; getOrderList forwards it to
     * QiangDanActivity as strings.
     */
    private double mylatitude = 0.0;
    private double mylongitude = 0.0;
    /**
     * Polling interval in milliseconds, used by onStart, MyRunnable and the re-post in
     * startReciverAndStop.
     */
    private long time = 3000;
    /**
     * Guard so that only one order-list request or QiangDanActivity launch is in progress.
     * getOrderList sets it, error or empty results clear it, and onStart resets it.
     */
    private boolean reciver = false ;

    @Override
    protected int getLayoutResId() {
        return R.layout.mainpage_layout;
    }

    @Override
    protected void initView() {
        // Every request method below dereferences requestTool, so it must exist before any of them
        // runs.
        requestTool = new HttpRequestTool(getContext());
        requestTool.setParseType(1);
        setBanner();

        // Starts in the not-listening look; getBanaer later sets the selection the server reports.
        button.setSelected(false);


        // Reuses an existing helper so a repeated initView doesn't create a second one; onDestroy
        // releases it.
        if(locationUtils == null){
            locationUtils = LocationUtils.getInstance(1 , 5000L);
        }
        locationUtils.getLoacattion(new LocationUtils.OnLocationChangedListener() {
            @Override
            public void onSuccess(double latitude, double longitude, String city) {
                mylatitude = latitude;
                mylongitude = longitude;
                // Each fix is kept for getOrderList and also sent to the server.
                uploadLocation(String.valueOf(latitude) ,String.valueOf(longitude));
            }

            @Override
            public void onFail(int errCode, String errInfo) {
                Log.d("定位失败信息", "onFail: "+errInfo);
            }
        });
    }

    /**
     * The server is sent the coordinates as strings; errors are ignored and a success is only
     * logged.
     */
    void uploadLocation(String latitude , String longitude){
        ArrayMap<String , String > map = new ArrayMap<>();
        map.put("latitude" , latitude);
        map.put("longitude" , longitude);
        requestTool.get(BaseURL.uploadUserLoction, map, new BaseBean(), new MyCallBack() {
            @Override
            public void showErrorMessage(int code) {

            }

            @Override
            public void requestSuccess(Object object) {
                Log.d("查看经纬度上传成功", "requestSuccess: "+object.toString());
            }

            @Override
            public void requestSuccessError(RequestMessage msg) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // 通知权限是否开启
        if (!NotificationsUtils.isNotificationEnabled(mContext)) {
            final GjjDialog dialog = new GjjDialog(mContext);
            dialog.setTitilStr("提示");
            dialog.setConcentStr("通知权限未开启,可能无法接到单");
            dialog.setSureStr("去开启");
            dialog.setCancelStr("取消");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setAlertDialogCick(new GjjDialog.AlertDialogCick() {
                @Override
                public void sureDialog() {
                    dialog.dismiss();
                    NotificationsUtils.openSetNotifications(mContext);
                }

                @Override
                public void cancelDialog() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // Clears the getOrderList guard so that, after coming back to this screen, for example
        // from QiangDanActivity, the next poll may offer an order again.
        reciver = false ;

        // Restarts the banner with cached pictures; on the first start images is still empty, and
        // getBanaer starts the banner instead.
        if (images != null && images.size() > 0) {
            banner.setImages(images);
            banner.start();
        }
        if(runnable == null){
            runnable = new MyRunnable();
        }
        if (handler == null) {
            handler = new Handler();
        }
        // The first poll runs 3000 ms after start, and MyRunnable then re-posts itself.
        handler.postDelayed(runnable, time);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the callback and nulling both fields stops polling while the fragment is not
        // visible and lets onStart build a fresh handler and runnable.
        if(handler != null){
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets auto-play every 2000 ms with a right-aligned circle indicator; the images themselves
     * are supplied later by getBanaer or onStart.
     */
    public void setBanner(){
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(true);
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Bundle bundle = new Bundle();
                // position indexes the notice list of the current bean, the same list that images
                // was built from on first load.
                bundle.putString("id",bean.getData().getNotice().get(position).getId());
                startActivity(bundle, BanaerDetailsActivity.class);
            }
        });
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected void initData() {
        reciverOrderState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CheckStrUtils.checkStrIsEmpty(orderId)){
                    return;
                }
            }
        });
        // Initial load of the banner and state; the periodic refresh is started separately in
        // onStart.
        getBanaer();
    }

    @OnClick({R.id.button})
    void onClick(View view) {
        // The button is disabled until the chosen path finishes, which blocks double taps. Every
        // branch below re-enables it; the stop path does so only after its request returns.
        button.setEnabled(false);
        // Selected means listening, so the worker is asked before stopping, and receipt 0 is sent
        // only when the worker chooses not to wait.
        if(button.isSelected()){
            //如果听单状态点击提示
            final GjjDialog dialog = new GjjDialog(mContext);
            dialog.setTitilStr("提示");
            dialog.setConcentStr("是否在等一会?");
            dialog.setSureStr("确定");
            dialog.setCancelStr("不等了");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setAlertDialogCick(new GjjDialog.AlertDialogCick() {
                @Override
                public void sureDialog() {
                    dialog.dismiss();
                    button.setEnabled(true);
                }

                @Override
                public void cancelDialog() {
                    dialog.dismiss();
                    startReciverAndStop("0");
                }
            });
            dialog.show();
            return;
        }

        //在判断实名是否认证
        if(SPStaticUtils.getInt(BaseConstant.isRealName) == 3){
            button.setEnabled(true);
            ToastUtils.showLong("实名认证审核中,请耐心等待");
            return;
        }

        if(SPStaticUtils.getInt(BaseConstant.isRealName) != 2){
            button.setEnabled(true);
            final GjjDialog dialog = new GjjDialog(mContext);
            dialog.setTitilStr("提示");
            dialog.setConcentStr("请先进行实名认证!");
            dialog.setSureStr("去认证");
            dialog.setCancelStr("取消");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setAlertDialogCick(new GjjDialog.AlertDialogCick() {
                @Override
                public void sureDialog() {
                    dialog.dismiss();
                    Intent intent = new Intent(mContext, RealNameActivity.class);
                    startActivity(intent);
                }

                @Override
                public void cancelDialog() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }

        startReciverAndStop("1");
    }
    /**
     * Sends receipt 1 to start or 0 to stop listening. The UI changes only when errcode is 0, so a
     * failed call leaves the button as it was, apart from re-enabling it.
     */
    public void startReciverAndStop(String cmd){
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("receipt",cmd);//状态为1为上班，0为下班
        requestTool.get(BaseURL.getOnOffReceipt, map, new BaseBean(), new MyCallBack() {
            @Override
            public void showErrorMessage(int code) {
                button.setEnabled(true);
            }

            @Override
            public void requestSuccess(Object object) {
                BaseBean baseBean = (BaseBean) object;
                button.setEnabled(true);
                // An errcode equal to the tokentimeout value inherited from BaseFragment goes to
                // tokentimeout(mContext) instead of the error toast.
                if(baseBean.getErrcode()== tokentimeout){
                    tokentimeout(mContext);
                    return;
                }
                if(baseBean.getErrcode() != 0){
                    ToastUtils.showShort(baseBean.getErrmsg());
                    return;
                }

                if(cmd.equals("1")){
                    button.setSelected(true);
                    button.setText("停止接单");
                    // handler is null while the fragment is stopped, so no poll is scheduled then.
                    if(handler != null) handler.postDelayed(runnable, time);
                }else{
                    button.setSelected(false);
                    button.setText("开始接单");
                    // Stopping cancels the poll loop entirely. getBanaer runs once to refresh the
                    // state, and polling resumes only on the next onStart.
                    if(handler != null) handler.removeCallbacks(runnable);
                    getBanaer();
                }
            }

            @Override
            public void requestSuccessError(RequestMessage msg) {
                button.setEnabled(true);
            }
        });
    }
    /**
     * Refreshes the banner pictures, order state and receipt flag from the server. It is called
     * once from initData, on each poll and after stopping.
     */
    public void getBanaer(){
        //获取banner列表及接单状态
        requestTool.get(BaseURL.getBannerList, null, new BannerBean(), new MyCallBack() {
            @Override
            public void showErrorMessage(int code) {
                Log.d("错误信息", "showErrorMessage: "+code);
            }

            @Override
            public void requestSuccess(Object object) {
                Log.d("数据:", object.toString());
                BannerBean bean = (BannerBean)object;
                if(bean.getErrcode()== tokentimeout){
                    tokentimeout(mContext);
                    return;
                }
                if(bean.getErrcode() != 0){
                    ToastUtils.showShort(bean.getErrmsg());
                    return;
                }
                if(bean.getData()!=null){
                    MainPageFragment.this.bean = bean;
                    if(images.size() == 0){
                        if(bean.getData().getNotice().size()>0){
                            for(int i = 0 ; i < bean.getData().getNotice().size() ; i ++){
                                images.add(bean.getData().getNotice().get(i).getPicture());
                            }
                            banner.setImages(images);
                            banner.start();
                        }
                    }

                    // Example: state 2 shows 一个订单正在进行, hides the button and returns before the
                    // receipt is read, so no order list is fetched while an order is in progress.
                    state = Integer.valueOf(bean.getData().getState());
                    if(state == 1 || state == 2){
                        reciverOrderState.setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                        if(state == 1){
                            reciverOrderState.setText("等待雇主确认");
                        }else if(state == 2){
                            reciverOrderState.setText("一个订单正在进行");
                        }
                        return;
                    }else{
                        reciverOrderState.setVisibility(View.VISIBLE);
                        button.setVisibility(View.VISIBLE);
                    }

                    // Without a receipt value, the button and status text keep their previous
                    // look.
                    if(bean.getData().getReceipt() == null){
                        return;
                    }
                    // Example: receipt "true" shows 正在听单中... and selects the button as 停止接单;
                    // "false" hides the status line and shows 开始接单.
                    reciverState = Boolean.valueOf(bean.getData().getReceipt());
                    if(reciverState){
                        reciverOrderState.setText("正在听单中...");
                    }else{
                        reciverOrderState.setText("");
                        reciverOrderState.setVisibility(View.GONE);
                    }

                    button.setSelected(Boolean.valueOf(bean.getData().getReceipt()));
                    button.setText(button.isSelected()?"停止接单":"开始接单");

                    // Only a listening worker with state 3 is offered new orders; other states end
                    // here with no fetch.
                    if(button.isSelected() && state==3){
                        getOrderList();
                    }
                }
            }

            @Override
            public void requestSuccessError(RequestMessage msg) {
                ToastUtils.showLong("错误");
            }
        });
    }

    /**
     * Requests page 0 with a size of 10 but opens QiangDanActivity for the first entry only.
     */
    void getOrderList(){
        if(reciver){ return; }
        reciver = true ;
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page","0");
        map.put("size","10");
        requestTool.post(BaseURL.getAccessOrderList, map, new ReceiverOrderBean(), new MyCallBack() {
            @Override
            public void showErrorMessage(int code) {
                Log.d("错误信息", "showErrorMessage: "+code);
                reciver = false ;
            }

            @Override
            public void requestSuccess(Object object) {
                Log.d("查看数据:", "requestSuccess: "+object.toString());
                ReceiverOrderBean bean = (ReceiverOrderBean) object;
                // On token timeout reciver stays true, so no further list is requested until
                // onStart resets it.
                if(bean.getErrcode()== tokentimeout){
                    tokentimeout(mContext);
                    return;
                }
                if(bean.getErrcode() != 0){
                    reciver = false ;
                    ToastUtils.showShort(bean.getErrmsg());
                    return;
                }
                if(bean.getData() == null || bean.getData().size() == 0){
                    reciver = false ;
                    return;
                }

                // reciver stays true after a launch, so polls that run while this fragment is
                // still started don't open the activity again.
                ReceiverOrderBean.DataBean model = bean.getData().get(0);
                Bundle bundle = new Bundle();
                bundle.putString("id",model.getId());
                bundle.putString("orderId",model.getOrderId());
                // The coordinates are 0.0 if no location fix has arrived yet.
                bundle.putString("latitude", String.valueOf(mylatitude));
                bundle.putString("longitude", String.valueOf(mylongitude));
                Intent intent = new Intent(mContext, QiangDanActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void requestSuccessError(RequestMessage msg) {
                ToastUtils.showLong("错误");
                reciver = false ;
            }
        });
    }

    /**
     * Request code 200 pairs this call with onRequestPermissionsResult below.
     */
    private void getLoctionPermission(){
        String[] permissions = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION ,
                Manifest.permission.CALL_PHONE
        };
        ActivityCompat.requestPermissions(getActivity(), permissions, 200);//数组permissions：要请求的权限的名字,请求码
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // Only the first result is inspected; anything but a grant there shows the settings
            // toast.
            if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            }else{
                ToastUtils.showShort("请在设置中打开定位权限!");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats onStop's cancel, which does nothing if onStop already nulled the handler, and
        // then releases the location helper.
        if(handler != null){
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
        }
        if(locationUtils != null){
            locationUtils.destroyLocationUtils();
            locationUtils = null ;
        }
    }

    /**
     * Poll tick: refreshes from the server, then schedules itself again with the same interval.
     * Only removeCallbacks in onStop, onDestroy or startReciverAndStop("0") ends the chain.
     */
    private class MyRunnable implements Runnable{
        @Override
        public void run() {
            getBanaer();
            handler.postDelayed(this , time);
        }
    }

    /**
     * Shows a toast when neither the GPS nor the network provider is enabled; nothing happens when
     * either one is on.
     */
    public void gPSIsOPen(Context mContext) {
        //判断定位是否开启
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //gps定位方式
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位方式
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGpsProvider || isNetWorkProvider) {
        } else {
            Toast.makeText(mContext, "当前定位不可用,请在设置中打开定位服务!", Toast.LENGTH_LONG).show();
        }

    }
}
