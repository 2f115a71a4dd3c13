/*
 * Shows the signed-in user's reservations as a list and lets the user cancel them or go on to book
 * another room. onCreate fetches the list. One shared callback parses each server reply by its
 * "func" field, either filling mList for the adapter or reporting a cancellation and closing the
 * screen. Tapping a row copies that row's values into the public fields. A confirmation or
 * head-count dialog then builds the delete request from those fields. Every request opens a
 * blocking progress dialog, which both the success and error callbacks dismiss.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myfare_booking_reservelist extends Activity {
    public String login_uname;
    public String uname;
    public String user_type;
    public String upass;
    /**
     * The fields from iintid to overdue_stat hold the values of the row last tapped; the dialog
     * button callbacks read them later, when the user confirms.
     */
    public String iintid;
    public String room;
    public String bdate;
    public String rid;
    public String timeid;
    public String comid;
    public String exclusive;
    public String number;
    public String overdue_stat;
    /**
     * Points at the last row map built by the reservelist branch of notifySuccess, not at a tapped
     * row; it stays null until the first list reply arrives, so the add button does nothing before
     * then.
     */
    private HashMap<String, String> item;
    /**
     * Backs the adapter directly; notifySuccess clears it on every successful reply, including
     * cancellation replies.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private ListView mListView;
    private SpecialAdapter mSimpleAdapter;
    private ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;
    /**
     * Must be assigned by initVolleyCallback before Callhttpback is constructed, because the
     * constructor receives this reference.
     */
    private Htmlcallback mResultCallback = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_booking_reservelist);

        // Called first so that the callback object exists when it is handed to the request helper
        // on the next line.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        SharedPreferences setting = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        login_uname = setting.getString("username", "");
        SharedPreferences settings1 = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings1.edit();
        // Resets the "xno1" preference to "0" in the same preferences file each time this screen
        // is created.
        editor.putString("xno1", "0");
        editor.apply();

        Intent intent = getIntent();
        Bundle mybundle2 = intent.getExtras();
        // The extras bundle must be present; the "main_iextid" value becomes uname and is sent as
        // the iextid query parameter on every request.
        uname = (String) mybundle2.get("main_iextid");
        user_type = (String) mybundle2.get("user_type");

        mListView = findViewById(R.id.main_booking_reservelist_listview1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerLayout = inflater.inflate(R.layout.main_booking_reservelist_list_title, null);
        // The header is added before setAdapter, so the ListView wraps the adapter and list
        // positions count the header as position 0.
        mListView.addHeaderView(headerLayout);

        // The four map keys fill the four row text views in order: room, number, bdate, time.
        mSimpleAdapter = new SpecialAdapter(this, mList,
                R.layout.main_booking_reservelist_list, new String[] { "room", "number", "bdate", "time" }, //map-keys
                new int[] { R.id.main_booking_reservelist_list_textView1, R.id.main_booking_reservelist_list_textView2, R.id.main_booking_reservelist_list_textView3, R.id.main_booking_reservelist_list_textView4 });

        mListView.setItemsCanFocus(true);
        mListView.setAdapter(mSimpleAdapter);
        mListView.setTextFilterEnabled(true);
        // The reply to this request is expected to carry func "reservelist", which fills the list.
        getData("https://booking.example/mobile_and/A_infrastructure.php" + "?iextid=" + uname.trim());

        mListView.setOnItemClickListener(

                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                        try {
                            // Goes through the header-wrapping adapter, so the header offset is
                            // already accounted for here.
                            HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
                            room = item.get("room");
                            bdate = item.get("bdate");
                            iintid = item.get("iintid");
                            rid = item.get("rid");
                            timeid = item.get("timeid");
                            comid = item.get("comid");
                            exclusive = item.get("exclusive");
                            number = item.get("number");
                            overdue_stat = item.get("stat");

                            // Rows whose stat is "0" ignore taps; the adapter also draws them with
                            // the second colour.
                            if( overdue_stat.equals("0")){
                                return;
                            }

                            // delete
                            if (exclusive.equals("1")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_booking_reservelist.this ,R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("是否取消預約");
                                builder.setMessage("取消" + room + "預約?");
                                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // For user_type "0" the request omits login_uname; any
                                        // other type appends the login name read from preferences.
                                        if(user_type.equals("0")){
                                            getData("https://booking.example/mobile_and/A_reserve_delete.php" + "?iextid=" + uname.trim() + "&iintid=" + iintid.trim() + "&rid=" + rid.trim() + "&bdate=" + bdate.trim() + "&timeid=" + timeid.trim() + "&comid=" + comid.trim() + "&delbook_num=" + "1" + "&user_type=" + user_type.trim());
                                        }
                                        else{
                                            getData("https://booking.example/mobile_and/A_reserve_delete.php" + "?iextid=" + uname.trim() + "&iintid=" + iintid.trim() + "&rid=" + rid.trim() + "&bdate=" + bdate.trim() + "&timeid=" + timeid.trim() + "&comid=" + comid.trim() + "&delbook_num=" + "1" + "&user_type=" + user_type.trim()+ "&login_uname=" + login_uname.trim());
                                        }
                                    }
                                });
                                builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.show();

                            } else if (exclusive.equals("0")) {
                                // Index "which" in the click callback is zero-based, so
                                // items[which] gives the displayed count, from 1 to 20.
                                final CharSequence[] items = {"1", "2", "3","4", "5", "6", "7", "8", "9", "10", "11","12", "13", "14", "15", "16", "17", "18", "19", "20"};
                                AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_booking_reservelist.this, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("請選擇取消預約人數");
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String number1 = (items[which].toString());
                                        // Example: with number "3", choosing "5" tests 3 >= 5,
                                        // which fails and shows the toast, while choosing "2"
                                        // sends delbook_num=2.
                                        if(Integer.parseInt(number) >= Integer.parseInt(number1)){
                                            if(user_type.equals("0")){
                                                getData("https://booking.example/mobile_and/A_reserve_delete.php" + "?iextid=" + uname.trim() + "&iintid=" + iintid.trim() + "&rid=" + rid.trim() + "&bdate=" + bdate.trim() + "&timeid=" + timeid.trim() + "&comid=" + comid.trim() + "&delbook_num=" + number1.trim() + "&user_type=" + user_type.trim());
                                            }
                                            else{
                                                getData("https://booking.example/mobile_and/A_reserve_delete.php" + "?iextid=" + uname.trim() + "&iintid=" + iintid.trim() + "&rid=" + rid.trim() + "&bdate=" + bdate.trim() + "&timeid=" + timeid.trim() + "&comid=" + comid.trim() + "&delbook_num=" + number1.trim() + "&user_type=" + user_type.trim() + "&login_uname=" + login_uname.trim());
                                            }
                                        }
                                        else{
                                            Toast toast=Toast.makeText(getBaseContext(), "超過預約人數，預約取消失敗 !", Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }
                                });
                                builder.show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        //新增按鈕
        Button btn = findViewById(R.id.add_button);
        btn.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                if (item == null) return;
                iintid = item.get("iintid");
                comid  = item.get("comid");


                Intent intent = new Intent(Myfare_booking_reservelist.this,Myfare_booking_roomlist.class);
                Bundle bundle = new Bundle();
                bundle.putString("pv_iintid", iintid);
                bundle.putString("pv_comid", comid);
                bundle.putString("user_type", user_type);
                bundle.putString("uname", uname);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                finish();

            }
        });

    }

    public class SpecialAdapter extends SimpleAdapter {
        /**
         * ARGB values: the first has alpha 0x00 and is fully transparent, the second is blue at
         * alpha 0xd0.
         */
        private int[] colors = new int[] { 0x000000ff, 0xd00000ff };
        public SpecialAdapter (Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to){
            super(context, items, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // Position here excludes the header and indexes mList directly, so every row map must
            // contain a "stat" key.
            if(mList.get(position).get("stat").equals("1")){
                view.setBackgroundColor(colors[0]);
            }else{
                view.setBackgroundColor(colors[1]);
            }

            return view;
        }
    }
    /**
     * Back closes the screen; every key, including back, returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
        }
        return false;
    }
    /**
     * Each request opens a new non-cancelable progress dialog first; notifySuccess or notifyError
     * dismisses it.
     */
    public void getData(String url) {
        // Make the HTTP request through Volley
        progressDialog(Myfare_booking_reservelist.this);
        // The callbacks receive "GETCALL" as the request type but do not branch on it.
        mVolleyService.getDataVolley("GETCALL", url);
    }

    public void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(Myfare_booking_reservelist.this,R.style.AppCompatAlertDialogStyle);
            ad.setTitle(title);
            ad.setMessage(message);
            ad.setPositiveButton("確定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    });
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                cancelProgressDialog();
                try {
                    // Clearing before parsing means that a reply which fails to parse leaves an
                    // empty list, not the old rows.
                    mList.clear();
                    mSimpleAdapter.notifyDataSetChanged();
                    // The reply is an object with "func"; for "reservelist" its "data" value is
                    // read as text and parsed into an array of row objects.
                    JSONObject receiver_json_obj = new JSONObject(response);
                    String func = receiver_json_obj.getString("func");
                    switch (func) {
                        case "reservelist":
                            JSONArray datalist_json_ary = new JSONArray(receiver_json_obj.getString("data"));
                            for( int i = 0 ; i < datalist_json_ary.length(); i ++) {
                                JSONObject item_json_obj = datalist_json_ary.getJSONObject(i);
                                item = new HashMap<String, String>();
                                item.put("room", item_json_obj.getString("rid_name"));
                                item.put("number", item_json_obj.getString("number"));
                                // The placeholder row, identified by its room name, gets no
                                // "exclusive" key, so a tap on it never reaches either cancel
                                // dialog.
                                if(!item_json_obj.getString("rid_name").equals("目前無預約資料")) {
                                    item.put("exclusive", item_json_obj.getString("exclusive"));
                                }
                                item.put("bdate", item_json_obj.getString("bdate"));
                                item.put("time", item_json_obj.getString("time"));
                                item.put("stat", item_json_obj.getString("stat"));
                                item.put("comid", item_json_obj.getString("comid"));
                                item.put("iintid", item_json_obj.getString("iintid"));
                                item.put("rid", item_json_obj.getString("rid"));
                                item.put("timeid", item_json_obj.getString("timeid"));
                                // Each row map carries the four display keys plus the ids that the
                                // tap handler copies into the delete URL.
                                mList.add(item);
                            }

                            mSimpleAdapter.notifyDataSetChanged();
                            break;
                        // A successful cancellation closes the screen instead of reloading the
                        // list.
                        case "done": {
                            Toast toast1=Toast.makeText(getBaseContext(), "預約取消成功 !", Toast.LENGTH_LONG);
                            toast1.show();

                            finish();

                            break;
                        }
                        case "undone": {
                            Toast toast1 = Toast.makeText(getBaseContext(), "預約取消失敗 !", Toast.LENGTH_LONG);
                            toast1.show();

                            finish();

                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                // On a network error the list is left as it was, and only the dialog is shown.
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    private void progressDialog(Context context) {
        // Each call replaces the field, so cancelProgressDialog reaches only the most recently
        // shown dialog.
        mProgressDialog = new ProgressDialog(context,R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Non-cancelable, so the user cannot dismiss it and must wait until a callback arrives.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    private void cancelProgressDialog() {
        // Null until getData has run once; the check guards a callback that arrives with no dialog
        // shown.
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
    }

}
