package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellatec.ihome.mobile.release.manager.R;

import tool.FnToolBar;

/**
 * Mail menu: pending counts per household (Myfare_mail_deliver_cat), picking up several pending
 * items at once (Myfare_mail_deliver_all) and the received list (Myfare_mail_deliver, pstate "1").
 */
public class Myfare_mail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail);
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, getString(R.string.mail_title));
        findViewById(R.id.main_mail_not_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Myfare_mail.this, Myfare_mail_deliver_cat.class), 0);
            }
        });
        findViewById(R.id.main_mail_deliver_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Myfare_mail.this, Myfare_mail_deliver_all.class);
                i.putExtra("iptype", "all");
                startActivityForResult(i, 0);
            }
        });
        findViewById(R.id.main_mail_received).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A title other than not_receive keeps the 領件 button hidden on this list.
                Intent i = new Intent(Myfare_mail.this, Myfare_mail_deliver.class);
                i.putExtra("pstate", "1");
                i.putExtra("title", getString(R.string.mail_received));
                startActivityForResult(i, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 (mail picked up) is passed up like the screens below do.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }
}
