package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import formdata.MultipartUtility;

/**
 * Posts a committee reply (text and an optional picture) as multipart form data to
 * comm_agendum_popup_admin.php, then calls back OnSuccess(reply) or onFail() on the main thread.
 * Parameters: path, action, comid, threadid, resident_name, resident_sex, comments, accesskey,
 * email, iintid, hid, title, chkpic, occupation.
 */
public class UploadAsync_comm_agendum extends AsyncTask<String, Void, String> {
    static final String[] FIELDS = {"path", "action", "comid", "threadid", "resident_name", "resident_sex", "comments",
            "accesskey", "email", "iintid", "hid", "title", "chkpic", "occupation", "isout"};

    private final HttpCallback callback;
    String url = "https://app.example/mobile_and/comm_agendum_popup_admin.php";

    public UploadAsync_comm_agendum(Context context, HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... p) {
        try {
            MultipartUtility multipart = new MultipartUtility(url, "UTF-8");
            if (!p[0].equals("") && new File(p[0]).isFile()) {
                multipart.addFilePart("uploadedfile", new File(p[0]));
            }
            for (int i = 1; i < p.length; i++) {
                multipart.addFormField(FIELDS[i], p[i], i == p.length - 1);
            }
            StringBuilder result = new StringBuilder();
            for (String line : multipart.finish()) {
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (result == null) {
                callback.onFail();
            } else {
                callback.OnSuccess(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail();
        }
    }
}
