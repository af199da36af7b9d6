/*
 * Receives push callbacks. Custom and notification messages are only logged after the base class
 * has handled them, and tapping a notification opens MainActivity.
 */
package com.rennorio.broadcast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.rennorio.activity.MainActivity;

public class JPushCustomReceiver extends JPushMessageReceiver {

    //接收到自定义消息的情况
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        // Only the title and body are logged, at error level; the message is not otherwise acted
        // on.
        Log.e("极光消息", "onMessage: =============" + customMessage.title + "\n" + customMessage.message);

    }

    //接收到通知消息的情况
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e("极光消息", "onMessage: =============" + notificationMessage.notificationTitle + "\n" + notificationMessage.notificationContent);
    }

    //接收通知点击的情况
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it
        // is set before startActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
