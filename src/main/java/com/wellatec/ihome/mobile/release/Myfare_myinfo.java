package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellatec.ihome.mobile.release.manager.R;

/**
 * The "my info" menu: management fees, stored-value history and the resident threads. The fee
 * and thread screens open a new menu from their back key, so this one finishes when it opens them.
 */
public class Myfare_myinfo extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_myinfo);
        findViewById(R.id.main_myinfo_managefee).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(Myfare_myinfo_managefee.class, true);
            }
        });
        findViewById(R.id.main_myinfo_imoney).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(Myfare_myinfo_imoney.class, false);
            }
        });
        findViewById(R.id.main_myinfo_agendum).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(Myfare_comm_agendum_user.class, true);
            }
        });
    }

    private void open(Class<?> screen, boolean leave) {
        startActivity(new Intent(this, screen));
        if (leave) {
            finish();
        }
    }
}
