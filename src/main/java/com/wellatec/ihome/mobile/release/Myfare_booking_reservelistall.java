/*
 * Lists bookings for the stored comid, either all of them or only today's depending on the
 * "main_all_today" extra, fetched as JSON from the get_book endpoint through Callhttpback and
 * shown in a RecyclerView with a tick mark on each row. onCreate wires the Htmlcallback first,
 * then opens a progress dialog and requests the list. notifySuccess fills mList and the parallel
 * b_check flags, then rebuilds the adapter. Sign lets the user either cancel exactly one unused
 * booking, which calls cancel_book and then reloads, or hand every selected unused booking to
 * Myfare_booking_reservelistall_sign. When that screen returns with result 2, 3 or cancelled, the
 * activity restarts itself to fetch fresh data.
 */
package com.wellatec.ihome.mobile.release;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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

public class Myfare_booking_reservelistall extends AppCompatActivity {
    private SharedPreferences settings;

    private RecyclerView recycle;

    /**
     * Scratch map used by notifySuccess: a new HashMap is assigned for each JSON row before it is
     * added to mList, so earlier rows are not overwritten.
     */
    private HashMap<String, String> item;
    /**
     * Stored login name from MYFARE_MOBILE, sent as login_uname when cancelling.
     */
    private String login_uname ;
    /**
     * room through weekday, with bstate, start_time and end_time, are filled from the single row
     * chosen for cancellation right before the cancel_book URL is built.
     */
    private String room ;
    /**
     * Number of loaded rows, set to mList.size() after each load and to 0 when the server reports
     * no data; the selection loops in Sign run up to it rather than up to mList.size().
     */
    private int count ;
    private String bdate ;
    private String iintid ;
    private String timeid ;
    private String rid ;
    /**
     * Taken from the launching intent's "main_iextid" extra and sent as curr_username on cancel.
     */
    private String uname ;
    /**
     * Overwritten with each parsed row's comid, so after a load it holds the last row's value; the
     * sign screen receives this one value, not a per-row list.
     */
    private String comid ;
    /**
     * Passed straight through as the get_book type parameter; only the value "all" selects the
     * all-bookings title.
     */
    private String dec_all_today ;

    /**
     * Rows shown in the list, one map per booking with string keys such as room, bdate, stat and
     * number_text; index i here matches index i in b_check.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();

    /**
     * Created in onCreate before the first request and dismissed on success, on an empty result,
     * on a parse failure and on a network error.
     */
    private ProgressDialog mProgressDialog;
    private String start_time = "";
    private String end_time = "";
    private String weekday = "";
    private String bstate;

    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;

    private Context cont;

