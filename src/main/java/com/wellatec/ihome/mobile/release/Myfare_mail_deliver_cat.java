/*
 * Shows a per-household table of counts fetched from a server and lets the user open a detail
 * screen for any non-zero count. Each time the screen resumes, a POST goes out through
 * Callhttpback, and the Htmlcallback built in initVolleyCallback parses the reply into mList. That
 * same list instance backs the RecyclerViewAdapter and is scanned by the search dialog, so all
 * three see every refresh. Tapping a row button starts Myfare_mail_deliver for a result, and a
 * result code of 2 from it closes this screen with the same code. initVolleyCallback must run
 * before Callhttpback is built, because the service captures mResultCallback at construction.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;

public class Myfare_mail_deliver_cat extends Activity {
    /**
     * One map per row, keyed "hid", "1" to "6", "100", "101", "total" and "iintid". notifySuccess
     * clears and refills this instance instead of replacing it, so the adapter and the search loop
     * always read current data.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    /**
     * comid is read from preferences in onCreate, then sent in the request body and handed to
     * every row's click listener.
     */
    public String ihid, iintid,comid, uident,uname,upass;
    public int threadid;
    public Context cont;
    /**
     * Stays null until initVolleyCallback assigns it; Callhttpback receives whatever this holds
     * when it is constructed.
     */
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    private ProgressDialog mProgressDialog;
    private Button search,main_mail_deliver_catbt1;
    private RecyclerView recycle;
    /**
     * Scratch reference for the row being built in notifySuccess; a fresh HashMap is assigned per
     * array element, so list entries never share a map.
     */
    private HashMap<String,String> item;
    /**
     * Recreated on every successful response; MoveToPosition reads it to find the visible range.
     */
    private LinearLayoutManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_deliver_cat);
        // Must precede the next line, otherwise Callhttpback would be handed a null callback.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        FnToolBar lfntool = new FnToolBar();
        lfntool.Tool_Top_Bar(this,findViewById(R.id.linearlayout),this,getString(R.string.not_receive));
        recycle = findViewById(R.id.recycle);

        // The progress dialog is shown here and dismissed only by cancelProgressDialog inside the
        // callback, so it covers the first request sent from onResume until a reply or error
        // arrives.
        progressDialog(this);
        // Kept so the callback can build the layout manager, adapter and divider with this
        // activity as context.
        cont = this;
        threadid=0;
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE); //讀取設定檔
        uname = settings.getString("username", "");
        upass = settings.getString("password", "");
        uident = settings.getString("uident", "");
        comid = settings.getString("comid", "");

        //綁定物件
        main_mail_deliver_catbt1 = findViewById(R.id.main_mail_deliver_catbt1);
        search=findViewById(R.id.search);

        // Every time the screen is created, these counter keys are written back to the string "0"
        // in the shared preference file.
        SharedPreferences.Editor editor =settings.edit();
        editor.putString("unreaditem","0");
        editor.putString("alreadyreadMail","0");
        editor.putString("unreaditem","0");
        editor.putString("unreadzeny","0");
        editor.putString("xno3","0");
        editor.apply();

        //按鈕功能
        main_mail_deliver_catbt1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Myfare_mail_deliver_cat.this, Myfare_mail_deliver.class);
                i.putExtra("icomid", comid);
                i.putExtra("iptype", "all");
                i.putExtra("pstate", "0");
                i.putExtra("title", getString(R.string.not_receive));
                startActivityForResult(i, 0);
            }
        });

        // Opens a dialog for a household keyword and scrolls the list to the first row whose hid
        // matches it exactly.
        search.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View dialogView = LayoutInflater.from(Myfare_mail_deliver_cat.this).inflate(R.layout.custome, null);

                new AlertDialog.Builder(Myfare_mail_deliver_cat.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle("請輸入搜尋戶別關鍵字")
                        .setView(dialogView)

                        .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                EditText hid = dialogView.findViewById(R.id.hid);
                                // Input is upper-cased before an exact comparison. For example,
                                // "a12" becomes "A12" and matches a row with hid "A12" but not one
                                // with "A12-1".
                                String search_content = hid.getText().toString().toUpperCase();
                                // The first match scrolls and breaks. The not-found message
                                // appears only when index size-1 is reached without a match, so it
                                // shows at most once. With an empty list the loop body never runs,
                                // and neither a scroll nor a message happens.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (TextUtils.equals(mList.get(i).get("hid"), search_content)) {
                                        MoveToPosition(manager, recycle, i);
                                        break;
                                    } else {
                                        if (i==mList.size()-1) {
                                            new AlertDialog.Builder(Myfare_mail_deliver_cat.this, R.style.AppCompatAlertDialogStyle)
                                                    .setTitle("搜尋結果")
                                                    .setMessage("搜尋不到相關資料，請檢查搜尋內容")
                                                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            }
                        })
                        .show();
            }
        });
    }
    //彈出訊息方塊
    public void ShowDialog(String title,String message){
        // Any exception while building or showing the dialog is printed and swallowed, so callers
        // never see a failure from here.
        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_mail_deliver_cat.this,R.style.AppCompatAlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveButton("確定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.show();

        }
        catch (Exception error){
            error.printStackTrace();
        }
    }
    /**
     * A child finishing with result code 2 makes this screen pass code 2 to its own caller and
     * finish, so a stack of screens started for result can close together.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==2) {
            setResult(2);
            finish();
        }
    }
    @Override
    protected void onResume() {
        // Runs on first display and again on return from the detail screen, so the counts reload
        // each time the screen is foregrounded.
        super.onResume();
        // Paired with activityPaused in onPause so the application object can track whether a
        // screen is in the foreground.
        MyfareApp.activityResumed();
        try
        {
            SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE); //讀取設定檔
            JSONObject j = new JSONObject();
            j.put("version", "2");
            j.put("comid", comid);
            // The iintid field of the body is the stored username, read fresh from preferences
            // rather than from the uname field.
            j.put("iintid", settings.getString("username", ""));
            // "POSTCALL" is only a tag passed back to the callback, which ignores it.
            mVolleyService.postDataVolley("POSTCALL", "https://mail.example/icmc/index.php/api/mail-reg/get-package-list", j);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }
    protected void onPause() {
        super.onPause();
        MyfareApp.activityPaused();
    }
    /**
     * Back replaces this screen with Myfare_mail, and CLEAR_TOP removes any screens above an
     * existing Myfare_mail. The method returns false for every key, back included, without calling
     * the superclass.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            Intent i =  new Intent(getApplicationContext(), Myfare_mail.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        return false;
    }
    private void initVolleyCallback(){
        // Both branches dismiss the progress dialog first, so it never outlives a reply or a
        // network error.
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType,String response) {
                try {
                    cancelProgressDialog();
                    // Clearing and notifying before parsing makes old rows disappear even if the
                    // new response fails to parse.
                    mList.clear();
                    if (recycle.getAdapter() != null) recycle.getAdapter().notifyDataSetChanged();
                    JSONObject object = new JSONObject(response);
                    // Only a "status" of "success" is accepted. "msg" is read as text and
                    // reparsed, so it may be either a JSON array value or a string holding one.
                    if(object.getString("status").equals("success")) {
                        JSONArray array = new JSONArray(object.getString("msg"));
                        // Every element must carry all eleven keys. A missing key makes getString
                        // throw, which jumps to the catch below and shows the connection-failure
                        // message.
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject obj = array.getJSONObject(k);
                            item = new HashMap<>();
                            item.put("hid", obj.getString("hid"));
                            item.put("1", obj.getString("1"));
                            item.put("2", obj.getString("2"));
                            item.put("3", obj.getString("3"));
                            item.put("4", obj.getString("4"));
                            item.put("5", obj.getString("5"));
                            item.put("6", obj.getString("6"));
                            item.put("100", obj.getString("100"));
                            item.put("101", obj.getString("101"));
                            item.put("total", obj.getString("total"));
                            item.put("iintid", obj.getString("iintid"));
                            mList.add(item);
                        }
                        // The no_data view's visibility follows the parsed row count, so an empty
                        // reply shows it and any rows hide it.
                        if (mList.size()==0)
                        {
                            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        }
                        else findViewById(R.id.no_data).setVisibility(View.GONE);
                        // A new layout manager and adapter are installed on every success; the
                        // adapter wraps mList itself rather than a copy.
                        manager = new LinearLayoutManager(cont);
                        recycle.setLayoutManager(manager);
                        recycle.setAdapter(new RecyclerViewAdapter(cont,mList));
                        // add horizontal divider，設定每一項元素之間的分隔線
                        DividerItemDecoration decoration = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#000000")));
                        decoration.setHeight(1);
                        //注入分隔線
                        if (recycle.getItemDecorationCount() == 0) recycle.addItemDecoration(decoration);
                        // An empty but successful reply also shows a notice dialog after the empty
                        // table is installed.
                        if(mList.size()==0) {
                            ShowDialog("系統提示", "該社區用戶目前並無任何未領件資料!");
                        }
                    } else ShowDialog("系統提示", "無法連線，請稍後在試。");
                }
                catch (Exception error){
                    error.printStackTrace();
                    cancelProgressDialog();
                    ShowDialog("系統提示", "無法連線，請稍後在試。");
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }
    /**
     * Click listener that carries one row's household, count key and iintid, captured at bind
     * time, into an intent for the detail screen.
     */
    class ItemButton_Click implements View.OnClickListener {
        private String lcomid;
        private String lhid;
        private String lptype;
        private String iintid;

        public ItemButton_Click(String xcomid, String xhid, String xptype, String xiintid) {
            lcomid = xcomid;
            lhid = xhid;
            lptype = xptype;
            iintid = xiintid;
        }

        public void onClick(View v) {
            // The count key arrives as iptype, so the detail screen knows which column was tapped;
            // pstate is always "0" from this screen.
            Intent i = new Intent(Myfare_mail_deliver_cat.this, Myfare_mail_deliver.class);
            i.putExtra("ihid", lhid);
            i.putExtra("iptype", lptype);
            i.putExtra("iintid", iintid);
            i.putExtra("pstate", "0");
            i.putExtra("title", getString(R.string.not_receive));
            startActivityForResult(i, 0);
        }
    }
    /**
     * Non-cancelable, so the user cannot dismiss it by tapping outside or pressing back while the
     * request is pending.
     */
    private void progressDialog(Context cont)
    {
        mProgressDialog = new ProgressDialog(cont,R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
    private void cancelProgressDialog()
    {
        // The null check lets the callback dismiss safely whether or not the dialog was ever
        // created.
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }
    //recyclerView移動到指定位置的方法
    public void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // getChildAt indexes visible children, so the adapter position is offset by firstItem.
            // For example, n=8 with first 5 reads child 3.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }
    /**
     * Binds each row map to a nine-button row, one button per count key and one text view for the
     * household.
     */
    public class RecyclerViewAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String> > list;
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String> > list)
        {
            this.context=context;
            this.list=list;
        }
        @Override
        public int getItemViewType(int position)
        {
            // Delegates to the default, so every row uses the same view type and layout.
            return super.getItemViewType(position);
        }

        @Override
        public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {

            // inflate layout，把resource中main_mail_deliver_cat_list的內容展開，第三個引數為false表示不直接加到parent這個viewgroup中
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_mail_deliver_cat_list, parent, false);

            // Every holder is a recycle_item, which makes the cast in onBindViewHolder hold.
            return new recycle_item(view);

        }

        @Override
        public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {
            // Holders are recycled, so each branch below sets both text and enabled state; a
            // reused view never keeps the previous row's values.
            final recycle_item RecyclerViewHolder = (recycle_item) holder;
            RecyclerViewHolder.main_mail_deliver_cat_list_textView1.setText(list.get(position).get("hid"));
            // For each count, "0" leaves the button blank and disabled, and any other value shows
            // it in red and enables it. A disabled button does not deliver clicks, so zero counts
            // cannot open the detail screen.
            if (TextUtils.equals(list.get(position).get("1"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView3.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView3.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView3.setText(list.get(position).get("1"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView3.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView3.setEnabled(true);
            }
            if (TextUtils.equals(list.get(position).get("2"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView4.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView4.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView4.setText(list.get(position).get("2"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView4.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView4.setEnabled(true);
            }
            if (TextUtils.equals(list.get(position).get("3"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView5.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView5.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView5.setText(list.get(position).get("3"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView5.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView5.setEnabled(true);
            }
            if (TextUtils.equals(list.get(position).get("4"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView6.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView6.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView6.setText(list.get(position).get("4"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView6.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView6.setEnabled(true);
            }
            if (TextUtils.equals(list.get(position).get("5"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView7.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView7.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView7.setText(list.get(position).get("5"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView7.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView7.setEnabled(true);
            }
            if (TextUtils.equals(list.get(position).get("6"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView8.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView8.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView8.setText(list.get(position).get("6"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView8.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView8.setEnabled(true);
            }
            if (TextUtils.equals(list.get(position).get("100"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView9.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView9.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView9.setText(list.get(position).get("100"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView9.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView9.setEnabled(true);
            }
            // Key "101" is shown in textView11 and "total" in textView10, so view numbers do not
            // follow key order.
            if (TextUtils.equals(list.get(position).get("101"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView11.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView11.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView11.setText(list.get(position).get("101"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView11.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView11.setEnabled(true);
            }
            if (TextUtils.equals(list.get(position).get("total"),"0"))
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView10.setText("");
                RecyclerViewHolder.main_mail_deliver_cat_list_textView10.setEnabled(false);
            }
            else
            {
                RecyclerViewHolder.main_mail_deliver_cat_list_textView10.setText(list.get(position).get("total"));
                RecyclerViewHolder.main_mail_deliver_cat_list_textView10.setTextColor(Color.RED);
                RecyclerViewHolder.main_mail_deliver_cat_list_textView10.setEnabled(true);
            }
            // A new listener is attached on every bind, with the count key as the third argument.
            // Keys run "1" to "6", "100", "101" and "total", matching the columns bound above.
            RecyclerViewHolder.main_mail_deliver_cat_list_textView3.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "1", list.get(position).get("iintid")));
            RecyclerViewHolder.main_mail_deliver_cat_list_textView4.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "2", list.get(position).get("iintid")));
            RecyclerViewHolder.main_mail_deliver_cat_list_textView5.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "3", list.get(position).get("iintid")));
            RecyclerViewHolder.main_mail_deliver_cat_list_textView6.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "4", list.get(position).get("iintid")));
            RecyclerViewHolder.main_mail_deliver_cat_list_textView7.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "5", list.get(position).get("iintid")));
            RecyclerViewHolder.main_mail_deliver_cat_list_textView8.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "6", list.get(position).get("iintid")));
            RecyclerViewHolder.main_mail_deliver_cat_list_textView9.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "100", list.get(position).get("iintid")));
            RecyclerViewHolder.main_mail_deliver_cat_list_textView11.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "101", list.get(position).get("iintid")));
            RecyclerViewHolder.main_mail_deliver_cat_list_textView10.setOnClickListener(new Myfare_mail_deliver_cat.ItemButton_Click(comid, list.get(position).get("hid"), "total", list.get(position).get("iintid")));
        }

        @Override
        public int getItemCount()
        {
            // The count follows the shared list, so clearing mList and notifying empties the
            // table.
            return list.size();
        }

        /**
         * Caches the ten views of one row layout so binding avoids repeated findViewById calls.
         */
        private class recycle_item extends RecyclerView.ViewHolder {
            Button main_mail_deliver_cat_list_textView3;
            Button main_mail_deliver_cat_list_textView4;
            Button main_mail_deliver_cat_list_textView5;
            Button main_mail_deliver_cat_list_textView6;
            Button main_mail_deliver_cat_list_textView7;
            Button main_mail_deliver_cat_list_textView8;
            Button main_mail_deliver_cat_list_textView9;
            Button main_mail_deliver_cat_list_textView10;
            Button main_mail_deliver_cat_list_textView11;
            TextView main_mail_deliver_cat_list_textView1;
            recycle_item(final View itemView)
            {

                super(itemView);
                main_mail_deliver_cat_list_textView3 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView3);
                main_mail_deliver_cat_list_textView4 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView4);
                main_mail_deliver_cat_list_textView5 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView5);
                main_mail_deliver_cat_list_textView6 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView6);
                main_mail_deliver_cat_list_textView7 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView7);
                main_mail_deliver_cat_list_textView8 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView8);
                main_mail_deliver_cat_list_textView9 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView9);
                main_mail_deliver_cat_list_textView10 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView10);
                main_mail_deliver_cat_list_textView11 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView11);
                main_mail_deliver_cat_list_textView1 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView1);
            }
        }
    }
    /**
     * 依螢幕方向調整解析度
     **/
    @Override
    public Resources getResources() {
        // Scales resources to a 360-unit design: across the screen width in portrait and across
        // the screen height in landscape. Every view inflated by this activity is sized through
        // this override.
        if(ScreenUtils.isPortrait())
        {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        }
        else
        {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }

}
