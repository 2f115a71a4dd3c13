/*
 * Starts a new thread from the constructor that posts the form-encoded account and password to the
 * token endpoint. On HTTP 200 it parses the JSON reply, replaces the stored token row with it, and
 * sets the MyfareApp.access_token and MyfareApp.ok statics. Any other status, or any exception,
 * leaves those statics as they were and reports false. The result is then posted to the main
 * looper, and the callback field is read only at that point.
 */
package tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellatec.ihome.mobile.release.AsyncTaskResult;
import com.wellatec.ihome.mobile.release.MyfareApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import sqlite.dao.getAuthorizationToken;
import sqlite.entity.authorizationTokenEntity;
import sqlite.resident;

/**
 * Gets an OAuth token for the account (password grant), stores it, and sets MyfareApp.access_token
 * to the Authorization header value. The request runs on its own thread, so connectionTestResult
 * may be set after the constructor returns; taskFinish is called on the main thread.
 */
public class FnAuthorizationToken {
    /**
     * Read only when the posted result runs; if it is still null then, the result is dropped.
     */
    public AsyncTaskResult<Boolean> connectionTestResult;

    public FnAuthorizationToken(final Context context, boolean flag, final String account, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL("https://api.example/laravel-push/oauth/token").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Both values are URL-encoded, so characters such as & or = in a password do
                    // not split the form fields.
                    String body = "grant_type=password&username=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    // Only 200 counts as success; any other code skips the body and leaves result
                    // false.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            byte[] b = new byte[4096];
                            // The loop stops when read returns -1 at end of stream; read can
                            // return 0 only for an empty buffer, which this 4096-byte one is not.
                            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                        }
                        JSONObject token = new JSONObject(buf.toString("UTF-8"));
                        getAuthorizationToken dao = resident.getDatabase(context).getAuthorizationToken();
                        // The old rows are deleted before the insert so the table keeps just the
                        // latest token.
                        dao.deleteAll();
                        // getString throws JSONException when a key is missing. That exception
                        // goes to the catch below and reports false, and by then deleteAll has
                        // already run.
                        dao.insert(new authorizationTokenEntity(token.getString("token_type"), token.getString("expires_in"), token.getString("access_token"), token.getString("refresh_token")));
                        // Example: token_type "Bearer" and access_token "abc" give "Bearer abc",
                        // the value other requests such as pushMsgMemberThread send as their
                        // Authorization header.
                        MyfareApp.access_token = token.getString("token_type") + " " + token.getString("access_token");
                        MyfareApp.ok = true;
                        result = true;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the inner Runnable can capture only
                // effectively final variables, and result is reassigned above.
                final boolean done = result;
                // Posting to the main looper runs the callback on the UI thread after the
                // constructor has returned, which is what lets callers set connectionTestResult
                // after construction.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectionTestResult != null) connectionTestResult.taskFinish(done);
                    }
                });
            }
        }).start();
    }
}
