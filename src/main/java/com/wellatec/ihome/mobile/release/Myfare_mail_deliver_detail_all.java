/*
 * Shows the chosen mail items, collects a handwritten signature and posts it to mark all of them
 * as picked up in one request. onCreate splits the extras into two parallel arrays that feed a
 * plain list. Tapping reply opens the signing panel, and send demands a signature. confirm
 * summarises the counts per type, and post submits the form, whose success dialog returns result
 * 2. The request queue is created here and is cancelled and stopped in onDestroy.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.ConvertUtils;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import tool.FnToolBar;

/**
 * Signs for the items picked in Myfare_mail_deliver_all: the "extcode" extra holds their extcodes
 * joined with commas, "all_ptype" their quoted ptype codes ("'1','4'") and "comid" the community.
 * Like Myfare_mail_deliver_detail it posts the signature to package/sign and, once that succeeds,
 * returns result code 2.
 */
public class Myfare_mail_deliver_detail_all extends Activity {
    /**
     * Owned by this screen; onDestroy cancels its pending requests and stops it.
     */
    private RequestQueue mQueue;
    private DoSignView doSignView;
    private String extcode, comid;
    /**
     * Parallel arrays: index i of ptypes is the type of the item whose extcode is extcodes[i]. The
     * list binds both by the same position and takes its size from extcodes.
     */
    private String[] extcodes, ptypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_deliver_detail);
        mQueue = Volley.newRequestQueue(getApplicationContext());
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, getString(R.string.receive_confirm));
        extcode = getIntent().getStringExtra("extcode");
        comid = getIntent().getStringExtra("comid");
        extcodes = extcode.split(",");
        // Quotes are stripped before splitting, so "'1','4'" becomes "1,4" and then {"1","4"}.
        ptypes = getIntent().getStringExtra("all_ptype").replace("'", "").split(",");
        doSignView = findViewById(R.id.doSignView);

        RecyclerView recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        // An inline adapter that gives each item a one-line text row showing its type name and
        // extcode.
        recycle.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(ptypeName(ptypes[position]) + "  " + extcodes[position]);
            }

            @Override
            public int getItemCount() {
                return extcodes.length;
            }
        });

        // These views form the signing panel and are shown or hidden together.
        final int[] panel = {R.id.text_sign_bg, R.id.text_sign_descript, R.id.text_count, R.id.doSignView, R.id.btn_sign_close, R.id.btn_clear, R.id.btn_send};
        findViewById(R.id.text_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel also writes the item total, for example 共計3件 for three
                // extcodes.
                for (int id : panel) findViewById(id).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.text_count)).setText("共計" + extcodes.length + "件");
            }
        });
        findViewById(R.id.btn_sign_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int id : panel) findViewById(id).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the drawn strokes so the user can sign again.
                doSignView.resetPath();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the view reports a signature.
                if (doSignView.isSigned()) {
                    confirm();
                } else {
                    ShowDialog("訊息提示", "您尚未簽名!");
                }
            }
        });
    }

    /**
     * Maps the ptype codes to their display names; any other code is shown as it is.
     */
    private String ptypeName(String ptype) {
        switch (ptype) {
            case "1": return getString(R.string.信函);
            case "2": return getString(R.string.印刷品);
            case "3": return getString(R.string.小包);
            case "4": return getString(R.string.包裹);
            case "5": return getString(R.string.掛號);
            case "6": return getString(R.string.衣物);
            case "100": return getString(R.string.物品);
            case "101": return getString(R.string.現金);
            default: return ptype;
        }
    }

    /** Asks to confirm with the count per type, e.g. "您是否確定領取，信函2件、現金1件。", then posts. */
    private void confirm() {
        // Keyed by display name in first-seen order, so ptypes {"1","101","1"} gives 信函=2 then
        // 現金=1; unknown codes are counted under their raw code.
        Map<String, Integer> count = new LinkedHashMap<>();
        for (String p : ptypes) {
            Integer n = count.get(ptypeName(p));
            count.put(ptypeName(p), n == null ? 1 : n + 1);
        }
        StringBuilder message = new StringBuilder("您是否確定領取，");
        for (Map.Entry<String, Integer> e : count.entrySet()) message.append(e.getKey()).append(e.getValue()).append("件、");
        // Every entry ends with 、, and split always yields at least one type, so the last
        // character replaced here is always that separator.
        message.setCharAt(message.length() - 1, '。');
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("領件通知")
                .setMessage(message)
                .setNeutralButton("是", new DialogInterface.OnClickListener() {
                    // Only the neutral button posts; the other button just closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        post();
                    }
                })
                .setPositiveButton("否", null)
                .show();
    }

    private void post() {
        mQueue.add(new StringRequest(Request.Method.POST, "https://service.example/icmc/index.php/api/package/sign",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a status of success counts; any other status shows the same
                            // message as a network error.
                            if (new JSONObject(response).getString("status").equals("success")) {
                                // The success dialog cannot be dismissed without its button, so
                                // result 2 is always set before the screen closes.
                                new AlertDialog.Builder(Myfare_mail_deliver_detail_all.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle("領件通知")
                                        .setMessage("您已成功領件")
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                setResult(2);
                                                finish();
                                            }
                                        })
                                        .show();
                            } else ShowDialog("系統提示", "無法連線請稍後再試!Error");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached when the reply is not JSON or has no status field.
                            ShowDialog("系統提示", "無法連線請稍後再試!Error");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowDialog("系統提示", "無法連線請稍後再試!Error");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The form fields are built when Volley reads the request body. The full
                // comma-joined extcode string goes as one field, pstate 1 marks pickup, and sign
                // carries the signature view drawn into a bitmap as a base64 PNG data URI.
                Map<String, String> params = new HashMap<>();
                params.put("extcode", extcode.trim());
                params.put("comid", comid.trim());
                params.put("pstate", "1");
                params.put("sign", "data:image/png;base64," + itemExchange.getBitmapStrBase64(ConvertUtils.view2Bitmap(doSignView)));
                return params;
            }
        });
    }

    /**
     * Used for the missing-signature prompt and for every failure message.
     */
    public void ShowDialog(String title, String message) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("確定", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // The filter accepts every request, so no pending reply reaches this screen after it
            // is destroyed.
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
}
