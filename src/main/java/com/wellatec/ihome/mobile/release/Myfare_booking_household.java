/*
 * Lists the households of one account with their points, fetched from a web service, and sends the
 * user on to a household's detail screen or to a reservation list. onCreate clears an unread
 * marker and starts the request. notifySuccess parses the reply into row maps and binds them,
 * showing a title row at position 0. The "today" and "all" buttons open a list screen for a
 * result. A result code of 1 opens the reservation list and closes this screen, and the back key
 * returns to MyfareActivity. A progress dialog is shown for each request and dismissed by either
 * callback.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import org.json.JSONObject;

import tool.FnToolBar;
import tool.FnToolString;

public class Myfare_booking_household extends Activity {
    /**
     * Rows for the adapter. After a load, positions 0 and 1 hold the same map object.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private HashMap<String, String> item;
    private RecyclerView recycle;
    /**
     * Must be assigned before Callhttpback is constructed, because the service is built with this
     * value.
     */
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    private ProgressDialog mProgressDialog;
    private String iextid, user_type, agent_iextid;
    private TextView today, all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_booking_household);

        // Runs first so that mResultCallback is no longer null when it is handed to the service on
        // the next line.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        final FnToolBar tool = new FnToolBar();

        tool.Tool_Top_Bar(this, findViewById(R.id.linearlayout), Myfare_booking_household.this, getString(R.string.service_booking));

        recycle = findViewById(R.id.recycle);
        today = findViewById(R.id.today);
        all = findViewById(R.id.all);

        // Resets the xno1 and xno1t preferences, then updates the launcher badge with the unread
        // total computed by FnToolString.
        SharedPreferences.Editor prefEditor = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit();
        prefEditor.putString("xno1", "0");
        prefEditor.putString("xno1t", "");
        prefEditor.apply();
        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnOperationUnread(getApplicationContext()));

        Intent intent = getIntent();

        // Both fields hold the main_iextid extra. agent_iextid is sent to the list screen and
        // iextid to the reservation list.
        agent_iextid = iextid = (String) intent.getExtras().get("main_iextid");
        user_type = (String) intent.getExtras().get("user_type");

        // Requests the households for the trimmed iextid with director=1. The reply arrives in
        // notifySuccess or notifyError.
        getData("https://service.example/mobile_and/A_household.php?iextid=" + iextid.trim() + "&director=1");

        // Both buttons open the same screen with a different main_all_today value. Whatever it
        // returns is handled in onActivityResult.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(Myfare_booking_household.this, Myfare_booking_reservelistall.class);
                intent2.putExtra("main_iextid", agent_iextid);
                intent2.putExtra("main_all_today", "all");
                startActivityForResult(intent2, 0);
            }
        });

        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(Myfare_booking_household.this, Myfare_booking_reservelistall.class);
                intent2.putExtra("main_iextid", agent_iextid);
                intent2.putExtra("main_all_today", "today");
                startActivityForResult(intent2, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MyfareActivity and closes this screen. super is never called, so every other
        // key is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityForResult(new Intent(Myfare_booking_household.this, MyfareActivity.class), 0);
            finish();
        }
        return false;
    }

    /**
     * Shows the progress dialog before the GET with tag GETCALL starts. Both callbacks dismiss it.
     */
    public void getData(String url) {
        progressDialog(Myfare_booking_household.this);
        mVolleyService.getDataVolley("GETCALL", url);
    }

    /**
     * The single button only closes the dialog. Any exception from building or showing it is
     * printed and dropped.
     */
    public void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_booking_household.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored; a result code of 1 alone leads to the reservation list with
        // iextid and user_type, and this screen is finished.
        if (resultCode == 1) {
            Intent intent2 = new Intent(Myfare_booking_household.this, Myfare_booking_reservelist.class);
            intent2.putExtra("main_iextid", iextid);
            intent2.putExtra("user_type", user_type);
            startActivityForResult(intent2, 0);
            finish();
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String tag, String response) {
                // mList is cleared before parsing, so a failed reply leaves it empty. If func is
                // not household_list, the adapter is left as it was.
                try {
                    mList.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    String func = jsonObject.getString("func");
                    if (func.equals("household_list")) {
                        JSONArray data = new JSONArray(jsonObject.getString("data"));
                        for (int idx = 0; idx < data.length(); idx++) {
                            JSONObject jo = data.getJSONObject(idx);
                            item = new HashMap<>();
                            // the first entry also serves as the header row
                            if(idx == 0){
                                // The first map is added here while still empty, then added again
                                // below once it is filled. Both positions therefore show the same
                                // data, e.g. 3 records give 4 rows.
                                mList.add(item);
                            }
                            item.put("iextid", jo.getString("iextid"));
                            item.put("hid", jo.getString("hid"));
                            item.put("iname", jo.getString("iname"));
                            item.put("ivalue", jo.getString("ivalue"));
                            item.put("ivalue_bought", jo.getString("ivalue_bought"));
                            // other_point is ivalue minus ivalue_bought, e.g. 50 and 20 give "30".
                            // A value that is not a whole number throws, which is caught below.
                            item.put("other_point", String.valueOf(Integer.parseInt(jo.getString("ivalue")) - Integer.parseInt(jo.getString("ivalue_bought"))));//可分配點數
                            item.put("ilocaladdr", jo.getString("ilocaladdr"));
                            item.put("stat", jo.getString("stat"));
                            item.put("iintid", jo.getString("iintid"));
                            mList.add(item);
                        }
                        // The layout manager, adapter and divider (white, 10 pixels) are set after
                        // parsing, once per successful household_list reply.
                        recycle.setLayoutManager(new LinearLayoutManager(Myfare_booking_household.this));
                        recycle.setAdapter(new RecyclerViewAdapter(Myfare_booking_household.this, mList));
                        DividerItemDecoration mDivider = new DividerItemDecoration(Myfare_booking_household.this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#ffffff")));
                        mDivider.setHeight(10);
                        recycle.addItemDecoration(mDivider);
                    }
                    cancelProgressDialog();
                } catch (Exception e) {
                    // Any JSON or number error dismisses the dialog and shows the connection
                    // message.
                    cancelProgressDialog();
                    e.printStackTrace();
                    ShowDialog("系統提示", "無法連線，請稍後在試。");
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    /**
     * Each call creates a new dialog that cannot be cancelled and keeps only the latest one, which
     * is the one cancelProgressDialog dismisses.
     */
    private void progressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources;
        if (ScreenUtils.isPortrait()) {
            resources = AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            resources = AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
        return resources;
    }

    /**
     * Position 0 is always a title row that is not bound. Every later position is a household row
     * that shows "hid iname", the points available to distribute and the points bought.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> items;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 comes only from position 0, so the title layout appears once, at the top.
            if(viewType == 0){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_device_title, parent, false);
                return new TYPE_TOP(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_booking_household_list, parent, false);
                return new ItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final int itemViewHolder_position = itemViewHolder.getAdapterPosition();
                // Joins hid and iname with a space, e.g. hid "3F" and iname "Room" give "3F Room".
                itemViewHolder.hid_name.setText(new StringBuilder(items.get(itemViewHolder_position).get("hid")).append(" ").append(items.get(itemViewHolder_position).get("iname")));
                itemViewHolder.distribution_point.setText(items.get(itemViewHolder_position).get("other_point"));
                itemViewHolder.save_point.setText(items.get(itemViewHolder_position).get("ivalue_bought"));
                // A tap opens the household detail screen with its iintid, its iname as nickname
                // and its hid, then finishes this screen.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Myfare_booking_household.this, Myfare_booking_household_new.class);
                            intent.putExtra("iintid", items.get(itemViewHolder_position).get("iintid"));
                            intent.putExtra("nickname", items.get(itemViewHolder_position).get("iname"));
                            intent.putExtra("hid", items.get(itemViewHolder_position).get("hid"));
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position decides the type, so the map at position 0 is never shown as a
            // household row.
            if(position == 0){
                return 0;
            }else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView hid_name, distribution_point, save_point;

            ItemViewHolder(View view) {
                super(view);
                hid_name = view.findViewById(R.id.hid_name);
                distribution_point = view.findViewById(R.id.distribution_point);
                save_point = view.findViewById(R.id.save_point);
            }
        }

        private class TYPE_TOP extends RecyclerView.ViewHolder {

            TYPE_TOP(View view) {
                super(view);
            }
        }
    }
}
