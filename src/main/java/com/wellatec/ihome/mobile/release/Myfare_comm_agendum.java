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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.FnToolString;

public class Myfare_comm_agendum extends Activity {
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private HashMap<String, String> item;


    private Context cont;

    private int xno41 = 0, xno42 = 0;
    private String xno41s = "", xno42s = "";
    private String xno41t = "", xno42t = "";
    private String[] splitStringArray;
    private String checke = "0";
    //設定的變數
    private String uname, upass, uident, comid, iintid,str41;
    private int threadid;

    private RecyclerView recycle;


    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;

    private String title = "";
    private String api_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum);
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        recycle = findViewById(R.id.recycle);

        cont = this;
        threadid = 0;
        //共用參數變數
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname = settings.getString("username", "");
        upass = settings.getString("password", "");
        uident = settings.getString("uident", "");
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        xno41t = settings.getString("xno41t", "");
        xno41s = settings.getString("xno41", "");
        str41 = settings.getString("str41", "");
        xno42t = settings.getString("xno42t", "");
        xno42s = settings.getString("xno42", "");

        title = getIntent().getStringExtra("title");
        if (title.equals(getString(R.string.commit_reply))) {
            api_url = "https://api.example/mobile_and/u_comm_admin.php?comid=" + comid.trim() + "&iintid=" + iintid.trim();
        } else if (title.equals(getString(R.string.resident_reply))) {
            api_url = "https://api.example/mobile_and/u_comm_user.php?comid=" + comid.trim() + "&iintid=" + iintid.trim();
        }
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, title);

        if (xno41s.equals("")) {
            xno41s = "";
        } else {
            xno41=Integer.valueOf(xno41s);
        }
        if (xno42s.equals("")) {
            xno42s = "";
        } else {
            xno42=Integer.valueOf(xno42s);
        }

        progressDialog(this);
        if (uident.equals("1")) {
            mVolleyService.getDataVolley("GETCALL", "https://api.example/mobile_and/checklogintype.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim()) + "&ident=1");
        } else {
            mVolleyService.getDataVolley("GETCALL", "https://api.example/mobile_and/get_iintid.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim()));
        }
    }

    public void ShowDialog(String title, String message) {

        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(message);

            // 按下按鈕關閉對話框
            dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {


                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //依子頁面回傳的結果碼處理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case 1:
                finish();
                break;
            case 3:
                //拉取列表，更新
                mVolleyService.getDataVolley("GETCALL", api_url);
                break;
        }
    }


    //處理關於 JSON 物件
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String datas) {
                try {
                    mList.clear();

                    JSONObject json = new JSONObject(datas);
                    String func = json.getString("func");

                    if (func.equals("comm")) {
                        if ((!xno41t.equals("")) && (xno41t != null) && (!xno41t.equals("0"))) {
                            splitStringArray = xno41t.split(",");
                            checke = "1";
                        }
                        String str = json.getString("data");
                        JSONArray jarray = new JSONArray(str);

                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonobj = jarray.getJSONObject(i);
                            item = new HashMap<>();
                            //抓取資料庫資料
                            item.put("seq", jsonobj.getString("seq"));
                            item.put("threadid", jsonobj.getString("threadid"));
                            item.put("ftitle", jsonobj.getString("ftitle"));
                            item.put("fdatetime", jsonobj.getString("fdatetime"));
                            item.put("rep", jsonobj.getString("rep"));
                            item.put("exe", jsonobj.getString("exe"));
                            item.put("hid", jsonobj.getString("hid"));
                            item.put("occupation", jsonobj.getString("occupation"));
                            item.put("transed", jsonobj.getString("transed"));
                            item.put("chknew", "N");
                            item.put("ctime", "");

                            mList.add(item);
                        }
                        cancelProgressDialog();

                        // 建立 RecyclerView 内容
                        recycle.setLayoutManager(new LinearLayoutManager(cont));
                        recycle.setAdapter(new RecyclerViewAdapter(cont, mList));

                        DividerItemDecoration itemDecoration = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#ffffff")));
                        itemDecoration.setHeight(20);
                        if (recycle.getItemDecorationCount() == 0) recycle.addItemDecoration(itemDecoration);

                        if (mList.size() == 0) {//沒有資料
                            ImageView no_data = findViewById(R.id.no_data);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    } else if (func.equals("iintid")) {
                        comid = json.getString("comid");
                        iintid = json.getString("iintid");

                        api_url = api_url.replaceFirst("\\?.*", "?comid=" + comid.trim() + "&iintid=" + iintid.trim());
                        mVolleyService.getDataVolley("GETCALL", api_url);
                    } else {
                        cancelProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    cancelProgressDialog();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // 網路接收失敗
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<HashMap<String, String>> list;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.list = list;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemViews;

            itemViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_comm_agendum_list, parent, false);
            return new ItemViewHolder(itemViews);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            final int itemViewHolder_position = itemViewHolder.getAdapterPosition();

            itemViewHolder.context.setText(list.get(itemViewHolder_position).get("ftitle"));
            itemViewHolder.date.setText(list.get(itemViewHolder_position).get("fdatetime"));

            Spannable spannable = new SpannableString(getString(R.string.repair_reply) + list.get(itemViewHolder_position).get("exe"));
            spannable.setSpan(new ForegroundColorSpan(Color.RED), getString(R.string.repair_reply).length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), getString(R.string.repair_reply).length(), spannable.length(), 0);
            itemViewHolder.reply_count.setText(spannable);

            //選擇後頁面效果
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String threadid = list.get(itemViewHolder_position).get("threadid");
                        String transed = list.get(itemViewHolder_position).get("transed");

                        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        if (title.equals(getString(R.string.commit_reply))) {
                            xno41 = 0;
                            xno41t = "";
                            xno41s = xno41 + "";

                            editor.putString("xno41t", xno41t);
                            editor.putString("xno41", xno41s);
                        } else if (title.equals(getString(R.string.resident_reply))) {
                            xno42 = 0;
                            xno42t = "";
                            xno42s = xno42 + "";

                            editor.putString("xno42t", xno42t);
                            editor.putString("xno42", xno42s);
                        }
                        //處理完後，再顯示新的未讀數量
                        editor.apply();
                        FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnOperationUnread(getApplicationContext()));

                        Intent intent = new Intent(Myfare_comm_agendum.this, Myfare_comm_agendum_detail.class);
                        intent.putExtra("threadid", threadid);
                        intent.putExtra("transed", transed);
                        intent.putExtra("title", title);
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //要產生的列表數量
        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView context, date, reply_count;
            ConstraintLayout constraint_inside;

            ItemViewHolder(View itemView) {
                super(itemView);
                context = itemView.findViewById(R.id.context);
                date = itemView.findViewById(R.id.date);
                reply_count = itemView.findViewById(R.id.reply_count);

                constraint_inside = itemView.findViewById(R.id.constraint_inside);
            }
        }
    }

    private ProgressDialog mProgressDialog;

    private void progressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false); //點旁邊不會消失
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public Resources getResources() {
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }
}
