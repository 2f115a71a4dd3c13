/*
 * Runs one chat room. load_desc fetches messages; store_desc saves them on a worker thread, then
 * reads the stored ones back and hands them to show and DescAdapter. Sending, a refresh_sms change
 * and leaving search all go back through this path. Announcements take the same route through
 * store_announce and announce. One Htmlcallback sorts every reply by request type. A long press on
 * a message opens PushMsgLong, which can lead back into reply_data or into transfer, show_transfer
 * and send_transfer for forwarding.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.PushMsgLong;
import com.adapter.RecyclerViewAdapterAnnounce;
import com.adapter.RecyclerViewAdapterFeature;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.wellatec.ihome.mobile.release.manager.BuildConfig;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javabeans.push_msg_member_list;
import javabeans.pushmsg_search_context;

import org.json.JSONArray;
import org.json.JSONObject;

import sqlite.entity.pushMsgAnnounceEntity;
import sqlite.entity.pushMsgDescEntity;
import sqlite.resident;
import sqlite.viewmodel.pushMsgMemberThread;
import tool.FnToolBar;

/**
 * The chat room of one group (extras group_id, mode, icon, title). Messages come from the server,
 * are stored through pushMsgDescDao and shown from it; announcements likewise through
 * pushMsgAnnDao. It hosts the feature menu (RecyclerViewAdapterFeature), the announcement panel
 * (RecyclerViewAdapterAnnounce), the long-press menu (PushMsgLong) and the forward picker
 * (Myfare_Push_Transfer_Fragment2).
 */
