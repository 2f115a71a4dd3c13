package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * The community's repair reports. A row opens Myfare_repair_descript with the report's "id"; the
 * add button opens Myfare_repair_add. The list is reloaded on every resume, so a report just sent
 * shows at once. A row is marked while the "rsc" pref counts unread messages for its id.
 */
public class Myfare_repair_list extends AppCompatActivity {
    RecyclerView recyclerview;
    ImageView no_data;
    Retrofit retrofit;
    SharedPreferences settings;
    List<HashMap<String, String>> data = new ArrayList<>();
    RecyclerView.Adapter<ItemViewHolder> adapter = new RecyclerView.Adapter<ItemViewHolder>() {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder view, int position) {
            final HashMap<String, String> item = data.get(position);
            view.text_title.setText(item.get("f_title"));
            view.text_desc.setText(item.get("f_place"));
            view.text_values.setText(item.get("p_name"));
            view.text_date.setText(item.get("ctime"));
            JSONObject rsc = unread(settings);
            view.imageView60.setVisibility(rsc.optInt(item.get("id"), 0) > 0 ? View.VISIBLE : View.INVISIBLE);
            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Myfare_repair_list.this, Myfare_repair_descript.class);
                    intent.putExtra("id", item.get("id"));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_list);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        recyclerview = findViewById(R.id.recyclerview);
        no_data = findViewById(R.id.no_data);
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, getString(R.string.repair_report));
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Myfare_repair_list.this, Myfare_repair_add.class));
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#FFFFFF")));
        dividerItemDecoration.setHeight(16);
        recyclerview.addItemDecoration(dividerItemDecoration);
        recyclerview.setAdapter(adapter);
        retrofit = new Retrofit.Builder()
                .baseUrl("https://repair.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        retrofit.create(ApiService.class).get_list(settings.getString("comid", "")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                data.clear();
                try {
                    JSONArray list = new JSONArray(response.isSuccessful() && response.body() != null ? response.body() : "[]");
                    for (int i = 0; i < list.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        for (String key : new String[]{"id", "f_title", "f_place", "p_name", "ctime"}) {
                            map.put(key, list.getJSONObject(i).optString(key));
                        }
                        data.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                no_data.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                no_data.setVisibility(View.VISIBLE);
            }
        });
    }

    /** The "rsc" pref: report id to unread count, written by userinfoThread; {} when unset. */
    static JSONObject unread(SharedPreferences settings) {
        try {
            if (FnToolString.isJSON(settings.getString("rsc", ""))) {
                return new JSONObject(settings.getString("rsc", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView text_title, text_desc, text_values, text_date;
        ImageView imageView60;

        ItemViewHolder(View itemView) {
            super(itemView);
            text_title = itemView.findViewById(R.id.text_title);
            text_desc = itemView.findViewById(R.id.text_desc);
            text_values = itemView.findViewById(R.id.text_values);
            text_date = itemView.findViewById(R.id.text_date);
            imageView60 = itemView.findViewById(R.id.imageView60);
        }
    }

    interface ApiService {
        @GET("/rsc/index.php?r=rsc%2Fapi-list")
        Call<String> get_list(@Query("comid") String comid);
    }
}
