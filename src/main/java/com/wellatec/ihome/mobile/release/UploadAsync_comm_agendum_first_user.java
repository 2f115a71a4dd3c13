package com.wellatec.ihome.mobile.release;

import android.content.Context;

/**
 * Posts a resident reply like UploadAsync_comm_agendum, to comm_agendum_popup_user.php, with the
 * extra last field isout.
 */
public class UploadAsync_comm_agendum_first_user extends UploadAsync_comm_agendum {

    public UploadAsync_comm_agendum_first_user(Context context, HttpCallback callback) {
        super(context, callback);
        url = "https://app.example/mobile_and/comm_agendum_popup_user.php";
    }
}
