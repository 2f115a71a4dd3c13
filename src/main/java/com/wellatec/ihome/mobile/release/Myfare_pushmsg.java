/*
 * Shows the account's chat groups and keeps their rows in the local database. load sends a GET for
 * the stored iintid, and the shared callback hands the response, or null on error, to store. store
 * parses and saves the groups on a worker thread, then reads back the rows for the account's
 * iintid and hid, so the groups saved earlier still show when the request fails. Each row's name
 * comes from title, its badge from the xno6_group preference, and a tap opens Myfare_pushmsgdetail
 * with the group's id, mode, icon and that same name.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sqlite.entity.pushMsgListEntity;
import sqlite.resident;
import tool.FnToolBar;
import tool.FnToolString;

/**
 * The chat groups of the account. The server's list is stored through pushMsgListDao and the
 * groups shown are read back from it. The top bar's edit icon opens Myfare_pushmsgdetailadd
 * (request 5); a chat push (pref refresh_sms) reloads the list.
 */
public class Myfare_pushmsg extends AppCompatActivity {
    private RecyclerView recycler;
    private SharedPreferences settings;
    private Callhttpback mVolleyService;
    /**
     * Held in a field so that onDestroy unregisters the same instance; SharedPreferences keeps
     * only weak references to its listeners, so a listener not held elsewhere could be collected.
     * Any key change calls it, but only refresh_sms reloads.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener refresh = (prefs, key) -> {
        if (TextUtils.equals(key, "refresh_sms")) load();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_list);
        // Mode 0 is MODE_PRIVATE; the same preference file holds iintid, hid and xno6_group, which
        // this screen reads.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, getString(R.string.push_group));
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // A one-pixel black line is drawn between rows, and setHeight sets its thickness.
        DividerItemDecoration line = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#000000")));
        line.setHeight(1);
        recycler.addItemDecoration(line);
        // Only the device-groups request is sent here, so the request type is not checked; success
        // and failure both end in store, failure with null.
        mVolleyService = new Callhttpback(new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                store(response);
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                store(null);
            }
        }, this);
        // Registered after mVolleyService exists, because the listener calls load, which uses it.
        settings.registerOnSharedPreferenceChangeListener(refresh);
        load();
    }

    @Override
    protected void onDestroy() {
        settings.unregisterOnSharedPreferenceChangeListener(refresh);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chat made on Myfare_pushmsgdetailadd is a new group of this list.
        if (requestCode == 5) load();
    }

    private void load() {
        // An absent iintid becomes an empty string in the query; the access token goes with the
        // request, and the reply arrives in the callback above.
        mVolleyService.getDataVolley("device-groups", "https://push-server.example/laravel-push/api/device-groups?identity=agent&iintid=" + settings.getString("iintid", ""), MyfareApp.access_token);
    }

    /**
     * The title of a group as the chat screens show it: "name(total)" for committee, the same plus
     * " ⇋ second name" for controller, the name alone for general.
     */
    static String title(String mode, JSONArray members) {
        // An empty member array gives no first member, and the title is then "".
        JSONObject first = members.optJSONObject(0);
        if (first == null) return "";
        // Only the part of mode before the first dot decides the form, so "committee.x" is treated
        // as "committee".
        String m = mode.split("\\.")[0];
        StringBuilder name = new StringBuilder(first.optString("name"));
        // Example: members [{name:"A", total:3}, {name:"B"}] give "A" for general, "A(3)" for
        // committee and "A(3) ⇋ B" for controller.
        if (!TextUtils.equals(m, "general")) name.append("(").append(first.optInt("total")).append(")");
        // A controller group with a single member gets no arrow part.
        if (TextUtils.equals(m, "controller") && members.length() > 1) name.append(" ⇋ ").append(members.optJSONObject(1).optString("name"));
        return name.toString();
    }

