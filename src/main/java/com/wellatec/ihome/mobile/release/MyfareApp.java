package com.wellatec.ihome.mobile.release;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import java.util.List;

import sqlite.entity.authorizationTokenEntity;
import sqlite.resident;

public class MyfareApp extends Application {
    /** The whole Authorization header value: token type and access token. */
    public static String access_token = "";
    /** True once access_token is ready. */
    public static volatile boolean ok = false;
    public static boolean push_announce = false;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // A stored token from an earlier login serves until the next login replaces it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<authorizationTokenEntity> tokens = resident.getDatabase(MyfareApp.this).getAuthorizationToken().getAll();
                if (!tokens.isEmpty() && !ok) {
                    access_token = tokens.get(0).getToken_type() + " " + tokens.get(0).getAccess_token();
                    ok = true;
                }
            }
        }).start();
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
