/*
 * Shows a batch of items handed over by the launching Intent, collects a drawn signature, and
 * posts it with the items' codes to a server to confirm pickup. onCreate reads the list and ids
 * from the Intent, fills a RecyclerView through RecyclerViewAdapter, and joins every item's
 * "extcode" into one comma-separated field. Tapping text_reply opens the signature panel; btn_send
 * checks doSignView for a signature, then putSignature counts items per category, asks for
 * confirmation, and only on "是" queues a Volley POST. A "success" reply shows a non-cancelable
 * dialog that sets result code 2 and finishes; every failure goes through ShowDialog and the
 * screen stays open.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tool.FnToolBar;
import tool.UIUtil;

public class Myfare_mail_deliver_detail extends Activity {

    private RecyclerView recycle;
    private Button btn_sign_close, btn_send, btn_clear;
    private RequestQueue mQueue;
    private DoSignView doSignView;
    /**
     * sSignData is filled from doSignView.getSign() on send; comid is read from the Intent and
     * sent with the request.
     */
    private String sSignData, ihid, comid;
    private TextView text_reply, text_sign_bg, text_sign_descript, text_count;
    /**
     * Starts empty so the loop in onCreate can append each code and a comma, ending as e.g.
     * "A1,B2,C3".
     */
    private String extcode = "";
    /**
     * Replaced in onCreate by the Intent's "send_data" extra; the adapter and putSignature both
     * read this same list.
     */
    private ArrayList<HashMap<String, String>> send_data = new ArrayList<>();
    /**
     * View-type ids returned by getItemViewType and compared in onCreateViewHolder; ptype "100"
     * gives items_item, "101" gives items_money, anything else items_general.
     */
    private int items_item = 0, items_money = 1, items_general = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_deliver_detail);
        // Built on the application context and torn down in onDestroy, which cancels every queued
        // request.
        mQueue = Volley.newRequestQueue(getApplicationContext());
        // Must run before the listeners below are set, since they dereference the fields it
        // assigns.
        findviewbyid();
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, getString(R.string.receive_confirm));

        recycle = findViewById(R.id.recycle);

        Intent intent = getIntent();
        // Each map is one item keyed by strings such as ptype, extcode, receiver, pstate and
        // overdue, read later by the adapter and putSignature.
        send_data = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("send_data");
        comid = intent.getStringExtra("comid");
        ihid = intent.getStringExtra("hid");

        // With no items the list is left without an adapter and only the no_data view is shown.
        if (send_data.size() > 0) {
            recycle.setLayoutManager(new LinearLayoutManager(this));
            recycle.setAdapter(new RecyclerViewAdapter(this, send_data));
            // White divider between rows, its height set to 1 by setHeight below.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                    new ColorDrawable(Color.parseColor("#FFFFFF")));
            dividerItemDecoration.setHeight(1);
            recycle.addItemDecoration(dividerItemDecoration);
        } else {
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);

        }
        // Example: extcodes "A1", "B2", "C3" give "A1,B2,C3"; the comma is skipped after the last
        // index. Any exception stops the loop and keeps whatever was built so far.
        try {
            for (int i = 0; i < send_data.size(); i++) {
                extcode += (send_data.get(i)).get("extcode");
                if (i < send_data.size() - 1)
                    extcode += ",";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reveals the seven signature-panel views and sets the count line, e.g. three items give
        // "共計3件".
        text_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_sign_bg.setVisibility(View.VISIBLE);
                text_sign_descript.setVisibility(View.VISIBLE);
                text_count.setVisibility(View.VISIBLE);
                doSignView.setVisibility(View.VISIBLE);
                btn_sign_close.setVisibility(View.VISIBLE);
                btn_clear.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.VISIBLE);
                text_count.setText("共計" + send_data.size() + "件");

            }
        });
        // Hides the same seven views; the strokes in doSignView are not reset here, so reopening
        // shows the earlier drawing.
        btn_sign_close.setOnClickListener(new View.OnClickListener() {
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
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing touches only doSignView; the list and extcode are unchanged.
                doSignView.resetPath();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a view that reports isSigned() reaches the server call; otherwise a
                // one-button notice says no signature was drawn.
                if (doSignView.isSigned()) {
                    sSignData = doSignView.getSign();
                    String url = "https://service.example/icmc/index.php/api/package/sign";
                    putSignature(url, sSignData.trim());
                } else {
                    ShowDialog("訊息提示", "您尚未簽名!");
                }
            }
        });
    }

    /**
     * Builds a per-category summary such as "您是否確定領取，…2件、…1件。", shows it in a yes/no dialog, and
     * sends the POST only from the "是" button. The request parameters are taken from the fields
     * extcode and comid and from doSignView.
     */
    public void putSignature(final String url, final String sign) {

        StringBuilder message = new StringBuilder();
        message.append("您是否確定領取，");

        // Keys "1" to "8" name the eight count slots, so slot i is labelled by key i+1; ptype
        // "100" and "101" fall in slots 6 and 7 and get the labels under keys "7" and "8".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("1", getString(R.string.信函));
        map.put("2", getString(R.string.印刷品));
        map.put("3", getString(R.string.小包));
        map.put("4", getString(R.string.包裹));
        map.put("5", getString(R.string.掛號));
        map.put("6", getString(R.string.衣物));
        map.put("7", getString(R.string.物品));
        map.put("8", getString(R.string.現金));

        // One counter per category; a ptype not matched by any case below is not counted and adds
        // nothing to the message.
        int[] count = {0, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < send_data.size(); i++) {
            switch (send_data.get(i).get("ptype")) {
                case "1":
                    count[0]++;
                    break;
                case "2":
                    count[1]++;
                    break;
                case "3":
                    count[2]++;
                    break;
                case "4":
                    count[3]++;
                    break;
                case "5":
                    count[4]++;
                    break;
                case "6":
                    count[5]++;
                    break;
                case "100":
                    count[6]++;
                    break;
                case "101":
                    count[7]++;
                    break;
            }
        }

        // Example: counts {2,0,1,0,0,0,0,0} append label "1", "2件", "、", then label "3", "1件",
        // "。". If every count is zero the message is only the opening question.
        for (int i = 0; i < count.length; i++) {
            if (count[i] > 0) {
                message.append(map.get(String.valueOf(i + 1)));
                message.append(count[i]);
                message.append("件");
                // Separator if another non-empty category follows, otherwise end the sentence
                boolean hasMore = false;
                // Looks ahead so the last non-empty category ends with "。" and every earlier one
                // with "、".
                for (int j = i + 1; j < count.length; j++) {
                    if (count[j] > 0) {
                        hasMore = true;
                        break;
                    }
                }
                if (hasMore)
                    message.append("、");
                else
                    message.append("。");
            }
        }

        // The neutral "是" button sends the request; the positive "否" button only closes the
        // dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle("領件通知");
        alert.setMessage(message);

        // 設定彈出對話視窗的按鈕及功能
        alert.setNeutralButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The request is created at confirmation time, so it uses the url passed to
                // putSignature and the field values current then.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // A body that is not JSON, or lacks "status", throws here and
                                    // is caught below with the same error message as a failed
                                    // status.
                                    JSONObject data = new JSONObject(response);
                                    // Status "success" confirms the pickup. Any other status, or a
                                    // body that is not JSON, gets the network error's message and
                                    // the screen stays open.
                                    if (data.getString("status").equals("success")) {

                                        AlertDialog.Builder alert = new AlertDialog.Builder(Myfare_mail_deliver_detail.this, R.style.AppCompatAlertDialogStyle);
                                        alert.setTitle("領件通知");
                                        alert.setMessage("您已成功領件");
                                        // Not cancelable, so the only way out is the confirm
                                        // button, which reports result code 2 to the caller before
                                        // closing.
                                        alert.setCancelable(false);
                                        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                setResult(2);
                                                finish();
                                            }
                                        });
                                        alert.show();

                                    } else ShowDialog("系統提示", "無法連線請稍後再試!Error");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowDialog("系統提示", "無法連線請稍後再試!Error");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, network or HTTP, shows the same retry message and
                        // leaves the screen open.
                        ShowDialog("系統提示", "無法連線請稍後再試!Error");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // extcode is the comma-joined list built in onCreate; pstate is always
                        // sent as "1".
                        params.put("extcode", extcode.trim());
                        params.put("comid", comid.trim());
                        params.put("pstate", "1");
                        // The drawn view is turned into a bitmap, encoded by
                        // itemExchange.getBitmapStrBase64, and prefixed to form a PNG data URI.
                        params.put("sign", "data:image/png;base64," + itemExchange.getBitmapStrBase64(ConvertUtils.view2Bitmap(doSignView)));
                        System.out.println("" + params.toString());
                        return params;
                    }
                };
                // Volley delivers onResponse and onErrorResponse on the main thread, which is why
                // those callbacks can show dialogs directly.
                mQueue.add(stringRequest);
            }
        });
        // Declining just dismisses the dialog; no request is created.
        alert.setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }



    /**
     * Renders the same list that putSignature counts, choosing one of three row layouts per item
     * from its "ptype".
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private ArrayList<HashMap<String, String>> dataList;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {

            this.context = context;
            this.dataList = dataList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // The viewType comes from getItemViewType, so each layout pairs with its holder class:
            // item_data, money_data, or general_data.
            if (viewType == items_item) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_item, parent, false);
                return new item_data(itemView);
            } else if (viewType == items_money) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_money, parent, false);
                return new money_data(itemView);
            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_general, parent, false);
                return new general_data(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try {
                // Read once and reused; the money row's click listener below captures this value
                // and opens the picture of the item at that index.
                int adapterPosition = holder.getAdapterPosition();
                // Each branch hides the row checkbox and fills the fields of its layout; rows are
                // recycled, so every visibility is set in both branches.
                if (holder instanceof item_data) {
                    ((item_data) holder).checkbox.setVisibility(View.GONE);
                    ((item_data) holder).name.setText(dataList.get(adapterPosition).get("receiver"));
                    ((item_data) holder).extcode.setText(dataList.get(adapterPosition).get("extcode"));
                    ((item_data) holder).intcode.setText(dataList.get(adapterPosition).get("intcode"));
                    ((item_data) holder).descript_value_1.setText(dataList.get(adapterPosition).get("item_name"));
                    ((item_data) holder).descript_value_2.setText(dataList.get(adapterPosition).get("item_storage_type"));
                    ((item_data) holder).descript_value_3.setText(dataList.get(adapterPosition).get("receiver"));
                    ((item_data) holder).date.setText(dataList.get(adapterPosition).get("pstate").equals("0") ?
                            dataList.get(adapterPosition).get("rec_datetime") :
                            dataList.get(adapterPosition).get("release_datetime"));
                    // The privacy note shows only when is_privacy is not "0" and intcode_origin is
                    // not "1"; inside that, a nonzero overdue shows the icon and e.g. "3" becomes
                    // "已3天".
                    if (!dataList.get(adapterPosition).get("is_privacy").equals("0") &&
                            !dataList.get(adapterPosition).get("intcode_origin").equals("1")) {
                        ((item_data) holder).note.setVisibility(View.VISIBLE);
                        ((item_data) holder).note.setText(dataList.get(adapterPosition).get("receiver_privacy"));
                        if (!dataList.get(adapterPosition).get("overdue").equals("0")) {
                            ((item_data) holder).limit_icon.setVisibility(View.VISIBLE);
                            ((item_data) holder).overdue.setVisibility(View.VISIBLE);
                            ((item_data) holder).overdue.setVisibility(View.VISIBLE);
                            ((item_data) holder).overdue.setText("已" + dataList.get(adapterPosition).get("overdue") + "天");
                        } else {
                            ((item_data) holder).limit_icon.setVisibility(View.GONE);
                            ((item_data) holder).overdue.setVisibility(View.GONE);
                        }
                    } else {
                        ((item_data) holder).note.setVisibility(View.GONE);
                        ((item_data) holder).limit_icon.setVisibility(View.GONE);
                        ((item_data) holder).overdue.setVisibility(View.GONE);
                    }

                    // Origin "0" and "2" relabel the third line as the sender. Origin "1" shows
                    // the source in the name line and the receiver, labelled 領件人, below it.
                    // Other values leave the earlier text.
                    switch (dataList.get(adapterPosition).get("intcode_origin")) {
                        // In this layout the note stays visible whenever the privacy branch is
                        // taken, even when overdue is "0".
                        case "0":
                        case "2":
                            ((item_data) holder).descript_3.setText("寄件人");
                            ((item_data) holder).descript_value_3.setText(dataList.get(adapterPosition).get("source"));
                            break;
                        case "1":
                            // Example: source "ABC" gives "ABC  寄" of length 6; the span covers
                            // indexes 3 to 6, the two spaces and 寄, at 0.8 size.
                            Spannable note = new SpannableString(dataList.get(adapterPosition).get("source") + "  寄");
                            note.setSpan(new RelativeSizeSpan(0.8f), note.length() - 3, note.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((item_data) holder).name.setText(note);
                            ((item_data) holder).descript_3.setText("領件人");
                            ((item_data) holder).descript_value_3.setText(dataList.get(adapterPosition).get("receiver"));
                            break;
                    }

                } else if (holder instanceof money_data) {

                    ((money_data) holder).checkbox.setVisibility(View.GONE);
                    ((money_data) holder).name.setText(dataList.get(adapterPosition).get("receiver"));
                    ((money_data) holder).extcode.setText(dataList.get(adapterPosition).get("extcode"));
                    ((money_data) holder).intcode.setText(dataList.get(adapterPosition).get("intcode"));
                    ((money_data) holder).descript_value_1.setText(dataList.get(adapterPosition).get("currency") + dataList.get(adapterPosition).get("remark2"));
                    ((money_data) holder).descript_value_2.setText(dataList.get(adapterPosition).get("receiver"));
                    ((money_data) holder).date.setText(dataList.get(adapterPosition).get("pstate").equals("0") ?
                            dataList.get(adapterPosition).get("rec_datetime") :
                            dataList.get(adapterPosition).get("release_datetime"));
                    // Unlike the item row, the note here is shown only when overdue is also
                    // nonzero; with overdue "0" the note is hidden.
                    if (!dataList.get(adapterPosition).get("is_privacy").equals("0") &&
                            !dataList.get(adapterPosition).get("intcode_origin").equals("1")) {
                        ((money_data) holder).note.setText(dataList.get(adapterPosition).get("receiver_privacy"));
                        if (!dataList.get(adapterPosition).get("overdue").equals("0")) {
                            ((money_data) holder).limit_icon.setVisibility(View.VISIBLE);
                            ((money_data) holder).note.setVisibility(View.VISIBLE);
                            ((money_data) holder).overdue.setVisibility(View.VISIBLE);
                            ((money_data) holder).overdue.setVisibility(View.VISIBLE);
                            ((money_data) holder).overdue.setText("已" + dataList.get(adapterPosition).get("overdue") + "天");
                        } else {
                            ((money_data) holder).limit_icon.setVisibility(View.GONE);
                            ((money_data) holder).note.setVisibility(View.GONE);
                            ((money_data) holder).overdue.setVisibility(View.GONE);
                        }
                    } else {
                        ((money_data) holder).limit_icon.setVisibility(View.GONE);
                        ((money_data) holder).note.setVisibility(View.GONE);
                        ((money_data) holder).overdue.setVisibility(View.GONE);
                    }
                    // Origin "1" swaps the second label to 領件人 and shows the receiver; "0" and "2"
                    // label it 寄件人 and put the source in that line.
                    switch (dataList.get(adapterPosition).get("intcode_origin")) {
                        case "0":
                        case "2":
                            ((money_data) holder).descript_2.setText("寄件人");
                            ((money_data) holder).descript_value_2.setText(dataList.get(adapterPosition).get("source"));
                            break;
                        case "1":
                            // Same 0.8-size suffix as the item row, here applied to the name line
                            // of a money row.
                            Spannable note = new SpannableString(dataList.get(adapterPosition).get("source") + "  寄");
                            note.setSpan(new RelativeSizeSpan(0.8f), note.length() - 3, note.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((money_data) holder).name.setText(note);
                            ((money_data) holder).descript_2.setText("領件人");
                            ((money_data) holder).descript_value_2.setText(dataList.get(adapterPosition).get("receiver"));
                            break;
                    }

                    ((money_data) holder).textPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPic((dataList.get(adapterPosition).get("picture")));
                        }
                    });
                } else if (holder instanceof general_data) {

                    // Stays empty for ptype values outside "1" to "6", so the type label is blank
                    // and icon_type keeps whatever image the holder last showed.
                    String ptype = "";
                    ((general_data) holder).checkbox.setVisibility(View.GONE);

                    switch (dataList.get(adapterPosition).get("ptype")) {
                        case "1":
                            ((general_data) holder).icon_type.setImageResource(R.drawable.letter_2x);
                            ptype = getString(R.string.信函);
                            break;
                        case "2":
                            ((general_data) holder).icon_type.setImageResource(R.drawable.print_2x);
                            ptype = getString(R.string.印刷品);
                            break;
                        case "3":
                            ((general_data) holder).icon_type.setImageResource(R.drawable.package_s_2x);
                            ptype = getString(R.string.小包);
                            break;
                        case "4":
                            ((general_data) holder).icon_type.setImageResource(R.drawable.package_b_2x);
                            ptype = getString(R.string.包裹);
                            break;
                        case "5":
                            ((general_data) holder).icon_type.setImageResource(R.drawable.post_2x);
                            ptype = getString(R.string.掛號);
                            break;
                        case "6":
                            ((general_data) holder).icon_type.setImageResource(R.drawable.letter_2x);
                            ptype = getString(R.string.衣物);
                            break;
                    }

                    ((general_data) holder).name.setText(dataList.get(adapterPosition).get("receiver"));
                    ((general_data) holder).extcode.setText(dataList.get(adapterPosition).get("extcode"));
                    ((general_data) holder).intcode.setText(dataList.get(adapterPosition).get("intcode"));
                    ((general_data) holder).ptype.setText(ptype);
                    ((general_data) holder).date.setText(dataList.get(adapterPosition).get("pstate").equals("0") ?
                            dataList.get(adapterPosition).get("rec_datetime") :
                            dataList.get(adapterPosition).get("release_datetime"));
                    // Same privacy and overdue rule as the money row: the note appears only when
                    // overdue is nonzero.
                    if (!dataList.get(adapterPosition).get("is_privacy").equals("0") &&
                            !dataList.get(adapterPosition).get("intcode_origin").equals("1")) {
                        ((general_data) holder).note.setText(dataList.get(adapterPosition).get("receiver_privacy"));
                        if (!dataList.get(adapterPosition).get("overdue").equals("0")) {
                            ((general_data) holder).limit_icon.setVisibility(View.VISIBLE);
                            ((general_data) holder).note.setVisibility(View.VISIBLE);
                            ((general_data) holder).overdue.setVisibility(View.VISIBLE);
                            ((general_data) holder).overdue.setText("已" + dataList.get(adapterPosition).get("overdue") + "天");
                        } else {
                            ((general_data) holder).limit_icon.setVisibility(View.GONE);
                            ((general_data) holder).note.setVisibility(View.GONE);
                            ((general_data) holder).overdue.setVisibility(View.GONE);
                        }
                    } else {
                        ((general_data) holder).limit_icon.setVisibility(View.GONE);
                        ((general_data) holder).note.setVisibility(View.GONE);
                        ((general_data) holder).overdue.setVisibility(View.GONE);
                    }

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Called by RecyclerView before onCreateViewHolder; the same "100" and "101" codes are
            // counted in slots 6 and 7 by putSignature.
            switch (dataList.get(position).get("ptype")) {
                case "100":
                    return items_item;
                case "101":
                    return items_money;
                default:
                    return items_general;
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holder for items_general rows, the only layout with a type icon and type label.
         */
        private class general_data extends RecyclerView.ViewHolder {

            ImageView icon_type, checkbox, limit_icon;
            TextView name, intcode, extcode, ptype, note, date, overdue;

            general_data(@NonNull View itemView) {
                super(itemView);
                icon_type = itemView.findViewById(R.id.icon_type);
                // The checkbox is looked up under the androidx.appcompat id, so the row layouts
                // must use that id for the checkbox to be found and hidden.
                checkbox = itemView.findViewById(androidx.appcompat.R.id.checkbox);
                limit_icon = itemView.findViewById(R.id.limit_icon);
                name = itemView.findViewById(R.id.name);
                intcode = itemView.findViewById(R.id.intcode);
                extcode = itemView.findViewById(R.id.extcode);
                ptype = itemView.findViewById(R.id.ptype);
                note = itemView.findViewById(R.id.note);
                date = itemView.findViewById(R.id.date);
                overdue = itemView.findViewById(R.id.overdue);
            }
        }

        /**
         * Holder for items_money rows; textPic is the tap target that opens the item's picture.
         */
        private class money_data extends RecyclerView.ViewHolder {

            ImageView checkbox, limit_icon;
            TextView name, intcode, extcode, note, descript_1, descript_2,
                    descript_value_1, descript_value_2, date, overdue, textPic;

            money_data(@NonNull View itemView) {
                super(itemView);
                checkbox = itemView.findViewById(androidx.appcompat.R.id.checkbox);
                limit_icon = itemView.findViewById(R.id.limit_icon);
                name = itemView.findViewById(R.id.name);
                intcode = itemView.findViewById(R.id.intcode);
                extcode = itemView.findViewById(R.id.extcode);
                note = itemView.findViewById(R.id.note);
                descript_1 = itemView.findViewById(R.id.descript_1);
                descript_2 = itemView.findViewById(R.id.descript_2);
                descript_value_1 = itemView.findViewById(R.id.descript_value_1);
                descript_value_2 = itemView.findViewById(R.id.descript_value_2);
                date = itemView.findViewById(R.id.date);
                overdue = itemView.findViewById(R.id.overdue);
                textPic = itemView.findViewById(R.id.textPic);
            }
        }

        /**
         * Holder for items_item rows; it has three label and value pairs, the third relabelled by
         * intcode_origin in onBindViewHolder.
         */
        private class item_data extends RecyclerView.ViewHolder {

            ImageView checkbox, limit_icon;
            TextView name, intcode, extcode, note, descript_1, descript_2, descript_3,
                    descript_value_1, descript_value_2, descript_value_3, date, overdue;

            item_data(@NonNull View itemView) {
                super(itemView);
                checkbox = itemView.findViewById(androidx.appcompat.R.id.checkbox);
                limit_icon = itemView.findViewById(R.id.limit_icon);
                name = itemView.findViewById(R.id.name);
                intcode = itemView.findViewById(R.id.intcode);
                extcode = itemView.findViewById(R.id.extcode);
                note = itemView.findViewById(R.id.note);
                descript_1 = itemView.findViewById(R.id.descript_1);
                descript_2 = itemView.findViewById(R.id.descript_2);
                descript_3 = itemView.findViewById(R.id.descript_3);
                descript_value_1 = itemView.findViewById(R.id.descript_value_1);
                descript_value_2 = itemView.findViewById(R.id.descript_value_2);
                descript_value_3 = itemView.findViewById(R.id.descript_value_3);
                date = itemView.findViewById(R.id.date);
                overdue = itemView.findViewById(R.id.overdue);
            }
        }
    }

    /**
     * Shows pic, loaded through Glide, in a transparent dialog holding a zoomable PhotoView sized
     * to the screen; empty or null input shows nothing.
     */
    private void showPic(String pic) {

        if (!TextUtils.isEmpty(pic)) {
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentAlertDialog);

                // 透過 LayoutInflater 來載入圖片檢視的版面
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.imageview_laout, null);

                PhotoView imageview = dialogView.findViewById(R.id.imageView);
                // The later diskCacheStrategy(NONE) replaces the RESOURCE strategy from the
                // applied options, and skipMemoryCache makes each open load the image again,
                // showing the placeholder animation meanwhile.
                Glide.with(imageview).load(pic)
                        .override(UIUtil.getScreenWidth(getApplicationContext()), UIUtil.getScreenHeight(getApplicationContext()))
                        .apply(new RequestOptions().placeholder(R.drawable.progress_animation).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageview);

                builder.setView(dialogView);

                AlertDialog alertDialog = builder.create();
                // The background is made transparent before show, so only the image appears over
                // the dimmed screen.
                if (alertDialog != null && alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    alertDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * One-button message dialog used for every error and notice here; any exception while building
     * or showing it is caught and printed.
     */
    public void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alert.setTitle(title);
            alert.setMessage(message);
            // 設定彈出對話視窗的按鈕及功能
            alert.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the signature panel views used by the listeners in onCreate; the list and no_data view
     * are found separately there.
     */
    private void findviewbyid() {
        text_reply = findViewById(R.id.text_reply);
        btn_sign_close = findViewById(R.id.btn_sign_close);
        text_sign_bg = findViewById(R.id.text_sign_bg);
        text_sign_descript = findViewById(R.id.text_sign_descript);
        text_count = findViewById(R.id.text_count);
        doSignView = findViewById(R.id.doSignView);
        btn_clear = findViewById(R.id.btn_clear);
        btn_send = findViewById(R.id.btn_send);
    }

    @Override
    protected void onDestroy() {
        // The filter returns true for every request, so all pending sends are cancelled and their
        // callbacks do not run after the activity is gone; the queue is then stopped.
        if (mQueue != null) {
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mQueue.stop();
        }
        super.onDestroy();
    }

    //Auto fit screen to a 360 design size (width in portrait, height in landscape)
    @Override
    public Resources getResources() {

        // Example: in portrait the layout is scaled so 360 design units span the screen width; in
        // landscape 360 units span the height.
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }

}
