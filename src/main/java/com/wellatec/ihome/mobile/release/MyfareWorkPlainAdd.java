/*
 * Shows a form for adding one work item of a fixed category for a given day and posts it as a
 * form-encoded request to a remote endpoint. The calling screen passes a dash-separated date, a
 * tab index that fixes the category, and an optional resident/committee bundle that fills the
 * household, name and committee spinners. onCreate parses those extras, wires the views and picks
 * which fields show for the category. onClick checks the required spinner choices and maps the
 * category, switch state and selections to request fields. The Retrofit callback then reports the
 * outcome in a dialog.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellatec.ihome.mobile.release.manager.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javabeans.work_plain_user_info;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tool.FnToolBar;
import tool.KeyboardStateObserver;

public class MyfareWorkPlainAdd extends AppCompatActivity implements View.OnClickListener, Serializable {

    /**
     * Holds the values saved under "MYFARE_MOBILE"; onClick reads "comid" and "username" from it
     * when building the request.
     */
    private SharedPreferences settings;

    /**
     * Spinner labels for the work category; the "tab" extra indexes this array directly, and
     * onItemSelected switches on these exact strings, so the order and text must stay in step with
     * both.
     */
    private String[] work_set = {"工作計畫", "經理待辦", "住戶交辦", "委員交辦"};
    /**
     * Index 0 is always the "please choose household" placeholder, followed by one hid per
     * resident in data order, so spinner position n > 0 maps to hid_set.get(n).
     */
    private ArrayList<String> hid_set = new ArrayList<>();
    private ArrayList<String> name_set = new ArrayList<>();
    /**
     * Maps each hid to its household members' names joined by "@@@"; the hid listener splits on
     * the same separator to rebuild name_set.
     */
    private HashMap<String, String> show_name = new HashMap<>();
    /**
     * committee holds the display text (title, a space, then name) and, after onCreate, a
     * placeholder at index 0, while committee_value holds the matching values without a
     * placeholder, so display position p pairs with committee_value.get(p - 1).
     */
    private ArrayList<String> committee = new ArrayList<>();
    private ArrayList<String> committee_value = new ArrayList<>();

    private work_plain_user_info work_plain_user_info;

    private String date;
    /**
     * type is the category index from the "tab" extra (0 by default); year, month and day are
     * parsed once from the "date" extra and sent unchanged except month, which is sent plus one.
     */
    private int type, year = 0, month = 0, day = 0;
    private Retrofit retrofit;

    private Button btn_cancel, btn_confirm;
    private EditText textView76;
    private Spinner comm_name, work, hid, name;
    private Switch switch1;
    private TextView textView74, textView78, textView79;

    /**
     * Window Y coordinate of the bottom edge of the content EditText, measured on its first
     * pre-draw; stays 0 until then, which turns off the keyboard scroll below.
     */
    private int editTextBottom = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_plain_add_assign);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        ConstraintLayout constraintLayout = findViewById(R.id.linearlayout);
        FnToolBar fnToolBar = new FnToolBar();
        // 動態建立 Toolbar
        fnToolBar.Tool_Top_Bar(this, constraintLayout, MyfareWorkPlainAdd.this, "新增");

        //建立Interceptor物件，設定LOG記錄等級為body
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        //建立OkHttpClient物件，並指定上面的Interceptor物件
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();

        // 建立 Retrofit，並指定 Base URL 、JSON 解析器，以及 OkHttp
        retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The "date" extra must be present and hold at least three dash-separated integers (year,
        // month, day); a missing extra or a non-numeric part throws here and stops onCreate.
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        year = Integer.parseInt(date.split("-")[0]);
        month = Integer.parseInt(date.split("-")[1]);
        day = Integer.parseInt(date.split("-")[2]);

        // May be null, in which case the household and committee spinners keep only their
        // placeholders.
        work_plain_user_info = (work_plain_user_info) intent.getSerializableExtra("data");
        type = intent.getIntExtra("tab", 0);

        textView78 = findViewById(R.id.textView78);
        textView79 = findViewById(R.id.textView79);
        textView74 = findViewById(R.id.textView74);
        textView76 = findViewById(R.id.textView76);
        switch1 = findViewById(R.id.switch1);
        hid = findViewById(R.id.hid);
        name = findViewById(R.id.name);
        work = findViewById(R.id.work);
        comm_name = findViewById(R.id.comm_name);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // These four calls together let the content field wrap and grow downward as multi-line
        // text, with input starting at the top-left rather than centred.
        textView76.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        textView76.setGravity(Gravity.TOP);
        textView76.setSingleLine(false);
        textView76.setHorizontallyScrolling(false);

        ArrayAdapter adapter=new ArrayAdapter(this, android.R.layout.simple_spinner_item, work_set);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The fixed category list is bound before setSelection so the type index has an item to
        // select.
        work.setAdapter(adapter);

        // The "tab" extra is used directly as an index into work_set, so the caller's tab order
        // must match work_set's order. The spinner is disabled, so the type is fixed for this
        // screen.
        work.setSelection(type);
        work.setEnabled(false);

        // 將 ViewTreeObserver 與 EditText 元素取得
        final ViewTreeObserver viewTreeObserver = textView76.getViewTreeObserver();
        // Runs once: the listener removes itself on the first pre-draw, when the field has been
        // laid out and its position and measured height are known, then records its bottom edge;
        // returning true lets that draw go ahead.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 在畫面顯示後會呼叫這端程式碼
                textView76.getViewTreeObserver().removeOnPreDrawListener(this);

                // 取得 EditText 的在螢幕上的座標
                final int[] pos = new int[2];
                textView76.getLocationInWindow(pos);
                final int x = pos[0];
                final int y = pos[1];

                // 計算出 EditText 最下方的 Y 座標，並設定成忽略鍵盤彈出時出捲動視圖的判斷值
                editTextBottom = y + textView76.getMeasuredHeight();
                return true;
            }
        });

        // When the keyboard appears, scrolls the container by how far the field's bottom lies
        // beyond the reported keyboard height, e.g. bottom 1500 and height 800 scroll by 700. No
        // scroll happens when the bottom is smaller than the height. Hiding the keyboard resets
        // the scroll to the top.
        KeyboardStateObserver.getKeyboardStateObserver(MyfareWorkPlainAdd.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                if (editTextBottom >= keyboardHeight) {
                    int y = editTextBottom - keyboardHeight;
                    findViewById(R.id.con).scrollTo(0, y);
                }
            }

            @Override
            public void onKeyboardHide() {
                findViewById(R.id.con).scrollTo(0, 0);
            }
        });

        hid_set.add("請選擇戶別");
        // For each resident this adds its hid to the spinner list and appends every household
        // member's name to that hid's joined entry. For example, members A then B under one hid
        // yield "A@@@B". A resident with no members gets a hid entry but no show_name key.
        if (work_plain_user_info != null) {
            for (int i = 0; i < work_plain_user_info.getResident().size(); i++) {
                hid_set.add(work_plain_user_info.getResident().get(i).getHid());
                for (int j = 0; j < work_plain_user_info.getResident().get(i).getHousehold().size(); j++) {
                    if (show_name.containsKey(work_plain_user_info.getResident().get(i).getHid())) {
                        show_name.put(work_plain_user_info.getResident().get(i).getHid(), show_name.get(work_plain_user_info.getResident().get(i).getHid()) + "@@@" + work_plain_user_info.getResident().get(i).getHousehold().get(j).getName());
                    } else {
                        show_name.put(work_plain_user_info.getResident().get(i).getHid(), work_plain_user_info.getResident().get(i).getHousehold().get(j).getName());
                    }
                }
            }
            ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, hid_set);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            hid.setAdapter(adapter1);
            for (int i = 0; i < work_plain_user_info.getCommittee().size(); i++) {
                committee.add(work_plain_user_info.getCommittee().get(i).getTitle() + " " + work_plain_user_info.getCommittee().get(i).getName());
                committee_value.add(work_plain_user_info.getCommittee().get(i).getValue());
            }
        }

        // hid_set already holds its placeholder at this point, so this branch always runs. The
        // name spinner starts with only its placeholder and stays disabled until a real household
        // is chosen.
        if (hid_set.size() > 0) {
            name_set.add(0, "請選擇名稱");
            ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, name_set);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            name.setAdapter(adapter1);
            name.setEnabled(false);
        }

        // Picking a real household enables the name spinner and, if that hid has members, replaces
        // name_set with its split names behind a fresh placeholder and rebinds a new adapter.
        // Picking the placeholder, or a hid without members, leaves the name spinner's enabled
        // state and its list unchanged.
        hid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    name.setEnabled(true);
                }
                if (position != 0 && show_name.containsKey(hid_set.get(position))) {
                    name_set.clear();
                    String[] split = show_name.get(hid_set.get(position)).split("@@@");
                    Collections.addAll(name_set, split);
                    name_set.add(0, "請選擇名稱");
                    ArrayAdapter adapter1 = new ArrayAdapter(MyfareWorkPlainAdd.this, android.R.layout.simple_spinner_item, name_set);
                    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    name.setAdapter(adapter1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The placeholder is added after the values list was filled, which is why committee is one
        // longer than committee_value and onClick subtracts one from the spinner position.
        committee.add(0, "請選擇委員");
        ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, committee);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        comm_name.setAdapter(adapter1);

        // Starts with the household and committee fields hidden; the category listener below shows
        // the right ones once the spinner reports its selected item.
        textView78.setVisibility(View.GONE);
        hid.setVisibility(View.GONE);
        name.setVisibility(View.GONE);
        textView79.setVisibility(View.GONE);
        comm_name.setVisibility(View.GONE);

        // Decides which extra fields are on screen for the category. Only 工作計畫 shows the
        // textView74/switch1 pair, only 住戶交辦 shows household and name, and only 委員交辦 shows the
        // committee spinner. onClick's validation reads these visibilities, so they decide which
        // choices are required.
        work.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (work_set[position]) {
                    case "工作計畫":
                        textView78.setVisibility(View.GONE);
                        hid.setVisibility(View.GONE);
                        name.setVisibility(View.GONE);
                        textView79.setVisibility(View.GONE);
                        comm_name.setVisibility(View.GONE);

                        textView74.setVisibility(View.VISIBLE);
                        switch1.setVisibility(View.VISIBLE);
                        break;
                    case "經理待辦":
                        textView78.setVisibility(View.GONE);
                        hid.setVisibility(View.GONE);
                        name.setVisibility(View.GONE);
                        textView79.setVisibility(View.GONE);
                        comm_name.setVisibility(View.GONE);

                        textView74.setVisibility(View.GONE);
                        switch1.setVisibility(View.GONE);
                        break;
                    case "住戶交辦":
                        textView79.setVisibility(View.GONE);
                        comm_name.setVisibility(View.GONE);
                        textView74.setVisibility(View.GONE);
                        switch1.setVisibility(View.GONE);

                        textView78.setVisibility(View.VISIBLE);
                        hid.setVisibility(View.VISIBLE);
                        name.setVisibility(View.VISIBLE);
                        break;
                    case "委員交辦":
                        textView78.setVisibility(View.GONE);
                        hid.setVisibility(View.GONE);
                        name.setVisibility(View.GONE);
                        textView74.setVisibility(View.GONE);
                        switch1.setVisibility(View.GONE);

                        textView79.setVisibility(View.VISIBLE);
                        comm_name.setVisibility(View.VISIBLE);
                        break;
                }
                // Set on every category report, so the confirm button reads "送出" once the initial
                // selection has been delivered.
                btn_confirm.setText("送出");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                String title;
                // Dialog title for this submission, chosen from type; any value outside 0 to 2
                // falls to the last branch.
                if (type == 0) {
                    title = "工作日誌";
                } else if (type== 1) {
                    title = "經理代辦";
                } else if (type== 2) {
                    title = "住戶交辦";
                } else {
                    title = "委員交辦";
                }

                // A submission is refused when the household field is showing and either the
                // household or the name is still on its placeholder. It is also refused when the
                // committee field is showing and still on its placeholder. The dialog only
                // informs; the form stays open.
                if ((hid.getVisibility() == View.VISIBLE && (hid.getSelectedItemPosition() == 0 || name.getSelectedItemPosition() == 0)) || (comm_name.getVisibility() == View.VISIBLE && comm_name.getSelectedItemPosition() == 0)) {
                    new AlertDialog.Builder(MyfareWorkPlainAdd.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(title)
                            .setMessage("請選擇下拉資料")
                            .setCancelable(false)
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else {
                    // Builds the request proxy from the shared Retrofit instance; the endpoint
                    // path begins with "/", so it resolves from the root of the base URL's host.
                    add_data add_data = retrofit.create(MyfareWorkPlainAdd.add_data.class);

                    // The server's code order differs from the tab order: tab 0→0, tab 1→3, tab
                    // 2→1, and any other tab→2. So a 住戶交辦 tab (2) is sent as work_type 1.
                    int work_type;
                    if (type == 0) {
                        work_type = 0;
                    } else if (type== 1) {
                        work_type = 3;
                    } else if (type== 2) {
                        work_type = 1;
                    } else {
                        work_type = 2;
                    }

                    // Only the 工作計畫 category uses the switch: checked sends 7, unchecked sends 1;
                    // every other category sends 1.
                    int type_value;
                    if (type == 0) {
                        if (switch1.isChecked()) {
                            type_value = 7;
                        } else {
                            type_value = 1;
                        }
                    } else {
                        type_value = 1;
                    }

                    // For household work the field is "hid：name" built from the spinners'
                    // displayed text; for committee work it is the stored value; otherwise it is
                    // empty.
                    String bName;
                    if (work_type == 1) {
                        bName = hid.getSelectedItem() + "：" + name.getSelectedItem();
                    } else if (work_type == 2) {
                        // The spinner position is shifted past the placeholder: choosing the
                        // second listed member (position 2) sends committee_value.get(1).
                        bName = committee_value.get(comm_name.getSelectedItemPosition() - 1);
                    } else {
                        bName = "";
                    }

                    // comid is parsed from the stored "comid" string (default "0") and must be
                    // numeric or this throws. author is the stored "username". month is sent one
                    // higher than the parsed date part, so a month part of 4 goes out as 5. The
                    // content text is sent as typed, and the callback runs on the main thread,
                    // where it shows dialogs.
                    add_data.add_data_(Integer.parseInt(settings.getString("comid", "0")), year, month+1, day, settings.getString("username", "0"), work_type, textView76.getText().toString(), type_value, bName).enqueue(new Callback<add_response>() {
                        @Override
                        public void onResponse(@NonNull Call<add_response> call, @NonNull Response<add_response> response) {
                            // Only an exact "success" result counts as success. In both outcomes,
                            // pressing the dialog's button closes the screen. A reply with no
                            // body (such as a failed HTTP status) shows the error text.
                            if (response.body() != null && TextUtils.equals(response.body().getResult(), "success")) {
                                new AlertDialog.Builder(MyfareWorkPlainAdd.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(title)
                                        .setMessage("新增成功")
                                        .setCancelable(false)
                                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .show();
                            } else {
                                new AlertDialog.Builder(MyfareWorkPlainAdd.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(title)
                                        .setMessage(response.body() != null ? response.body().getMessage() : getString(R.string.wrong))
                                        .setCancelable(false)
                                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .show();
                            }

                        }

                        @Override
                        public void onFailure(@NonNull Call<add_response> call, @NonNull Throwable t) {
                            System.out.println("onFailure=" + t.getMessage());
                            // Nothing was saved: the error is shown and the screen stays, so the
                            // entry can be sent again.
                            new AlertDialog.Builder(MyfareWorkPlainAdd.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(title)
                                    .setMessage(getString(R.string.wrong))
                                    .setCancelable(false)
                                    .setPositiveButton("確認", null)
                                    .show();
                        }
                    });
                }
                break;
        }
    }

    private interface add_data{
        @FormUrlEncoded
        @POST("/mobile_api/work_info/v1/days")
        Call<add_response> add_data_(
                @Field("comid") int comid,
                @Field("year") int year,
                @Field("month") int month,
                @Field("day") int day,
                @Field("author") String author,
                @Field("work_type") int work_type,
                @Field("info") String info,
                @Field("type") int type,
                @Field("bName") String bName
        );
    }

    /**
     * Gson fills result and message from the reply's JSON keys of the same names; onResponse
     * treats only a result equal to "success" as success and shows message otherwise.
     */
    private class add_response {
        private String result, message;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

}
