package tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.manager.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javabeans.userinfo;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import sqlite.dao.personalImageDao;
import sqlite.entity.personalImageEntity;
import sqlite.resident;

/**
 * Each instance fetches the account's new push messages once, merges their counts into the
 * MYFARE_MOBILE preferences, updates the app badge and caches building and company images. The
 * request is started by the constructor itself.
 */
public class userinfoThread {
    private Context context;
    private Retrofit retrofit;
    private SharedPreferences settings;

    private Notification notification_channel;
    private Boolean news;
    private String msgType;
    /**
     * This is static and shared by all instances. Every constructor sets it true, and only a fully
     * processed response sets it back to false.
     */
    public static Boolean run=false;
    int index;
    Long start;

    private JSONObject sms;
    private JSONObject rsc;
    private JSONObject event_warn;
    private userinfo account_info;

    private int badgeCount = 0, xno1=0, xno3=0, xno6=0, xno21=0, xno41=0, xno42=0, xno51=0, xno52=0, xno53=0, xno54=0, xno55=0, xno56=0, xno57=0, xno58=0, xno59=0;
    private String xno1t="",xno3t="",xno6t="",xno21t="",xno22t="",xno41t="",xno42t="",xno51t="",xno52t="",xno53t="",xno54t="",xno55t="",xno56t="",xno57t="",xno58t="",xno59t="";

    private int count_item=0,count_zeny=0, readMail=0;
    private String alreadyreadMail = "", unreaditem = "", unreadzeny = "";
    private String str41="",str42="",lasttime="";

    public AsyncTaskMemResult<userinfo> connectionTestResult;


    /**
     * news also enables the forced-update check in the response. Any exception thrown while
     * setting up the request is only logged.
     */
    public userinfoThread(Context context, Boolean news, Notification notification_channel, String msgType){
        connectionTestResult = null;
        this.context = context;
        this.news = news;
        this.notification_channel = notification_channel;
        this.msgType = msgType;

        // Every value this class stores lives in this one preference file.
        settings = context.getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE);
        lasttime = settings.getString("lasttime", "");

