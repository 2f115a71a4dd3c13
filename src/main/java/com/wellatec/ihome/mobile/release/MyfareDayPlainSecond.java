/*
 * Shows one day-plan entry whose fields arrive as Intent extras, loads that entry's mission list
 * from the server, and lets the user mark the entry finished, open an add screen, or delete a
 * mission. onCreate fills the header from the extras, wires both buttons and then calls getData,
 * which fetches the list and hands it, with this activity, to AdapterDayPlainSecond. The fields
 * id, state and desc, plus the "comid" preference, feed the requests. A successful delete reloads
 * the list through getData once its dialog is acknowledged, while a successful finish, or any
 * return from the add screen, closes the activity.
 */
package com.wellatec.ihome.mobile.release;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AdapterDayPlainSecond;
import com.wellatec.ihome.mobile.release.manager.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import javabeans.work_plain_second;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tool.FnToolBar;
import tool.ProgressRequestBody;

/**
 * Implements the upload-progress callbacks only as empty methods; nothing on this screen reports
 * progress through them.
 */
public class MyfareDayPlainSecond extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {

    private TextView textView80, textDesc2, textDate, textFinishDate, textStatus2;
    private RecyclerView recyclerview;
    private Button btn_finish, btn_add;
    private KProgressHUD hud;
    /**
     * id and state come from the "id" and "state" extras, title holds the "main_title" extra, and
     * btn_finish_text is picked from title in onCreate.
     */
    private String id = "", state = "", title = "", btn_finish_text;
    private Retrofit retrofit;
    private SharedPreferences settings;
    /**
     * The entry's description; it is sent as the "info" field when marking the entry finished and
     * is forwarded to the add screen.
     */
    public String desc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_plain_second);

        // The "comid" value read from here is shared by every request on
        // this screen.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // A single Retrofit instance serves all three request interfaces below; Gson turns
        // response bodies into work_plain_second or finish_response objects.
        retrofit = new Retrofit.Builder().baseUrl("https://api.example").addConverterFactory(GsonConverterFactory.create()).build();
        title = getIntent().getStringExtra("main_title");
        // Defaults to the finish_thing label, so a title matching none of the three known strings
        // still gets a label.
        btn_finish_text = getString(R.string.finish_thing);
        if(TextUtils.equals(title,getString(R.string.manager_work)) ){
            btn_finish_text = getString(R.string.finish_thing);
        }
        else if(TextUtils.equals(title,getString(R.string.resident_work)) || TextUtils.equals(title,getString(R.string.committee_work))){
            btn_finish_text = getString(R.string.finish_thing_);
        }
        // Views must be bound before btn_finish.setText below, or btn_finish would still be null.
        findviewbyid();
        btn_finish.setText(btn_finish_text);
        FnToolBar fnToolBar = new FnToolBar();
        ConstraintLayout constraintLayout = findViewById(R.id.linearlayout);
        // The toolbar shows the "main_title" extra, not the entry title read next.
        fnToolBar.Tool_Top_Bar(this, constraintLayout, this, title);
        Intent intent = getIntent();
        // This local title, from the "title" extra, shadows the field and is only shown in
        // textView80.
        String title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
        String date = intent.getStringExtra("release");
        String finish_date = intent.getStringExtra("finishDate");
        state = intent.getStringExtra("state");
        id = intent.getStringExtra("id");
        textView80.setText(title);
        textDesc2.setText(desc);
        textDate.setText(date);
        textFinishDate.setText(finish_date);
        textDesc2.setMovementMethod(ScrollingMovementMethod.getInstance());
        // State is compared as the text "1"; any other value, including a missing extra (null),
        // takes the unfinished branch.
        if(TextUtils.equals(state,"1")){
            textStatus2.setText("已完成");
            textStatus2.setTextColor(Color.parseColor("#ffffff"));
            textStatus2.setBackgroundResource(R.drawable.work_log_finish_background);
            // A finished entry also loses the toolbar's right button; btn_finish keeps whatever
            // visibility the layout gives it.
            fnToolBar.hide_right_button();
        }
        else{
            // An unfinished entry hides the status badge and shows the finish button instead.
            textStatus2.setVisibility(View.GONE);
            btn_finish.setVisibility(View.VISIBLE);
        }

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms; cancelling only closes the dialog.
                new AlertDialog.Builder(MyfareDayPlainSecond.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.confirm_finish_)+"?")
                        .setCancelable( false )
                        .setPositiveButton(
                                getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int whichButton ) {
                                        // Posts the entry id, the stored comid, the current desc
                                        // and state 1 as form fields to mark the entry finished.
                                        retrofit.create(ApiServiceChangeState.class).
                                                change_state(id,settings.getString("comid",""),desc,1)
                                                .enqueue(new retrofit2.Callback<finish_response>() {
                                                    @Override
                                                    public void onResponse(@NonNull Call<finish_response> call, @NonNull Response<finish_response> response) {
                                                        finish_response finish_response = response.body();
                                                        // getResult returns "" instead of null, so only a
                                                        // literal "success" passes; a null body, as an HTTP
                                                        // error gives, shows the generic error.
                                                        if(finish_response!=null && TextUtils.equals(finish_response.getResult(),"success")){
                                                            new AlertDialog.Builder(MyfareDayPlainSecond.this, R.style.AppCompatAlertDialogStyle)
                                                                    .setTitle(getString(R.string.system_message))
                                                                    .setMessage(getString(R.string.already_finish))
                                                                    .setCancelable( false )
                                                                    .setPositiveButton(
                                                                            getString(R.string.confirm),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog,int whichButton ) {
                                                                                    // The activity closes only after the user
                                                                                    // acknowledges the success message.
                                                                                    finish();
                                                                                }
                                                                            })
                                                                    .show();
                                                        }
                                                        else{
                                                            new AlertDialog.Builder(MyfareDayPlainSecond.this, R.style.AppCompatAlertDialogStyle)
                                                                    .setTitle(getString(R.string.system_message))
                                                                    .setMessage(getString(R.string.wrong))
                                                                    .setCancelable( false )
                                                                    .setPositiveButton(
                                                                            getString(R.string.confirm),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog,int whichButton ) {

                                                                                }
                                                                            })
                                                                    .show();
                                                        }
                                                    }

                                                    // Network or conversion failures show the same
                                                    // generic error as a rejected response; the screen
                                                    // stays open.
                                                    @Override
                                                    public void onFailure(@NonNull Call<finish_response> call, @NonNull Throwable t) {
                                                        new AlertDialog.Builder(MyfareDayPlainSecond.this, R.style.AppCompatAlertDialogStyle)
                                                                .setTitle(getString(R.string.system_message))
                                                                .setMessage(getString(R.string.wrong))
                                                                .setCancelable( false )
                                                                .setPositiveButton(
                                                                        getString(R.string.confirm),
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog,int whichButton ) {

                                                                            }
                                                                        })
                                                                .show();
                                                    }
                                                });
                                    }
                                })
                        .setNegativeButton(getString(R.string.Cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int whichButton ) {

                                    }
                                })
                        .show();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen for this entry with "activity" set to false and the entry's
                // id and desc.
                Intent intent = new Intent(MyfareDayPlainSecond.this,MyfareWorkPlainAddResult.class);
                intent.putExtra("activity",false);
                intent.putExtra("id",id);
                intent.putExtra("desc",desc);
                // Request code 999 is the one onActivityResult treats as closing this screen.
                startActivityForResult(intent,999);
            }
        });

        // Loads the list only after the header and listeners are in place.
        getData();
    }

    private void findviewbyid(){
        textView80 = findViewById(R.id.textView80);
        textStatus2 = findViewById(R.id.textStatus2);
        textDesc2 = findViewById(R.id.textDesc2);
        textDate = findViewById(R.id.textDate);
        textFinishDate = findViewById(R.id.textFinishDate);
        recyclerview = findViewById(R.id.recyclerview);
        btn_finish = findViewById(R.id.btn_finish);
        btn_add = findViewById(R.id.btn_add);
    }

    /**
     * Public and re-entrant: each call shows a new spinner, stores it in hud, and replaces the
     * list's adapter on success.
     */
    public void getData(){
        // The spinner can be cancelled by the user, but the request keeps running and its callback
        // still dismisses hud.
        hud = KProgressHUD.create(MyfareDayPlainSecond.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // The stored "comid" must be a decimal integer string, since it is parsed with
        // Integer.parseInt before the request; the sort parameter is always "mission_date".
        retrofit.create(ApiService.class).get_list(Integer.parseInt(settings.getString("comid","")),id,"mission_date").enqueue(new retrofit2.Callback<work_plain_second>() {
            @Override
            public void onResponse(@NonNull Call<work_plain_second> call, @NonNull Response<work_plain_second> response) {
                work_plain_second work_plain_second = response.body();
                // All four checks must pass; otherwise the RecyclerView keeps whatever it showed
                // before, empty on the first load.
                if (work_plain_second != null
                        && response.isSuccessful()
                        && TextUtils.equals(work_plain_second.getResult(), "success")
                        && work_plain_second.getList() != null
                        ) {
                    recyclerview.setLayoutManager(new LinearLayoutManager(MyfareDayPlainSecond.this));
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MyfareDayPlainSecond.this,LinearLayoutManager.VERTICAL,new ColorDrawable(Color.parseColor("#000000"))) ;
                    dividerItemDecoration.setHeight(1);
                    // getData runs again after each delete, so the divider is added only while no
                    // decoration exists, which keeps dividers from stacking.
                    if (recyclerview.getItemDecorationCount() == 0) recyclerview.addItemDecoration(dividerItemDecoration);
                    // A new adapter gets the whole response and the state string on each
                    // successful load, replacing the previous one.
                    recyclerview.setAdapter(new AdapterDayPlainSecond(MyfareDayPlainSecond.this,work_plain_second,state,MyfareDayPlainSecond.this));
                }
                // Dismissed whether or not the response passed the checks, so the spinner never
                // stays up after a reply.
                if(hud!=null) hud.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<work_plain_second> call, @NonNull Throwable t) {
                Log.v("response onFailure "," "+t.getMessage());
                if(hud!=null) hud.dismiss();
            }
        });
    }

    /**
     * Deletes by the id argument, not the entry id field, so callers pass the mission's own id.
     */
    public void delete(String id){
        retrofit.create(ApiServiceDelete.class).delData(id).enqueue(new retrofit2.Callback<finish_response>() {
            @Override
            public void onResponse(@NonNull Call<finish_response> call, @NonNull Response<finish_response> response) {
                finish_response finish_response = response.body();
                if(finish_response!=null && TextUtils.equals(finish_response.getResult(),"success")){
                    new AlertDialog.Builder(MyfareDayPlainSecond.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.刪除成功))
                            .setCancelable( false )
                            .setPositiveButton(
                                    getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int whichButton ) {
                                            // The list reloads only after the user taps OK on the
                                            // success message.
                                            getData();
                                        }
                                    })
                            .show();
                }
                else{
                    new AlertDialog.Builder(MyfareDayPlainSecond.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.wrong))
                            .setCancelable( false )
                            .setPositiveButton(
                                    getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int whichButton ) {

                                        }
                                    })
                            .show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<finish_response> call, @NonNull Throwable t) {
                new AlertDialog.Builder(MyfareDayPlainSecond.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.wrong))
                        .setCancelable( false )
                        .setPositiveButton(
                                getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int whichButton ) {

                                    }
                                })
                        .show();
            }
        });
    }

    /**
     * Any result for request 999, including a cancelled add screen, closes this activity; other
     * request codes reload the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==999)
            finish();
        else
            getData();
    }

    /**
     * Query keys are marked encoded so their square brackets are sent as written; a leading slash
     * in each path resolves against the host root of the base URL.
     */
    private interface ApiService{
        @GET("/mobile_api/work_info/v1/day-missions")
        Call<work_plain_second> get_list(@Query(value = "filter[comid]" , encoded = true)int comid , @Query(value = "filter[dp_id]",encoded = true) String id , @Query(value = "sort") String mission_date);
    }

    /**
     * Form-encoded POST; the state field is an int, and this screen only ever sends 1.
     */
    private interface ApiServiceChangeState{
        @FormUrlEncoded
        @POST("/mobile_api/work_info/v1/day-updates")
        Call<finish_response> change_state(@Field("id")String update_id ,@Field("comid")String comid ,@Field("info")String info,@Field("state") int state);
    }

    /**
     * The id is substituted into the path of a DELETE request.
     */
    private interface ApiServiceDelete{
        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/day-missions/{id}", hasBody = true)
        Call<finish_response> delData(@Path("id") String id);
    }

    /**
     * No-op; the three upload callbacks below are required by the interface but do nothing here.
     */
    @Override
    public void onProgressUpdate(String name) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Reply model shared by the state-change and delete calls; Gson fills the private fields, and
     * each getter turns a null or empty value into "" so callers can compare with TextUtils.equals
     * without null checks.
     */
    class finish_response{
        public String getResult() {
            if(TextUtils.isEmpty(result))
                return "";
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        private String result;

        public String getMessage() {
            if(TextUtils.isEmpty(message))
                return "";
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        private String message;
    }
}
