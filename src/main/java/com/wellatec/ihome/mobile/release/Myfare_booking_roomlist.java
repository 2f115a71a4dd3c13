/*
 * Lists bookable room time slots for one household and books the slot that is tapped. onCreate
 * wires a single callback, reads the household, community, user type and owner through readExtras,
 * which a subclass can override, and requests the slot list. Every later request goes through
 * getData, which shows a blocking progress dialog that the callback closes. The callback
 * dispatches on the reply's func field: roomlist refills the rows, done shows a toast and jumps to
 * the booking list, and undone only shows a toast.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rooms to book, one row per free time slot (A_roomlist). A tap books that slot for household
 * iintid (A_reserve_add); rooms that are not exclusive ask for the head count first. Its starter
 * finishes, so a booking or the back key goes on to the booking list of uname.
 */
public class Myfare_booking_roomlist extends Activity {
    /**
     * Filled by readExtras before any URL is built; comid, iintid, uname and user_type are trimmed
     * into URLs, so they must be non-null.
     */
    protected String iintid, comid, user_type, uname, title;
    /**
     * Backs the SimpleAdapter directly; each row maps rid, rid_name, exclusive, bdate, timeid and
     * time to strings.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private SimpleAdapter mSimpleAdapter;
    private ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_booking_roomlist);
        mVolleyService = new Callhttpback(new Htmlcallback() {
            @Override
            public void notifySuccess(String tag, String response) {
                cancelProgressDialog();
                try {
                    JSONObject jobject = new JSONObject(response);
                    // All requests share this callback, so the reply's func field, not the tag,
                    // decides what a reply answers; an unknown func does nothing.
                    switch (jobject.getString("func")) {
                        case "roomlist":
                            // Cleared first so that a reload replaces the rows instead of
                            // appending to them.
                            mList.clear();
                            JSONArray data = new JSONArray(jobject.getString("data"));
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jo = data.getJSONObject(i);
                                HashMap<String, String> item = new HashMap<String, String>();
                                for (String key : new String[]{"rid", "rid_name", "exclusive", "bdate", "timeid", "time"}) {
                                    // getString throws on a missing key, which ends the parse in
                                    // the catch before the adapter is notified.
                                    item.put(key, jo.getString(key));
                                }
                                mList.add(item);
                            }
                            mSimpleAdapter.notifyDataSetChanged();
                            break;
                        case "done":
                            Toast.makeText(getBaseContext(), "預約成功 !", Toast.LENGTH_LONG).show();
                            backToList();
                            break;
                        case "undone":
                            Toast.makeText(getBaseContext(), "預約失敗 !", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                cancelProgressDialog();
                Toast.makeText(getBaseContext(), "無法連線，請稍後在試。", Toast.LENGTH_LONG).show();
            }
        }, this);

        // Set before readExtras so that an override can replace the default title.
        title = getString(R.string.service_booking);
        readExtras(getIntent());
        ((TextView) findViewById(R.id.main_booking_roomlist_title)).setText(title);

        ListView listView = (ListView) findViewById(R.id.main_booking_roomlist_listview1);
        // Only rid_name, bdate and time are shown; the other keys are kept for booking.
        mSimpleAdapter = new SimpleAdapter(this, mList, R.layout.main_booking_roomlist_list,
                new String[]{"rid_name", "bdate", "time"},
                new int[]{R.id.main_booking_roomlist_list_textView1, R.id.main_booking_roomlist_list_textView2, R.id.main_booking_roomlist_list_textView3});
        listView.setAdapter(mSimpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                book(mList.get(position));
            }
        });
        getData("https://booking.example/mobile_and/A_roomlist.php?comid=" + comid.trim() + "&iintid=" + iintid.trim());
    }

    /** The Bundle of Myfare_booking_reservelist: household, community, user type and list owner. */
    protected void readExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        iintid = bundle.getString("pv_iintid");
        comid = bundle.getString("pv_comid");
        user_type = bundle.getString("user_type");
        uname = bundle.getString("uname");
    }

    private void book(HashMap<String, String> room) {
        // The URL ends with an empty number parameter; the dialog below appends the head count.
        final String url = "https://booking.example/mobile_and/A_reserve_add.php?iextid=" + uname.trim() + "&iintid=" + iintid.trim() + "&comid=" + comid.trim()
                + "&rid=" + room.get("rid") + "&bdate=" + room.get("bdate") + "&timeid=" + room.get("timeid") + "&user_type=" + user_type.trim() + "&number=";
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // Exclusive rooms book for one person after a yes/no confirmation; other rooms pick 1 to
        // 10 people, so tapping the third item (which 2) appends 3.
        if (room.get("exclusive").equals("1")) {
            builder.setTitle("是否預約");
            builder.setMessage("預約" + room.get("rid_name") + " " + room.get("bdate") + " " + room.get("time") + "?");
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getData(url + "1");
                }
            });
            builder.setNegativeButton("返回", null);
        } else {
            final CharSequence[] items = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
            builder.setTitle("請選擇預約人數");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getData(url + items[which]);
                }
            });
        }
        builder.show();
    }

    private void backToList() {
        // Passes uname as main_iextid, together with the user type, to the booking list, then
        // finishes so this screen leaves the back stack.
        Intent intent = new Intent(this, Myfare_booking_reservelist.class);
        intent.putExtra("main_iextid", uname);
        intent.putExtra("user_type", user_type);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also leads to the booking list rather than to the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToList();
        }
        return false;
    }

    private void getData(String url) {
        // A new dialog is made for each request; it cannot be cancelled, so the screen stays
        // blocked until the callback dismisses it on success or error.
        mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The callback does not use the GETCALL tag.
        mVolleyService.getDataVolley("GETCALL", url);
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
