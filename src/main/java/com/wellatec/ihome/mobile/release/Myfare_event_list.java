/*
 * Loads the alert log for the comid stored in the MYFARE_MOBILE preferences and shows it in a
 * RecyclerView, or shows the no_data image when the list is empty or the request fails. onCreate
 * issues a single Retrofit call to get_alert_log. Each returned event_list bean is copied into a
 * HashMap of five string fields before RecyclerViewAdapterEventList receives them. The event_warn
 * JSON from the same preferences is read in onResume and again by a change listener that is only
 * registered between onResume and onPause, and each read is pushed into the adapter so its rows
 * are redrawn.
 */
package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.RecyclerViewAdapterEventList;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javabeans.event_list;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.FnToolBar;
import tool.FnToolString;

public class Myfare_event_list extends AppCompatActivity {
    RecyclerView recyclerview;
    ImageView no_data;
    Retrofit retrofit;
    RecyclerViewAdapterEventList adapter;
    /**
     * Accumulates the rows. Only onCreate adds to it, so the list is filled once per activity
     * instance.
     */
    List<HashMap<String, String>> data = new ArrayList<>();
    HashMap<String, String> map = new HashMap<>();
    JSONObject event_warn;
    SharedPreferences settings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_event_list);
        findviewbyid();
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The request runs asynchronously, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so they can touch views directly.
        retrofit.create(event_list_.class).geteventlist(settings.getString("comid", "")).enqueue(new retrofit2.Callback<ArrayList<event_list>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<event_list>> call, @NonNull Response<ArrayList<event_list>> response) {
                // A non-success status or an empty body leaves the screen unchanged, showing
                // neither rows nor no_data.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        for (int i = 0; i < response.body().size(); i++) {
                            map = new HashMap<>();
                            map.put("alertId", response.body().get(i).getAlertId());
                            map.put("alertTime", response.body().get(i).getAlertTime());
                            map.put("alertValue", response.body().get(i).getAlertValue());
                            map.put("eventName", response.body().get(i).getEventName());
                            map.put("pocName", response.body().get(i).getPocName());


                            data.add(map);
                        }
                        // An empty list from the server shows no_data, and the RecyclerView gets
                        // no layout manager or adapter.
                        if(data.size()==0){
                            no_data.setVisibility(View.VISIBLE);
                        }else{
                            recyclerview.setLayoutManager(new LinearLayoutManager(Myfare_event_list.this));
                            // Divider class from this package, given a white drawable;
                            // setHeight(16) sets the gap between rows.
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Myfare_event_list.this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#FFFFFF")));
                            dividerItemDecoration.setHeight(16);
                            recyclerview.addItemDecoration(dividerItemDecoration);
                            // The adapter gets the event_warn held at this moment. Later changes
                            // are assigned straight to adapter.event_warn by onResume and the
                            // listener.
                            adapter = new RecyclerViewAdapterEventList(Myfare_event_list.this, data, event_warn);
                            recyclerview.setAdapter(adapter);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        no_data.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(@NotNull Call<ArrayList<event_list>> call, @NotNull Throwable t) {
                no_data.setVisibility(View.VISIBLE);
            }
        });

    }


    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The warning settings are reloaded when the "event_warn" key changes. Text that is not
            // JSON becomes an empty object, and a JSONException keeps the previous value.
            if ("event_warn".equals(key)) {
                try {
                    if (FnToolString.isJSON(sharedPreferences.getString("event_warn", ""))) {
                        event_warn = new JSONObject(sharedPreferences.getString("event_warn", ""));
                    } else {
                        event_warn = new JSONObject();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(adapter!=null ){
                    adapter.event_warn = event_warn;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registering here and unregistering in onPause limits updates to the visible screen.
            // Re-reading event_warn right after registering picks up any change made while paused.
            settings.registerOnSharedPreferenceChangeListener(myPrefListner);
            if (FnToolString.isJSON(settings.getString("event_warn", ""))) {
                event_warn = new JSONObject(settings.getString("event_warn", ""));
            } else {
                event_warn = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On the first resume the adapter usually does not exist yet and receives event_warn when
        // it is created.
        if (adapter != null) { adapter.event_warn = event_warn; adapter.notifyDataSetChanged(); }
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }




    private void findviewbyid() {
        recyclerview = findViewById(R.id.recyclerview);
        no_data = findViewById(R.id.no_data);
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, getString(R.string.事件警報));
    }

    /**
     * Retrofit endpoint for the alert log. encoded = true puts com_id into the query as given,
     * without percent-encoding it again.
     */
    public interface event_list_ {
        @GET("/iot-server/sieapi2/get_alert_log")
        Call<ArrayList<event_list>> geteventlist(
                @Query(value = "com_id", encoded = true) String com_id
        );
    }
}
