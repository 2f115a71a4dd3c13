/*
 * Posts a new announcement for the current chat group and, on a success reply, stores the returned
 * record in the local announcement table before closing. The send button checks both fields. It
 * builds a JSON body from the stored iintid, the static group id of Myfare_pushmsgdetail and the
 * two texts, and posts it with the app's access token. The shared callback then either writes the
 * record on a background thread and finishes, or shows an error dialog.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.Collections;

import org.json.JSONObject;

import sqlite.entity.pushMsgAnnounceEntity;
import sqlite.resident;
import tool.FnToolBar;

/**
 * Adds an announcement to the open chat room's group (started with no extras from the
 * announcement panel). The stand-in keeps it, and the reply is stored through pushMsgAnnDao so the
 * panel shows it on return.
 */
public class Myfare_Push_ADD extends Activity {
    private EditText edit_title, edit_context;

    /** One announcement of the server as the local table keeps it (its server id as key). */
    static pushMsgAnnounceEntity announce(JSONObject a) {
        // Missing keys fall back to optInt 0, empty optString text and a status of true, so a
        // partial record still yields an entity.
        pushMsgAnnounceEntity entity = new pushMsgAnnounceEntity(a.optInt("group_id"), a.optString("annTitle"), a.optString("annContext"), a.optString("hid"), a.optString("cmc_title"), a.optString("name"),
                a.optString("custid"), a.optString("startTime"), a.optString("endTime"), a.optBoolean("status", true));
        // The id is set apart from the constructor, so the server's id becomes the row key.
        entity.setId(a.optInt("id"));
        return entity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_announce_add);
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, getString(R.string.announce));
        edit_title = findViewById(R.id.edit_title);
        edit_context = findViewById(R.id.edit_context);
        final Callhttpback mVolleyService = new Callhttpback(new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    final JSONObject body = new JSONObject(response);
                    if (TextUtils.equals(body.optString("result"), "success")) {
                        // The database write runs off the UI thread, and finish is posted back
                        // with runOnUiThread because activity calls belong on the main thread.
                        new Thread(() -> {
                            resident.getDatabase(Myfare_Push_ADD.this).pushMsgAnnDao().insertAnnounce(Collections.singletonList(announce(body.optJSONObject("data"))));
                            runOnUiThread(() -> finish());
                        }).start();
                        // Returning here skips the error dialog; any other result, or a parse
                        // failure, falls through to it.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShowDialog(getString(R.string.wrong));
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                ShowDialog(getString(R.string.disconnect));
            }
        }, this);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            if (TextUtils.isEmpty(edit_title.getText()) || TextUtils.isEmpty(edit_context.getText())) {
                ShowDialog(getString(R.string.pls_input));
                return;
            }
            try {
                // group_id comes from a static field, so the chat room screen must have set it
                // before this screen opens.
                JSONObject body = new JSONObject().put("identity", "agent").put("iintid", getSharedPreferences("MYFARE_MOBILE", 0).getString("iintid", ""))
                        .put("group_id", Myfare_pushmsgdetail.now_group_id).put("annTitle", edit_title.getText().toString()).put("annContext", edit_context.getText().toString());
                mVolleyService.postDataVolleyJSON("announce", "https://push-server.example/laravel-push/api/device-group-announces", body, MyfareApp.access_token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void ShowDialog(String message) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle(R.string.systemmessage).setMessage(message).setPositiveButton(R.string.confirm, null).show();
    }
}
