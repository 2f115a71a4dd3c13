/*
 * Shows the logged-in user's imoney records in a list, fetched through two chained HTTP calls.
 * onCreate reads the stored username and password, opens a blocking progress dialog and requests
 * get_iintid. The shared callback handles an "iintid" response by saving comid and iintid and
 * requesting get_imoney. It handles an "imoney" response by rebuilding mList, refreshing the
 * adapter and closing the dialog. The callback picks its branch from the response's "func" field,
 * not from the request tag; SpecialAdapter tints each row by its "type" value, and any network
 * error closes the dialog and shows a retry message.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myfare_myinfo_imoney extends Activity
{
    /**
     * comid and iintid are filled from the first response and used only to build the second
     * request's query.
     */
    public String uname,upass,comid,iintid;
    private Callhttpback mVolleyService;
    /**
     * Backing list shared by the adapter and the callback; each row map holds the JSON fields
     * under the keys read by SpecialAdapter and by the from array below, while item is only a
     * scratch reference used while filling it.
     */
    private ArrayList<HashMap<String, String>>mList = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> item;
    private ProgressDialog mProgressDialog;
    private ListView mListView;
    private SpecialAdapter mSimpleAdapter;
    private Htmlcallback mResultCallback = null;

    public Context cont;
    public int threadid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_myinfo_imoney);

        // Must run before the Callhttpback constructor, which receives the current value of
        // mResultCallback; called later, it would leave the service holding null.
        initVolleyCallback();
        mVolleyService= new Callhttpback(mResultCallback,this);
        cont=this;
        threadid=0;

        // Missing credentials default to empty strings, so the first request is still sent, just
        // with empty parameters.
        SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname = sp.getString("username", "");
        upass = sp.getString("password", "");

        mListView=this.findViewById(R.id.main_myinfo_imoney_listview1);
        // 新增一個layout作為ListView的title
        View header = LayoutInflater.from(this).inflate(R.layout.main_myinfo_imoney_list_title, null);
        // The header takes position 0 of the ListView, but SpecialAdapter.getView receives adapter
        // positions, which line up with mList indexes.
        mListView.addHeaderView(header);

        // The five keys map to the five text views by index; id, bonus and type are stored in each
        // row but not shown, and type only steers the background colour.
        mSimpleAdapter=new SpecialAdapter(this,mList,R.layout.main_myinfo_imoney_list,
                new String[]{"title","datetime","amount","remain","cid"},
                new int[]{R.id.main_myinfo_imoney_list_textView1,
                        R.id.main_myinfo_imoney_list_textView2,
                        R.id.main_myinfo_imoney_list_textView3,
                        R.id.main_myinfo_imoney_list_textView4,
                        R.id.main_myinfo_imoney_list_textView5}
        );
        mListView.setItemsCanFocus(true);
        mListView.setAdapter(mSimpleAdapter);
        mListView.setTextFilterEnabled(true);

        // The dialog cannot be cancelled by the user, so it stays up until a callback branch calls
        // cancelProgressDialog; on the success path that happens only after the second, imoney
        // response.
        progressDialog(this);
        // Username and password are trimmed and URL-encoded; the response comes back through
        // notifySuccess and takes its iintid branch.
        mVolleyService.getDataVolley("GETCALL","https://portal.service.example/mobile_and/get_iintid.php?iextid="+Uri.encode(uname.trim())+"&passwd="+Uri.encode(upass.trim()));
    }

    public void ShowDialog(String title, String msg)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(msg);
            // The button only closes the dialog; nothing else is done on click.
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with activityPaused in onPause, so MyfareApp is told of each resume and pause of
        // this screen.
        MyfareApp.activityResumed();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MyfareApp.activityPaused();
    }

    public class SpecialAdapter extends SimpleAdapter
    {
        /**
         * ARGB colour ints: index 0 is fully transparent, index 1 is a mostly opaque red.
         */
        private int[] colors = new int[] { 0x00000000, 0xD0FF0000 };
        public SpecialAdapter(Context context,List<HashMap<String, String>> list, int resource, String[] from, int[] to) {
            super(context, list, resource, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = super.getView(position, convertView, parent);
            // Reads the row straight from mList; a type of "0" keeps the row transparent, any
            // other value, e.g. "1", turns it red.
            HashMap<String,String> hashitem=mList.get( position );

            if(hashitem.get("type").equals("0")){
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
                    // Cleared on every successful response, including the iintid one, so the list
                    // only ever holds the latest imoney result.
                    mList.clear();
                    JSONObject jobject = new JSONObject(response);
                    String jfunc = jobject.getString("func");
                    // "imoney" carries the rows, "iintid" carries the ids for the follow-up call,
                    // and any other func just closes the dialog.
                    if ( jfunc.equals("imoney")) {
                        // data is parsed as a JSON array from its string form; a row missing any
                        // of the eight fields throws and lands in the catch, which closes the
                        // dialog.
                        JSONArray jsonArray2 = new JSONArray(jobject.getString("data"));
                        for (int l = 0; l < jsonArray2.length(); l++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(l);
                            item = new HashMap<String, String>();
                            item.put("id", jsonObject2.getString("rno"));
                            item.put("title", jsonObject2.getString("title"));
                            item.put("datetime", jsonObject2.getString("datetime"));
                            item.put("amount", jsonObject2.getString("amount"));
                            item.put("remain", jsonObject2.getString("remain"));
                            item.put("bonus", jsonObject2.getString("bonus"));
                            item.put("cid", jsonObject2.getString("cid"));
                            item.put("type", jsonObject2.getString("type"));
                            mList.add(item);
                        }
                        mSimpleAdapter.notifyDataSetChanged();
                        cancelProgressDialog();
                    }else if ( jfunc.equals("iintid")) {
                        comid = jobject.getString("comid");
                        iintid = jobject.getString("iintid");
                        // Second request; its response returns to this same callback and takes the
                        // imoney branch, with comid and iintid trimmed but not URL-encoded.
                        mVolleyService.getDataVolley("GETCALL",
                                "https://portal.service.example/mobile_and/get_imoney.php?curr_comid=" + comid.trim() + "&iintid=" + iintid.trim());
                    } else {
                        cancelProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }
            @Override
            public void notifyError(String tag, VolleyError error) {
                // Reached when either the first or the second request fails.
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    // 處理中
    private void progressDialog(Context cont) {
        // Progress is never set on this horizontal bar, so it stays at zero of 100 until
        // cancelProgressDialog dismisses it.
        mProgressDialog = new ProgressDialog(cont,R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check covers a callback arriving before progressDialog has run.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
