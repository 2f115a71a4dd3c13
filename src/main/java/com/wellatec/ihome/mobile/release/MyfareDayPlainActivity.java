/*
 * Holds the state shared by the work-plan tabs, the selected tab and date, and makes every server
 * call for them through one Retrofit ApiService. Each tab change or date pick goes through select,
 * which records the tab and replaces the fragment; the new fragment then calls getList in its
 * onResume, which reads select_tab and the date at that moment and maps the tab to a work_type.
 * delete sends the removal and, once a successful reply is confirmed in a dialog, runs select
 * again so the tab loads afresh. Retrofit callbacks arrive on the main thread, so results go
 * straight to views and adapters.
 */
package com.wellatec.ihome.mobile.release;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javabeans.work_plain_user_info;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tool.FnToolBar;

/**
 * The work-plan screen: a date, four tabs (work plan, manager tasks, resident tasks, committee
 * tasks) and the selected tab's list for that date. The top bar's "新增" reads the tab, the date
 * and the user info from here.
 */
public class MyfareDayPlainActivity extends AppCompatActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {
    /**
     * The server's work_type of each tab, in tab order (as MyfareWorkPlainAdd maps them).
     */
    private static final int[] WORK_TYPE = {0, 3, 1, 2};
    /**
     * Starts at tab 0 and today's date, set in onCreate before the first select.
     */
    private int select_tab = 0, year, month, day; // month is 0-based, as Calendar and the picker give it
    /**
     * Stays null until get_user_info answers, and also when that call fails or its body is empty.
     */
    private work_plain_user_info work_plain_user_info;
    private SharedPreferences settings;
    private Retrofit retrofit;
    private TextView textDate;
    private TextView[] tabs;

    public interface OnList {
        void onList(ArrayList<HashMap<String, String>> list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfare_day_plain);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        retrofit = new Retrofit.Builder().baseUrl("https://api.example").addConverterFactory(GsonConverterFactory.create()).build();
        new FnToolBar().Tool_Top_Bar(this, (ConstraintLayout) findViewById(R.id.linearlayout), this, getString(R.string.work_plan));
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        textDate = findViewById(R.id.textDate);
        textDate.setOnClickListener(v -> {
            CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment().setOnDateSetListener(this).setThemeCustom(R.style.date_picker);
            cdp.setPreselectedDate(year, month, day);
            cdp.show(getSupportFragmentManager(), "search_calendar");
        });
        tabs = new TextView[]{findViewById(R.id.tab0), findViewById(R.id.tab1), findViewById(R.id.tab2), findViewById(R.id.tab3)};
        for (int i = 0; i < tabs.length; i++) {
            // Each listener keeps its own index, so tab i always selects fragment i.
            final int tab = i;
            tabs[i].setOnClickListener(v -> select(tab));
        }
        // Shows tab 0 at once; the user-info request below runs alongside and does not delay the
        // list.
        select(0);
        // A missing comid is read as "0".
        retrofit.create(ApiService.class).get_user_info(Integer.parseInt(settings.getString("comid", "0"))).enqueue(new Callback<work_plain_user_info>() {
            @Override
            public void onResponse(@NonNull Call<work_plain_user_info> call, @NonNull Response<work_plain_user_info> response) {
                work_plain_user_info = response.body();
            }

            @Override
            public void onFailure(@NonNull Call<work_plain_user_info> call, @NonNull Throwable t) {
            }
        });
    }

    public int getSelect_tab() {
        return select_tab;
    }

    /**
     * "year-month-day" with the 0-based month; MyfareWorkPlainAdd adds 1 before sending.
     */
    public String getDate() {
        return year + "-" + month + "-" + day;
    }

    public work_plain_user_info getWork_plain_user_info() {
        return work_plain_user_info;
    }

    /**
     * Shows tab i with a fresh fragment, which loads its list for the current date.
     */
    public void select(int i) {
        select_tab = i;
        // The picker's 0-based month is shown plus 1, so month 0 shows as 1月.
        textDate.setText(year + "年" + (month + 1) + "月" + day + "日");
        for (int t = 0; t < tabs.length; t++)
            tabs[t].setTextColor(Color.parseColor(t == i ? "#DB9F3B" : "#9B9B9B"));
        // A fresh fragment each time, so its onResume loads for the current tab and date.
        Fragment fragment = i == 0 ? new MyfareWorkPlainFragment() : i == 1 ? new MyfareWorkManagerFragment() : i == 2 ? new MyfareWorkResidentrFragment() : new MyfareWorkCommitteeFragment();
        // select_tab and the date are set before this commit, which the new fragment relies on
        // when it calls getList.
        getSupportFragmentManager().beginTransaction().replace(R.id.day_plain_frame, fragment).commit();
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        // Reloads the tab already shown with the newly picked date.
        select(select_tab);
    }

    /**
     * Loads the entries of the selected tab's type on the current date.
     */
    public void getList(final OnList onList) {
        // Example: tab 1 queries work_type 3, and month 0 is sent as 1 in the date text.
        retrofit.create(ApiService.class).get_list(Integer.parseInt(settings.getString("comid", "0")), WORK_TYPE[select_tab], year + "-" + (month + 1) + "-" + day).enqueue(new Callback<day_list>() {
            @Override
            public void onResponse(@NonNull Call<day_list> call, @NonNull Response<day_list> response) {
                // Only a body with result "success" and a list reaches the fragment; otherwise,
                // and on failure, the tab keeps what it showed.
                if (response.body() != null && TextUtils.equals(response.body().result, "success") && response.body().list != null)
                    onList.onList(response.body().list);
            }

            @Override
            public void onFailure(@NonNull Call<day_list> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Deletes an entry of any tab; on success the tab is loaded again once the user confirms.
     */
    public void delete(String id) {
        retrofit.create(ApiService.class).delData(id).enqueue(new Callback<day_list>() {
            @Override
            public void onResponse(@NonNull Call<day_list> call, @NonNull Response<day_list> response) {
                // Any reply without a success body counts as failure, which shows the wrong
                // message and no reload.
                boolean ok = response.body() != null && TextUtils.equals(response.body().result, "success");
                show(getString(ok ? R.string.刪除成功 : R.string.wrong), ok);
            }

            @Override
            public void onFailure(@NonNull Call<day_list> call, @NonNull Throwable t) {
                show(getString(R.string.wrong), false);
            }
        });
    }

    private void show(String message, final boolean reload) {
        // Not cancelable, so the dialog ends only through the confirm button, the one place that
        // reloads.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.system_message))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (reload) select(select_tab);
                    }
                })
                .show();
    }

    private interface ApiService {
        /**
         * encoded = true sends the bracketed filter names and the values as written, without
         * percent-encoding them again.
         */
        @GET("/mobile_api/work_info/v1/days")
        Call<day_list> get_list(@Query(value = "filter[comid]", encoded = true) int comid, @Query(value = "filter[work_type]", encoded = true) int work_type, @Query(value = "filter[date]", encoded = true) String date);

        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/days/{id}", hasBody = true)
        Call<day_list> delData(@Path("id") String id);

        @GET("/mobile_api/work_info/v1/day-members")
        Call<work_plain_user_info> get_user_info(@Query(value = "filter[comid]", encoded = true) int comid);
    }

    /**
     * Gson fills this from {"result", "list"}; each entry is a map of the keys the tab adapters read.
     */
    private static class day_list {
        /**
         * Gson sets these by field name; result must read "success" for a reply to count.
         */
        String result;
        ArrayList<HashMap<String, String>> list;
    }
}