    /** Stores the server's groups (none when it failed) and shows the stored ones. */
    private void store(final String response) {
        // Read on the main thread before the worker starts, so both the saved rows and the
        // read-back use the same account values.
        final String iintid = settings.getString("iintid", ""), hid = settings.getString("hid", "");
        new Thread(() -> {
            List<pushMsgListEntity> groups = new ArrayList<>();
            try {
                // A null response (the error case) or a body that is not JSON fails here and is
                // caught, so nothing is saved but the stored groups are still read and shown.
                JSONObject body = new JSONObject(response);
                // Any result other than "success" saves nothing.
                if (TextUtils.equals(body.optString("result"), "success")) {
                    JSONArray data = body.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject g = data.getJSONObject(i);
                        JSONArray members = g.getJSONObject("group_members").getJSONArray("data");
                        // is_show and is_join default to true when absent. A JSON null delete_time
                        // stays a Java null, because optString would give the text "null". The
                        // members are kept as JSON text together with their count.
                        groups.add(new pushMsgListEntity(g.optString("datetime"), g.optInt("id"), g.optString("group_id"), iintid, hid, g.optString("mode"), members.toString(), members.length(),
                                g.optBoolean("is_show", true), g.optBoolean("is_join", true), g.optString("icon"), g.optString("profile"), g.optInt("badge"), g.optString("context"), g.optString("create_date"), g.isNull("delete_time") ? null : g.optString("delete_time")));
                    }
                    // The insert runs only after every group has parsed; one malformed group
                    // throws and skips the insert for the whole list.
                    resident.getDatabase(this).pushMsgListDao().insertDesc(groups);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on both the success path and the failure path, so the list always reflects what
            // the database holds for this iintid and hid.
            final List<pushMsgListEntity> shown = resident.getDatabase(this).pushMsgListDao().getData(iintid, hid);
            // A new adapter is set on each load, rather than updating the old one.
            runOnUiThread(() -> recycler.setAdapter(new RecyclerViewAdapter(shown)));
        }).start();
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {
        private final List<pushMsgListEntity> items;

        RecyclerViewAdapter(List<pushMsgListEntity> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.push_msg_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            final pushMsgListEntity group = items.get(holder.getAdapterPosition());
            String name = "";
            try {
                // The name is rebuilt from the stored member JSON; if that JSON is unreadable the
                // name stays empty, and the row still binds.
                name = title(group.getMode(), new JSONArray(group.getGroup_members_data()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String title = name;
            holder.text_name.setText(title);
            // A reply shows its text alone, as the notification does.
            holder.text_context.setText(Myfare_pushmsgdetail.shown(group.getContext(), false));
            holder.text_date.setText(group.getCreate_date());
            // Unread chat messages per group, counted by userinfoThread in xno6_group.
            int badge = 0;
            try {
                // xno6_group is a JSON object keyed by group id. Example: {"12":3} gives group
                // "12" a badge of 3, which is shown. A missing key or a non-JSON value gives 0,
                // and the badge is hidden.
                if (FnToolString.isJSON(settings.getString("xno6_group", ""))) badge = new JSONObject(settings.getString("xno6_group", "")).optInt(group.getGroup_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.text_badge.setText(String.valueOf(badge));
            holder.text_badge.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
            // An empty profile shows the bundled group icon. Otherwise the image is fetched with
            // the access token in an Authorization header, and the same icon is shown on error.
            // The Object cast lets both branches of the conditional share one type.
            Glide.with(holder.img_icon).load(TextUtils.isEmpty(group.getProfile()) ? (Object) R.drawable.group_icon_3x : new GlideUrl(group.getProfile(), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build()))
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.group_icon_3x).circleCrop()).into(holder.img_icon);
            // The computed title is passed along, so the chat room's top bar matches this row.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(Myfare_pushmsg.this, Myfare_pushmsgdetail.class);
                intent.putExtra("group_id", group.getGroup_id());
                intent.putExtra("mode", group.getMode());
                intent.putExtra("icon", group.getIcon());
                intent.putExtra("title", title);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView img_icon;
            TextView text_name, text_context, text_date, text_badge;

            ItemViewHolder(View view) {
                super(view);
                img_icon = view.findViewById(R.id.img_icon);
                text_name = view.findViewById(R.id.text_name);
                text_context = view.findViewById(R.id.text_context);
                text_date = view.findViewById(R.id.text_date);
                text_badge = view.findViewById(R.id.text_badge);
            }
        }
    }
}
