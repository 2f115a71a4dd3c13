/*
 * Shows the detail of one alert, whose id comes from the launching intent, and clears that alert's
 * unread count. onCreate first subtracts this alert's stored count from the total kept under
 * "xno59". It then removes the alert from the "event_warn" JSON map, saves both values and
 * refreshes the launcher badge. After that it requests the alert's detail through Retrofit. When
 * the reply succeeds, the callback fills the text views and builds rows of headers and file or
 * video links for RecyclerViewAdapterEventData. A two-position toggle switches between two scroll
 * views, and the back key opens the event list instead when the screen was opened with the "fcm"
 * flag.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.RecyclerViewAdapterEventData;
import com.wellatec.ihome.mobile.release.manager.R;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javabeans.event_warn_data;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.FnToolBar;
import tool.FnToolString;

public class Myfare_event_warn extends AppCompatActivity {
    ToggleSwitch toggleSwitch;
    ScrollView scrollView2, scrollView3;
    TextView text_device_name, text_event_name, text_monitor_item;
    TextView text_condition, text_now_number, text_build_no, text_floor, text_area, text_space, text_location;
    TextView text_type, text_model, text_desc_info, text_extra_info, text_size, text_weight;
    TextView text_limit_day, text_repair_day, text_warranty_limit, text_get_day, text_warranty_day;
    TextView text_apply_company, text_repair_company;
    RecyclerView recyclerview;
    RecyclerViewAdapterEventData adapter;
    Retrofit retrofit;
    String alertId = "";
    SharedPreferences settings;

    /**
     * Rows for the adapter: a row with a "title" key is a section header, and the others carry
     * "type", "name" and "url". map always points at the row most recently built.
     */
    List<HashMap<String, String>> data = new ArrayList<>();
    HashMap<String, String> map = new HashMap<>();
    JSONObject event_warn;
    /**
     * Retrofit endpoint for one alert's detail. Because encoded=true, the alertId is put into the
     * query exactly as given, without percent-encoding.
     */
    public interface get_warn_data {
        @GET("/iot-server/sieapi2/get_alert_detail")
        Call<ArrayList<event_warn_data>> getData(@Query(value = "alertId" ,encoded = true)String alertId);
    }
    /**
     * Holds the running total of unread alerts, read from and written back to the "xno59"
     * preference as a decimal string.
     */
    int unreadCount;
    boolean fcm = false;
    /**
     * Reports whether this screen was opened with the "fcm" extra set, which also decides how
     * onKeyDown handles back.
     */
    public boolean get_fcm(){
        return fcm;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_event_situation);
        findviewbyid();

        // The Gson converter turns the JSON array in the reply into the ArrayList<event_warn_data>
        // that get_warn_data declares.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Intent intent = getIntent();
        alertId = intent.getStringExtra("alertId");
        fcm = intent.getBooleanExtra("fcm",false);

        settings  = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // A missing "xno59" key falls back to "0", so the count starts from zero.
        unreadCount = Integer.parseInt(settings.getString("xno59","0"));
        try {
            // The stored map is parsed only when the "event_warn" value passes isJSON. Otherwise
            // counting starts from an empty map.
            if(FnToolString.isJSON(settings.getString("event_warn", ""))) {
                event_warn = new JSONObject(settings.getString("event_warn", ""));
            }else{
                event_warn = new JSONObject();
            }
            SharedPreferences.Editor editor = settings.edit();
            // Subtract this alert's unread count and drop it from the stored list
            if(event_warn.has(alertId)){
                unreadCount = unreadCount - Integer.parseInt(event_warn.getString(alertId));
                event_warn.remove(alertId);
            }
            // Both values are written back even when nothing changed. apply updates the in-memory
            // preferences at once, so the unread count computed for the badge on the next line
            // already sees them.
            editor.putString("xno59",String.valueOf(unreadCount));
            editor.putString("event_warn",event_warn.toString());
            editor.apply();
            FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnOperationUnread(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        get_warn_data service = retrofit.create(get_warn_data.class);

        Call<ArrayList<event_warn_data>> call = service.getData(alertId);
        // enqueue returns at once, and on Android Retrofit delivers the callback on the main
        // thread, which is what lets it touch the views directly. A reply that fails or has no
        // body leaves the screen empty.
        call.enqueue(new Callback<ArrayList<event_warn_data>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<event_warn_data>> call, @NonNull retrofit2.Response<ArrayList<event_warn_data>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // Each entry overwrites the same text views, so with several entries
                            // the views show the last one, while data collects rows from every
                            // entry.
                            for (int i = 0; i < response.body().size(); i++) {
                                text_device_name.setText(response.body().get(i).getPocName());
                                text_event_name.setText(response.body().get(i).getEventName());
                                text_monitor_item.setText(response.body().get(i).getDataName());
                                text_condition.setText(response.body().get(i).getComparison());
                                text_now_number.setText(response.body().get(i).getAlertValue());
                                text_build_no.setText(response.body().get(i).getBuilding());
                                text_floor.setText(response.body().get(i).getFloor());
                                text_area.setText(response.body().get(i).getArea());
                                text_space.setText(response.body().get(i).getSpace());
                                text_location.setText(response.body().get(i).getLocation());
                                text_type.setText(response.body().get(i).getBrand());
                                text_model.setText(response.body().get(i).getModel());
                                text_desc_info.setText(response.body().get(i).getSpec_info());
                                text_extra_info.setText(response.body().get(i).getSpec());
                                text_size.setText(response.body().get(i).getSize());
                                text_weight.setText(response.body().get(i).getWeight());
                                text_limit_day.setText(response.body().get(i).getAmortization_year());
                                text_repair_day.setText(response.body().get(i).getCuring_cycle());
                                text_warranty_limit.setText(response.body().get(i).getWarranty());
                                text_get_day.setText(response.body().get(i).getAcquisition_date());
                                text_warranty_day.setText(response.body().get(i).getExpiration_date());
                                text_apply_company.setText(response.body().get(i).getVender());
                                text_repair_company.setText(response.body().get(i).getMaintain());

                                // Worked example: an entry with one file and no videos adds four
                                // rows: the manual header, that file, the video header, and a
                                // video row named "無" with an empty url.
                                map = new HashMap<>();
                                map.put("title","故障排除手冊");
                                data.add(map);

                                for(int ii = 0 ; ii <response.body().get(i).getFile().size();ii++){
                                    map = new HashMap<>();
                                    map.put("type","file");
                                    map.put("name",response.body().get(i).getFile().get(ii).getName());
                                    map.put("url",response.body().get(i).getFile().get(ii).getUrl());
                                    data.add(map);
                                }
                                // An empty file list still gets one placeholder row with an empty
                                // url, so the section is never blank.
                                if(response.body().get(i).getFile().size()==0){
                                    map = new HashMap<>();
                                    map.put("type","file");
                                    map.put("name","無");
                                    map.put("url","");
                                    data.add(map);
                                }
                                map = new HashMap<>();
                                map.put("title","故障排除影片");
                                data.add(map);
                                for(int ii = 0 ; ii <response.body().get(i).getVideo().size();ii++){
                                    map = new HashMap<>();
                                    map.put("type","video");
                                    map.put("name",response.body().get(i).getVideo().get(ii).getName());
                                    map.put("url",response.body().get(i).getVideo().get(ii).getUrl());
                                    data.add(map);
                                }
                                if(response.body().get(i).getVideo().size()==0){
                                    map = new HashMap<>();
                                    map.put("type","video");
                                    map.put("name","無");
                                    map.put("url","");
                                    data.add(map);
                                }
                                // The layout manager and adapter are replaced on every pass of the
                                // loop. The divider, a white 16-high separator, is added only
                                // while the list has no decoration, so repeated passes do not
                                // stack dividers.
                                recyclerview.setLayoutManager(new LinearLayoutManager(Myfare_event_warn.this));
                                DividerItemDecoration divItemDecoration = new DividerItemDecoration(Myfare_event_warn.this,
                                        LinearLayoutManager.VERTICAL,
                                        new ColorDrawable(Color.parseColor("#FFFFFF")));
                                divItemDecoration.setHeight(16);
                                if (recyclerview.getItemDecorationCount() == 0) recyclerview.addItemDecoration(divItemDecoration);
                                adapter = new RecyclerViewAdapterEventData(Myfare_event_warn.this,data);
                                recyclerview.setAdapter(adapter);
                            }
                        }catch (Exception e){
                            try {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<event_warn_data>> call, Throwable t) {

            }
        });
        // The start position is set before the listener is registered, so this call is not handled
        // by the switch below, and the starting visibility of the two scroll views comes from the
        // layout.
        toggleSwitch.setCheckedPosition(0);
        toggleSwitch.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
            @Override
            public void onToggleSwitchChanged(int whichPosition) {
                switch (whichPosition) {
                    case 0:
                        scrollView2.setVisibility(View.VISIBLE);
                        scrollView3.setVisibility(View.GONE);
                        break;
                    case 1:
                        scrollView2.setVisibility(View.GONE);
                        scrollView3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
    /**
     * Must run after setContentView, because each lookup looks for its view in
     * main_event_situation.
     */
    private void findviewbyid(){
        toggleSwitch = findViewById(R.id.twoItemsToggleSwitch);
        scrollView2 = findViewById(R.id.scrollView2);
        scrollView3 = findViewById(R.id.scrollView3);
        recyclerview = findViewById(R.id.recyclerview);

        text_device_name = findViewById(R.id.text_device_name);
        text_event_name = findViewById(R.id.text_event_name);
        text_monitor_item = findViewById(R.id.text_monitor_item);
        text_condition = findViewById(R.id.text_condition);
        text_now_number = findViewById(R.id.text_now_number);
        text_build_no = findViewById(R.id.text_build_no);
        text_floor = findViewById(R.id.text_floor);
        text_area = findViewById(R.id.text_area);
        text_space = findViewById(R.id.text_space);
        text_location = findViewById(R.id.text_location);
        text_type = findViewById(R.id.text_type);
        text_model = findViewById(R.id.text_model);
        text_desc_info = findViewById(R.id.text_desc_info);
        text_extra_info = findViewById(R.id.text_extra_info);
        text_size = findViewById(R.id.text_size);
        text_weight = findViewById(R.id.text_weight);
        text_limit_day = findViewById(R.id.text_limit_day);
        text_repair_day = findViewById(R.id.text_repair_day);
        text_warranty_limit = findViewById(R.id.text_warranty_limit);
        text_get_day = findViewById(R.id.text_get_day);
        text_warranty_day = findViewById(R.id.text_warranty_day);
        text_apply_company = findViewById(R.id.text_apply_company);
        text_repair_company = findViewById(R.id.text_repair_company);
        FnToolBar toolBar = new FnToolBar();
        toolBar.Tool_Top_Bar(this,findViewById(R.id.linearlayout),this,getString(R.string.事件警報));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opened from a notification: go back to the event list instead of just closing
        if (keyCode == KeyEvent.KEYCODE_BACK&&fcm) {
            Intent intent = new Intent(Myfare_event_warn.this, Myfare_event_list.class);
            startActivity(intent);
            finish();
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
}
