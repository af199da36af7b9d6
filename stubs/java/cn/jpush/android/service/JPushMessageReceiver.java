// Stand-in for the JPush SDK's receiver (see JPushInterface). A broadcast of RECEIVE_MESSAGE with
// "kind" (message, arrived or opened), "title" and "content" reaches the callback of that kind.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Only three callbacks exist in this stub, unlike the JPush SDK's receiver, which also reports
 * registration, connection and alias results.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = String.valueOf(intent.getStringExtra("kind"));
        CustomMessage custom = new CustomMessage();
        NotificationMessage notification = new NotificationMessage();
        custom.title = notification.notificationTitle = intent.getStringExtra("title");
        custom.message = notification.notificationContent = intent.getStringExtra("content");
        if (kind.equals("message")) onMessage(context, custom);
        else if (kind.equals("opened")) onNotifyMessageOpened(context, notification);
        else onNotifyMessageArrived(context, notification);
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }
}
