// Stand-in for the JPush SDK's notification message (see JPushInterface).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
}