    /**
     * Per-row selection flags, cleared and refilled with false alongside mList, so after a load
     * both lists have the same length.
     */
    private ArrayList<Boolean> b_check = new ArrayList<>();
    /**
     * Set by Sign when at least one row is ticked.
     */
    private Boolean mCheckSelect = false;
    /**
     * mCount counts ticked rows when the cancel option is chosen, and mIndex keeps the last ticked
     * index; both are zeroed each time Sign opens the chooser. Example: ticks at rows 1 and 3 give
     * mCount 2, so the cancel is refused; a tick only at row 3 gives mCount 1 and mIndex 3.
     */
    private int mCount = 0;
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_booking_reservelistall);

        // The callback must exist before Callhttpback is built, because it is handed to the
        // constructor; with these two lines swapped, null would be passed.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        // Kept as a Context for the adapter and layout manager that are built later inside the
        // anonymous callback.
        this.cont = this;

        final Intent intent = this.getIntent();
        this.uname = intent.getStringExtra("main_iextid");
        this.dec_all_today = intent.getStringExtra("main_all_today");
        // username and comid are read from this file.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        this.login_uname = settings.getString("username","");
        // Back on this list leads the household list on to the user's own bookings (its result 1).
        setResult(1);

        FnToolBar tl_b = new FnToolBar();
        ConstraintLayout sp_linearlayout = findViewById(R.id.linearlayout);
        this.recycle = findViewById(R.id.recycle);

        // equals is called on the extra, so the launching intent must supply main_all_today.
        if(this.dec_all_today.equals("all")){
            tl_b.Tool_Top_Bar(this, sp_linearlayout, this, "全部預約資料");
        }else {
            tl_b.Tool_Top_Bar(this, sp_linearlayout, this, "今日預約資料");
        }

        // The dialog opened here is closed by cancelProgressDialog once the request finishes.
        progressDialog(Myfare_booking_reservelistall.this);

        // The type parameter sends the same main_all_today value that chose the title, so the
        // title and the server's filter agree.
        getData("get_book", "https://booking.example/myfare_resident/mobile_app_api/pub/get_book.php?comid=" + settings.getString("comid","") + "&type=" + this.dec_all_today);
    }

    /**
     * requestTag comes back as requestType in notifySuccess and notifyError, which is how the
     * callback tells a list load from a cancellation.
     */
    private void getData(String requestTag, String url){

        mVolleyService.getDataVolley(requestTag, url);
    }

    /**
     * Works only from the current ticks in b_check; if nothing is ticked it shows a toast instead
     * of the chooser.
     */
    public void Sign(){
        this.mCheckSelect = false;
        for(int i = 0 ; i < this.count ; i++){
            if(this.b_check.get(i)){
                this.mCheckSelect = true;
                break;
            }
        }

        if(!this.mCheckSelect){
            Toast.makeText(this, "請您勾選", Toast.LENGTH_LONG).show();
        }else{
            this.mCount = 0;
            this.mIndex = 0;

            // The chooser cannot be cancelled, so the user must pick one of the three items; the
            // third item has no case and simply closes the dialog.
            AlertDialog.Builder chooseDialog = new AlertDialog.Builder(this);
            chooseDialog.setTitle("請選擇項目").setCancelable(false);
            chooseDialog.setItems(new String[]{"取消預約" , "簽名使用", "離開"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            // Counts ticked rows; mIndex ends at the last ticked one, which is the
                            // only one when mCount is 1.
                            for (int i = 0; i < count; i++) {
                                if (b_check.get(i)) {
                                    mCount++;
                                    mIndex = i;
                                }
                            }
                            if (mCount == 1) {
                                AlertDialog.Builder check_dialog = new AlertDialog.Builder(Myfare_booking_reservelistall.this, R.style.AppCompatAlertDialogStyle);
                                check_dialog.setTitle("取消預約");
                                check_dialog.setMessage("您好，您是否取消"+ mCount +"筆預約資料。");
                                // The "是" answer sits on the negative button and performs the
                                // cancel; the "否" positive button below only closes the dialog.
                                check_dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Copies the chosen row's fields into the activity fields
                                        // used to build the cancel URL.
                                        room = mList.get(mIndex).get("room");
                                        bdate = mList.get(mIndex).get("bdate");
                                        iintid = mList.get(mIndex).get("iintid");
                                        rid = mList.get(mIndex).get("rid");
                                        timeid = mList.get(mIndex).get("timeid");
                                        comid = mList.get(mIndex).get("comid");
                                        bstate = mList.get(mIndex).get("stat");
                                        start_time = mList.get(mIndex).get("start_time");
                                        end_time = mList.get(mIndex).get("end_time");
                                        weekday = mList.get(mIndex).get("weekday");

                                        // Only rows with stat "1" (labelled 未使用) may be cancelled;
                                        // any other row gets a message instead of a request.
                                        if (TextUtils.equals(bstate, "1")) {
                                            // Sends one booking (delbook_num=1) with user_type=1;
                                            // the reply goes to the cancel_book branch of
                                            // notifySuccess, which reloads the list.
                                            getData("cancel_book", "https://booking.example/myfare_resident/mobile_app_api/pub/cancel_book.php?curr_username=" + uname.trim() + "&iintid=" + iintid.trim() + "&rid=" + rid.trim() + "&bdate=" + bdate.trim() + "&timeid=" + timeid.trim() + "&comid=" + comid.trim() + "&delbook_num=1&user_type=1&login_uname=" + login_uname.trim() + "&start_time=" + start_time + "&end_time=" + end_time + "&weekday=" + weekday);
                                        } else {
                                            ShowDialog("","只能取消未使用");
                                        }
                                    }
                                });
                                check_dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                check_dialog.show();
                            }else {
                                // Reached when more than one row is ticked, since a single cancel
                                // request covers only one booking.
                                ShowDialog("", "無法同時取消多筆預約,請選擇單筆資料作取消.");
                            }
                            break;
                        }
                        case 1: {
                            // isunused is set when any selected row has a stat other than "1".
                            boolean isunused = false;
                            // Each selected booking is passed on as a comma-separated list of quoted values
                            StringBuilder _rid = new StringBuilder();
                            StringBuilder _bdate = new StringBuilder();
                            StringBuilder _timeid = new StringBuilder();
                            StringBuilder _point = new StringBuilder();
                            StringBuilder _iintid = new StringBuilder();
                            StringBuilder _rname = new StringBuilder();
                            StringBuilder _iname = new StringBuilder();
                            StringBuilder _time = new StringBuilder();
                            StringBuilder _start_time = new StringBuilder();
                            StringBuilder _end_time = new StringBuilder();
                            StringBuilder _room = new StringBuilder();
                            StringBuilder _number = new StringBuilder();
                            StringBuilder _number_text = new StringBuilder();

                            for (int i = 0; i < count; i++) {
                                if (b_check.get(i)) {
                                    // A non-empty _rid means a row was already appended, so every
                                    // builder gets a comma first; all thirteen builders grow
                                    // together and stay aligned. Example: ticked rows with rid 7
                                    // and 9 give "'7','9'".
                                    if (_rid.length() > 0) {
                                        _rid.append(",");
                                        _bdate.append(",");
                                        _timeid.append(",");
                                        _point.append(",");
                                        _iintid.append(",");
                                        _rname.append(",");
                                        _iname.append(",");
                                        _time.append(",");
                                        _start_time.append(",");
                                        _end_time.append(",");
                                        _room.append(",");
                                        _number.append(",");
                                        _number_text.append(",");
                                    }
                                    _rid.append("'").append(mList.get(i).get("rid")).append("'");
                                    _bdate.append("'").append(mList.get(i).get("bdate")).append("'");
                                    _timeid.append("'").append(mList.get(i).get("timeid")).append("'");
                                    _point.append("'").append(mList.get(i).get("point")).append("'");
                                    _iintid.append("'").append(mList.get(i).get("iintid")).append("'");
                                    // rname and room both take the row's "room" value, which
                                    // notifySuccess filled from rid_name.
                                    _rname.append("'").append(mList.get(i).get("room")).append("'");
                                    _iname.append("'").append(mList.get(i).get("iname")).append("'");
                                    _time.append("'").append(mList.get(i).get("time")).append("'");
                                    _start_time.append("'").append(mList.get(i).get("start_time")).append("'");
                                    _end_time.append("'").append(mList.get(i).get("end_time")).append("'");
                                    _room.append("'").append(mList.get(i).get("room")).append("'");
                                    _number.append("'").append(mList.get(i).get("number")).append("'");
                                    _number_text.append("'").append(mList.get(i).get("number_text")).append("'");

                                    if (!TextUtils.equals(mList.get(i).get("stat"), "1")) {
                                        isunused = true;
                                    }
                                }
                            }

                            // A single selected row with another status blocks the whole hand-off
                            // rather than being skipped.
                            if (isunused) {
                                ShowDialog("", "項目中不能包含已使用項目，請重新選取!");
                            } else {
                                if (_rid.length() > 0) {
                                    Intent intent = new Intent(Myfare_booking_reservelistall.this, Myfare_booking_reservelistall_sign.class);
                                    intent.putExtra("rid", _rid.toString());
                                    intent.putExtra("bdate", _bdate.toString());
                                    intent.putExtra("timeid", _timeid.toString());
                                    // comid here is the single value kept from the last parsed
                                    // row.
                                    intent.putExtra("comid", comid);
                                    intent.putExtra("point", _point.toString());
                                    intent.putExtra("iintid", _iintid.toString());
                                    intent.putExtra("rname", _rname.toString());
                                    intent.putExtra("iname", _iname.toString());
                                    intent.putExtra("time", _time.toString());
                                    intent.putExtra("start_time", _start_time.toString());
                                    intent.putExtra("end_time", _end_time.toString());
                                    intent.putExtra("dec_all_today", Myfare_booking_reservelistall.this.dec_all_today);
                                    intent.putExtra("room", _room.toString());
                                    intent.putExtra("number", _number.toString());
                                    intent.putExtra("number_text", _number_text.toString());
                                    // Request code 0; onActivityResult checks only the result
                                    // code.
                                    startActivityForResult(intent, 0);
                                } else {
                                    ShowDialog("", "您尚未選取任何項目!");
                                }
                            }
                            break;
                        }
                    }
                }
            });
            final AlertDialog choice = chooseDialog.create();
            choice.show();
        }
    }

    /**
     * Shows a message box with one button; exceptions while building or showing it are only
     * logged.
     */
    public void ShowDialog(String title, String Msg){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(Msg);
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

        // Reload the list after returning from the sign screen
        if(resultCode==2 || resultCode==3 || resultCode==RESULT_CANCELED){
            // Result 2, result 3 or RESULT_CANCELED, which the platform also reports when the sign
            // screen finishes without setting a result, restarts this activity with its original
            // intent. onCreate then runs again with the same extras and refetches; any other
            // result leaves the list as it is.
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Holds the same mList object that notifySuccess fills, and reads and writes the outer b_check
     * flags directly for selection state.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> list;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            // There is a single row layout, so every holder is an item_data.
            return 0;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.main_booking_reservelistall_list, parent, false);
            return new item_data(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            try {
                // The position is captured once here and later used by the click listener to index
                // b_check.
                final int position = holder.getAdapterPosition();

                final item_data item_data = (item_data) holder;

                // The tick image is reset from b_check on every bind because a recycled holder
                // keeps the image of the row it last showed.
                if(!b_check.get(position)){
                    item_data.checkbox.setImageResource(R.drawable.uncheck);
                }else{
                    item_data.checkbox.setImageResource(R.drawable.check);
                }

                item_data.text_hd_name.setText(list.get(position).get("iname"));
                item_data.text_device_name.setText(list.get(position).get("room"));
                item_data.text_date.setText(list.get(position).get("bdate"));
                item_data.text_time.setText(list.get(position).get("time"));
                item_data.text_amount.setText(list.get(position).get("number"));
                item_data.text_status.setText(list.get(position).get("number_text"));

                // Colour and tick visibility follow the status label. A row whose stat was outside
                // 0, 1 and 2 has no number_text, and a switch on null throws NullPointerException,
                // which the catch below logs.
                switch (list.get(position).get("number_text")) {
                    case "未使用":
                        item_data.text_status.setTextColor(Color.parseColor("#FE0000"));
                        item_data.checkbox.setVisibility(View.VISIBLE);
                        break;
                    case "已使用":
                        item_data.text_status.setTextColor(Color.parseColor("#022462"));
                        item_data.checkbox.setVisibility(View.INVISIBLE);
                        break;
                    case "已過期":
                        item_data.text_status.setTextColor(Color.parseColor("#969696"));
                        item_data.checkbox.setVisibility(View.INVISIBLE);
                        break;
                }

                // Only unused rows can be tapped; other rows have their listener cleared because a
                // recycled holder could still carry the toggle from an unused row.
                if(TextUtils.equals(list.get(position).get("number_text"),"未使用")){
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the flag and the image together so that Sign sees exactly
                            // what is drawn.
                            if(b_check.get(position)) {
                                item_data.checkbox.setImageResource(R.drawable.uncheck);
                                b_check.set(position, false);
                            }else{
                                item_data.checkbox.setImageResource(R.drawable.check);
                                b_check.set(position, true);
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }

            }catch (NullPointerException err){
                err.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private class item_data extends RecyclerView.ViewHolder {
            TextView text_hd_name ;
            TextView text_device_name ;
            TextView text_date ;
            TextView text_time ;
            TextView text_amount ;
            TextView text_status ;
            ImageView checkbox ;

            item_data(View v) {
                super(v);

                // The tick image is looked up by the appcompat library's checkbox id rather than
                // by an id from this app's R.
                checkbox = v.findViewById(androidx.appcompat.R.id.checkbox);
                text_hd_name = v.findViewById(R.id.text_hd_name);
                text_device_name = v.findViewById(R.id.text_device_name);
                text_date = v.findViewById(R.id.text_date);
                text_time = v.findViewById(R.id.text_time);
                text_amount = v.findViewById(R.id.text_amount);
                text_status = v.findViewById(R.id.text_status);
            }
        }
    }

    /**
     * Builds the one callback that handles both request tags; the list flow and the cancel flow
     * share it and branch on requestType.
     */
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                JSONObject js = null;
                try {
                    js = new JSONObject(response);
                    // Status "ok" replaces the whole list; both lists are cleared first so that a
                    // reload does not append duplicates.
                    if (requestType.equals("get_book") && js.getString("status").equals("ok")) {
                        mList.clear();
                        b_check.clear();

                        // data arrives as a string field that is parsed into a JSONArray; a key
                        // missing from any row throws JSONException and sends the load to the
                        // catch.
                        JSONArray data = new JSONArray(js.getString("data"));
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject row = data.getJSONObject(i);
                            item = new HashMap<>();
                            item.put("room", row.getString("rid_name"));
                            item.put("exclusive", row.getString("exclusive"));
                            item.put("bdate", row.getString("bdate"));
                            item.put("time", row.getString("time"));
                            item.put("comid", row.getString("comid"));
                            comid = row.getString("comid");
                            item.put("iintid", row.getString("iintid"));
                            item.put("rid", row.getString("rid"));
                            item.put("timeid", row.getString("timeid"));
                            // The display name joins hid and iname with a dash; for example, hid
                            // "5" and iname "B" give "5-B".
                            item.put("iname", row.getString("hid") + "-" + row.getString("iname"));
                            item.put("point", row.getString("point"));
                            item.put("stat", row.getString("stat"));

                            // stat 1, 2 and 0 map to 未使用, 已過期 and 已使用; the adapter tests these
                            // labels, while Sign tests the raw stat.
                            switch (row.getString("stat")) {
                                case "1":
                                    item.put("number_text", "未使用");
                                    break;
                                case "2":
                                    item.put("number_text", "已過期");
                                    break;
                                case "0":
                                    item.put("number_text", "已使用");
                                    break;
                            }
                            item.put("number", row.getString("number"));
                            item.put("start_time", row.getString("start_time"));
                            item.put("end_time", row.getString("end_time"));
                            item.put("weekday", row.getString("weekday"));
                            mList.add(item);
                            b_check.add(false);
                        }

                        // count must be set before any tick can be made, because Sign loops up to
                        // it.
                        count = mList.size();

                        recycle.setLayoutManager(new LinearLayoutManager(cont));
                        // A fresh adapter for each load binds the refilled mList; the layout
                        // manager is also set again each time.
                        recycle.setAdapter(new RecyclerViewAdapter(cont, mList));
                        DividerItemDecoration divider = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#FFFFFF")));
                        divider.setHeight(1);
                        // The check on the decoration count keeps repeated reloads from stacking
                        // dividers.
                        if (recycle.getItemDecorationCount() == 0) recycle.addItemDecoration(divider);

                        cancelProgressDialog();
                    } else if (requestType.equals("get_book") && js.getString("status").equals("沒資料")) {
                        // A reload that finds no bookings (the last one was cancelled) empties the list.
                        mList.clear();
                        b_check.clear();
                        count = 0;
                        // The existing adapter still wraps the now-empty mList, so a change
                        // notification is enough to clear the rows.
                        if (recycle.getAdapter() != null) recycle.getAdapter().notifyDataSetChanged();
                        cancelProgressDialog();
                        // Reveals the empty-state view.
                        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                    } else if (requestType.equals("cancel_book")) {
                        // The server message may contain <br> tags, which are turned into line
                        // breaks for the toast; the list is then requested again so the cancelled
                        // row shows its new state.
                        Toast.makeText(Myfare_booking_reservelistall.this,js.getString("message").replace("<br>", "\n"), Toast.LENGTH_LONG).show();
                        getData("get_book", "https://booking.example/myfare_resident/mobile_app_api/pub/get_book.php?comid=" + settings.getString("comid","") + "&type=" + dec_all_today);
                    }
                }catch (Exception err){
                    // A parse failure only logs and dismisses the progress dialog; the list keeps
                    // whatever it showed before.
                    err.printStackTrace();
                    cancelProgressDialog();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A network failure for either tag closes the progress dialog and shows a generic
                // retry message.
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    private void progressDialog(Context ctx) {
        // A horizontal bar with a maximum of 100; in this class it is only shown and dismissed,
        // never advanced.
        mProgressDialog = new ProgressDialog(ctx, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check lets the callback call this even if no dialog was created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public Resources getResources() {
        // Every resource lookup goes through this method, which scales density so that 360 design
        // units span the screen width in portrait or the screen height in landscape.
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        }else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }
}