        run=true;
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://push.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            start = System.currentTimeMillis();
            // This blocks the calling thread, polling MyfareApp.ok without pausing, for at most 10
            // seconds. If it never turns true, no request is sent and run stays true.
            while (true){
                if (MyfareApp.ok){
                    get_data(settings.getString("theID",""));
                    break;
                }
                if ((System.currentTimeMillis() - start) > 10000){
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface userinfo_ {
        @FormUrlEncoded
        @POST("/laravel-push/oauth/userinfo")
        Call<userinfo> getuserinfo(@Header("Authorization") String Authorization,@Field("app_type") String apptype,@Field("device") String device, @Field("token") String token, @Field("msg_time") String lasttime, @Field("need_news") String next, @Field("msg_theid") String theid);
    }

    /**
     * synchronized covers only creating and enqueueing the call. The response is handled later on
     * the callback thread, outside the lock.
     */
    private synchronized void get_data(String etheid) {
        userinfo_ get_userinfo = retrofit.create(userinfo_.class);
        // news is sent as need_news "1" or "0". The stored FCM registration key goes as token and
        // is empty when none is stored.
        Call<userinfo> call = get_userinfo.getuserinfo(MyfareApp.access_token, "pujen_manager", "android", settings.getString("registrationKey_FCM", ""), lasttime, news ? "1" : "0", etheid);
        call.enqueue(new Callback<userinfo>() {
            @Override
            public void onResponse(@NonNull Call<userinfo> call, @NonNull Response<userinfo> response) {
                account_info=response.body();
                // For a non-2xx code Retrofit's body() is null. After the dialog, the parsing
                // block below then throws on account_info and the exception is only logged.
                // Nothing is saved, run stays true and connectionTestResult is not called.
                if (response.code()==401){
                    // The login dialog appears only over MyfareActivity; anywhere else a 401
                    // passes silently.
                    if (ActivityUtils.getTopActivity() != null && ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.MyfareActivity")) {
                        ShowDialog("錯誤","登入失敗，請到帳號管理設定帳密!");
                    }
                } else if (news){
                    try {
                        // The forced update is shown only when news is set, the server version
                        // differs from "1.0.9" and update_status is 1. The dialog cannot be
                        // cancelled.
                        if (!"1.0.9".equals(account_info.getData().getMyfare_version().getVersion()) && account_info.getData().getMyfare_version().getUpdate_status()==1){
                            new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                    .setTitle("更新版本")
                                    .setMessage("有新的版本號，請更新才能繼續使用")
                                    .setCancelable(false)
                                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(account_info.getData().getMyfare_version().getStore_url()));
                                                context.startActivity(intent);
                                                ((Activity) context).finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (FnToolString.isJSON(settings.getString("xno6_group",""))){
                        sms = new JSONObject(settings.getString("xno6_group",""));
                    } else {
                        sms = new JSONObject();
                    }
                    if (FnToolString.isJSON(settings.getString("rsc",""))){
                        rsc = new JSONObject(settings.getString("rsc",""));
                    } else {
                        rsc = new JSONObject();
                    }
                    if (FnToolString.isJSON(settings.getString("event_warn",""))){
                        event_warn = new JSONObject(settings.getString("event_warn",""));
                    } else {
                        event_warn = new JSONObject();
                    }

                    // Stored counters are read back and incremented, so they accumulate across
                    // calls. A stored value that Integer.valueOf cannot parse throws and aborts
                    // the update before anything is written.
                    xno1 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno1","")));
                    xno3 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno3","")));
                    xno6 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno6","")));
                    xno21 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno21","")));
                    xno41 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno41","")));
                    xno42 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno42","")));
                    xno51 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno51","")));
                    xno52 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno52","")));
                    xno53 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno53","")));
                    xno54 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno54","")));
                    xno55 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno55","")));
                    xno56 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno56","")));
                    xno57 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno57","")));
                    xno58 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno58","")));
                    xno59 = Integer.valueOf(FnToolString.checkStringData(settings.getString("xno59","")));

                    // This has its own try so that one bad stored value resets all three mail
                    // counters to 0 instead of aborting the update.
                    try {
                        readMail = Integer.valueOf(settings.getString("alreadyreadMail", "0"));
                        count_item = Integer.valueOf(settings.getString("unreaditem", "0"));
                        count_zeny = Integer.valueOf(settings.getString("unreadzeny", "0"));
                    } catch (Exception e) {
                        readMail=0;
                        count_item=0;
                        count_zeny=0;
                    }

                    xno1t = settings.getString("xno1t","");
                    xno3t = settings.getString("xno3t","");
                    xno6t = settings.getString("xno6t","");
                    xno21t = settings.getString("xno21t","");
                    // xno22t is read and written back unchanged; nothing in this class modifies
                    // it.
                    xno22t = settings.getString("xno22t","");
                    xno41t = settings.getString("xno41t","");
                    xno42t = settings.getString("xno42t","");
                    xno51t = settings.getString("xno51t","");
                    xno52t = settings.getString("xno52t","");
                    xno53t = settings.getString("xno53t","");
                    xno54t = settings.getString("xno54t","");
                    xno55t = settings.getString("xno55t","");
                    xno56t = settings.getString("xno56t","");
                    xno57t = settings.getString("xno57t","");
                    xno58t = settings.getString("xno58t","");
                    xno59t = settings.getString("xno59t","");

                    // 管理人員
                    xno6+=account_info.getData().getMessages().getMsg_data().size();
                    for (int i = 0; i < account_info.getData().getMessages().getMsg_data().size(); i++) {
                        sms.put(""+account_info.getData().getMessages().getMsg_data().get(i), sms.has(String.valueOf(account_info.getData().getMessages().getMsg_data().get(i))) ? (Integer.parseInt(sms.getString(String.valueOf(account_info.getData().getMessages().getMsg_data().get(i)))) + 1) : "1");
                    }
                    // 取得推播訊息
                    for (int msg_data=0;msg_data<account_info.getData().getMessages().getData().size();msg_data++){
                            if (account_info.getData().getMessages().getData().get(msg_data).getTit().contains("cCash小額")) {
                                xno58++;
                                // Creation times are joined by commas with no leading separator:
                                // "" becomes "t1", then "t1,t2". Every category below follows the
                                // same rule.
                                if (xno58t.equals("")) {
                                    xno58t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno58t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsg().contains("設施")) {
                                xno1++;
                                if (xno1t.equals("")) {
                                    xno1t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno1t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (TextUtils.equals(account_info.getData().getMessages().getData().get(msg_data).getMsgtype(), "rsc")) {
                                // Per-theid tally kept as strings: a missing id becomes "1" and
                                // "2" becomes "3". Integer.parseInt throws if a stored value is
                                // not numeric.
                                rsc.put(account_info.getData().getMessages().getData().get(msg_data).getTheid(), rsc.has(account_info.getData().getMessages().getData().get(msg_data).getTheid()) ? (String.valueOf(Integer.parseInt(rsc.getString(account_info.getData().getMessages().getData().get(msg_data).getTheid())) + 1)) : "1");
                                xno21++;
                                if (xno21t.equals("")) {
                                    xno21t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno21t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsgtype() != null && account_info.getData().getMessages().getData().get(msg_data).getMsgtype().contains("package")) {
                                xno3++;
                                if (xno3t.equals("")) {
                                    xno3t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno3t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                                // count_item, count_zeny and readMail are sub-tallies of package
                                // messages. They are stored under their own keys and are not part
                                // of badgeCount.
                                if (account_info.getData().getMessages().getData().get(msg_data).getTit().contains("交託物品") || account_info.getData().getMessages().getData().get(msg_data).getTit().contains("領取物品") || account_info.getData().getMessages().getData().get(msg_data).getTit().contains("轉交物品")) {
                                    count_item++;
                                }
                                if (account_info.getData().getMessages().getData().get(msg_data).getTit().contains("交託現金") || account_info.getData().getMessages().getData().get(msg_data).getTit().contains("領取現金") || account_info.getData().getMessages().getData().get(msg_data).getTit().contains("轉交現金")) {
                                    count_zeny++;
                                }
                                // Only completed sign-offs whose title mentions neither "物品" nor
                                // "現金" count here.
                                if (account_info.getData().getMessages().getData().get(msg_data).getMsg().contains("簽領完成") && !account_info.getData().getMessages().getData().get(msg_data).getTit().contains("物品") && !account_info.getData().getMessages().getData().get(msg_data).getTit().contains("現金")) {
                                    readMail++;
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsgtype() != null && TextUtils.equals(account_info.getData().getMessages().getData().get(msg_data).getMsgtype(), "com_info.1")) {
                                xno51++;
                                if (xno51t.equals("")) {
                                    xno51t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno51t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsgtype() != null && TextUtils.equals(account_info.getData().getMessages().getData().get(msg_data).getMsgtype(), "com_info.2")) {
                                xno52++;
                                if (xno52t.equals("")) {
                                    xno52t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno52t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsgtype() != null && TextUtils.equals(account_info.getData().getMessages().getData().get(msg_data).getMsgtype(), "com_info.3")) {
                                xno53++;
                                if (xno53t.equals("")) {
                                    xno53t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno53t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsgtype() != null && TextUtils.equals(account_info.getData().getMessages().getData().get(msg_data).getMsgtype(), "com_info.4")) {
                                xno54++;
                                if (xno54t.equals("")) {
                                    xno54t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno54t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsgtype() != null && TextUtils.equals(account_info.getData().getMessages().getData().get(msg_data).getMsgtype(), "com_info.5")) {
                                xno55++;
                                if (xno55t.equals("")) {
                                    xno55t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno55t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsg().contains("公設介紹") || account_info.getData().getMessages().getData().get(msg_data).getMsg().contains("介紹")) {
                                xno56++;
                                if (xno56t.equals("")) {
                                    xno56t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno56t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsgtype() != null && TextUtils.equals(account_info.getData().getMessages().getData().get(msg_data).getMsgtype(), "com_info.7")) {
                                xno57++;
                                if (xno57t.equals("")) {
                                    xno57t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno57t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsg().contains("管理人員")) {
                                xno6++;
                                if (xno6t.equals("")) {
                                    xno6t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno6t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsg().contains("委員交辦")) {
                                // Each matching message is appended with a leading "=": "" becomes
                                // "=m1", then "=m1=m2".
                                str41 += "=" + account_info.getData().getMessages().getData().get(msg_data).getMsg();
                                xno41++;
                                if (xno41t.equals("")) {
                                    xno41t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno41t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsg().contains("住戶反應")) {
                                str42 += "=" + account_info.getData().getMessages().getData().get(msg_data).getMsg();
                                xno42++;
                                if (xno42t.equals("")) {
                                    xno42t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno42t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            } else if (account_info.getData().getMessages().getData().get(msg_data).getMsgtype() != null && TextUtils.equals(account_info.getData().getMessages().getData().get(msg_data).getMsgtype(), "iot.event")) {
                                // This is the same per-theid tally as rsc, kept in event_warn.
                                event_warn.put(account_info.getData().getMessages().getData().get(msg_data).getTheid(), event_warn.has(account_info.getData().getMessages().getData().get(msg_data).getTheid()) ? (String.valueOf(Integer.parseInt(event_warn.getString(account_info.getData().getMessages().getData().get(msg_data).getTheid())) + 1)) : "1");
                                xno59++;
                                if (xno59t.equals("")) {
                                    xno59t = account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                } else {
                                    xno59t += "," + account_info.getData().getMessages().getData().get(msg_data).getCtime();
                                }
                            }

                    }
                    alreadyreadMail = String.valueOf(readMail);
                    unreaditem = String.valueOf(count_item);
                    unreadzeny = String.valueOf(count_zeny);

                    SharedPreferences.Editor editor = context.getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE).edit();
                    // This value is sent back as msg_time on the next request.
                    editor.putString("lasttime", account_info.getData().getLast_time());
                    editor.putString("xno1", String.valueOf(xno1));
                    editor.putString("xno3", String.valueOf(xno3));
                    editor.putString("xno6", String.valueOf(xno6));
                    editor.putString("xno21", String.valueOf(xno21));
                    editor.putString("xno41", String.valueOf(xno41));
                    editor.putString("xno42", String.valueOf(xno42));
                    editor.putString("xno51", String.valueOf(xno51));
                    editor.putString("xno52", String.valueOf(xno52));
                    editor.putString("xno53", String.valueOf(xno53));
                    editor.putString("xno54", String.valueOf(xno54));
                    editor.putString("xno55", String.valueOf(xno55));
                    editor.putString("xno56", String.valueOf(xno56));
                    editor.putString("xno57", String.valueOf(xno57));
                    editor.putString("xno58", String.valueOf(xno58));
                    editor.putString("xno59", String.valueOf(xno59));

                    // str41 and str42 start empty in every instance and are never read from
                    // settings, so these keys hold only this response's entries, unlike the
                    // counters.
                    editor.putString("str41", String.valueOf(str41));
                    editor.putString("str42", String.valueOf(str42));

                    editor.putString("xno1t", xno1t);
                    editor.putString("xno3t", xno3t);
                    editor.putString("xno6t", xno6t);
                    editor.putString("xno21t", xno21t);
                    editor.putString("xno22t", xno22t);
                    editor.putString("xno41t", xno41t);
                    editor.putString("xno42t", xno42t);
                    editor.putString("xno51t", xno51t);
                    editor.putString("xno52t", xno52t);
                    editor.putString("xno53t", xno53t);
                    editor.putString("xno54t", xno54t);
                    editor.putString("xno55t", xno55t);
                    editor.putString("xno56t", xno56t);
                    editor.putString("xno57t", xno57t);
                    editor.putString("xno58t", xno58t);
                    editor.putString("xno59t", xno59t);

                    editor.putString("alreadyreadMail", alreadyreadMail);
                    editor.putString("unreaditem", unreaditem);
                    editor.putString("unreadzeny", unreadzeny);
                    editor.putString("xno6_group", sms.toString());
                    editor.putString("rsc", rsc.toString());
                    editor.putString("event_warn", event_warn.toString());
                    // theID is kept when the response carries none, so the next request sends the
                    // previous id as msg_theid.
                    if (!TextUtils.isEmpty(account_info.getData().getMessages().getMsg_theid())){
                        editor.putString("theID", account_info.getData().getMessages().getMsg_theid());
                    }
                    editor.apply();

                    // Keys are numbered from 1 in server order, so [u, v] gives inner_1=u,
                    // inner_2=v. index is a field, and the thread below continues numbering from
                    // it.
                    JSONObject inner=new JSONObject();
                    index = 1;
                    for (String inners : account_info.getData().getBuilding_image().getInners()) {
                        inner.put("inner_" + index, inners);
                        index++;
                    }

                    // Values are copied into finals so the anonymous Runnable can capture them.
                    final String iintid=account_info.getData().getAccount();
                    final String comid=String.valueOf(account_info.getData().getComid());
                    final int inner_count=account_info.getData().getBuilding_image().getInners().size();
                    final String company_image_white=account_info.getData().getCompany_image().getWhite();
                    final String company_image_inner=account_info.getData().getCompany_image().getInner();
                    final String company_image_startup=account_info.getData().getCompany_image().getStartup();
                    // Database work runs on its own thread, and the rest of onResponse continues
                    // without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            personalImageDao mPersonalImageDao = resident.getDatabase(context).personalImageDao();

                            List<personalImageEntity> data = mPersonalImageDao.getData(iintid,comid);
                            // For the first record of this account and comid, the merged list
                            // starts empty and the origin is the current server list.
                            if (data.size()==0) {
                                mPersonalImageDao.insertDesc(new personalImageEntity(iintid,comid,inner_count,company_image_white,company_image_inner,company_image_startup,"",inner.toString()));
                            } else {
                                //與之前存入的資料相同時沿用已存的圖片資料，不同且有存入過資料時，必須過濾相同的圖片，只存入不同的資料
                                if (data.get(0).getOrigin_building_image_inners().equals(inner.toString())){//與之前存入的資料相同時沿用已存的圖片資料
                                    mPersonalImageDao.insertDesc(new personalImageEntity(iintid,comid,inner_count,company_image_white,company_image_inner,company_image_startup,data.get(0).getBuilding_image_inners(),inner.toString()));
                                }else {//不同且有存入過資料時，必須過濾相同的圖片，只存入不同的資料
                                    try {
                                    // Stored values that also appear in the previous server list
                                    // are dropped, and whatever remains is carried over. For
                                    // example, previous origin {a, b}, stored {a, b, c} and new
                                    // server list {a, d} keep only c.
                                    if (FnToolString.isJSON(data.get(0).getBuilding_image_inners()) && !TextUtils.isEmpty(data.get(0).getOrigin_building_image_inners())){
                                        List<String> list = new ArrayList<>();//儲存已存入的舊圖片url
                                        JSONObject object = new JSONObject(data.get(0).getOrigin_building_image_inners());
                                        Iterator<String> iter = object.keys();
                                        while (iter.hasNext()) {
                                            list.add(object.getString(iter.next()));
                                        }

                                        JSONObject bkin = new JSONObject(data.get(0).getBuilding_image_inners());
                                        Iterator<String> bkit = bkin.keys();
                                        List<String> bkl = new ArrayList<>();//需要排除相同項目的key
                                        while (bkit.hasNext()) {
                                            String next = bkit.next();
                                            String value = bkin.getString(next);
                                            if (list.contains(value)) {
                                                bkl.add(next);
                                            }
                                        }
                                        for (String ky : bkl) {
                                            bkin.remove(ky);
                                        }

                                    // The copy is taken before the stored extras are appended, so
                                    // the origin column keeps only the list the server sent this
                                    // time.
                                    JSONObject ininner=new JSONObject(inner.toString());
                                    //再將新增圖片放入
                                    Iterator<String> ite = bkin.keys();
                                    // Numbering continues from index, which the loop that built
                                    // inner left at n+1. For a server list [a, d] and a surviving
                                    // stored value c, the result is inner_1=a, inner_2=d,
                                    // inner_3=c.
                                    while (ite.hasNext()) {
                                        String value = bkin.getString(ite.next());
                                        inner.put("inner_" + index, value);
                                        index++;
                                    }
                                    mPersonalImageDao.insertDesc(new personalImageEntity(iintid,comid,inner_count,company_image_white,company_image_inner,company_image_startup,inner.toString(),ininner.toString()));

                                    }else {
                                        // When the stored merged list is not JSON or no origin was
                                        // recorded, the merged list is kept as is and only the
                                        // origin is updated.
                                        mPersonalImageDao.insertDesc(new personalImageEntity(iintid,comid,inner_count,company_image_white,company_image_inner,company_image_startup,data.get(0).getBuilding_image_inners(),inner.toString()));
                                    }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).start();

                    // This is the sum of the fifteen category counters; the mail sub-tallies are
                    // left out.
                    badgeCount = xno1 + xno3 + xno21 + xno51 + xno52 + xno53 + xno54 + xno55 + xno56 + xno57 + xno41 + xno42 + xno6+xno58+xno59;
                    // A badge failure is only logged and does not stop the rest of the update.
                    try {
                        FnToolString.FnSetShortcutBadger(context,badgeCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // refresh_sms goes up by one only while one of the two push-message screens is
                    // on top and msgType contains "chat.". A null msgType throws here, which skips
                    // the run reset below.
                    if (msgType.contains("chat.") && ActivityUtils.getTopActivity()!=null && (ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail") || ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.Myfare_pushmsg"))) {
                        SharedPreferences.Editor editor1 = context.getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE).edit();
                        editor1.putInt("refresh_sms", context.getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE).getInt("refresh_sms", 0) + 1);
                        editor1.apply();
                    }
                    // run returns to false only when every step above succeeded. Any exception, a
                    // failed request or the constructor timeout leaves it true.
                    run=false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is called even if parsing above threw, as long as a body arrived. Retrofit
                // delivers this callback on the Android main thread, so a caller can still set
                // connectionTestResult after the constructor returns.
                if (connectionTestResult!=null && account_info!=null){
                    connectionTestResult.Member_list(account_info);
                }
            }

            @Override
            public void onFailure(@NonNull Call<userinfo> call, @NonNull Throwable t) {
                String error="伺服器問題，請稍後再試！";
                // SocketTimeoutException is a subclass of IOException, so it has to be tested
                // first; otherwise a timeout would show the generic connection-failure text.
                if (t instanceof SocketTimeoutException) {
                    error="網路連線逾時！";
                } else if (t instanceof IOException) {
                    error="網路連線失敗，請檢查網路！";
                }
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This is a modal dialog whose single button only closes it. Errors while building or showing
     * it are only logged.
     */
    public void ShowDialog(String title, String msg){
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            dialog.setTitle(title);
            //設定內容
            dialog.setMessage(msg);
            //是否要按外部結束
            dialog.setCancelable(false);
            //建立"確定"按鈕並監聽
            dialog.setPositiveButton(("確定"), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
            //顯示Dialog
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
