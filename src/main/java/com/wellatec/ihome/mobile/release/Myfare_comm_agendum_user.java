/*
 * Shows the signed-in user's agenda items, fetched with Volley and marked against notification
 * data kept in the MYFARE_MOBILE preferences. onCreate reads the stored credentials and sends a
 * first GETCALL request. One shared callback then acts on the reply's func field. An iintid reply
 * stores comid and iintid and requests the list. A comm reply rebuilds mList and refreshes
 * SpecialAdapter. Tapping a row opens the detail screen, and its result code can either close this
 * screen or reload the list.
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
import android.view.Menu;
import android.view.MenuItem;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FnToolString;

public class Myfare_comm_agendum_user extends Activity {
    private Callhttpback mVolleyService;
    /**
     * Rows backing the adapter. Each map holds one item's JSON fields plus chknew and ctime, and
     * every successful reply clears the list first.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private ListView mListView;
    private ProgressDialog mProgressDialog;
    private HashMap<String, String> item;
    public Context cont;
    /**
     * comid and iintid stay null until an iintid reply arrives. Both the chained list request and
     * the reload in onActivityResult read them.
     */
    public String uname,upass,uident,iintid, comid;
    public int threadid;

    String[] splitStringArray;
    /**
     * xno42 is the stored unread count, xno42t a comma-separated list of fdatetime values, and
     * str42 a "="-separated list of notification texts used for highlighting.
     */
    Integer xno42=0;
    String xno42s="";
    String xno42t="";
    String str42="";

    /**
     * Becomes "1" when a comm reply finds an xno42t that is neither empty nor "0". Nothing here
     * sets it back, so highlighting and the counter reset on tap stay active for the life of the
     * activity.
     */
    public String checke = "0";
    private SpecialAdapter mSimpleAdapter;
    private Htmlcallback mResultCallback = null;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main_comm_agendum);
        // The callback must exist before Callhttpback is built, because the constructor receives
        // mResultCallback. In the reverse order it would receive null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        cont = this;

        threadid = 0;

        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname = settings.getString("username","");
        upass = settings.getString("password","");
        uident = settings.getString("uident","");
        xno42t= settings.getString("xno42t","");

        xno42s = settings.getString("xno42","");
        str42 = settings.getString("str42","");

        // A number is parsed only when a stored value exists; otherwise xno42 keeps its initial 0.
        if(!xno42s.equals("")&&!xno42s.equals(null)){
        xno42= Integer.valueOf(xno42s);}else{xno42s="";}

        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.main_comm_agendum_list_title_user, null);
        mListView = findViewById(R.id.listview);
        // The header occupies list position 0. A tap on it gives getItemAtPosition no map, the
        // empty catch swallows the resulting exception, and nothing opens.
        mListView.addHeaderView(header);// 設置表頭

        // The six keys fill the six text views in order. threadid, occupation, transed, chknew and
        // ctime stay in each map but are not displayed.
        mSimpleAdapter = new SpecialAdapter(
                Myfare_comm_agendum_user.this,
                mList,
                R.layout.main_comm_agendum_list,
                new String[] {"seq","ftitle","fdatetime","hid","rep","exe"},
                new int[] {R.id.main_comm_agendum_list_textView1, R.id.main_comm_agendum_list_textView2,
                        R.id.main_comm_agendum_list_textView3,R.id.main_comm_agendum_list_textView4,
                        R.id.main_comm_agendum_list_textView5, R.id.main_comm_agendum_list_textView6}
        );

        mListView.setItemsCanFocus(true);
        mListView.setAdapter(mSimpleAdapter);
        mListView.setTextFilterEnabled(true);

        // Shown before the first request so the screen is blocked until a reply or an error
        // arrives. Both callback paths dismiss it.
        progressDialog(Myfare_comm_agendum_user.this);
        // Users with uident "1" go through checklogintype with ident=1, all others through
        // get_iintid. Credentials are trimmed and URI-encoded in both cases.
        if(uident.equals("1")){
            mVolleyService.getDataVolley("GETCALL", "https://portal.example/mobile_and/checklogintype.php?iextid="+Uri.encode(uname.trim())+"&passwd="+Uri.encode(upass.trim())+"&ident=1");
        }else{
            mVolleyService.getDataVolley("GETCALL", "https://portal.example/mobile_and/get_iintid.php?iextid="+Uri.encode(uname.trim())+"&passwd="+Uri.encode(upass.trim()));
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    HashMap<String, String> perdata = (HashMap<String, String>) parent.getItemAtPosition(position);
                    String threadid =  perdata.get("threadid");
                    String transed =  perdata.get("transed");
                    String ctime =  perdata.get("ctime");
                    String chknew =  perdata.get("chknew");
                    SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                    SharedPreferences.Editor editor  = settings.edit();

                    // When highlighting is active, opening any row zeroes the stored unread count
                    // and clears the saved fdatetime list.
                    if(checke.equals("1")){
                        xno42 =0;
                        xno42t="";
                        xno42s=xno42+"";
                        editor.putString("xno42t",xno42t);
                        editor.putString("xno42",xno42s);
                        editor.apply();

                        // After the counters are cleared, the launcher badge is set to the count
                        // FnToolString reports.
                        FnToolString.FnSetShortcutBadger(Myfare_comm_agendum_user.this.getApplicationContext(),FnToolString.FnOperationUnread(Myfare_comm_agendum_user.this.getApplicationContext()));
                    }
                        Intent intent = new Intent(Myfare_comm_agendum_user.this, Myfare_comm_agendum_detail_user.class);
                        intent.putExtra("threadid", threadid);
                        intent.putExtra("transed", transed);
                        // Request code 0. The detail screen's result code is handled in
                        // onActivityResult.
                        Myfare_comm_agendum_user.this.startActivityForResult(intent, 0);
                } catch (Exception e) {
                }
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not simply pop this screen. It starts Myfare_myinfo and finishes this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK )

        {
            Intent catalog = new Intent(this, Myfare_myinfo.class);
            startActivityForResult(catalog, 0);

            finish();

        }

        // Returns false for every key, so no key event is reported as handled.
        return false;

    }
    /**
     * Shows a modal notice. The OK button adds no action beyond the dialog's default dismiss, and
     * any builder failure is only printed.
     */
    public void ShowDialog(String title,String message){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("確定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                             int which) {
                        }
                    });

            builder.show();

        }
        catch(Exception e){
            e.printStackTrace();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 closes this screen too. Result 3 reloads the list with the saved comid and
        // iintid. Any other code is ignored.
        if (resultCode == 1) {

            this.finish();

        } else if (resultCode == 3) {
            mVolleyService.getDataVolley("GETCALL", "https://portal.example/mobile_and/u_comm_user.php?comid="+comid.trim()+"&iintid="+iintid.trim());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports visibility to MyfareApp so app-wide code can tell whether a screen is in the
        // foreground.
        MyfareApp.activityResumed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MyfareApp.activityPaused();
    }


    /**
     * Only uident "0" gets the add-item entry. Its id 0 is the value onOptionsItemSelected tests.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        //建立MENU選單
        if(uident.equals("0")){
            menu.add(0, 0, 0, "新增交辦事項");
        }
        return super.onCreateOptionsMenu(menu);
    }
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //取得使用者所選選項
        if(item.getItemId() != 0){
            return super.onOptionsItemSelected(item);
        }

        Intent catalog = new Intent(this, Myfare_comm_agendum_new_user.class);
        startActivityForResult(catalog, 0);

        return true;
    }


    private void initVolleyCallback(){

        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response)  {

                try {

                    // The list is cleared on every successful reply whatever its func, including
                    // an iintid reply that only chains the next request.
                    mList.clear();//清除舊資料

                    JSONObject obj = new JSONObject(response);
                    String func = obj.getString("func");
                    if(func.equals("comm")){
                    // Splitting happens only here, so splitStringArray exists whenever checke is
                    // "1".
                    if(!xno42t.equals("")&&!xno42t.equals(null)&&!xno42t.equals("0")){
                        splitStringArray = xno42t.split(",");
                        checke="1";
                    }

                    // The data field is read as a string and then parsed again as a JSON array.
                    JSONArray distData = new JSONArray(obj.getString("data"));
                    int i;
                    for(i = 0; i < distData.length(); i++)
                    {
                        JSONObject objdatadist = distData.getJSONObject(i);
                        item = new HashMap<String, String>();
                        item.put("seq", objdatadist.getString("seq"));
                        item.put("threadid", objdatadist.getString("threadid"));
                        item.put("ftitle", objdatadist.getString("ftitle"));
                        item.put("fdatetime", objdatadist.getString("fdatetime") );
                        item.put("rep", objdatadist.getString("rep"));
                        item.put("exe", objdatadist.getString("exe"));
                        item.put("hid", objdatadist.getString("hid"));
                        item.put("occupation",objdatadist.getString("occupation") );
                        item.put("transed",objdatadist.getString("transed") );
                        // Every row defaults to not new, with an empty ctime.
                        item.put("chknew", "N");
                        item.put("ctime", "");
                                // Example: with xno42t "a,b", a row whose fdatetime is "a" gets
                                // chknew "Y" and ctime "a". A row with any other fdatetime keeps
                                // the defaults.
                                if(checke.equals("1")){

                                    for (String s : splitStringArray) {
                                        if (objdatadist.getString("fdatetime").equals(s)) {
                                            item.put("ctime", s);
                                            item.put("chknew","Y");
                                        }
                                    }
                        }
                        mList.add(item);

                    }

                    mSimpleAdapter.notifyDataSetChanged();//通知listView绑定的数据发生改变
                    }else if(func.equals("iintid")){
                        comid =  obj.getString("comid");
                        iintid = obj.getString("iintid");
                        mVolleyService.getDataVolley("GETCALL", "https://portal.example/mobile_and/u_comm_user.php?comid="+comid.trim()+"&iintid="+iintid.trim());
                    }

                    // Dismissed after any parsed reply, including right after the chained list
                    // request is sent, so that second call runs without the dialog.
                    cancelProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();

                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Any network failure dismisses the dialog and shows a retry notice. The list is
                // left as it was.
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };

    }

    /**
     * Colours list rows by matching each title against the stored notification texts.
     */
    public class SpecialAdapter extends SimpleAdapter {
        private int[] colors = new int[] { 0, 0xD0FF0000 };

        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        LayoutInflater mInflater;
        private List<? extends Map<String, ?>> mList;

        @SuppressWarnings("unchecked")
        public SpecialAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            mInflater = LayoutInflater.from(context);
            mList = data;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // The parent adapter binds the six text fields. The background is then set on every
            // call, because recycled views would otherwise keep an old colour.
            View view = super.getView(position, convertView, parent);
            HashMap<String, String> mData_view = Myfare_comm_agendum_user.this.mList.get(position);
            // highlight rows whose title appears in the stored notification texts
            if(checke.equals("1")) {
                view.setBackgroundResource(R.drawable.white);
                String mString_xno42 = str42.trim();

                // Example: str42 "住戶反應 主題: A 有回覆=住戶反應 主題: B 新交辦事項" splits into two parts. The
                // first array strips the prefix and " 有回覆", giving "A". The second strips the
                // prefix and " 新交辦事項", giving "B". Rows titled "A" or "B" turn dark gray.
                String[] splitStringArray = mString_xno42.split("=");
                String[] splitStringArray2 = mString_xno42.split("=");

                for (int i = 0; i < splitStringArray.length; i++) {
                    splitStringArray[i] = splitStringArray[i].replace("住戶反應 主題: ", "");
                    splitStringArray[i] = splitStringArray[i].replace(" 有回覆", "");

                    String ftitle = mData_view.get("ftitle");
                    if (ftitle.equals(splitStringArray[i])) {
                        view.setBackgroundResource(R.drawable.darkgray);
                    }

                    splitStringArray2[i] = splitStringArray2[i].replace("住戶反應 主題: ", "");
                    splitStringArray2[i] = splitStringArray2[i].replace(" 新交辦事項", "");

                    if (ftitle.equals(splitStringArray2[i])) {
                        view.setBackgroundResource(R.drawable.darkgray);
                    }
                }
            }else{
                view.setBackgroundResource(R.drawable.white);
            }

            return view;
        }

    }

    /**
     * A horizontal, non-cancelable dialog that can be closed only through cancelProgressDialog.
     */
    private void progressDialog(Context ctx){
        mProgressDialog = new ProgressDialog(ctx, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check lets this run even if the dialog was never created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
