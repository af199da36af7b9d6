// Stand-in for the JPush SDK, which no registry serves: the push service is not rebuilt.
// It has no registration id, and an alias goes nowhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
