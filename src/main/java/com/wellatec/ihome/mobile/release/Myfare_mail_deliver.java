/*
 * Lists mail records fetched from the server and lets the user tick rows to pass on to a detail
 * screen. onResume posts a request through Callhttpback, and the callback built in
 * initVolleyCallback parses the reply into mList, one HashMap of strings per record. Alongside it,
 * b_check holds one tick flag per record, and the callback then hands mList to a new
 * RecyclerViewAdapter. The adapter picks one of three row layouts by ptype; when pstate is not
 * "1", tapping a row flips its flag and calls search_hid_privacy, which narrows the shown rows
 * into search_mList. send_select gathers the ticked rows of search_mList and starts
 * Myfare_mail_deliver_detail, and on return the activity restarts itself so the list is fetched
 * again. b_check is indexed by row position in whichever list the current adapter shows.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.FnToolString;
import tool.UIUtil;

public class Myfare_mail_deliver extends Activity {

    /**
     * Shows either mList or search_mList; each switch between them installs a new
     * RecyclerViewAdapter instead of changing the list in the old one.
     */
    private RecyclerView recycle;

    /**
     * The search button's handler matches this text as a substring of extcode, source and
     * receiver.
     */
    private EditText search;

    private ImageView search_button;

    /**
     * Every record from the last successful reply, in server order. It is cleared and refilled
     * only by the get-package-data callback; filtering never removes from it.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * The narrowed list filled by the search button or by search_hid_privacy. send_select reads
     * ticks against its indices.
     */
    private ArrayList<HashMap<String, String>> search_mList = new ArrayList<>();

    /**
     * Reassigned to a new map for each parsed record, so each entry in mList is its own map.
     */
    private HashMap<String, String> item;

    /**
     * Created on each successful load and read by MoveToPosition to find the visible row range; it
     * is null until the first load completes.
     */
    private LinearLayoutManager manager;

    /**
     * mResultCallback must be built by initVolleyCallback before this service is constructed,
     * because the service is given the callback reference at construction.
     */
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;

    /**
     * comid comes from shared preferences; ihid, iptype, iintid and pstate come from the starting
     * intent and shape the request body in onResume.
     */
    private String comid;
    private String ihid;
    private String iptype;
    private String iintid;
    /**
     * "0" makes rows tickable; "1" hides checkboxes and makes a row tap open
     * Myfare_mail_received_detail instead.
     */
    private String pstate = "";

    private Context cont;

    private RecyclerViewAdapter adapter;

    /**
     * Scratch count, reused by the load callback and by send_select.
     */
    private int count;

    /**
     * Holds only the most recently created dialog, so cancelProgressDialog dismisses that one.
     */
    private ProgressDialog mProgressDialog;

    /**
     * View type codes returned by getItemViewType: ptype "100" gives items_item, "101" gives
     * items_money, anything else gives items_general.
     */
    private int items_item = 0;
    private int items_money = 1;
    private int items_general = 2;

    /**
     * Tick flags; index i refers to the row at position i of the adapter currently set on recycle.
     * Every place that replaces the adapter also rebuilds this list to match.
     */
    private ArrayList<Boolean> b_check = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_deliver);

        cont = this;
        // Runs before the service is created so that mResultCallback is non-null when passed in.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_mail_deliver.this);

        // comid is read from the "MYFARE_MOBILE" preferences; the other keys come from the intent
        // that opened this screen.
        SharedPreferences setting = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        Intent intent = getIntent();
        comid = setting.getString("comid", "");
        ihid = intent.getStringExtra("ihid");
        iptype = intent.getStringExtra("iptype");
        iintid = intent.getStringExtra("iintid");
        pstate = intent.getStringExtra("pstate");

        recycle = findViewById(R.id.recycle);

        search = findViewById(R.id.search);
        // The search button id comes from the org.angmarch.views library's R class rather than the
        // app's.
        search_button = findViewById(org.angmarch.views.R.id.search_button);

        // Refreshes the launcher badge with the unread count computed by FnToolString.
        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnOperationUnread(getApplicationContext()));

        ConstraintLayout layout = findViewById(R.id.linearlayout);

        FnToolBar obj = new FnToolBar();
        // Builds the top bar inside the root layout, titled with the intent's "title" extra.
        obj.Tool_Top_Bar(Myfare_mail_deliver.this, layout, Myfare_mail_deliver.this, intent.getStringExtra("title"));

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All ticks are reset first, sized to mList, so a new search never keeps an
                // earlier selection.
                String input = search.getText().toString();
                b_check.clear();
                for (int i = 0; i < mList.size(); i++) b_check.add(false);
                // Matching is case-sensitive substring search. Because source and receiver were
                // prefixed with sender_addr or hid during parsing, typing a hid such as "A101"
                // matches rows whose receiver became "A101  X". An empty input shows the full
                // mList again.
                if (!input.equals("")) {
                    search_mList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        String str_extcode = mList.get(i).get("extcode");
                        String str_source = mList.get(i).get("source");
                        String str_receiver = mList.get(i).get("receiver");
                        if (str_extcode.contains(input) || str_source.contains(input) || str_receiver.contains(input)) {
                            search_mList.add(mList.get(i));
                        }
                    }
                    adapter = new RecyclerViewAdapter(cont, search_mList);
                    recycle.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new RecyclerViewAdapter(cont, mList);
                    recycle.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows a one-button alert whose button only dismisses it; any exception while building or
     * showing it is printed and swallowed.
     */
    public void ShowDialog(String title, String str_msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(str_msg);
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs search_mList.get(i) with b_check.get(i), so ticks only reach the detail screen when
     * the shown list is search_mList, as after a tick or a non-empty search. With nothing ticked
     * it shows an alert instead of starting the screen.
     */
    public void send_select() {
        ArrayList<HashMap<String, String>> post_select = new ArrayList<>();
        count = search_mList.size();
        for (int i = 0; i < count; i++) {
            if (b_check.get(i)) {
                post_select.add(search_mList.get(i));
            }
        }
        if (post_select.size() != 0) {
            Intent intent = new Intent(Myfare_mail_deliver.this, Myfare_mail_deliver_detail.class);
            // The list of HashMaps is serializable, so the selected records travel as one extra;
            // hid and comid go along for the detail screen's own requests.
            intent.putExtra("send_data", post_select);
            intent.putExtra("hid", ihid);
            intent.putExtra("comid", comid);
            startActivityForResult(intent, 662);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage("您尚未選取任何郵件!");
            builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    /**
     * For request 662 the activity finishes and restarts with its original intent, whatever the
     * result code, so the list is rebuilt from a fresh server load with the same extras. Request
     * code 0, used by the row taps, falls through; onResume still reloads the list when that
     * screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 662: {
                finish();
                startActivity(getIntent());
                break;
            }
        }
    }

    /**
     * Rebuilds the shown list after a tick changes, based on FnToolString.FnCheckArrayList over
     * b_check. On 0 it shows the full list with no ticks. On 1 it narrows the list to rows that
     * can be sent together with the ticked row. Other results leave the lists as they are.
     */
    private void search_hid_privacy(HashMap<String, String> mapContext) {
        // Stays 0 when the ticked row is not found in the new list, so the view then scrolls to
        // the top.
        int temp_position = 0;
        int temp_check = FnToolString.FnCheckArrayList(b_check);
        if (temp_check == 0) {
            // The full list is shown again, so the flags are rebuilt to mList's size with none
            // ticked.
            b_check.clear();
            for (int i = 0; i < mList.size(); i++) {
                b_check.add(false);
            }
            adapter = new RecyclerViewAdapter(cont, mList);
            recycle.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (temp_check == 1) {
            // The group forms around the row still ticked: the tapped row, or the other row after an untick.
            mapContext = ((RecyclerViewAdapter) recycle.getAdapter()).dataList.get(b_check.indexOf(true));
            // Both lists are refilled in the same loop so that b_check.get(i) always belongs to
            // search_mList.get(i).
            search_mList.clear();
            b_check.clear();
            // Records whose is_privacy is the text "null", "0" or "2" group together. Records with
            // "1" or "3" group only with records whose receiver string is exactly the same. A
            // value outside these five, such as the empty string optString gives for a missing
            // key, matches neither branch, so the new list is empty.
            if (mapContext.get("is_privacy").equals("null") || TextUtils.equals(mapContext.get("is_privacy"), "0") || TextUtils.equals(mapContext.get("is_privacy"), "2")) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).get("is_privacy").equals("null") || TextUtils.equals(mList.get(i).get("is_privacy"), "0") || TextUtils.equals(mList.get(i).get("is_privacy"), "2")) {
                        search_mList.add(mList.get(i));
                        if (TextUtils.equals(mapContext.get("extcode"), mList.get(i).get("extcode"))) {
                            // The ticked row, matched by extcode, stays ticked, and its index in
                            // the new list is kept so the view can scroll back to it.
                            temp_position = search_mList.size() - 1;
                            b_check.add(true);
                        } else {
                            b_check.add(false);
                        }
                    }
                }
            } else if (TextUtils.equals(mapContext.get("is_privacy"), "1") || TextUtils.equals(mapContext.get("is_privacy"), "3")) {
                // Example: the ticked row has is_privacy "3" and receiver "A101  X", so only rows
                // whose display receiver is exactly "A101  X" remain, whatever their own
                // is_privacy.
                for (int i = 0; i < mList.size(); i++) {
                    if (TextUtils.equals(mList.get(i).get("receiver"), mapContext.get("receiver"))) {
                        search_mList.add(mList.get(i));
                        if (TextUtils.equals(mapContext.get("extcode"), mList.get(i).get("extcode"))) {
                            temp_position = search_mList.size() - 1;
                            b_check.add(true);
                        } else {
                            b_check.add(false);
                        }
                    }
                }
            }
            adapter = new RecyclerViewAdapter(cont, search_mList);
            recycle.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Scrolls so the ticked row is visible in the narrowed list, using the manager made at
            // the last load.
            MoveToPosition(manager, recycle, temp_position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list and all ticks are reloaded each
        // time.
        try {
            SharedPreferences setting = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
            JSONObject json_pack = new JSONObject();
            // The outer fields are ordinary JSON values; "iintid" carries the stored username,
            // while the intent's iintid is sent inside data as "iit2".
            json_pack.put("version", "2");
            json_pack.put("comid", comid);
            json_pack.put("iintid", setting.getString("username", ""));
            // data is a JSON text embedded as a string value, not a nested object. ihid, iintid
            // and iptype are pasted in raw. For iptype "total" it reads
            // {"pstate":"0","hid":"<ihid>","iit2":"<iintid>","item_state":"1"}; "all" drops the
            // hid filter; any other iptype filters by hid and sends iptype as ptype.
            if (pstate.equals("0")) {
                switch (iptype) {
                    case "total": {
                        json_pack.put("data", "{\"pstate\":\"0\",\"hid\":\"" + ihid + "\",\"iit2\":\"" + iintid + "\",\"item_state\":\"1\"}");
                        break;
                    }
                    case "all": {
                        json_pack.put("data", "{\"pstate\":\"0\",\"item_state\":\"1\"}");
                        break;
                    }
                    default: {
                        json_pack.put("data", "{\"pstate\":\"0\",\"hid\":\"" + ihid + "\",\"ptype\":\"" + iptype + "\"}");
                        break;
                    }
                }
            } else if (pstate.equals("1")) {
                json_pack.put("data", "{\"pstate\":\"1\"}");
            }
            // The dialog cannot be cancelled by the user, so it stays up until a callback path
            // calls cancelProgressDialog.
            progressDialog(Myfare_mail_deliver.this);
            // The tag "get-package-data" is what notifySuccess switches on to route the reply.
            mVolleyService.postDataVolley("get-package-data", "https://server.example/index.php/api/mail-reg/get-package-data", json_pack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject JsonObj = new JSONObject(response);
                    switch (requestType) {
                        // Only this tag is handled; a reply under any other tag is parsed but
                        // otherwise ignored.
                        case "get-package-data": {
                            String val = JsonObj.getString("status");
                            if (val.equals("success")) {
                                // All three lists are cleared before parsing, so a JSONException
                                // on a later record leaves them empty or partly filled when the
                                // error dialog appears.
                                mList.clear();
                                b_check.clear();
                                search_mList.clear();
                                // "msg" holds the record array as a JSON string, so it is parsed a
                                // second time into a JSONArray.
                                JSONArray msg = new JSONArray(JsonObj.getString("msg"));
                                for (int i = 0; i < msg.length(); i++) {
                                    // getString throws for a missing key, which aborts the whole
                                    // load into the catch below. The optString calls further down
                                    // instead yield "" for a missing key.
                                    JSONObject json = msg.getJSONObject(i);
                                    String ptype = json.getString("ptype");
                                    String intcode = json.getString("intcode");
                                    String intcode_temp = "";
                                    item = new HashMap<>();
                                    item.put("extcode", json.getString("extcode"));
                                    item.put("rec_datetime", json.getString("rec_datetime"));
                                    item.put("release_datetime", json.getString("release_datetime"));
                                    item.put("receiver", json.getString("receiver"));
                                    item.put("sender_addr", json.getString("sender_addr"));
                                    item.put("source", json.getString("source"));

                                    item.put("item_name", json.getString("item_name"));
                                    item.put("item_storage_type", json.getString("item_storage_type"));
                                    item.put("item_entrusted_date", json.getString("item_entrusted_date"));
                                    item.put("remark2", json.getString("remark2"));
                                    item.put("currency", json.getString("currency"));

                                    // Rewrites the display fields by direction. "0" prefixes
                                    // receiver with hid and two spaces, giving "A101  X" from hid
                                    // "A101", and on ptype 100 or 101 prefixes source with a fixed
                                    // label. "1" prefixes source with sender_addr, and on ptype
                                    // 100 or 101 prefixes receiver with the label. "2" prefixes
                                    // both. Any other intcode leaves both untouched and the label
                                    // empty.
                                    switch (intcode) {
                                        case "0": {
                                            intcode_temp = "外->住戶";
                                            if (ptype.equals("100") || ptype.equals("101")) {
                                                item.put("source", "外賓 / ".concat(json.getString("source")));
                                            }
                                            item.put("receiver", json.getString("hid").concat("  ").concat(json.getString("receiver")));
                                            break;
                                        }
                                        case "1": {
                                            intcode_temp = "住戶->外";
                                            if (ptype.equals("100") || ptype.equals("101")) {
                                                item.put("receiver", "外賓 / ".concat(json.getString("receiver")));
                                            }
                                            item.put("source", json.getString("sender_addr").concat("  ").concat(json.getString("source")));
                                            break;
                                        }
                                        case "2": {
                                            intcode_temp = "住戶->住戶";
                                            item.put("source", json.getString("sender_addr").concat("  ").concat(json.getString("source")));
                                            item.put("receiver", json.getString("hid").concat("  ").concat(json.getString("receiver")));
                                            break;
                                        }
                                    }
                                    // Keeps the raw hid, because receiver may now carry a prefix;
                                    // row taps send hid_r to Myfare_mail_received_detail.
                                    item.put("hid_r", json.getString("hid"));
                                    item.put("ptype", ptype);
                                    item.put("intcode", intcode_temp);
                                    // intcode now holds the display label, so the raw code is kept
                                    // here for the adapter's switches and privacy-note checks.
                                    item.put("intcode_origin", intcode);
                                    item.put("pstate", json.getString("pstate"));
                                    // optString returns "" for a missing key. The adapter hides
                                    // the overdue badge for "" or "0", and search_hid_privacy
                                    // groups neither branch on "".
                                    item.put("is_privacy", json.optString("is_privacy"));
                                    item.put("overdue", json.optString("overdue"));
                                    item.put("sender_privacy", json.optString("sender_privacy"));
                                    item.put("receiver_privacy", json.optString("receiver_privacy"));
                                    item.put("picture", TextUtils.isEmpty(json.optString("item_img")) ? "" : json.optString("item_img"));
                                    mList.add(item);
                                    // One false flag per record keeps b_check the same length as
                                    // mList.
                                    b_check.add(false);
                                }
                                count = mList.size();
                                if (count == 0) {
                                    findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.no_data).setVisibility(View.GONE);
                                }
                                // A new manager is created on each load; MoveToPosition relies on
                                // it being attached to recycle.
                                manager = new LinearLayoutManager(cont);
                                recycle.setLayoutManager(manager);
                                recycle.setAdapter(new RecyclerViewAdapter(cont, mList));

                                DividerItemDecoration divider = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#FFFFFF")));
                                divider.setHeight(1);
                                // Added only when recycle has no decoration yet, so repeated loads
                                // don't stack dividers.
                                if (recycle.getItemDecorationCount() == 0) recycle.addItemDecoration(divider);

                                cancelProgressDialog();
                            } else {
                                cancelProgressDialog();
                                ShowDialog("系統提示", "無法連線，請稍後在試。");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                    ShowDialog("系統提示", "無法連線，請稍後在試。");
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");//沒網路或是網路有問題所造成else時訊息
            }
        };
    }

    /**
     * Creates and shows a new non-cancellable dialog, replacing the field's reference each time.
     * The callback must call cancelProgressDialog on every path, or the dialog would keep blocking
     * the screen.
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

    /**
     * Safe to call before any dialog exists, because it checks for null first.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Holds a reference to the list it is given, not a copy. search_hid_privacy reads this
     * dataList back from recycle to map a tick index to its record.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<HashMap<String, String>> dataList;

        private Context context;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type from getItemViewType picks the layout: keeping items, money items, or
            // general mail.
            if (viewType == items_item) {
                View view = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_item, parent, false);
                return new item_data(view);
            } else if (viewType == items_money) {
                View view = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_money, parent, false);
                return new money_data(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_general, parent, false);
                return new general_data(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            try {
                // The position is captured once per bind and used by the click listeners to index
                // both dataList and b_check.
                final int itemPosition = holder.getAdapterPosition();
                if (holder instanceof item_data) {
                    item_data item_data = (item_data) holder;
                    // name starts as the receiver and is replaced by the sender for outgoing rows
                    // in the switch below.
                    item_data.name.setText(dataList.get(itemPosition).get("receiver"));
                    item_data.extcode.setText(dataList.get(itemPosition).get("extcode"));
                    item_data.intcode.setText(dataList.get(itemPosition).get("intcode"));
                    item_data.descript_value_1.setText(dataList.get(itemPosition).get("item_name"));
                    item_data.descript_value_2.setText(dataList.get(itemPosition).get("item_storage_type"));
                    // A placeholder value; the intcode_origin switch overwrites it for codes "0"
                    // to "2".
                    item_data.descript_value_3.setText(dataList.get(itemPosition).get("receiver"));
                    // A record whose own pstate is "0" shows its receive time; any other pstate
                    // shows its release time.
                    item_data.date.setText(TextUtils.equals(dataList.get(itemPosition).get("pstate"), "0") ? dataList.get(itemPosition).get("rec_datetime") : dataList.get(itemPosition).get("release_datetime"));
                    // The privacy note appears for every is_privacy other than "0", including ""
                    // and "null", except on outgoing rows (raw intcode "1").
                    if (!TextUtils.equals(dataList.get(itemPosition).get("is_privacy"), "0") && !TextUtils.equals(dataList.get(itemPosition).get("intcode_origin"), "1")) {
                        item_data.note.setVisibility(View.VISIBLE);
                        item_data.note.setText(dataList.get(itemPosition).get("receiver_privacy"));
                    } else {
                        item_data.note.setVisibility(View.GONE);
                    }
                    // Example: overdue "3" shows the badge and the text 已3天; "" or "0" hides both.
                    if (!TextUtils.equals(dataList.get(itemPosition).get("overdue"), "0") && !TextUtils.equals(dataList.get(itemPosition).get("overdue"), "")) {
                        item_data.limit_icon.setVisibility(View.VISIBLE);
                        item_data.overdue.setVisibility(View.VISIBLE);
                        item_data.overdue.setText(new StringBuilder().append("已").append(dataList.get(itemPosition).get("overdue")).append("天"));
                    } else {
                        item_data.limit_icon.setVisibility(View.GONE);
                        item_data.overdue.setVisibility(View.GONE);
                    }
                    // Switches on the raw intcode because intcode now holds the display label.
                    switch (dataList.get(itemPosition).get("intcode_origin")) {
                        case "0": {
                            item_data.descript_3.setText("寄件人");
                            item_data.descript_value_3.setText(dataList.get(itemPosition).get("source"));
                            break;
                        }
                        case "1": {
                            Spannable span;
                            // The appended suffix is two spaces plus one character, so the span
                            // over the last three characters shrinks exactly that suffix to 0.8
                            // size. For source "A101  X" the text becomes "A101  X  寄", with the
                            // final three characters smaller.
                            span = new SpannableString(dataList.get(itemPosition).get("source") + "  寄");
                            span.setSpan(new RelativeSizeSpan(0.8f), span.length() - 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            item_data.name.setText(span);
                            item_data.descript_3.setText("領件人");
                            item_data.descript_value_3.setText(dataList.get(itemPosition).get("receiver"));
                            break;
                        }
                        case "2": {
                            item_data.descript_3.setText("寄件人");
                            item_data.descript_value_3.setText(dataList.get(itemPosition).get("source"));
                            break;
                        }
                    }
                    // The image is set from b_check on every bind, because recycled views keep the
                    // previous row's image.
                    if (!b_check.get(itemPosition)) {
                        item_data.checkbox.setImageResource(R.drawable.uncheck);
                    } else {
                        item_data.checkbox.setImageResource(R.drawable.check);
                    }
                    // In read-only mode a tap opens the received-detail screen for that record
                    // instead of toggling a tick.
                    if (pstate.equals("1")) {
                        item_data.checkbox.setVisibility(View.GONE);
                        item_data.itemView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Intent intent = new Intent(context, Myfare_mail_received_detail.class);
                                intent.putExtra("extcode", dataList.get(itemPosition).get("extcode"));
                                intent.putExtra("hid", dataList.get(itemPosition).get("hid_r"));
                                intent.putExtra("comid", comid);
                                startActivityForResult(intent, 0);
                            }
                        });
                    } else {
                        // The image flips at once, then search_hid_privacy rebuilds the list and
                        // adapter around the new set of ticks.
                        item_data.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (b_check.get(itemPosition)) {
                                    item_data.checkbox.setImageResource(R.drawable.uncheck);
                                    b_check.set(itemPosition, false);
                                } else {
                                    item_data.checkbox.setImageResource(R.drawable.check);
                                    b_check.set(itemPosition, true);
                                }
                                search_hid_privacy(dataList.get(itemPosition));
                            }
                        });
                    }
                } else if (holder instanceof money_data) {
                    money_data money_data = (money_data) holder;
                    money_data.name.setText(dataList.get(itemPosition).get("receiver"));
                    money_data.extcode.setText(dataList.get(itemPosition).get("extcode"));
                    money_data.intcode.setText(dataList.get(itemPosition).get("intcode"));
                    // The amount is currency and remark2 run together, e.g. "NT$" and "500" give
                    // "NT$500".
                    money_data.descript_value_1.setText(new StringBuilder(dataList.get(itemPosition).get("currency")).append(dataList.get(itemPosition).get("remark2")));
                    money_data.descript_value_2.setText(dataList.get(itemPosition).get("receiver"));
                    money_data.date.setText(TextUtils.equals(dataList.get(itemPosition).get("pstate"), "0") ? dataList.get(itemPosition).get("rec_datetime") : dataList.get(itemPosition).get("release_datetime"));
                    if (!TextUtils.equals(dataList.get(itemPosition).get("is_privacy"), "0") && !TextUtils.equals(dataList.get(itemPosition).get("intcode_origin"), "1")) {
                        money_data.note.setVisibility(View.VISIBLE);
                        money_data.note.setText(dataList.get(itemPosition).get("receiver_privacy"));
                    } else {
                        money_data.note.setVisibility(View.GONE);
                    }
                    if (!TextUtils.equals(dataList.get(itemPosition).get("overdue"), "0") && !TextUtils.equals(dataList.get(itemPosition).get("overdue"), "")) {
                        money_data.limit_icon.setVisibility(View.VISIBLE);
                        money_data.overdue.setVisibility(View.VISIBLE);
                        money_data.overdue.setText(new StringBuilder().append("已").append(dataList.get(itemPosition).get("overdue")).append("天"));
                    } else {
                        money_data.limit_icon.setVisibility(View.GONE);
                        money_data.overdue.setVisibility(View.GONE);
                    }
                    if (pstate.equals("1")) {
                        money_data.checkbox.setVisibility(View.GONE);
                    }
                    // Same direction rules as the keeping-item row, but the counterparty goes into
                    // the second description field.
                    switch (dataList.get(itemPosition).get("intcode_origin")) {
                        case "0": {
                            money_data.descript_2.setText("寄件人");
                            money_data.descript_value_2.setText(dataList.get(itemPosition).get("source"));
                            break;
                        }
                        case "1": {
                            Spannable span;
                            span = new SpannableString(dataList.get(itemPosition).get("source") + "  寄");
                            span.setSpan(new RelativeSizeSpan(0.8f), span.length() - 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            money_data.name.setText(span);
                            money_data.descript_2.setText("領件人");
                            money_data.descript_value_2.setText(dataList.get(itemPosition).get("receiver"));
                            break;
                        }
                        case "2": {
                            money_data.descript_2.setText("寄件人");
                            money_data.descript_value_2.setText(dataList.get(itemPosition).get("source"));
                            break;
                        }
                    }
                    if (!b_check.get(itemPosition)) {
                        money_data.checkbox.setImageResource(R.drawable.uncheck);
                    } else {
                        money_data.checkbox.setImageResource(R.drawable.check);
                    }
                    if (pstate.equals("1")) {
                        money_data.checkbox.setVisibility(View.GONE);
                        money_data.itemView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Intent intent = new Intent(context, Myfare_mail_received_detail.class);
                                intent.putExtra("extcode", dataList.get(itemPosition).get("extcode"));
                                intent.putExtra("hid", dataList.get(itemPosition).get("hid_r"));
                                intent.putExtra("comid", comid);
                                startActivityForResult(intent, 0);
                            }
                        });
                    } else {
                        money_data.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (b_check.get(itemPosition)) {
                                    money_data.checkbox.setImageResource(R.drawable.uncheck);
                                    b_check.set(itemPosition, false);
                                } else {
                                    money_data.checkbox.setImageResource(R.drawable.check);
                                    b_check.set(itemPosition, true);
                                }
                                search_hid_privacy(dataList.get(itemPosition));
                            }
                        });
                    }
                    // Shows the record's picture in a dialog; showPic does nothing when picture is
                    // empty.
                    money_data.textPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPic(dataList.get(itemPosition).get("picture"));
                        }
                    });
                } else if (holder instanceof general_data) {
                    general_data general_data = (general_data) holder;
                    String ptype_content = "";
                    // ptype "1" to "6" each set an icon and a label string. Any other ptype leaves
                    // the label empty and the icon unchanged.
                    switch (dataList.get(itemPosition).get("ptype")) {
                        case "1": {
                            ptype_content = getString(R.string.信函);
                            general_data.icon_type.setImageResource(R.drawable.letter_2x);
                            break;
                        }
                        case "2": {
                            general_data.icon_type.setImageResource(R.drawable.print_2x);
                            ptype_content = getString(R.string.印刷品);
                            break;
                        }
                        case "3": {
                            ptype_content = getString(R.string.小包);
                            general_data.icon_type.setImageResource(R.drawable.package_s_2x);
                            break;
                        }
                        case "4": {
                            general_data.icon_type.setImageResource(R.drawable.package_b_2x);
                            ptype_content = getString(R.string.包裹);
                            break;
                        }
                        case "5": {
                            general_data.icon_type.setImageResource(R.drawable.post_2x);
                            ptype_content = getString(R.string.掛號);
                            break;
                        }
                        case "6": {
                            general_data.icon_type.setImageResource(R.drawable.letter_2x);
                            ptype_content = getString(R.string.衣物);
                            break;
                        }
                    }
                    general_data.name.setText(dataList.get(itemPosition).get("receiver"));
                    general_data.extcode.setText(dataList.get(itemPosition).get("extcode"));
                    general_data.intcode.setText(dataList.get(itemPosition).get("intcode"));
                    general_data.ptype.setText(ptype_content);
                    general_data.date.setText(TextUtils.equals(dataList.get(itemPosition).get("pstate"), "0") ? dataList.get(itemPosition).get("rec_datetime") : dataList.get(itemPosition).get("release_datetime"));
                    if (!TextUtils.equals(dataList.get(itemPosition).get("is_privacy"), "0") && !TextUtils.equals(dataList.get(itemPosition).get("intcode_origin"), "1")) {
                        general_data.note.setVisibility(View.VISIBLE);
                        general_data.note.setText(dataList.get(itemPosition).get("receiver_privacy"));
                    } else {
                        general_data.note.setVisibility(View.GONE);
                    }
                    if (!TextUtils.equals(dataList.get(itemPosition).get("overdue"), "0") && !TextUtils.equals(dataList.get(itemPosition).get("overdue"), "")) {
                        general_data.limit_icon.setVisibility(View.VISIBLE);
                        general_data.overdue.setVisibility(View.VISIBLE);
                        general_data.overdue.setText(new StringBuilder().append("已").append(dataList.get(itemPosition).get("overdue")).append("天"));
                    } else {
                        general_data.limit_icon.setVisibility(View.GONE);
                        general_data.overdue.setVisibility(View.GONE);
                    }
                    if (pstate.equals("1")) {
                        general_data.checkbox.setVisibility(View.GONE);
                    }
                    // As in the other row types, the tick image is rebuilt from b_check on every
                    // bind.
                    if (!b_check.get(itemPosition)) {
                        general_data.checkbox.setImageResource(R.drawable.uncheck);
                    } else {
                        general_data.checkbox.setImageResource(R.drawable.check);
                    }
                    if (pstate.equals("1")) {
                        general_data.checkbox.setVisibility(View.GONE);
                        general_data.itemView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Intent intent = new Intent(context, Myfare_mail_received_detail.class);
                                intent.putExtra("extcode", dataList.get(itemPosition).get("extcode"));
                                intent.putExtra("hid", dataList.get(itemPosition).get("hid_r"));
                                intent.putExtra("comid", comid);
                                startActivityForResult(intent, 0);
                            }
                        });
                    } else {
                        general_data.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (b_check.get(itemPosition)) {
                                    general_data.checkbox.setImageResource(R.drawable.uncheck);
                                    b_check.set(itemPosition, false);
                                } else {
                                    general_data.checkbox.setImageResource(R.drawable.check);
                                    b_check.set(itemPosition, true);
                                }
                                search_hid_privacy(dataList.get(itemPosition));
                            }
                        });
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * "100" and "101" get their own layouts; every other ptype, including "1" to "6", uses the
         * general layout.
         */
        @Override
        public int getItemViewType(int position) {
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

        //普通郵件
        private class general_data extends RecyclerView.ViewHolder {
            ImageView limit_icon;
            ImageView checkbox;
            ImageView icon_type;
            TextView name;
            TextView intcode;
            TextView extcode;
            TextView ptype;
            TextView note;
            TextView date;
            TextView overdue;

            /**
             * Looks up each child view once per holder, so binding does not search the view tree
             * again.
             */
            general_data(View view) {
                super(view);
                icon_type = view.findViewById(R.id.icon_type);
                checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
                limit_icon = view.findViewById(R.id.limit_icon);
                name = view.findViewById(R.id.name);
                intcode = view.findViewById(R.id.intcode);
                extcode = view.findViewById(R.id.extcode);
                ptype = view.findViewById(R.id.ptype);
                note = view.findViewById(R.id.note);
                date = view.findViewById(R.id.date);
                overdue = view.findViewById(R.id.overdue);
            }
        }

        //金錢郵件
        private class money_data extends RecyclerView.ViewHolder {
            ImageView limit_icon;
            ImageView checkbox;
            TextView name;
            TextView intcode;
            TextView extcode;
            TextView note;
            TextView descript_1;
            TextView descript_2;
            TextView descript_value_1;
            TextView descript_value_2;
            TextView date;
            TextView overdue;
            TextView textPic;

            /**
             * Adds the description fields and textPic, which opens the record's picture, to the
             * common row views.
             */
            money_data(View view) {
                super(view);
                checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
                limit_icon = view.findViewById(R.id.limit_icon);
                name = view.findViewById(R.id.name);
                intcode = view.findViewById(R.id.intcode);
                extcode = view.findViewById(R.id.extcode);
                note = view.findViewById(R.id.note);
                descript_1 = view.findViewById(R.id.descript_1);
                descript_2 = view.findViewById(R.id.descript_2);
                descript_value_1 = view.findViewById(R.id.descript_value_1);
                descript_value_2 = view.findViewById(R.id.descript_value_2);
                date = view.findViewById(R.id.date);
                overdue = view.findViewById(R.id.overdue);
                textPic = view.findViewById(R.id.textPic);
            }
        }

        //保管物品
        private class item_data extends RecyclerView.ViewHolder {
            ImageView limit_icon;
            ImageView checkbox;
            TextView name;
            TextView intcode;
            TextView extcode;
            TextView note;
            TextView descript_1;
            TextView descript_2;
            TextView descript_3;
            TextView descript_value_1;
            TextView descript_value_2;
            TextView descript_value_3;
            TextView date;
            TextView overdue;

            /**
             * Has a third description pair, which the intcode_origin switch fills with the
             * counterparty.
             */
            item_data(View view) {
                super(view);
                checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
                limit_icon = view.findViewById(R.id.limit_icon);
                name = view.findViewById(R.id.name);
                intcode = view.findViewById(R.id.intcode);
                extcode = view.findViewById(R.id.extcode);
                note = view.findViewById(R.id.note);
                descript_1 = view.findViewById(R.id.descript_1);
                descript_2 = view.findViewById(R.id.descript_2);
                descript_3 = view.findViewById(R.id.descript_3);
                descript_value_1 = view.findViewById(R.id.descript_value_1);
                descript_value_2 = view.findViewById(R.id.descript_value_2);
                descript_value_3 = view.findViewById(R.id.descript_value_3);
                date = view.findViewById(R.id.date);
                overdue = view.findViewById(R.id.overdue);
            }
        }
    }

    /**
     * Three cases: n at or above the first visible row uses scrollToPosition; n within the visible
     * range scrolls by the child's top offset, so first visible 4, n 6 gives child index 2, and a
     * top of 300 scrolls 300 pixels to bring it to the top; n below the visible rows uses
     * scrollToPosition to bring it into view. manager must be non-null.
     */
    public void MoveToPosition(LinearLayoutManager manager, RecyclerView mRv, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRv.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRv.getChildAt(n - firstItem).getTop();
            mRv.scrollBy(0, top);
        } else {
            mRv.scrollToPosition(n);
        }
    }

    /**
     * Every resource lookup in this activity is scaled by AdaptScreenUtils so that 360 units span
     * the screen width in portrait, or its height in landscape.
     */
    @Override
    public Resources getResources() {
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }

    /**
     * Skips the dialog entirely when the record has no picture URL.
     */
    private void showPic(String picUrl) {
        if (TextUtils.isEmpty(picUrl))
            return;

        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.TransparentAlertDialog);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.imageview_laout, null);
            PhotoView imageView = view.findViewById(R.id.imageView);
            // Glide loads the URL into a zoomable PhotoView sized to the screen, shows an animated
            // placeholder while loading and skips the memory cache.
            Glide.with(imageView)
                    .load(picUrl)
                    .override(UIUtil.getScreenWidth(getApplicationContext()), UIUtil.getScreenHeight(getApplicationContext()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
            dialogBuilder.setView(view);
            AlertDialog ad = dialogBuilder.create();
            // The dialog is shown only when it has a window, whose background is made transparent
            // so only the image appears.
            if (ad != null && ad.getWindow() != null) {
                ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ad.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
