/*
 * Builds the main menu from fixed entries whose labels carry unread counts read from
 * SharedPreferences, loads the building images from the local database into a ViewPager, and
 * forwards notification launches to the screen they name. route runs for the launching intent and
 * for each later one delivered through onNewIntent. open starts the target and closes this screen
 * when the target is the login or household-booking screen. The menu is rebuilt on each resume
 * and, with the banner, again when the user info load reports back through Member_list.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.adapter.BannerAdapter;
import com.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.manager.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javabeans.userinfo;
import sqlite.entity.personalImageEntity;
import sqlite.resident;
import tool.FnToolBar;
import tool.FnToolString;
import tool.userinfoThread;

/** The main screen after login: one entry per area with its unread badge, and the building images. */
public class MyfareActivity extends Activity implements AsyncTaskMemResult<userinfo> {
    private SharedPreferences settings;
    private LinearLayout menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // This preferences file holds username, uident, iintid, comid and the xno counters that
        // the menu reads.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, settings.getString("show_title", ""));
        // onResume, which follows, fills the menu.
        menu = (LinearLayout) findViewById(R.id.menu);
        showBanner();
        // Registers this activity as the result callback, so the menu and banner are redrawn
        // through Member_list.
        new userinfoThread(this, true, null, "").connectionTestResult = this;
        // Runs last, after the views are set up, so a launch from a notification opens its target
        // at once.
        route(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        route(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the badges show counters changed while another screen was in
        // front.
        showMenu();
    }

    @Override
    public void Member_list(userinfo result) {
        showMenu();
        showBanner();
    }

    /** Opens the screen that a notification's gototype names. */
    private void route(Intent intent) {
        // Example: gototype 41 opens the agendum screen titled with commit_reply; an absent or
        // unlisted value leaves next null and nothing opens.
        int gototype = intent.getIntExtra("gototype", 0);
        String theid = intent.getStringExtra("theid");
        Intent next = null;
        switch (gototype) {
            case 1: next = booking(); break;
            case 3: next = new Intent(this, Myfare_mail.class); break;
            case 41: next = agendum(R.string.commit_reply); break;
            case 42: next = agendum(R.string.resident_reply); break;
            case 6: next = new Intent(this, Myfare_pushmsg.class); break;
            case 7: next = new Intent(this, Myfare_myinfo_managefee.class); break;
            case 2020: next = new Intent(this, Myfare_event_warn.class).putExtra("alertId", theid).putExtra("fcm", true); break;
            case 2021: next = new Intent(this, Myfare_repair_descript.class).putExtra("id", theid); break;
        }
        if (next != null) {
            open(next);
        }
    }

    /** Starts the screen; the login and booking household screens start a new main screen on Back, so this one closes. */
    private void open(Intent next) {
        startActivity(next);
        // Every intent built in this class names its class explicitly, so getComponent is not
        // null.
        String screen = next.getComponent().getClassName();
        if (screen.equals(MyfareStartup.class.getName()) || screen.equals(Myfare_booking_household.class.getName())) {
            finish();
        }
    }

    private Intent booking() {
        return new Intent(this, Myfare_booking_household.class)
                .putExtra("main_iextid", settings.getString("username", ""))
                .putExtra("user_type", settings.getString("uident", "1"));
    }

    private Intent agendum(int title) {
        return new Intent(this, Myfare_comm_agendum.class).putExtra("title", getString(title));
    }

    private void showMenu() {
        // Old buttons are removed first; without this each resume would append a second set.
        menu.removeAllViews();
        addEntry(getString(R.string.service_booking), booking(), "xno1");
        addEntry(getString(R.string.mail), new Intent(this, Myfare_mail.class), "xno3");
        addEntry(getString(R.string.commit_reply), agendum(R.string.commit_reply), "xno41");
        addEntry(getString(R.string.resident_reply), agendum(R.string.resident_reply), "xno42");
        addEntry(getString(R.string.manager_group_talk), new Intent(this, Myfare_pushmsg.class), "xno6");
        addEntry(getString(R.string.my_info), new Intent(this, Myfare_myinfo.class), "xno7", "xno58");
        addEntry(getString(R.string.service_record), new Intent(this, Myfare_message.class).putExtra("notify", getIntent().getIntExtra("notify", 0)), "xno0");
        addEntry(getString(R.string.事件警報), new Intent(this, Myfare_event_list.class), "xno59");
        addEntry(getString(R.string.repair_report), new Intent(this, Myfare_repair_list.class), "xno21");
        addEntry(getString(R.string.work_plan), new Intent(this, MyfareDayPlainActivity.class));
        // This entry targets MyfareStartup, so tapping it also finishes this screen through open.
        addEntry(getString(R.string.account_manage), new Intent(this, MyfareStartup.class).putExtra("bye", "1"));
    }

    /** One menu button; its label carries the sum of the given counters when it is above 0. */
    private void addEntry(String label, final Intent target, String... counters) {
        int unread = 0;
        for (String key : counters) {
            // Each counter is a string preference; example: xno7 = "2" and xno58 = "3" give the
            // label "… (5)", while a total of 0 shows the bare label.
            unread += Integer.parseInt(FnToolString.checkStringData(settings.getString(key, "")));
        }
        Button entry = new Button(this);
        entry.setText(unread > 0 ? label + " (" + unread + ")" : label);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(target);
            }
        });
        menu.addView(entry);
    }

    /** The building images that userinfoThread cached for this account, read off the main thread. */
    private void showBanner() {
        // Read on the main thread and captured as finals for the background query.
        final String iintid = settings.getString("iintid", "");
        final String comid = settings.getString("comid", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<>();
                try {
                    // Each row contributes every value of its JSON object, e.g. {"1":u1,"2":u2}
                    // adds both u1 and u2.
                    for (personalImageEntity image : resident.getDatabase(MyfareActivity.this).personalImageDao().getData(iintid, comid)) {
                        // The stored list once there is one, else the list the server sent.
                        String stored = image.getBuilding_image_inners();
                        JSONObject inners = new JSONObject(FnToolString.isJSON(stored) ? stored : image.getOrigin_building_image_inners());
                        for (Iterator<String> keys = inners.keys(); keys.hasNext(); ) {
                            urls.add(inners.getString(keys.next()));
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the loop; the URLs gathered up to then are still handed to
                    // the banner.
                    e.printStackTrace();
                }
                // The adapter is set on the UI thread because views may only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewPager) findViewById(R.id.banner)).setAdapter(new BannerAdapter(urls, MyfareActivity.this));
                    }
                });
            }
        }).start();
    }
}
