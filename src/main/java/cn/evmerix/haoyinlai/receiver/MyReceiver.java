/*
 * Broadcast receiver for JPush actions that logs every broadcast it gets. For a received
 * notification it logs the fields and posts refresh events on the default EventBus. For an opened
 * notification it navigates to the nearby-store web page. Registration and custom-message actions
 * are only logged, and so is any other action.
 */
package cn.evmerix.haoyinlai.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.evmerix.haoyinlai.event.PushNotificationEvent;
import cn.evmerix.haoyinlai.event.PushRefreshEvent;
import cn.evmerix.haoyinlai.ui.web.H5Navigator;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched once per receiver instance and cached in the field.
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle);

        // Putting the constant first keeps a null action from throwing; such an intent falls
        // through to the last branch.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush 用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            onNotificationReceived(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            onNotificationOpened(context, bundle);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void onNotificationReceived(Context context, Bundle bundle) {
        Log.d(TAG, " title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")); //标题
        Log.d(TAG, "message : " + bundle.getString("cn.jpush.android.MESSAGE"));            //内容
        Log.d(TAG, "extras : " + bundle.getString("cn.jpush.android.EXTRA")); //附加字段

        String info = bundle.toString();
        Log.d(TAG, "bundle : " + info);
        // Dumps every extra key and value at error level so the whole payload shows up in the log.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            Log.e(TAG, key + "  :  " + value.toString());
        }

        // Both events are posted for each received notification, so subscribers to either
        // PushNotificationEvent or PushRefreshEvent are told.
        EventBus.getDefault().post(new PushNotificationEvent());
        EventBus.getDefault().post(new PushRefreshEvent());
    }

    private void onNotificationOpened(Context context, Bundle bundle) {
        // The bundle is not read: every opened notification leads to the same nearby-store page.
        H5Navigator.openNearbyStore(context);
    }
}
