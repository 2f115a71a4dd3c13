package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;
import com.wellatec.ihome.mobile.release.manager.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.FnToolBar;
import tool.FnToolString;

/**
 * One repair report (extra "id") with its pictures, attachment and replies. Opening it takes the
 * report's unread count ("rsc" pref) off the repair total xno21 and the badge, as
 * Myfare_event_warn does for alerts. The reply button opens Myfare_repair_response with "rsc_id";
 * that screen comes back with a new detail screen, so this one closes.
 */
public class Myfare_repair_descript extends AppCompatActivity {
    String id;
    TextView text_title, text_desc, text_values, text_date, attach;
    LinearLayout pics, replies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_descript);
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, getString(R.string.repair_report));
        text_title = findViewById(R.id.text_title);
        text_desc = findViewById(R.id.text_desc);
        text_values = findViewById(R.id.text_values);
        text_date = findViewById(R.id.text_date);
        attach = findViewById(R.id.attach);
        pics = findViewById(R.id.pics);
        replies = findViewById(R.id.replies);
        id = getIntent().getStringExtra("id");

        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        JSONObject rsc = Myfare_repair_list.unread(settings);
        if (id != null && rsc.has(id)) {
            int unread = Integer.parseInt(FnToolString.checkStringData(settings.getString("xno21", ""))) - rsc.optInt(id, 0);
            rsc.remove(id);
            settings.edit().putString("xno21", String.valueOf(unread)).putString("rsc", rsc.toString()).apply();
            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnOperationUnread(getApplicationContext()));
        }

        findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myfare_repair_descript.this, Myfare_repair_response.class);
                intent.putExtra("rsc_id", id);
                startActivity(intent);
                finish();
            }
        });

        new Retrofit.Builder()
                .baseUrl("https://repair.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ApiService.class).get_report(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                try {
                    JSONObject report = new JSONObject(response.isSuccessful() && response.body() != null ? response.body() : "{}");
                    if (report.has("error")) {
                        text_title.setText(report.getString("error"));
                        return;
                    }
                    text_title.setText(report.optString("f_title"));
                    text_values.setText(report.optString("f_place") + "  " + report.optString("p_name"));
                    text_date.setText(report.optString("ctime"));
                    text_desc.setText(report.optString("f_content"));
                    show_pics(pics, report.optJSONArray("pics"));
                    final String attach_url = report.optString("attach");
                    if (!TextUtils.isEmpty(attach_url)) {
                        attach.setText(getString(R.string.repair_attach) + " " + Uri.parse(attach_url).getLastPathSegment());
                        attach.setVisibility(View.VISIBLE);
                        attach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attach_url)));
                            }
                        });
                    }
                    JSONArray list = report.optJSONArray("replies");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject reply = list.getJSONObject(i);
                        TextView text = new TextView(Myfare_repair_descript.this);
                        text.setPadding(0, 16, 0, 0);
                        text.setText(reply.optString("p_name") + "  " + reply.optString("ctime") + "\n" + reply.optString("f_content"));
                        replies.addView(text);
                        LinearLayout reply_pics = new LinearLayout(Myfare_repair_descript.this);
                        replies.addView(reply_pics);
                        show_pics(reply_pics, reply.optJSONArray("pics"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    text_title.setText(getString(R.string.請檢查網路連線));
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                text_title.setText(getString(R.string.請檢查網路連線));
            }
        });
    }

    private void show_pics(LinearLayout layout, JSONArray urls) {
        for (int i = 0; urls != null && i < urls.length(); i++) {
            ImageView image = new ImageView(this);
            layout.addView(image, new LinearLayout.LayoutParams(240, 160));
            Picasso.get().load(urls.optString(i)).resize(240, 160).into(image);
        }
    }

    interface ApiService {
        @GET("/rsc/index.php?r=rsc%2Fapi-view")
        Call<String> get_report(@Query("id") String id);
    }
}
