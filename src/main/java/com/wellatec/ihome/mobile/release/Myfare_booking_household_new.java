package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Books a room for the household picked in Myfare_booking_household (extras iintid, nickname,
 * hid): the room list, for that household, on behalf of the logged-in manager (user type 1, as in
 * Myfare_booking_reservelistall), whose booking list follows.
 */
public class Myfare_booking_household_new extends Myfare_booking_roomlist {
    @Override
    protected void readExtras(Intent intent) {
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        iintid = intent.getStringExtra("iintid");
        comid = settings.getString("comid", "");
        user_type = "1";
        uname = settings.getString("username", "");
        title = intent.getStringExtra("hid") + " " + intent.getStringExtra("nickname");
    }
}