public class Myfare_pushmsgdetail extends AppCompatActivity {
    /**
     * Every request path below is appended to this base.
     */
    private static final String API = "https://push-server.example/laravel-push/api/";
    /** The group of the open chat room: Myfare_Push_ADD, started with no extras, adds to it. */
    static String now_group_id = "";
    /**
     * While true, the search bar is shown and the back key first leaves search; change_search
     * reads it to set the bar's visibility.
     */
    public boolean search = false;
    /**
     * Replaced on the main thread by store_announce; announce and intent_announce_list read it.
     */
    public List<pushMsgAnnounceEntity> announces = new ArrayList<>();
    /**
     * reply holds the quoted text of the message being answered, null when not replying; send puts
     * it into the message and then clears it.
     */
    private String group_id, mode, icon, title, iintid, custid, reply;
    private SharedPreferences settings;
    private Callhttpback mVolleyService;
    private RecyclerView recycler, recycler_long, recycler_feature;
    private View gray_background, layout_search, layout_transfer, text_empty;
    private EditText edit_msg, edit_search;
    private TextView text_reply;
    private RecyclerViewAdapterAnnounce announceAdapter;
    private Myfare_Push_Transfer_Fragment2 transferFragment;
    /**
     * The message chosen from the long-press menu; set by transfer and read by send_transfer.
     */
    private pushMsgDescEntity transferItem;
    /**
     * Kept in a field so onDestroy can unregister this exact listener, which SharedPreferences
     * holds only weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener refresh = (prefs, key) -> {
        if (TextUtils.equals(key, "refresh_sms")) load_desc();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_detail);
        Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        mode = intent.getStringExtra("mode");
        icon = intent.getStringExtra("icon");
        title = intent.getStringExtra("title");
        // Set before any request, so other screens see this group as the open room.
        now_group_id = group_id;
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, title);
        recycler = findViewById(R.id.recycler);
        recycler_long = findViewById(R.id.recycler_long);
        recycler_feature = findViewById(R.id.recycler_feature);
        RecyclerView recycler_announce = findViewById(R.id.recycler_announce);
        gray_background = findViewById(R.id.gray_background);
        layout_search = findViewById(R.id.layout_search);
        layout_transfer = findViewById(R.id.layout_transfer);
        text_empty = findViewById(R.id.text_empty);
        edit_msg = findViewById(R.id.edit_msg);
        edit_search = findViewById(R.id.edit_search);
        text_reply = findViewById(R.id.text_reply);
        for (RecyclerView r : new RecyclerView[]{recycler, recycler_long, recycler_feature, recycler_announce}) r.setLayoutManager(new LinearLayoutManager(this));
        announceAdapter = new RecyclerViewAdapterAnnounce(this);
        recycler_announce.setAdapter(announceAdapter);
        // Members are managed in the group chats (committee, controller), not in a one-to-one chat.
        recycler_feature.setAdapter(new RecyclerViewAdapterFeature(this, this, true, !TextUtils.equals(mode.split("\\.")[0], "general")));
        // Tapping the dimmed background closes the long-press menu.
        gray_background.setOnClickListener(v -> close_gray_background());
        // The feature icon toggles the menu open and shut.
        findViewById(R.id.img_feature).setOnClickListener(v -> recycler_feature.setVisibility(recycler_feature.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.img_send).setOnClickListener(v -> send());
        findViewById(R.id.img_search).setOnClickListener(v -> search_desc(edit_search.getText().toString()));
        findViewById(R.id.btn_transfer).setOnClickListener(v -> send_transfer());
        // A body that is not JSON throws before any branch runs, so nothing is stored or shown for
        // that reply. For messages and announcements a non-success result passes null, and the
        // stored data is shown again. A send reloads only on success. A forward hides the picker
        // only on success, but shows a toast either way.
        mVolleyService = new Callhttpback(new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject body = new JSONObject(response);
                    boolean ok = TextUtils.equals(body.optString("result"), "success");
                    if (TextUtils.equals(requestType, "messages")) {
                        store_desc(ok ? body : null);
                    } else if (TextUtils.equals(requestType, "announces")) {
                        store_announce(ok ? body.getJSONArray("data") : null);
                    } else if (TextUtils.equals(requestType, "send")) {
                        if (ok) load_desc();
                    } else if (TextUtils.equals(requestType, "transfer")) {
                        if (ok) layout_transfer.setVisibility(View.GONE);
                        Toast.makeText(Myfare_pushmsgdetail.this, getString(ok ? R.string.push_transfer_done : R.string.wrong), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(requestType, "device-group-members") && ok) {
                        show_transfer(new Gson().fromJson(response, push_msg_member_list.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Only the two loading requests react to an error; a failed send or forward
                // changes nothing on screen.
                if (TextUtils.equals(requestType, "messages")) store_desc(null);
                if (TextUtils.equals(requestType, "announces")) store_announce(null);
            }
        }, this);
        // Done before the first load, so the unread count is cleared on opening.
        clear_unread();
        settings.registerOnSharedPreferenceChangeListener(refresh);
        load_desc();
        // search_desc takes the senders' names from the stored members of the group.
        new pushMsgMemberThread(this, group_id, "", "").execute();
        // Announcements are requested once, when the room is created.
        mVolleyService.getDataVolley("announces", API + "device-group-announces?identity=agent&iintid=" + iintid + "&group_id=" + group_id, MyfareApp.access_token);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An announcement added on Myfare_Push_ADD is in the local table by now.
        store_announce(null);
    }

    /** Back closes the forward picker, then leaves search mode, before it leaves the room. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && layout_transfer.getVisibility() == View.VISIBLE) {
            layout_transfer.setVisibility(View.GONE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && search) {
            search = false;
            change_search();
            // Rebuilds the list from the stored messages without a request, replacing the search
            // results.
            store_desc(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        settings.unregisterOnSharedPreferenceChangeListener(refresh);
        super.onDestroy();
    }

    /** The group's unread count (xno6_group, xno6 from userinfoThread) is read on opening it. */
    private void clear_unread() {
        try {
            // Example: xno6_group {"7":2,"9":1} and xno6 "5" in group 7 give unread 2, xno6_group
            // {"9":1} and xno6 "3". With xno6 "1" the max keeps it at 0.
            JSONObject sms = new JSONObject(settings.getString("xno6_group", "{}"));
            int unread = sms.optInt(group_id);
            sms.remove(group_id);
            // An empty xno6 counts as 0; a value that is not a number throws, and nothing is
            // saved.
            int total = Integer.parseInt(settings.getString("xno6", "0").isEmpty() ? "0" : settings.getString("xno6", "0"));
            settings.edit().putString("xno6_group", sms.toString()).putString("xno6", String.valueOf(Math.max(0, total - unread))).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void load_desc() {
        // The reply goes to the "messages" branch of the callback.
        mVolleyService.getDataVolley("messages", API + "device-group-messages?identity=agent&iintid=" + iintid + "&group_id=" + group_id, MyfareApp.access_token);
    }

    /** Stores the page the server sent (none when it failed) and shows the newest 50 stored messages, oldest first. */
    private void store_desc(final JSONObject body) {
        new Thread(() -> {
            try {
                if (body != null) {
                    // The pagination values (total, count, per_page, current_page, total_pages and
                    // the next link, null when there are no links) are copied into every message
                    // row. A body without meta throws here and saves nothing, but the stored rows
                    // are still shown.
                    JSONObject page = body.getJSONObject("meta").getJSONObject("pagination");
                    JSONArray data = body.getJSONArray("data");
                    List<pushMsgDescEntity> descs = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject m = data.getJSONObject(i);
                        descs.add(new pushMsgDescEntity(m.optString("datetime"), m.optInt("id"), iintid, custid, group_id, m.optString("from_identity"), m.optString("from_iintid"), m.optString("from_custid"), m.optString("to_identity"), m.optString("theid"), m.optInt("is_read"),
                                m.optString("hid"), m.optString("username"), m.optString("title"), m.optString("profile"), m.optString("status"), m.optString("type"), m.optString("context"), m.optString("original_name"), m.optString("mime_type"),
                                m.optInt("width"), m.optInt("height"), m.optInt("size"), m.optString("url"), m.optString("create_date"), page.optInt("total"), page.optInt("count"), page.optInt("per_page"), page.optInt("current_page"), page.optInt("total_pages"), page.optJSONObject("links") == null ? null : page.optJSONObject("links").optString("next")));
                    }
                    resident.getDatabase(this).pushMsgDescDao().insertDesc(descs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The read runs whether or not anything was saved. Reversing the order the DAO returns
            // puts the newest message at the bottom, where show scrolls.
            final List<pushMsgDescEntity> descs = resident.getDatabase(this).pushMsgDescDao().getData(group_id, iintid, custid, 0);
            Collections.reverse(descs);
            final List<String[]> rows = new ArrayList<>();
            // rows and descs keep the same order, so an adapter index finds both a row's text and
            // its entity.
            for (pushMsgDescEntity d : descs) rows.add(new String[]{d.getUsername(), d.getContext(), d.getCreate_date()});
            runOnUiThread(() -> show(rows, descs));
        }).start();
    }

    private void show(List<String[]> rows, List<pushMsgDescEntity> descs) {
        recycler.setAdapter(new DescAdapter(rows, descs));
        // max keeps the scroll target at 0 for an empty list instead of -1.
        recycler.scrollToPosition(Math.max(0, rows.size() - 1));
        text_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The text a message shows: a reply ("…@R_E_P_L_A_Y quoted @R_E_P_L_A_Y text") shows its quote and its text. */
    static String shown(String context, boolean quote) {
        // split treats the tag as a regular expression. Example: tag+"Hi"+tag+"OK" splits into
        // ["", "Hi", "OK"] and shows "「Hi」\nOK" with quote, "OK" without. Text without the tag is
        // one part and is returned unchanged; null comes back as null.
        String[] parts = context == null ? new String[0] : context.split(BuildConfig.PUSH_MSG_REPLY_TAG);
        if (parts.length > 2) return quote ? "「" + parts[1] + "」\n" + parts[2] : parts[2];
        return context;
    }

    private void send() {
        String text = edit_msg.getText().toString();
        // An empty input sends nothing.
        if (TextUtils.isEmpty(text)) return;
        try {
            JSONObject body = new JSONObject().put("identity", "agent").put("iintid", iintid).put("group_id", group_id).put("type", "text")
                    .put("context", reply == null ? text : BuildConfig.PUSH_MSG_REPLY_TAG + reply + BuildConfig.PUSH_MSG_REPLY_TAG + text);
            mVolleyService.postDataVolleyJSON("send", API + "device-group-messages", body, MyfareApp.access_token);
            // The input and reply banner clear at once; the list reloads only when the server
            // answers success.
            edit_msg.setText("");
            reply = null;
            text_reply.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close_gray_background() {
        gray_background.setVisibility(View.GONE);
        recycler_long.setVisibility(View.GONE);
    }

    public void reply_data(String desc) {
        // The next send quotes this text until send clears it.
        reply = desc;
        text_reply.setText(desc);
        text_reply.setVisibility(View.VISIBLE);
    }

    /** Opens the forward picker over the people the manager can chat with. */
    public void transfer(pushMsgDescEntity entity) {
        transferItem = entity;
        // The reply reaches show_transfer through the device-group-members branch, and only on
        // success.
        mVolleyService.getDataVolley("device-group-members", API + "device-group-members/inhabitant?identity=agent&iintid=" + iintid, MyfareApp.access_token);
    }

    private void show_transfer(push_msg_member_list members) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        ArrayList<String> hids = new ArrayList<>();
        for (push_msg_member_list.DataBean m : members.getData()) {
            HashMap<String, String> row = new HashMap<>();
            // A header row holding only "count" with the hid goes in at the first appearance of
            // each hid. Example: A(h1), B(h1), C(h2) give [h1, A, B, h2, C].
            if (!hids.contains(m.getHid())) {
                hids.add(m.getHid());
                row.put("count", m.getHid());
                rows.add(row);
                row = new HashMap<>();
            }
            row.put("identity", m.getIdentity());
            // The member's iintid is stored under the key "uuid".
            row.put("uuid", m.getIintid());
            row.put("username", m.getUsername());
            row.put("custid", m.getCustid());
            row.put("hid", m.getHid());
            row.put("profile", m.getProfile());
            rows.add(row);
        }
        transferFragment = new Myfare_Push_Transfer_Fragment2(rows);
        // commitNow attaches the fragment synchronously, before setItem is called on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.transfer_container, transferFragment).commitNow();
        // The header counts are made by setItem.
        transferFragment.setItem(rows);
        layout_transfer.setVisibility(View.VISIBLE);
    }

    private void send_transfer() {
        ArrayList<HashMap<String, String>> picked = transferFragment.getSelectID();
        // With nothing picked, nothing is sent.
        if (picked.isEmpty()) return;
        try {
            JSONArray members = new JSONArray();
            // Each picked map becomes a JSON object of its own keys.
            for (HashMap<String, String> m : picked) members.put(new JSONObject(m));
            // The forwarded message keeps its type and context and goes to the same endpoint as
            // send, with a members list instead of a group_id.
            JSONObject body = new JSONObject().put("identity", "agent").put("iintid", iintid).put("type", transferItem.getType()).put("context", transferItem.getContext()).put("members", members);
            mVolleyService.postDataVolleyJSON("transfer", API + "device-group-messages", body, MyfareApp.access_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the announcements the server sent (none when it failed) and shows the stored ones. */
    private void store_announce(final JSONArray data) {
        new Thread(() -> {
            try {
                if (data != null) {
                    List<pushMsgAnnounceEntity> list = new ArrayList<>();
                    // Myfare_Push_ADD.announce turns each JSON item into an entity.
                    for (int i = 0; i < data.length(); i++) list.add(Myfare_Push_ADD.announce(data.getJSONObject(i)));
                    resident.getDatabase(this).pushMsgAnnDao().insertAnnounce(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // group_id is parsed as an int for the lookup; a non-numeric id throws here, and
            // nothing is shown.
            final List<pushMsgAnnounceEntity> list = resident.getDatabase(this).pushMsgAnnDao().getAnnounce(Integer.parseInt(group_id));
            runOnUiThread(() -> {
                // The field is set before announce runs, because announce reads it.
                announces = list;
                announce(false);
            });
        }).start();
    }

    /** Collapsed: the newest announcement's title. Expanded: every title, then the bar of actions. */
    public void announce(boolean expand) {
        List<String> rows = new ArrayList<>();
        for (pushMsgAnnounceEntity a : announces) rows.add(a.getAnnTitle());
        // With no announcements a placeholder row is added, so the list is never empty and
        // subList(0, 1) below is valid.
        if (rows.isEmpty()) rows.add(getString(R.string.push_no_announce));
        // Expanded adds an empty last row after the titles. Example: three announcements give four
        // rows expanded and one row collapsed.
        if (expand) rows.add("");
        announceAdapter.setItem(expand ? rows : rows.subList(0, 1));
        announceAdapter.notifyDataSetChanged();
    }

    public void intent_announce_list() {
        StringBuilder text = new StringBuilder();
        // Each announcement gives its title, content and start time, followed by a blank line;
        // trim drops the final newlines.
        for (pushMsgAnnounceEntity a : announces) text.append(a.getAnnTitle()).append("\n").append(a.getAnnContext()).append("\n").append(a.getStartTime()).append("\n\n");
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle(R.string.announce).setMessage(announces.isEmpty() ? getString(R.string.push_no_announce) : text.toString().trim())
                .setPositiveButton(R.string.confirm, null).show();
    }

    public void close_feature() {
        recycler_feature.setVisibility(View.GONE);
    }

    public void change_search() {
        // Callers set search first; this only mirrors the flag on the bar.
        layout_search.setVisibility(search ? View.VISIBLE : View.GONE);
    }

    /** Messages of this group containing the keyword, newest first. */
    private void search_desc(final String keyword) {
        new Thread(() -> {
            final List<String[]> rows = new ArrayList<>();
            // Matches are looked up in the stored messages of this group and account only, not
            // fetched from the server.
            for (pushmsg_search_context.search_context c : resident.getDatabase(this).pushMsgDescDao().search_desc(group_id, iintid, custid, keyword)) rows.add(new String[]{c.username, c.context, c.create_date});
            // A null entity list turns off the long-press menu for these rows.
            runOnUiThread(() -> show(rows, null));
        }).start();
    }

    public void go_member() {
        Intent intent = new Intent(this, Myfare_pushmsg_member_list.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("mode", mode);
        intent.putExtra("icon", icon);
        intent.putExtra("title", title);
        // The same four extras this room was opened with are passed on.
        startActivity(intent);
        // The member list comes back by starting this screen again.
        finish();
    }

    private class DescAdapter extends RecyclerView.Adapter<DescAdapter.ItemViewHolder> {
        private final List<String[]> rows;
        private final List<pushMsgDescEntity> descs;

        DescAdapter(List<String[]> rows, List<pushMsgDescEntity> descs) {
            this.rows = rows;
            this.descs = descs;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.push_msg_desc_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            final int index = holder.getAdapterPosition();
            holder.text_name.setText(rows.get(index)[0]);
            // The room shows the quote with its text; the long-press menu gets the text alone.
            holder.text_context.setText(shown(rows.get(index)[1], true));
            holder.text_date.setText(rows.get(index)[2]);
            // Found messages (no entity) have no long-press menu.
            holder.itemView.setOnLongClickListener(descs == null ? null : v -> {
                ArrayList<HashMap<String, String>> names = new ArrayList<>();
                // The three entries appear in this order: copy, repair_reply, transfer.
                for (int id : new int[]{R.string.copy, R.string.repair_reply, R.string.transfer}) {
                    HashMap<String, String> name = new HashMap<>();
                    name.put("name", getString(id));
                    names.add(name);
                }
                // PushMsgLong gets the message entity and its unquoted text.
                recycler_long.setAdapter(new PushMsgLong(Myfare_pushmsgdetail.this, names, descs.get(index), shown(rows.get(index)[1], false)));
                gray_background.setVisibility(View.VISIBLE);
                recycler_long.setVisibility(View.VISIBLE);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_name, text_context, text_date;

            ItemViewHolder(View view) {
                super(view);
                text_name = view.findViewById(R.id.text_name);
                text_context = view.findViewById(R.id.text_context);
                text_date = view.findViewById(R.id.text_date);
            }
        }
    }
}
