/*
 * Handles JPush broadcasts. Every broadcast first copies its alert text, when present, into
 * MyApplication.popup_text, and then the code branches on the intent action. Custom messages are
 * stored in MyApplication.message, and also in message_tiwen when they name all six expected
 * fields. A received notification is recorded through JpReceiverUtils with the last stored
 * message_tiwen, and it opens PushActivity when the screen is locked. An opened notification
 * routes to MainActivity or to the login screen, depending on MyApplication.isLogin and
 * popup_text, so state flows between broadcasts through these static fields.
 */
package com.pelberio.zypg.teacher.jpush;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.PushActivity;
import com.pelberio.zypg.teacher.bean.ReceiverInfo;
import com.pelberio.zypg.teacher.utils.JpReceiverUtils;
import com.orhanobut.logger.Logger;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * One object held by the receiver; its content and notification ID are overwritten before
     * every AddMessage call.
     */
    ReceiverInfo info = new ReceiverInfo();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        /**
         * 解析json中的alert
         */
        for (String key : bundle.keySet()) {
            // Only the alert key is copied. A broadcast without an alert leaves popup_text holding
            // the previous alert.
            if (key.equals(JPushInterface.EXTRA_ALERT)) {
                MyApplication.popup_text = bundle.getString(key);
            }
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Logger.e("获取信息：" + message);

            // This is a plain substring test on the raw message, so each of the six names only has
            // to appear somewhere in the text. A message that fails the test still updates
            // MyApplication.message.
            if (message.contains("classId") && message.contains("courseId") && message.contains("studentId") && message.contains("outlineId") && message.contains("baseOutlineDetailId") && message.contains("baseOutlineDetailName")) {
                MyApplication.message_tiwen = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            }
            MyApplication.message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            //接收到的notification id
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            // 获取锁屏管理器对象
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // The content comes from message_tiwen, which an earlier custom-message broadcast
            // stored, not from this notification's own extras.
            info.setMessageContent(MyApplication.message_tiwen);
            info.setNotifactionId(notifactionId);
            JpReceiverUtils.AddMessage(info);
            Logger.e("接收了：" + notifactionId);

            //如果手机被锁屏的情况下
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                /**
                 * 跳转到点击之后显示的页面
                 */
                Intent intent2 = new Intent(context, PushActivity.class);
                // Passes all of this broadcast's JPush extras on to PushActivity.
                intent2.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
                // non-activity context.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            //用户点击打开了通知
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.e("打开了：" + notifactionId);

            // When logged in, MainActivity opens only if popup_text contains one of two fixed
            // phrases; any other alert opens nothing. When logged out, the login screen always
            // opens.
            if (MyApplication.isLogin) {

                if (MyApplication.popup_text.contains("您的课程有学生加入")) {
                    Intent it = new Intent(context, MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                } else if (MyApplication.popup_text.contains("请打开扫扫学老师客户端")) {
                    Intent it = new Intent(context, MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }

            } else {

                Intent in = new Intent(context, AppLoginActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

            //连接状态
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);

        }
    }

}
