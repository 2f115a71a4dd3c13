/*
 * Collects a subject and a description for a new resident item and uploads them as a new thread.
 * The send button rejects empty fields with a dialog. Otherwise it reads community, user name,
 * email and iintid from the MYFARE_MOBILE preferences and hands them, with the texts, to the
 * upload task. Success sets result 3 and closes the screen; failure shows a connection dialog.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellatec.ihome.mobile.release.manager.R;

import org.json.JSONException;

import tool.FnToolBar;

/**
 * A new resident item (新增交辦事項): subject and text, posted as a new thread (empty threadid)
 * through UploadAsync_comm_agendum_first_user. It returns result 3, so the list reloads.
 */
public class Myfare_comm_agendum_new_user extends Activity {
    private EditText ftitle, input_descript;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum_new_user);
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, getString(R.string.comm_new_item));
        ftitle = findViewById(R.id.ftitle);
        input_descript = findViewById(R.id.input_descript);

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both fields must be non-empty; the dialog names both fields whichever one is
                // missing.
                if (ftitle.getText().toString().equals("") || input_descript.getText().toString().equals("")) {
                    ShowDialog(getString(R.string.comm_new_item), getString(R.string.pls_input) + getString(R.string.comm_subject) + " / " + getString(R.string.input_descript));
                    return;
                }
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                // Arguments are passed by position: the empty thread id comes first, then the
                // action name, community, user name, description, email, iintid, subject and a "0"
                // flag, with empty strings in the remaining slots.
                new UploadAsync_comm_agendum_first_user(Myfare_comm_agendum_new_user.this, new HttpCallback() {
                    @Override
                    public void OnSuccess(String result) throws JSONException {
                        setResult(3);
                        finish();
                    }

                    @Override
                    public void onFail() {
                        ShowDialog("更新錯誤", "請檢查網路連線!");
                    }
                }).execute("", "comm_agendum_new_user", settings.getString("comid", ""), "", settings.getString("username", ""), "",
                        input_descript.getText().toString(), "", settings.getString("email", ""), settings.getString("iintid", ""), "",
                        ftitle.getText().toString(), "0", "", "");
            }
        });
    }

    /**
     * Used by both the empty-field check and the upload failure; its single confirm button just
     * closes it.
     */
    public void ShowDialog(String title, String message) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle(title).setMessage(message)
                .setPositiveButton(getString(R.string.confirm), null).show();
    }
}
