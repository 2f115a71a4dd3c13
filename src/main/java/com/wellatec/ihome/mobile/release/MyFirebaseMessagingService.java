/*
 * Turns each incoming Firebase Cloud Messaging message into one system notification that opens
 * MyfareActivity, and saves refreshed registration tokens in the MYFARE_MOBILE preferences. For
 * each message, sendNotification reads title, description, theid and msgtype from the data map and
 * queues a task on a SerialExecutor that builds a new userinfoThread. It then picks a numeric
 * "gototype" extra by matching keywords in the title or description, or by msgtype, and strips
 * marker text from the description. Next it builds the notification, with a channel on Android O
 * and later, and posts it under a fixed id. The notification_channel field is shared between this
 * flow and the queued task, which reads it whenever the task runs. Chat messages also raise a
 * refresh_sms counter in preferences when a push-message screen is on top.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.wellatec.ihome.mobile.release.manager.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tool.SerialExecutor;
import tool.userinfoThread;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Only its hashCode is used, as both the notification id and the "notify" extra;
     * String.hashCode is fixed for a given string, so the id is the same for every message and
     * every run.
     */
    private static String NOTIFY_KEY = "myfare_notify";

    /**
     * Holds the notification built for the latest message; it is reassigned on each message and is
     * also handed to userinfoThread inside the queued task.
     */
    Notification notification_channel;

    public NotificationManager mNM;
    public ConnectivityManager conManager=null;
    private SharedPreferences settings;
    private int notify_index = 0;

    /**
     * Created lazily on the first message and kept for the life of this service instance, so tasks
     * from later messages go to the same executor.
     */
    private SerialExecutor serialExecutor;

    /**
     * Each queued task replaces this with a new userinfoThread; its run flag decides whether the
     * task waits before replacing it.
     */
    private userinfoThread userInfoThread;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        Log.d("FROM", remoteMessage.getFrom());

        sendNotification(notification,data);
    }

    /**
     * Title and text come from the data keys "title" and "description", not from the notification
     * payload. All four fall back to "" so the later equals and contains checks never see null.
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {

        String title = data.get("title")==null?"":data.get("title");
        String content_text = data.get("description")==null?"":data.get("description");
        String theId = data.get("theid")==null?"":data.get("theid");
        String msgtype = data.get("msgtype")==null?"":data.get("msgtype");

        try{
            // Loaded on every message because the chat branch at the end writes the refresh_sms
            // counter through this field.
            settings  = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

            if(serialExecutor==null){
                serialExecutor = new SerialExecutor();
            }

            // The anonymous Runnable reads userInfoThread and notification_channel as fields when
            // it runs, so it sees whatever notification has been stored by then, not a copy taken
            // at this point.
            serialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // When a previous thread exists and has finished, a new one is created at
                    // once, with no waiting.
                    if (userInfoThread != null && !userInfoThread.run) {
                        userInfoThread = new userinfoThread(getApplicationContext(), false, notification_channel, msgtype);
                    } else {
                        // Wait up to 10 seconds for the running thread to finish
                        int count = 0;
                        // Polls the run flag once a second for at most 10 checks; after that a new
                        // thread is created whether or not the old one finished. An interrupt is
                        // logged and the loop carries on.
                        while (userInfoThread.run && count < 10) {
                            count++;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        userInfoThread = new userinfoThread(getApplicationContext(), false, notification_channel, msgtype);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        mNM = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        conManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // When no keyword or msgtype matches, the intent carries no extras and simply opens
        // MyfareActivity.
        Intent intent = new Intent(getApplicationContext(), MyfareActivity.class);

        // Both branches run the same chain, so whether the activity is visible does not change
        // which extras are set. The first match wins and keyword checks come before msgtype
        // checks: a message with msgtype iot.event whose title matches the first branch's keywords
        // gets gototype 1 and no theid.
        if(MyfareApp.isActivityVisible()) {
            if(title.contains("預約")||title.contains("公設")||content_text.contains("設施")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 1);
            }
            else if(title.contains("郵件")||title.contains("信函")||title.contains("印刷品")||
                    title.contains("小包")||title.contains("包裹")||title.contains("掛號")||
                    title.contains("衣物")||title.contains("委託")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 3);
            }
            else if(title.contains("交辦")||title.contains("委員交辦")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 41);
            }

            else if(title.contains("反應")||title.contains("住戶反應")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 42);
            }

            else if(title.contains("更新通知")) {
                // Under this title the description picks a subtype from 51 to 57; if none of its
                // keywords match, notify is set but gototype is not.
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                if(content_text.contains("一般公告"))
                    intent.putExtra("gototype", 51);
                else if(content_text.contains("文藝")||content_text.contains("宣導"))
                    intent.putExtra("gototype", 52);
                else if(content_text.contains("環保")||content_text.contains("設備"))
                    intent.putExtra("gototype", 53);
                else if(content_text.contains("會議紀錄")||content_text.contains("會議記錄"))
                    intent.putExtra("gototype", 54);
                else if(content_text.contains("財務報表"))
                    intent.putExtra("gototype", 55);
                else if(content_text.contains("公設介紹"))
                    intent.putExtra("gototype", 56);
                else if(content_text.contains("管理規章"))
                    intent.putExtra("gototype", 57);
            }

            else if(title.contains("管理人員")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 6);
            }

            else if(title.contains("管理費")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 7);
            }

            else if(title.contains("叫車確認")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 8);
            }

            else if(TextUtils.equals(msgtype, "iot.event")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("theid", theId);
                intent.putExtra("gototype", 2020);
            }else if(TextUtils.equals(msgtype, "rsc")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("theid", theId);
                intent.putExtra("gototype", 2021);
            }
        } else {
            if(title.contains("預約")||title.contains("公設")||content_text.contains("設施")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 1);
            }
            else if(title.contains("郵件")||title.contains("信函")||title.contains("印刷品")||
                    title.contains("小包")||title.contains("包裹")||title.contains("掛號")||
                    title.contains("衣物")||title.contains("委託")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 3);
            }
            else if(title.contains("交辦")||title.contains("委員交辦")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 41);
            }

            else if(title.contains("反應")||title.contains("住戶反應")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 42);
            }

            else if(title.contains("更新通知")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                if(content_text.contains("一般公告"))
                    intent.putExtra("gototype", 51);
                else if(content_text.contains("文藝")||content_text.contains("宣導"))
                    intent.putExtra("gototype", 52);
                else if(content_text.contains("環保")||content_text.contains("設備"))
                    intent.putExtra("gototype", 53);
                else if(content_text.contains("會議紀錄")||content_text.contains("會議記錄"))
                    intent.putExtra("gototype", 54);
                else if(content_text.contains("財務報表"))
                    intent.putExtra("gototype", 55);
                else if(content_text.contains("公設介紹"))
                    intent.putExtra("gototype", 56);
                else if(content_text.contains("管理規章"))
                    intent.putExtra("gototype", 57);
            }

            else if(title.contains("管理人員")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 6);
            }

            else if(title.contains("管理費")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 7);
            }

            else if(title.contains("叫車確認")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("gototype", 8);
            }

            else if(TextUtils.equals(msgtype, "iot.event")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("theid", theId);
                intent.putExtra("gototype", 2020);
            }else if(TextUtils.equals(msgtype, "rsc")) {
                intent.putExtra("notify", NOTIFY_KEY.hashCode());
                intent.putExtra("theid", theId);
                intent.putExtra("gototype", 2021);
            }
        }

        // The count starts at 1 for each service instance.
        notify_index++;

        // Every message uses request code 0 with FLAG_UPDATE_CURRENT, so all of them share one
        // PendingIntent whose extras are the newest message's. Each message is also posted under
        // the same notification id (below), so it replaces the older notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext()
                , 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Keeps only the third segment: "a@R_E_P_L_A_Yb@R_E_P_L_A_Yc" splits into a, b and c, and
        // the text becomes "c". With a single marker, or when the third segment is empty and
        // dropped by split, the length is at most 2 and the text stays as received, markers
        // included.
        if(content_text.contains("@R_E_P_L_A_Y")) {
            String[] arr_ctx = content_text.split("@R_E_P_L_A_Y");
            if(arr_ctx.length>2)
                content_text = arr_ctx[2];
        }
        if(content_text.contains("@t_a_g_")) {
            try {
                String replace = content_text.replaceAll("@t_a_g_", ""); //  偶數顯示

                String s[] = replace.split("\\.");
                content_text="";
                for (int i = 0; i < s.length; i++) {
                    if (i % 2 == 0) {
                        content_text += s[i];
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Uses the fixed id "channel"; creating a channel whose id already exists leaves the
            // user's settings for it unchanged, so calling this on every message does not reset
            // them.
            NotificationChannel channel =
                    new NotificationChannel("channel", "通知", NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            channel.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNM.createNotificationChannel(channel);

            notification_channel = new Notification.Builder(getApplicationContext(), "channel")
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(content_text)
                    .setStyle(new Notification.BigTextStyle().bigText(content_text))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.gcmicon)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }
        else
        {
            // Before Android O there are no channels, so the builder takes only a context.
            notification_channel = new Notification.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(content_text)
                    .setStyle(new Notification.BigTextStyle().bigText(content_text))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.gcmicon)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }

        // Replaces the flags set by the builder with the defaults bits plus FLAG_AUTO_CANCEL, so
        // tapping the notification dismisses it.
        notification_channel.flags = notification_channel.defaults | Notification.FLAG_AUTO_CANCEL;

        // Posted under the id handed on in the "notify" extra, so the opened screen can cancel it.
        mNM.notify(NOTIFY_KEY.hashCode(), notification_channel);

        // Checked on msgtype rather than title, and only after the notification is posted;
        // contains matches any msgtype with "chat." anywhere in it.
        if(msgtype.contains("chat.")){
            Activity topAc = ActivityUtils.getTopActivity();

            // The counter is raised only when one of the two push-message screens is the top
            // activity; a null top activity skips the update.
            if (topAc != null &&
                    (topAc.getLocalClassName().contains(Myfare_pushmsgdetail.class.getCanonicalName())||
                            topAc.getLocalClassName().contains(Myfare_pushmsg.class.getCanonicalName()))) {
                // Read, increment and write, starting from 0 when the key is absent.
                settings.edit().putInt("refresh_sms", settings.getInt("refresh_sms", 0) + 1).apply();
            }

        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Overwrites any stored token under registrationKey_FCM, in the same MYFARE_MOBILE file
        // that holds the refresh counter.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("registrationKey_FCM",token);
        editor.apply();
    }


}
