/*
 * Fetches the user's messages from a push-service HTTP endpoint with Retrofit when the screen is
 * created, turns each returned entry into a string map and lists them in a RecyclerView with a
 * one-pixel divider. Company id, username, access token and FCM key come from the "MYFARE_MOBILE"
 * preferences. For uident "1" the comma-separated stamps saved in "xno0t" mark matching entries as
 * new, and after a successful load those stamps are reset and the badge count recomputed. Tapping
 * a row opens the event-warning screen for "iot.event" messages and the detail screen for
 * everything else. A progress dialog stays up until the callback ends, and every failure path
 * shows the same alert.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import javabeans.message;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import tool.FnToolBar;
import tool.FnToolString;

public class Myfare_message extends Activity {

    /**
     * Rows built from the response, one map per message; the adapter keeps a reference to this
     * same list.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private RecyclerView recycle;
    private String uname="";
    private String comid="";
    private String uident="";
    private ProgressDialog mProgressDialog;
    private Integer xno0=0;
    private String xno0t;
    private String xno0s;
    /**
     * Stays "0" unless a non-empty stamp list other than "0" is found in the response handler,
     * which is the only place it is set to "1".
     */
    private String checke="0";
    /**
     * Stamps from "xno0t" after splitting on commas; only read while checke is "1".
     */
    private String[] splitStringArray;
    private HashMap<String, String> item;
    private Retrofit retrofit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_message);
        //網路retrofit建立
        retrofit = new Retrofit.Builder()
                .baseUrl("https://push.service.example") //設置網路根目錄
                .addConverterFactory(GsonConverterFactory.create()) //增加返回值為Gson的支持
                .build();

        // The list view is filled only later, inside the asynchronous response, so it stays empty
        // until then.
        recycle = findViewById(R.id.recycle);

        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout),this,
                getString(R.string.service_record)
        );

        SharedPreferences sharedPreferences=getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        //取出保存的comid 商家編號
        comid =sharedPreferences.getString("comid","");
        //取出保存的uname 會員編號
        uname =sharedPreferences.getString("username","");
        uident =sharedPreferences.getString("uident","");
        // The stored stamp values are read only for uident "1" or "2"; for any other value xno0t
        // stays null and no entry is marked new.
        if(uident.equals("1") || uident.equals("2") ){
            //取出保存最新一筆 未讀 xno0通知推送 之戳記值IDs 是否有資料做顯示
            xno0t =sharedPreferences.getString("xno0t","");
            //取出保存最新一筆 未讀 xno0通知推送 之戳記與耗能紀錄最後一個編號 是否有資料做顯示
            xno0s = sharedPreferences.getString("xno0", "");
            if (!xno0s.equals("") && !xno0s.equals(null)) {
                // Integer.valueOf throws NumberFormatException if the stored text is not a whole
                // number, which would end onCreate before the request is sent.
                xno0 = Integer.valueOf(xno0s);
            }else {
                xno0s = "";
            }
        }

        // Shown before the request so the non-cancelable dialog covers the whole wait; each
        // callback branch dismisses it.
        progressDialog(this);

        ApiService service = retrofit.create(ApiService.class);
        // The saved username goes out as the "iintid" query, with type "1", device "android" and
        // the FCM registration key as "token". enqueue returns at once, and Retrofit on Android
        // runs the callback on the main thread, so the views can be touched inside it.
        service.get_list(MyfareApp.access_token,comid,uname,"1",
                "android",
                sharedPreferences.getString("registrationKey_FCM", "")).enqueue(new Callback<message>() { //非同步的方法
            @Override
            public void onResponse(@NonNull Call<message> call, @NonNull Response<message> response) {
                message data = response.body();

                // A non-2xx status or an empty body skips parsing and goes straight to the alert.
                if (response.isSuccessful() && data != null) {

                    try {
                        // Cleared first so the rows always mirror this one response.
                        mList.clear();
                        if (xno0t != null && !xno0t.equals("") && !xno0t.equals("0")) {
                            splitStringArray = xno0t.split(",");
                            checke="1";
                        }
                        for (int i = 0; i < data.getData().size(); i++) {
                            // A new map on every pass, so rows never share one map even though the
                            // item field is reused.
                            item = new HashMap<>();
                            item.put("id", String.valueOf(data.getData().get(i).getId()));
                            item.put("title", data.getData().get(i).getTitle());
                            item.put("context", data.getData().get(i).getContext());
                            item.put("longtext", data.getData().get(i).getLongtext());
                            item.put("create_date", data.getData().get(i).getCreate_date());
                            item.put("send_date", data.getData().get(i).getSend_date());
                            item.put("is_read", String.valueOf(data.getData().get(i).getIs_read()));
                            //判斷標籤 iot.event為事件通報 其餘為保全通報
                            item.put("msgtype", data.getData().get(i).getMsgtype());
                            item.put("theid", data.getData().get(i).getTheid());
                            //判斷是否為物聯網權限使用者
                            if (uident.equals("1") ) {

                                // Defaults for users with uident "1"; an entry keeps "N" and an
                                // empty ctime unless one of the stamps matches it.
                                item.put("chknew", "N");
                                item.put("ctime", "");
                                //判斷是否有點選推播過來 進來一開始暫時內部保管推播戳記值做判斷提醒消息通知
                                if (checke.equals("1")) {
                                    // Each stamp is compared with the entry's create_date, e.g.
                                    // for xno0t "a,b" an entry created "b" gets ctime "b" and
                                    // chknew "Y". A null create_date would throw here and end in
                                    // the alert.
                                    for (String stamp : splitStringArray) {
                                                    //判斷是否有新的戳記訊息
                                                    if (data.getData().get(i).getCreate_date().equals(stamp)) {
                                                        //作存檔與判斷使用 每一個戳記值
                                                        item.put("ctime", stamp);
                                                        //有戳記值全新的未讀 每都要進來更新一次判斷是否有新的戳記推播正確性
                                                        item.put("chknew", "Y");
                                                    }

                                    }

                                }

                            }

                            mList.add(item);
                        }

                        // A fresh adapter is attached per response; it reads mList directly, so no
                        // copy is made.
                        recycle.setLayoutManager(new LinearLayoutManager(Myfare_message.this));
                        recycle.setAdapter(new RecyclerViewAdapter(Myfare_message.this, mList));

                        // 分隔線

                        DividerItemDecoration itemDecoration = new DividerItemDecoration(Myfare_message.this,
                                LinearLayoutManager.VERTICAL,
                                new ColorDrawable(Color.parseColor("#000000"))
                        );
                        // One-pixel black line between rows.
                        itemDecoration.setHeight(1);
                        recycle.addItemDecoration(itemDecoration);
                        //清除戳記
                        SharedPreferences sharedPreferences = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                        // The stamps are cleared only after the whole list was parsed, so a failed
                        // load leaves them for the next visit; apply() writes in the background.
                        preferencesEditor.putString("xno0", "0");
                        preferencesEditor.putString("xno0t", "");
                        preferencesEditor.apply();
                        //清除標記判斷推播提醒
                        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnOperationUnread(getApplicationContext()));
                        // With zero messages the list stays blank and the no_data view is shown
                        // instead.
                        if (mList.size() == 0) {
                            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        }
                        cancelProgressDialog();
                    } catch (Exception e) {
                        // Any error while parsing, such as a null data list, dismisses the
                        // progress dialog and shows the connection alert.
                        e.printStackTrace();
                        cancelProgressDialog();
                        ShowDialog("系統提示", "無法連線，請稍後在試。");
                    }
                } else {
                    cancelProgressDialog();
                    ShowDialog("系統提示", "無法連線，請稍後在試。");
                }
            }

            @Override
            public void onFailure(@NonNull Call<message> call, @NonNull Throwable t) {
                // Network or conversion failures end here with the same dialog cleanup and alert
                // as a bad response.
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }


        });
    }

    /**
     * Shows a plain alert whose only button just closes it; exceptions raised while building or
     * showing it are printed and swallowed.
     */
    public void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_message.this);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so MyfareApp is told when this screen enters and leaves
        // the foreground.
        MyfareApp.activityResumed();
    }

    /**
     * 在onPause中表明这个Activity不在前台显示了
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyfareApp.activityPaused();
    }

    // Retrofit建立
    private interface ApiService {
        /**
         * With encoded = true Retrofit puts each query value into the URL as given, without
         * percent-encoding it again.
         */
        @GET("/laravel-push/api/device-list-messages/message")
        Call<message> get_list(
                @Header("Authorization") String token,
                @Query(value = "comid", encoded = true) String comid,
                @Query(value = "iintid", encoded = true) String iintid,
                @Query(value = "type", encoded = true) String type,
                @Query(value = "device", encoded = true) String device,
                @Query(value = "token", encoded = true) String token_id
        );
    }

    /**
     * Binds each map in the list to one row of main_message_list; there is a single view type.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private ArrayList<HashMap<String, String>> list;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        // 建立ViewHolder
        private class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView main_message_list_textView1;
            TextView main_message_list_textView2;
            TextView main_message_list_textView3;

            ItemViewHolder(View itemView) {
                super(itemView);
                main_message_list_textView1 = itemView.findViewById(R.id.main_message_list_textView1);
                main_message_list_textView2 = itemView.findViewById(R.id.main_message_list_textView2);
                main_message_list_textView3 = itemView.findViewById(R.id.main_message_list_textView3);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_message_list, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Captured once at bind time; the click listener below uses this final copy to pick
            // the row's data.
            final int adapterPosition = holder.getAdapterPosition();
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.main_message_list_textView1.setText(list.get(adapterPosition).get("title"));
            itemViewHolder.main_message_list_textView2.setText(list.get(adapterPosition).get("create_date"));
            itemViewHolder.main_message_list_textView3.setText(list.get(adapterPosition).get("longtext"));

            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String cdate= list.get(adapterPosition).get("create_date");
                        String title=list.get(adapterPosition).get("title");
                        String Content=list.get(adapterPosition).get("longtext");
                        //通知關閉
                        int notifyId = getIntent().getIntExtra("notify",0);
                        if(notifyId != 0){
                            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            nm.cancel(notifyId);
                        }
                        //判斷標籤 iot.event為事件通報 其餘為保全通報
                        if(TextUtils.equals(list.get(adapterPosition).get("msgtype"),"iot.event")) {

                            Intent intent = new Intent(Myfare_message.this, Myfare_event_warn.class);
                            // Event rows pass only their theid, as "alertId"; the other rows pass
                            // date, title and long text.
                            intent.putExtra("alertId", list.get(adapterPosition).get("theid"));
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(Myfare_message.this, Myfare_message_detail.class);
                            intent.putExtra("cdate", cdate);
                            intent.putExtra("title", title);
                            intent.putExtra("content", Content);
                            startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     *
     * 顯示處理中Dialog
     */
    private void progressDialog(Context context) {

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot close it before cancelProgressDialog runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }
    /**
     *
     * 取消處理中Dialog
     */
    private void cancelProgressDialog(){
        // Guards against a call made before progressDialog has created the dialog.
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }
    @Override
    public Resources getResources() {
        // Scales resources to a 360-unit design size: by screen width in portrait and by height in
        // landscape.
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }

    }

}
