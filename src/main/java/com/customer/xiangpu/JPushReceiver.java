/*
 * Handles broadcasts from the JPush SDK in one onReceive method that branches on the intent
 * action. The registration id and arriving notifications are only logged. A custom message's text
 * is shown as a long toast, and a tapped notification opens PersonalMessageActivity. Nothing is
 * kept between broadcasts, so each intent is handled on its own.
 */
package com.customer.xiangpu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.customer.xiangpu.view.personal.PersonalMessageActivity;

/**
 * Receives the push service's broadcasts: a custom message is shown to the user as a toast, and
 * an opened notification leads to the message list.
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = JPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive -- " + action);

        // TextUtils.equals accepts a null action, so an intent without one matches no branch and
        // is only logged; any other action is also ignored.
        if (TextUtils.equals(action, JPushInterface.ACTION_REGISTRATION_ID)) {
            // 注册成功后得到的设备id
            Log.i(TAG, "registrationId -- " + intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (TextUtils.equals(action, JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            // 自定义消息不会出现在通知栏，直接提示给用户
            String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            Log.i(TAG, "message -- " + title + "," + message + "," + intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            // An empty or missing message text skips the toast, so a push carrying only a title or
            // extras shows nothing to the user.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.equals(action, JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
            // 通知已由推送服务显示在通知栏
            Log.i(TAG, "notification -- " + intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE)
                    + "," + intent.getStringExtra(JPushInterface.EXTRA_ALERT));
        } else if (TextUtils.equals(action, JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            // 用户点击了通知，打开消息列表
            Intent messageIntent = new Intent(context, PersonalMessageActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP brings
            // an existing message list forward by dropping the activities above it. No push extras
            // are copied into this intent.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(messageIntent);
        }
    }
}
