/*
 * Lists the members who can be reached by push message and lets the user open a chat of a chosen
 * kind with one of them. On creation it fetches the member list for the stored iintid. The
 * callback turns the reply into a flat row list, with one header row per hid and its member rows,
 * plus a table of the chat modes each member has. Tapping a member offers only the modes whose
 * status is true, and confirming one posts a new group request. A successful reply opens the chat
 * screen and closes this one.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import javabeans.push_member_add_talk;
import javabeans.push_msg_member_list;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;

/**
 * The activity and its adapter share mList, count, array_group_name and mode_trams, so the adapter
 * reads whatever the last member reply stored there.
 */
public class Myfare_pushmsgdetailadd extends Activity {
    /**
     * Rows for the list in server order: a header map holding only "count" (the hid), or a member
     * map holding identity, uuid, username, title, hid, custid and profile.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private Context cont;
    /**
     * Member rows that matched the last search, rebuilt on each tap of the search icon.
     */
    private ArrayList<HashMap<String, String>> search = new ArrayList<>();
    private Callhttpback mVolleyService;
    /**
     * Row being built in the response loop, reassigned for each member.
     */
    private HashMap<String, String> item;
    /**
     * Number of members seen per hid, read by the header rows as their "(N人)" text. Only mList is
     * cleared on a new reply, so counts carry over if the reply handler runs again.
     */
    private HashMap<String, Integer> count = new HashMap<>();
    /**
     * Own id read from preferences, sent in the fetch query and in every new-chat request.
     */
    private String iintid = "";
    private ProgressDialog mProgressDialog;
    private EditText edit_search;
    private ImageView img_search;
    private RecyclerView recyclerView;
    /**
     * One entry per (member, mode) pair, keyed by iintid followed by custid, so a member's chat
     * options can be found without a lookup table.
     */
    private ArrayList<HashMap<String, String>> array_group_name = new ArrayList<>();
    /**
     * Entry being built in the response loop before it is added to array_group_name.
     */
    private HashMap<String, String> hash_group_name = new HashMap<>();
    /**
     * Maps the localized dialog label back to the mode code the server expects, since the chooser
     * only holds labels.
     */
    private HashMap<String, String> mode_trams = new HashMap<>();
    /**
     * Receives both replies and tells them apart by request type; it must be set before
     * Callhttpback is built.
     */
    private Htmlcallback mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_member_list);
        findviewbyid();
        // The keys must equal the strings added to the chooser in the click handler, or the lookup
        // in start_talk returns null.
        mode_trams.put(getString(R.string.group_talk), "committee");
        mode_trams.put(getString(R.string.manager_group_talk), "controller");
        mode_trams.put(getString(R.string.one_by_one_talk), "general");
        FnToolBar fnToolBar = new FnToolBar();
        fnToolBar.Tool_Top_Bar(this, findViewById(R.id.linearlayout), Myfare_pushmsgdetailadd.this,getString(R.string.add_pushmsg));
        // This runs before the next line so that Callhttpback gets a built callback instead of
        // null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_pushmsgdetailadd.this);
        cont = this;
        SharedPreferences prefs = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // An empty default means the fetch query goes out with an empty iintid when nothing was
        // saved.
        this.iintid = prefs.getString("iintid", "");
        // The dialog cannot be cancelled, so it stays up until notifySuccess or notifyError
        // dismisses it.
        progressDialog(this);
        // The request type "device-group-members" is the key notifySuccess matches to parse this
        // reply.
        mVolleyService.getDataVolley("device-group-members", "https://push-host.example/laravel-push/api/device-group-members/inhabitant?identity=agent&iintid=" + iintid, MyfareApp.access_token);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results start empty each time, so a search never stacks on an earlier one.
                search.clear();
                try {
                    String ssearch = edit_search.getText().toString();
                    // An empty query shows the full list again, header rows included.
                    if (TextUtils.isEmpty(ssearch)) {
                        recyclerView.setAdapter(new RecyclerViewAdapter(Myfare_pushmsgdetailadd.this, mList));
                    } else {
                        for (int i = 0; i < mList.size(); i++) {
                            // Header rows have no "username" key, so they are left out and results
                            // show only members. Matching is a case-sensitive substring test on
                            // username or custid; for example "09" matches a custid of
                            // "0912345678".
                            if (mList.get(i).containsKey("username") && (mList.get(i).get("username").contains(ssearch) || mList.get(i).get("custid").contains(ssearch))) {
                                search.add(mList.get(i));
                            }
                        }
                        // The box is cleared after a search, so tapping again with it empty brings
                        // back the full list.
                        edit_search.setText("");
                        recyclerView.setAdapter(new RecyclerViewAdapter(Myfare_pushmsgdetailadd.this, search));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a plain message box whose only button just closes it; errors while building it are
     * logged and the box is not shown.
     */
    public void ShowDialog(String title, String content) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_pushmsgdetailadd.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(content);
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
    public boolean onCreateOptionsMenu(Menu menu) {// 創建選項選單(Menu)
        // Item id 0 is the one onOptionsItemSelected takes.
        menu.add(0, 0, 0, "新增簡訊");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {// 選項選單(Menu)被選擇時
        // 取出被選擇的item id
        int itemId = item.getItemId();
        // The item is taken but nothing is done with it.
        if (itemId == 0) {
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Member list reply: it is parsed into rows only when its result is "success".
                    if (TextUtils.equals(requestType, "device-group-members")) {
                        // Only mList is reset here; count and array_group_name keep earlier
                        // entries.
                        mList.clear();
                        push_msg_member_list memberList = new Gson().fromJson(response, push_msg_member_list.class);
                        if (TextUtils.equals(memberList.getResult(), "success")) {
                            for (int i = 0; i < memberList.getData().size(); i++) {
                                item = new HashMap<>();
                                // The first member with a given hid adds a header row before its
                                // own row and sets the count to 1; each later one only adds 1. For
                                // hids A, A, B the rows are [header A, m1, m2, header B, m3] with
                                // counts A=2 and B=1. Headers are not regrouped, so a hid that
                                // comes back later has its member placed wherever it arrives.
                                if (!count.containsKey(memberList.getData().get(i).getHid())) {
                                    count.put(memberList.getData().get(i).getHid(), 1);
                                    item.put("count", memberList.getData().get(i).getHid());
                                    mList.add(item);
                                    // A fresh map is needed because the old one is now the header
                                    // row in mList.
                                    item = new HashMap<>();
                                } else {
                                    count.put(memberList.getData().get(i).getHid(), (count.get(memberList.getData().get(i).getHid())) + 1);

                                }
                                // "uuid" holds the member's iintid, which start_talk sends back as
                                // that member's iintid.
                                item.put("identity", memberList.getData().get(i).getIdentity());
                                item.put("uuid", memberList.getData().get(i).getIintid());
                                item.put("username", memberList.getData().get(i).getUsername());
                                item.put("title", memberList.getData().get(i).getTitle());
                                item.put("hid", memberList.getData().get(i).getHid());
                                item.put("custid", memberList.getData().get(i).getCustid());
                                item.put("profile", memberList.getData().get(i).getProfile());
                                // A member with no items gets no chat options, so its chooser
                                // shows only Cancel.
                                if (memberList.getData().get(i).getItems() != null) {
                                    for (int j = 0; j < memberList.getData().get(i).getItems().size(); j++) {
                                        hash_group_name = new HashMap<>();
                                        // The key is iintid plus custid, matched in the click
                                        // handler against the row's uuid plus custid.
                                        hash_group_name.put("uuid", memberList.getData().get(i).getIintid() + memberList.getData().get(i).getCustid());
                                        hash_group_name.put("mode", memberList.getData().get(i).getItems().get(j).getMode());
                                        hash_group_name.put("status", String.valueOf(memberList.getData().get(i).getItems().get(j).isStatus()));
                                        hash_group_name.put("group_id", memberList.getData().get(i).getItems().get(j).getGroup_id());
                                        array_group_name.add(hash_group_name);
                                    }
                                }
                                mList.add(item);
                            }
                            // Layout and adapter are set again on each successful reply, so the
                            // new rows replace the old view.
                            recyclerView.setLayoutManager(new LinearLayoutManager(cont));
                            recyclerView.setAdapter(new RecyclerViewAdapter(cont, mList));
                            // A black 1-unit line between rows; each successful reply adds one
                            // more decoration.
                            DividerItemDecoration line = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#000000")));
                            line.setHeight(1);
                            recyclerView.addItemDecoration(line);
                        }
                    } else if (TextUtils.equals("/device-groups", requestType)) {
                        Log.v(" response = ", " response = " + response);
                        push_member_add_talk newTalk = new Gson().fromJson(response, push_member_add_talk.class);
                        if (TextUtils.equals(newTalk.getResult(), "success")) {
                            Intent intent = new Intent(Myfare_pushmsgdetailadd.this, Myfare_pushmsgdetail.class);
                            intent.putExtra("group_id", newTalk.getData().get(0).getGroup_id());
                            intent.putExtra("mode", newTalk.getData().get(0).getMode());
                            intent.putExtra("icon", newTalk.getData().get(0).getIcon());
                            StringBuilder string_name = new StringBuilder();
                            // Committee title: first member's name and total, for example "A(12)".
                            if (TextUtils.equals(newTalk.getData().get(0).getMode().split("\\.")[0], "committee")) {
                                string_name.append(newTalk.getData().get(0).getGroup_members().getData().get(0).getName());
                                string_name.append("(");
                                string_name.append(newTalk.getData().get(0).getGroup_members().getData().get(0).getTotal());
                                string_name.append(")");
                            } else if (TextUtils.equals(newTalk.getData().get(0).getMode().split("\\.")[0], "controller")) {
                                string_name.append(newTalk.getData().get(0).getGroup_members().getData().get(0).getName());
                                string_name.append("(");
                                string_name.append(newTalk.getData().get(0).getGroup_members().getData().get(0).getTotal());
                                string_name.append(")");
                                // Controller title adds " ⇋ " and the second member's name only
                                // when the reply lists more than one.
                                if (newTalk.getData().get(0).getGroup_members().getData().size() > 1) {
                                    string_name.append(" ⇋ ");
                                    string_name.append(newTalk.getData().get(0).getGroup_members().getData().get(1).getName());
                                }

                            } else if (TextUtils.equals(newTalk.getData().get(0).getMode().split("\\.")[0], "general")) {
                                string_name.append(newTalk.getData().get(0).getGroup_members().getData().get(0).getName());
                            }
                            intent.putExtra("title", string_name.toString());
                            startActivity(intent);
                            // This screen closes so going back from the chat skips the member
                            // list.
                            finish();
                        } else {
                            ShowDialog(getString(R.string.systemmessage), getString(R.string.Chat_room_creation_failed));
                        }
                    }
                    // Dismissed in both branches and in the catch, so a bad or unexpected reply
                    // does not leave the dialog up.
                    cancelProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A failure of either request shows a fixed connection message and drops the
                // dialog.
                ShowDialog("系統提示", "無法連線，請稍後在試。");
                cancelProgressDialog();
            }
        };
    }

    /**
     * Builds and shows a horizontal progress dialog that cannot be cancelled, kept in
     * mProgressDialog so cancelProgressDialog can dismiss it.
     */
    private void progressDialog(Context mContext) {
        mProgressDialog = new ProgressDialog(mContext, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check covers a dismiss that comes before any dialog was made.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Posts a new-chat request in the given mode with this agent as owner and the one tapped
     * member in the "members" array. The reply comes to notifySuccess under "/device-groups". No
     * progress dialog is shown for this request.
     */
    private void start_talk(String group_mode, HashMap<String, String> member) {
        try {
            JSONObject parmas = new JSONObject();
            parmas.put("identity", "agent");
            parmas.put("iintid", iintid);
            parmas.put("mode", group_mode);
            JSONArray member_array = new JSONArray();
            JSONObject member_item = new JSONObject();
            // The member's iintid comes from the row's "uuid" key, set from getIintid in the
            // response loop.
            member_item.put("identity", member.get("identity"))
                    .put("iintid", member.get("uuid"))
                    .put("custid", member.get("custid"));
            // Index 0 is used because a chat started here has exactly one chosen member.
            member_array.put(0, member_item);
            parmas.put("members", member_array);
            // The request type must equal the "/device-groups" string notifySuccess checks, or the
            // reply is ignored.
            mVolleyService.postDataVolleyJSON("/device-groups", "https://push-host.example/laravel-push/api/device-groups", parmas, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the three views used by the search handler and the reply handler; it must run before
     * either of them.
     */
    private void findviewbyid() {
        edit_search = findViewById(R.id.edit_search);
        img_search = findViewById(R.id.img_search);
        recyclerView = findViewById(R.id.recycler);
    }

    @Override
    public Resources getResources() {
        // Scales resources so 360 design units span the screen width in portrait or the height in
        // landscape.
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }

    /**
     * Shows header rows (type 1) and member rows (type 0) from the list it is given, which is
     * either mList or search.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> items;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.items = items;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType only returns 0 or 1, so the null return below is not reached.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_msg_member_item, parent, false);
                return new RecyclerViewAdapter.ItemViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hid_items, parent, false);
                return new RecyclerViewAdapter.ItemCountViewHolder(view);

            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Position is read from the holder, and the click listener below uses this saved value
            // later.
            int view_position = holder.getAdapterPosition();
            if (holder instanceof RecyclerViewAdapter.ItemCountViewHolder) {
                ((ItemCountViewHolder) holder).text_hid.setText(items.get(view_position).get("count"));
                ((ItemCountViewHolder) holder).text_count.setText(new StringBuilder().append("(").append(count.get(items.get(view_position).get("count"))).append("人").append(")"));
            } else if (holder instanceof RecyclerViewAdapter.ItemViewHolder) {
                ((ItemViewHolder) holder).text_name.setText(items.get(view_position).get("username"));
                // Characters 6 to 9 of custid are shown, as far as it has them.
                String custid = items.get(view_position).get("custid");
                ((ItemViewHolder) holder).text_cellphone.setText(TextUtils.isEmpty(custid) ? "" : custid.substring(Math.min(6, custid.length()), Math.min(10, custid.length())));
                // A profile URL is loaded with the access token as the Authorization header and
                // cropped to a circle; the error drawable stands in if the load fails.
                if (!TextUtils.isEmpty(items.get(view_position).get("profile"))) {
                    GlideUrl glideUrl = new GlideUrl(items.get(view_position).get("profile"), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());
                    Glide.with(getApplicationContext())
                            .load(glideUrl)
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(((ItemViewHolder) holder).img_icon);
                } else {
                    // With no profile, Glide gets the empty value and no header; the error
                    // drawable covers the failed load.
                    Glide.with(getApplicationContext())
                            .load(items.get(view_position).get("profile"))
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(((ItemViewHolder) holder).img_icon);
                }
                ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Builds a chooser of the chat modes this member may open, followed by
                        // Cancel.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(Myfare_pushmsgdetailadd.this).setCancelable(true);
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Myfare_pushmsgdetailadd.this, android.R.layout.simple_selectable_list_item);
                        System.out.println(array_group_name.toString());
                        // Every group entry is scanned; only entries whose key equals this row's
                        // uuid plus custid and whose status is the string "true" add a label.
                        // Unknown modes add nothing, and two enabled entries of the same mode add
                        // the same label twice.
                        for (int i = 0; i < array_group_name.size(); i++) {
                            if (TextUtils.equals(items.get(view_position).get("uuid") + items.get(view_position).get("custid"), array_group_name.get(i).get("uuid"))) {
                                switch (array_group_name.get(i).get("mode")) {
                                    case "committee":
                                        if (TextUtils.equals(array_group_name.get(i).get("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.group_talk));
                                        }
                                        break;
                                    case "controller":
                                        if (TextUtils.equals(array_group_name.get(i).get("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.manager_group_talk));
                                        }
                                        break;
                                    case "general":
                                        if (TextUtils.equals(array_group_name.get(i).get("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.one_by_one_talk));
                                        }
                                        break;
                                }
                            }
                        }
                        // Cancel is always added last, so its index is getCount() - 1.
                        arrayAdapter.add(getString(R.string.Cancel));
                        builder2.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface a_diag, final int which_select) {
                                        // Picking the last item, Cancel, only closes the chooser.
                                        if (arrayAdapter.getCount() - 1 != which_select) {
                                            // The positive button carries the Cancel label and
                                            // does nothing; the neutral button carries the confirm
                                            // label and starts the chat.
                                            new AlertDialog.Builder(Myfare_pushmsgdetailadd.this, R.style.AppCompatAlertDialogStyle).setTitle("系統提示")
                                                    .setMessage("確定要進入 " + arrayAdapter.getItem(which_select) + " ?")
                                                    .setCancelable(false)
                                                    .setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    })
                                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The chosen label is turned back into its mode code
                                                            // through mode_trams before it is posted.
                                                            start_talk(mode_trams.get(arrayAdapter.getItem(which_select)), items.get(view_position));
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                        );
                        builder2.show();
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A row counts as a header when it has a "count" key, which only header rows get.
            return items.get(position).containsKey("count") ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the hid text and member count of a header row.
         */
        private class ItemCountViewHolder extends RecyclerView.ViewHolder {
            TextView text_hid;
            TextView text_count;

            ItemCountViewHolder(View itemView) {
                super(itemView);
                text_hid = itemView.findViewById(R.id.text_hid);
                text_count = itemView.findViewById(R.id.text_count);
            }
        }

        /**
         * Holds the avatar, name and custid text of a member row.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView img_icon;
            TextView text_cellphone;
            TextView text_name;

            ItemViewHolder(View itemView) {
                super(itemView);
                img_icon = itemView.findViewById(R.id.img_icon);
                text_cellphone = itemView.findViewById(R.id.text_cellphone);
                text_name = itemView.findViewById(R.id.text_name);
            }
        }
    }
}
