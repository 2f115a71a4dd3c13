/*
 * Shows a list of bookings passed in as comma-separated intent extras, lets the user sign on a
 * pad, and sends the signature with the booking identifiers to the server in one request. onCreate
 * splits each extra into parallel arrays, and the adapter reads those arrays by row position, so
 * every extra needs at least as many entries as rid has. The send button calls putSignature, which
 * opens a progress dialog and posts through Callhttpback. The callback built in initVolleyCallback
 * closes that dialog, reports the server's answer, and on "OK" or "not found" sets a result code
 * and finishes.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;

import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;

/**
 * Finishes with result code 2 after a successful sign-off and 3 when the server answers "not
 * found"; other outcomes only show a dialog and keep the screen open.
 */
public class Myfare_booking_reservelistall_sign extends Activity {

    /**
     * These raw comma-separated strings are kept as received because putSignature sends them to
     * the server unsplit, covering all listed bookings at once.
     */
    private String rid;
    private String bdate;
    private String timeid;
    private String comid;
    private String point;
    private String iintid;
    private String rname;
    private String iname;
    private String time;
    private String start_time = "";
    private String end_time = "";
    /**
     * Parallel arrays built by splitting the extras on commas; index i of each array describes row
     * i of the list.
     */
    private String[] mRidArray;
    private String[] bdateArray;
    private String[] timeidArray;
    private String[] mComidArray;
    private String[] mPointArray;
    private String[] mIintidArray;
    private String[] mStart_timeArray;
    private String[] mEnd_timeArray;
    private String[] mTimeArray;
    private String[] mNameArray;
    private String[] mInameArray;
    private String[] mRoomArray;
    private String[] mNumberArray;
    private String[] number_text;
    private RecyclerView recycle;
    private ProgressDialog mProgressDialog;
    /**
     * Stays null until initVolleyCallback assigns it, and Callhttpback receives whatever value it
     * holds at construction time.
     */
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    private DoSignView doSignView;
    private String sSignData;
    private TextView text_sign_bg;
    private TextView text_sign_descript;
    private Button btn_sign_close;
    private Button btn_send;
    private Button btn_clear;
    private TextView text_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_booking_reservelist_sign);
        Intent intent = getIntent();
        //Volley + Interface(callback)
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        //標題：全部或今日預約資料
        String title = "今日預約資料";
        String dec_all_today = intent.getStringExtra("dec_all_today");
        // TextUtils.equals tolerates a missing extra, so an absent dec_all_today keeps the "today"
        // title.
        if (TextUtils.equals(dec_all_today, "all")) {
            title = "全部預約資料";
        }

        new FnToolBar().Tool_Top_Bar(Myfare_booking_reservelistall_sign.this, findViewById(R.id.linearlayout), Myfare_booking_reservelistall_sign.this, title);
        //result
        rid = intent.getStringExtra("rid");
        bdate = intent.getStringExtra("bdate");
        timeid = intent.getStringExtra("timeid");
        comid = intent.getStringExtra("comid");
        point = intent.getStringExtra("point");
        iintid = intent.getStringExtra("iintid");
        rname = intent.getStringExtra("rname");
        iname = intent.getStringExtra("iname");
        time = intent.getStringExtra("time");
        start_time = intent.getStringExtra("start_time");
        end_time = intent.getStringExtra("end_time");

        // Example: rid "12,15" splits to ["12","15"], giving two rows; the other extras are split
        // the same way and are expected to line up entry by entry.
        try {
            mRidArray = rid.split(",");
            bdateArray = bdate.split(",");
            timeidArray = timeid.split(",");
            mComidArray = comid.split(",");
            mPointArray = point.split(",");
            mIintidArray = iintid.split(",");
            mStart_timeArray = start_time.split(",");
            mEnd_timeArray = end_time.split(",");
            mTimeArray = time.split(",");
            mNameArray = rname.split(",");
            mInameArray = iname.split(",");
            // room, number and number_text are read and split only here and are not kept as raw
            // strings, because they are displayed but never sent.
            mRoomArray = intent.getStringExtra("room").split(",");
            mNumberArray = intent.getStringExtra("number").split(",");
            number_text = intent.getStringExtra("number_text").split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }

        doSignView = findViewById(R.id.doSignView);
        recycle = findViewById(R.id.recycle);
        text_sign_bg = findViewById(R.id.text_sign_bg);
        text_sign_descript = findViewById(R.id.text_sign_descript);
        text_count = findViewById(R.id.text_count);
        btn_sign_close = findViewById(R.id.btn_sign_close);
        btn_clear = findViewById(R.id.btn_clear);
        btn_send = findViewById(R.id.btn_send);
        text_count = findViewById(R.id.text_count);

        recycle.setLayoutManager(new LinearLayoutManager(this));
        // The row count and every cell value come from the split arrays read by position, not from
        // the rid string handed to the adapter.
        recycle.setAdapter(new RecyclerViewAdapter(this, rid));

        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#FFFFFF")));
        decoration.setHeight(1);
        recycle.addItemDecoration(decoration);

        // Reveals the signing overlay: the background, description, count, pad and three buttons.
        // The count uses the number of rid entries, so "12,15,20" shows 共計3件.
        findViewById(R.id.text_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                text_sign_bg.setVisibility(View.VISIBLE);
                text_sign_descript.setVisibility(View.VISIBLE);
                text_count.setVisibility(View.VISIBLE);
                doSignView.setVisibility(View.VISIBLE);
                btn_sign_close.setVisibility(View.VISIBLE);
                btn_clear.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.VISIBLE);
                text_count.setText("共計" + rid.split(",").length + "件");
            }
        });
        // Hides the same seven views without clearing the pad, so a signature already drawn is
        // still there when the overlay is reopened.
        findViewById(R.id.btn_sign_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_sign_bg.setVisibility(View.GONE);
                text_sign_descript.setVisibility(View.GONE);
                text_count.setVisibility(View.GONE);
                doSignView.setVisibility(View.GONE);
                btn_sign_close.setVisibility(View.GONE);
                btn_clear.setVisibility(View.GONE);
                btn_send.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the drawing on the pad so the user can sign again before sending.
                doSignView.resetPath();
            }
        });

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //簽名板是否有簽名
                if (doSignView.isSigned()) {
                    //圖片轉字串
                    sSignData = doSignView.getSign();
                    putSignature();

                } else {
                    ShowDialog("訊息提示", "您尚未簽名!");
                }
            }
        });

    }

    /**
     * Builds one JSON body from the trimmed raw strings. trim only removes whitespace at the ends,
     * so any spaces after the inner commas are sent unchanged. The current company id goes under
     * the key curr_comid.
     */
    private void putSignature() {
        try {
            JSONObject mJsonData = new JSONObject();
            mJsonData.put("point", point.trim());
            mJsonData.put("timeid", timeid.trim());
            mJsonData.put("bdate", bdate.trim());
            mJsonData.put("rid", rid.trim());
            mJsonData.put("iintid", iintid.trim());
            mJsonData.put("curr_comid", comid.trim());
            // sSignData holds the string that getSign produced from the pad at the moment send was
            // pressed.
            mJsonData.put("sign", sSignData.trim());
            mJsonData.put("start_time", start_time.trim());
            mJsonData.put("end_time", end_time.trim());

            // The dialog is opened before the post and can only be closed by cancelProgressDialog
            // in the callback, because it is not cancelable.
            progressDialog(Myfare_booking_reservelistall_sign.this); //進度條
            mVolleyService.postDataVolley("pda_update_booking_all", "https://booking.example/mobile_and/pda_update_booking_all.php", mJsonData);//Sever/檔案名

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Dialog
    public void ShowDialog(String title, String message) {

        // Failures while building or showing the dialog are only printed, so a message that cannot
        // be shown is silently lost.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Both paths close the progress dialog first, so the screen is not left blocked whatever the
     * server returns.
     */
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {

                try {
                    cancelProgressDialog();

                    // The response must match "OK" or "not found" exactly; any other text,
                    // including surrounding whitespace, falls to the connection-failure message. A
                    // null response makes the switch throw, and the catch below closes the dialog.
                    switch (response) {
                        case "OK":
                            // Non-cancelable, so the only way out is the button, which makes sure
                            // the result code is set before the activity finishes.
                            new AlertDialog.Builder(Myfare_booking_reservelistall_sign.this,
                                    R.style.AppCompatAlertDialogStyle)
                                    .setTitle("通知")
                                    .setMessage("簽收成功，歡迎使用本公設。")
                                    .setCancelable(false)
                                    .setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Result code 2 tells the caller that the signature
                                            // was accepted.
                                            setResult(2);
                                            finish();
                                        }
                                    })
                                    .show();
                            break;
                        case "not found":
                            new AlertDialog.Builder(Myfare_booking_reservelistall_sign.this,
                                    R.style.AppCompatAlertDialogStyle)
                                    .setTitle("系統提示")
                                    .setMessage("簽用錯誤，該預約不可簽名使用。")
                                    .setCancelable(false)
                                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Result code 3 tells the caller that the server
                                            // refused the booking for signing.
                                            setResult(3);
                                            finish();
                                        }
                                    })
                                    .show();
                            break;
                        default:
                            ShowDialog("系統提示", "無法連線，請稍後在試。");
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A network or HTTP failure shows the same message as an unrecognised response,
                // but no result code is set and the screen stays open.
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }

        };
    }

    //progressDialog(進度條)
    private void progressDialog(Context context) {

        // Created again on each send and kept in the field so the callback can dismiss the latest
        // instance.
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    //progressDialog(進度條)
    private void cancelProgressDialog() {
        // The null check covers calls made before any send has created a dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * RecyclerViewAdapter
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private String ridList;

        RecyclerViewAdapter(Context context, String ridList) {
            this.context = context;
            this.ridList = ridList;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses one view type, so onCreateViewHolder always inflates the same row
            // layout.
            return 0;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_booking_reservelistall_list_sign, parent, false);
            return new RecyclerViewAdapter.item_data(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

            try {
                // Single quotes are stripped from each value before display; for example "'A101'"
                // is shown as A101.
                final int adapterPosition = holder.getAdapterPosition();
                RecyclerViewAdapter.item_data item_data = (RecyclerViewAdapter.item_data) holder;

                item_data.ima_pay.setVisibility(View.VISIBLE);
                item_data.text_point.setVisibility(View.VISIBLE);
                item_data.text_decrease.setVisibility(View.VISIBLE);
                item_data.text_hd_name.setText(mInameArray[adapterPosition].replaceAll("'", ""));
                item_data.text_point.setText(mPointArray[adapterPosition].replaceAll("'", ""));
                item_data.text_device_name.setText(mRoomArray[adapterPosition].replaceAll("'", ""));
                item_data.text_time.setText(mTimeArray[adapterPosition].replaceAll("'", ""));
                item_data.text_date.setText(bdateArray[adapterPosition].replaceAll("'", ""));
                item_data.text_amount.setText(mNumberArray[adapterPosition].replaceAll("'", ""));
                item_data.text_status.setText(number_text[adapterPosition].replaceAll("'", ""));

                // The status colour is chosen from the same quote-stripped text shown in
                // text_status; text other than the three listed values keeps whatever colour the
                // view already has.
                switch (number_text[adapterPosition].replaceAll("'", "")) {
                    case "未使用":
                        item_data.text_status.setTextColor(Color.parseColor("#FE0000"));
                        break;
                    case "已使用":
                        item_data.text_status.setTextColor(Color.parseColor("#022462"));
                        break;
                    case "已過期":
                        item_data.text_status.setTextColor(Color.parseColor("#969696"));
                        break;

                }
            } catch (NullPointerException ignored) {
                ignored.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // The list length follows the rid entries, so each other array must have at least that
            // many entries.
            return mRidArray.length;
        }

        /**
         * Looks up each row's views once so that binding a row only sets text, colour and
         * visibility.
         */
        private class item_data extends RecyclerView.ViewHolder {

            TextView text_hd_name;
            TextView text_device_name;
            TextView text_date;
            TextView text_time;
            TextView text_amount;
            TextView text_status;
            ImageView ima_pay;
            TextView text_point;
            TextView text_decrease;

            item_data(View v) {
                super(v);
                text_hd_name = v.findViewById(R.id.text_hd_name);
                text_device_name = v.findViewById(R.id.text_device_name);
                text_date = v.findViewById(R.id.text_date);
                text_time = v.findViewById(R.id.text_time);
                text_amount = v.findViewById(R.id.text_amount);
                text_status = v.findViewById(R.id.text_status);
                ima_pay = v.findViewById(R.id.ima_pay);
                text_point = v.findViewById(R.id.text_point);
                text_decrease = v.findViewById(R.id.text_decrease);
            }
        }
    }

    /**
     * Scales resources so that the screen width in portrait, or the height in landscape, equals
     * 360 layout units, using AdaptScreenUtils from utilcode.
     */
    @Override
    public Resources getResources() {
        //根據屏幕方向進行對應的適配
        return ScreenUtils.isPortrait() ? AdaptScreenUtils.adaptWidth(super.getResources(), 360) :
                AdaptScreenUtils.adaptHeight(super.getResources(), 360);
    }
}
