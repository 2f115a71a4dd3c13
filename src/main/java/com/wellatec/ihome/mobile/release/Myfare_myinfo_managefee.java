/*
 * Lists the user's management fee items and lets a row open either a receipt page or a payment
 * page in Myfare_webView. onCreate loads stored credentials and the xno7 values, resets the stored
 * xno7 pair, and requests get_manage_fee behind a blocking progress dialog. One shared callback
 * handles every response by its "func" field. A "managefee" response fills mList with a computed
 * remaining amount, while "rid" and "iintid" start Myfare_webView with a print URL built from the
 * returned ids. A row click chooses which of those two requests to send from the row's stat, and
 * when the web view returns, onActivityResult finishes this activity.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myfare_myinfo_managefee extends Activity {
    public String uname, upass;
    private Callhttpback mVolleyService;
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> item;
    private ProgressDialog mProgressDialog;
    private ListView mListView;
    private SpecialAdapter mSimpleAdapter;
    private Htmlcallback mResultCallback = null;
    /**
     * Loaded from preferences in onCreate; xno7 holds the parsed number and stays 0 when the
     * stored string is empty.
     */
    String xno7t, xno7s;
    Integer xno7 = 0;
    String[] splitStringArray;
    public String checke = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_myinfo_managefee);

        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname = sp.getString("username", "");
        upass = sp.getString("password", "");
        xno7t = sp.getString("xno7t", "");
        xno7s = sp.getString("xno7", "");

        // Integer.valueOf throws NumberFormatException for a non-numeric stored value, and nothing
        // here catches it.
        if( !xno7s.equals("") && !xno7s.equals(null) ){
            xno7 = Integer.valueOf(xno7s);
        }else{
            xno7s="";
        }

        // reset the stored xno7 values
        SharedPreferences.Editor editor = sp.edit();
        // The stored pair is reset to "0" and "" right after being read, so a later launch sees
        // these values only if something stores them again.
        editor.putString("xno7", "0");
        editor.putString("xno7t", "");
        editor.apply();

        mListView = this.findViewById(R.id.main_myinfo_managefee_listview1);
        // 新增一個layout作為ListView的title
        View header = LayoutInflater.from(this).inflate(R.layout.main_myinfo_managefee_list_title, null);
        mListView.addHeaderView(header);

        // remain is computed in the callback, not read from the server; stat and id are kept in
        // each row for colouring and click handling.
        mSimpleAdapter = new SpecialAdapter(this, mList, R.layout.main_myinfo_managefee_list,
                new String[]{"remark", "period", "amount","remain","paid"},
                new int[]{R.id.main_myinfo_managefee_list_textView1,
                        R.id.main_myinfo_managefee_list_textView2,
                        R.id.main_myinfo_managefee_list_textView3,
                        R.id.main_myinfo_managefee_list_textView4,
                        R.id.main_myinfo_managefee_list_textView5}
        );
        mListView.setItemsCanFocus(true);
        mListView.setAdapter(mSimpleAdapter);
        mListView.setTextFilterEnabled(true);

        progressDialog(this);
        // Only this first request is preceded by progressDialog; row clicks send their requests
        // without reopening it.
        getData("https://portal.service.example/mobile_and/get_manage_fee.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim()));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // getItemAtPosition goes through the ListView's own adapter, which accounts
                    // for the header, so position maps to the right mList row; clicking the header
                    // yields null, temp.get throws, and the catch swallows it.
                    HashMap<String, String> temp = (HashMap<String, String>) parent.getItemAtPosition(position);
                    String id2 = temp.get("id");
                    String stat2 = temp.get("stat");

                    // A paid row (stat "1") requests the receipt for its cindex, which comes back
                    // with func "rid"; an unpaid row (stat "0") requests get_iintid, which comes
                    // back with func "iintid"; any other stat sends nothing.
                    if (stat2.equals("1")) {
                        getData("https://portal.service.example/mobile_and/get_manage_fee_receipt.php?cid="+Uri.encode(id2.trim())+"&iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim()));
                    } else if (stat2.equals("0")) {
                        getData("https://portal.service.example/mobile_and/get_iintid.php?iextid=" +Uri.encode(uname.trim())+ "&passwd=" + Uri.encode(upass.trim()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back always starts Myfare_myinfo and closes this screen; the method returns
                // false for every key, so no key press is reported as handled here.
                Intent intent = new Intent(this, Myfare_myinfo.class);
                startActivityForResult(intent, 0);
                finish();
                break;
            }

        }
        return false;
    }

    /**
     * Single entry point for every request from this screen; every response arrives in
     * mResultCallback's notifySuccess or notifyError.
     */
    public void getData(String url) {
        mVolleyService.getDataVolley("GETCALL", url);
    }

    public void ShowDialog(String title, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result closes this screen, including the web view started by the rid or iintid
        // branch coming back; the request code 0 used by both is not checked.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyfareApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyfareApp.activityPaused();
    }

    public class SpecialAdapter extends SimpleAdapter {
        /**
         * Index 0 has alpha 00 and so draws transparent despite its blue bits; index 1 is a mostly
         * opaque red.
         */
        private int[] colors = new int[]{0x000000FF, 0xD0FF0000};

        public SpecialAdapter(Context context, List<HashMap<String, String>> list, int resource, String[] from, int[] to) {
            super(context, list, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            HashMap<String, String> hashitem = mList.get(position);
            // Only stat "1" counts as paid; "0" or any other value gets the red background.
            if( hashitem.get("stat").equals("1")) {
                view.setBackgroundColor(colors[0]);
            }else{
                view.setBackgroundColor(colors[1]);
            }

            return view;
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                    // Because the list is cleared and refreshed first, any successful response
                    // leaves it empty until a new managefee response arrives. This includes the
                    // rid and iintid responses that open the web view.
                    mList.clear();
                    mSimpleAdapter.notifyDataSetChanged();
                    JSONObject jobject = new JSONObject(response);

                    // A func value matching no case falls through the switch and only closes the
                    // dialog.
                    switch (jobject.getString("func")) {
                        case "managefee": {
                            JSONArray jsonArray2 = new JSONArray(jobject.getString("data"));
                            for (int l = 0; l < jsonArray2.length(); l++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(l);
                                item = new HashMap<String, String>();
                                item.put("id", jsonObject2.getString("cindex"));
                                item.put("remark", jsonObject2.getString("feename"));
                                item.put("amount", jsonObject2.getString("amount"));
                                item.put("paid",jsonObject2.getString("paid"));
                                item.put("period", jsonObject2.getString("sdate")+"~"+jsonObject2.getString("edate"));
                                item.put("stat", jsonObject2.getString("stat"));//stat -> 1 paid done

                                // amount and paid must be integer strings: a value like "1500.5"
                                // throws NumberFormatException, skipping the remaining rows and
                                // the notify below, and goes to the catch. Example: amount "1500"
                                // and paid "500" give remain "1000"; an overpaid row gives a
                                // negative remain.
                                int amount = Integer.parseInt(jsonObject2.getString("amount"));
                                int paid = Integer.parseInt(jsonObject2.getString("paid"));

                                int remain = amount-paid;

                                item.put("remain", String.valueOf( remain ));

                                mList.add(item);
                            }
                            mSimpleAdapter.notifyDataSetChanged();
                            break;
                        }
                        case "rid":{

                            // comid and rid go into the receipt URL trimmed but not URL-encoded;
                            // when the web view returns, onActivityResult finishes this activity.
                            String comid = jobject.getString("comid");
                            String rid = jobject.getString("rid");

                            Intent i = new Intent(Myfare_myinfo_managefee.this, Myfare_webView.class);
                            i.putExtra("url", "https://portal.service.example/mobile_and/print_receipt.php?comid=" + comid.trim() + "&rid=" + rid.trim());
                            startActivityForResult(i, 0);
                            break;
                        }

                        case "iintid":{
                            // Same flow as the rid case, but the page shown is print_payment,
                            // keyed by curr_comid and iintid.
                            String comid = jobject.getString("comid");
                            String iintid = jobject.getString("iintid");
                            Intent i = new Intent(Myfare_myinfo_managefee.this, Myfare_webView.class);
                            i.putExtra("url", "https://portal.service.example/mobile_and/print_payment.php?curr_comid=" + comid.trim() + "&iintid=" + iintid.trim() );
                            startActivityForResult(i, 0);
                            break;
                        }


                    }
                    cancelProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                cancelProgressDialog();
                // Covers failures of the initial list request and of both click requests alike.
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    // 處理中
    private void progressDialog(Context cont) {
        // Progress is never set on this horizontal bar, so it stays at zero of 100 until
        // cancelProgressDialog dismisses it.
        mProgressDialog = new ProgressDialog(cont, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check guards a response arriving before progressDialog has run; responses to
        // row clicks call this on the dialog dismissed earlier, since clicks never reopen it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
