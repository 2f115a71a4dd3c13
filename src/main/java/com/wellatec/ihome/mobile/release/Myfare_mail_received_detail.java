/*
 * Shows the details of one received mail item and lets the user view its stored signature.
 * onCreate binds the views, builds the top bar, creates the response callback and the request
 * service, reads the intent extras and calls getData. getData posts a JSON request to the
 * package-data endpoint. The reply comes back through mResultCallback, which fills the views and
 * keeps the signature in api_sign for showSign. initVolleyCallback must run before the
 * Callhttpback is built, because the field's current value is handed to its constructor.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.UIUtil;

public class Myfare_mail_received_detail extends Activity {

    /**
     * Replaced by a new dialog on each getData call; cancelProgressDialog dismisses whichever one
     * is current.
     */
    private ProgressDialog mProgressDialog;
    //region Varivale
    private TextView text_name,text_intcode,text_extcode,text_ptype,text_source_name,text_address,text_cellphone,
            text_already_sign_note,text_receive_date,text_sign_type,text_sign_note,text_sign_date;
    private ImageView image_icontype,image_ing;
    //endregion
    //region local object
    //宣告呼叫副執行緒替換物件
    private Callhttpback mVolleyService;
    /**
     * Stays null until initVolleyCallback assigns it, so it must be assigned before it is passed
     * to Callhttpback in onCreate.
     */
    private Htmlcallback mResultCallback = null;
    //endregion
    //region local variable
    private String extcode,comid,ihid;
    //endregion
    private  String api_sign="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_received_detail);
        // Must come before the request is sent, since notifySuccess writes into these view fields.
        findviewbyid();
        FnToolBar topbar = new FnToolBar();
        ConstraintLayout linearlayout = findViewById(R.id.linearlayout);
        topbar.Tool_Top_Bar(this,linearlayout,this,"已領件內容");
        // Runs before the Callhttpback constructor so that a non-null callback is passed to it.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback,this);
        Intent intent = getIntent();
        extcode = intent.getStringExtra("extcode");
        comid =  intent.getStringExtra("comid");
        ihid =  intent.getStringExtra("hid");
        getData();
    }

    public void getData(){
        try
        {
            progressDialog(this);
            // The top-level comid and iintid come from the "MYFARE_MOBILE" preferences, with ""
            // when a key is missing; they are separate from the comid intent extra used inside
            // data.
            SharedPreferences sp = this.getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("version","2");
            jsonBody.put("comid",sp.getString("comid",""));
            jsonBody.put("iintid",sp.getString("username",""));
            // With a hid, data carries extcode, comid and hid; without one it carries only
            // extcode. Either way data is stored as a JSON string, not a nested object.
            if (ihid != null && !ihid.equals("")) {
                JSONObject data = new JSONObject();
                // The one-argument URLEncoder.encode uses the platform default charset; trim() on
                // comid and ihid drops surrounding spaces.
                data.put("extcode", URLEncoder.encode(extcode).replaceAll("'",""));
                data.put("comid", comid.trim());
                data.put("hid", ihid.trim());
                jsonBody.put("data", data.toString());
            }
            else
            {
                // Built by hand as a string. URL-encoding turns quotes and backslashes into %22
                // and %5C, so the string stays valid JSON. For example, extcode "A B" gives
                // {"extcode":"A+B"}.
                jsonBody.put("data","{\"extcode\":\""+ URLEncoder.encode(extcode).replaceAll("'","")+"\"}");
            }

            // The "package" tag is passed back as requestType to notifySuccess and notifyError,
            // which do not check it.
            mVolleyService.postDataVolley("package","https://mail.example/icmc/index.php/api/mail-reg/get-package-data",jsonBody);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public void ShowDialog(String Title,String Msg) {
        try {
            // A plain alert whose single button only closes the dialog.
            AlertDialog.Builder myDialog = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            myDialog.setTitle(Title);
            myDialog.setMessage(Msg);
            myDialog.setPositiveButton("確定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            myDialog.show();
        }
        catch(Exception rx)
        {
            rx.printStackTrace();
        }
    }
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "success" status fills the views. Any other status skips straight to
                    // dismissing the progress dialog.
                    if(jsonObject.getString("status").equals("success")){

                        // "msg" holds a JSON array encoded as a string, and only its first element
                        // is used. An empty array throws, and the catch below still dismisses the
                        // progress dialog.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("msg"));
                        JSONObject j = jsonArray.getJSONObject(0);
                        text_name.setText(j.getString("receiver"));
                        String intcode_value ="";
                        // An intcode outside 0–2 leaves the direction text empty. Code 1 also
                        // replaces the receiver text with the prefixed form.
                        switch (j.getString("intcode")){
                            case "0":
                                intcode_value="外->住戶";
                                break;
                            case "1":
                                intcode_value="住戶->外";
                                text_name.setText("外賓  / "+ j.getString("receiver"));
                                break;
                            case "2":
                                intcode_value="住戶->住戶";
                                break;
                        }
                        text_intcode.setText(intcode_value);
                        text_extcode.setText(j.getString("extcode"));

                        String ptype ="";
                        String remark="";
                        // ptype picks the label, the icon and where the remark comes from. Codes
                        // 1–6 use remark2, 100 uses remark4, and 101 builds a currency string. An
                        // unknown code leaves the label and remark empty and the icon unchanged.
                        switch (j.getString("ptype")){
                            case "1":
                                ptype="信函";
                                remark = j.getString("remark2");
                                image_icontype.setImageResource(R.drawable.letter_2x);
                                break;
                            case "2":
                                ptype="印刷品";
                                remark = j.getString("remark2");
                                image_icontype.setImageResource(R.drawable.print_2x);
                                break;
                            case "3":
                                ptype="小包";
                                remark = j.getString("remark2");
                                image_icontype.setImageResource(R.drawable.package_s_2x);
                                break;
                            case "4":
                                ptype="包裹";
                                remark = j.getString("remark2");
                                image_icontype.setImageResource(R.drawable.package_b_2x);
                                break;
                            case "5":
                                ptype="掛號";
                                remark = j.getString("remark2");
                                image_icontype.setImageResource(R.drawable.post_2x);
                                break;
                            case "6":
                                ptype="衣物";
                                remark = j.getString("remark2");
                                image_icontype.setImageResource(R.drawable.letter_2x);
                                break;
                            case "100":
                                ptype="物品";
                                remark = j.getString("remark4");
                                image_icontype.setImageResource(R.drawable.item_icon);
                                break;
                            case "101":
                                ptype="現金";
                                String currency_name="";
                                try {
                                    // valueOf maps a code such as "USD" to its label "美元$". A code
                                    // that is not a constant throws IllegalArgumentException, and
                                    // the raw code is shown instead.
                                    currency_name = currency_type.valueOf(j.getString("currency")).toString();
                                } catch (IllegalArgumentException e) {
                                    currency_name = j.getString("currency");
                                }
                                // For currency "USD", remark2 "100" and remark4 "", this gives
                                // "美元$100". A non-empty remark4 is added on a new line.
                                remark = currency_name+ j.getString("remark2")+ (TextUtils.isEmpty(j.getString("remark4")) ? "":"\n"+j.getString("remark4"));
                                image_icontype.setImageResource(R.drawable.money_icon);
                                break;
                        }
                        text_ptype.setText(ptype);
                        // An empty item_img skips the load. Otherwise Picasso scales the image to
                        // fit inside 800×600 while keeping its aspect ratio.
                        if (!TextUtils.equals(j.getString("item_img"), "")) {
                            Picasso.get().load(j.getString("item_img"))
                                    .resize(800, 600)
                                    .centerInside()
                                    .into(image_ing);
                        }
                        // Each value is appended to the view's current text, so handling a second
                        // success response would append the values again.
                        text_source_name.setText(text_source_name.getText().toString()+ j.getString("source"));
                        text_address.setText(text_address.getText().toString()+j.getString("sender_addr"));
                        text_cellphone.setText(text_cellphone.getText().toString() + j.getString("sender_phone"));
                        text_already_sign_note.setText(text_already_sign_note.getText().toString() + remark );
                        text_receive_date.setText(text_receive_date.getText().toString() + j.getString("rec_datetime"));

                        String receive_status = "";
                        // An unknown pstate leaves the status part empty after the label.
                        switch (j.getString("pstate")){
                            case "0":
                                receive_status="未領取";
                                break;
                            case "1":
                                receive_status="收件人領件簽收";
                                break;
                            case "2":
                                receive_status="代領人領件簽收";
                                break;
                            case "3":
                                receive_status="轉寄郵差簽收";
                                break;
                            case "99":
                                receive_status="未領取退件簽收";
                                break;
                        }
                        text_sign_type.setText(text_sign_type.getText().toString()+receive_status);
                        text_sign_note.setText(text_sign_note.getText().toString()+j.getString("remark3"));
                        text_sign_date.setText(text_sign_date.getText().toString()+j.getString("release_datetime"));
                        // The value is either an image URL or drawing content, and showSign tells
                        // them apart.
                        api_sign=j.getString("sign");
                    }
                    // Reached for both success and non-success statuses, so the progress dialog is
                    // closed once the reply has been parsed.
                    cancelProgressDialog();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Any request error closes the progress dialog and shows a fixed retry message.
                cancelProgressDialog();
                ShowDialog("系統提示","無法連線，請稍後在試。");
            }
        };
    }
    /**
     * Shows api_sign in an untitled dialog with a white background, sized to the full screen width
     * and half the screen height.
     */
    public void showSign(){
        try{
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                }
            });

            // Any value containing "http" is treated as an image URL. Anything else, including the
            // initial "", goes to SignView.setDrawContent.
            if(api_sign.contains("http")) {
                ImageView image = new ImageView(this);
                // Both Picasso callbacks are empty, so a failed load leaves the image view blank
                // without any message.
                Picasso.get().load(api_sign).resize(UIUtil.getScreenWidth(this),UIUtil.getScreenHeight(this)/2).into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError(Exception e) {

                    }
                });
                dialog.addContentView(image, new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(this), UIUtil.getScreenHeight(this)/2));
                dialog.show();
            }
            else
            {
                SignView signView = new SignView(this);
                signView.setDrawContent(api_sign);
                dialog.addContentView(signView, new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(this), UIUtil.getScreenHeight(this)/2));
                dialog.show();
            }
        }catch(Exception e){
            // Any exception while building the dialog is only printed.
            e.printStackTrace();
        }
    }
    //讀取畫面
    private void progressDialog(Context context){
        // The dialog is not cancelable, so Back cannot close it; only cancelProgressDialog does.
        // It uses a horizontal bar with max 100, but no progress is ever set here.
        mProgressDialog = new ProgressDialog(context,R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
    //停止讀取畫面
    private void cancelProgressDialog(){
        // The null check covers a call made before any progress dialog has been created.
        if(mProgressDialog!=null) {
            mProgressDialog.dismiss();
        }
    }
    private void findviewbyid(){
        text_name = findViewById(R.id.text_name);
        text_intcode = findViewById(R.id.text_intcode);
        text_extcode = findViewById(R.id.text_extcode);
        text_ptype = findViewById(R.id.text_ptype);
        text_source_name = findViewById(R.id.text_source_name);
        text_address = findViewById(R.id.text_address);
        text_cellphone = findViewById(R.id.text_cellphone);
        text_already_sign_note = findViewById(R.id.text_already_sign_note);
        text_receive_date = findViewById(R.id.text_receive_date);
        text_sign_type = findViewById(R.id.text_sign_type);
        text_sign_note = findViewById(R.id.text_sign_note);
        text_sign_date = findViewById(R.id.text_sign_date);
        image_icontype = findViewById(R.id.image_icontype);
        image_ing = findViewById(R.id.image_ing);
    }
    /**
     * The constant names must match the response's "currency" codes exactly, including case, for
     * valueOf to find them.
     */
    public enum currency_type {

        //台幣
        TWD("台幣NT$")

        //人民幣
        ,CNY("人民幣￥")

        //美元
        ,USD("美元$")

        //歐元
        ,EUR("歐元€")

        //英鎊
        ,GBP("英鎊￡")

        //澳幣
        ,AUD("澳幣A$")

        //日幣
        ,JPY("日幣￥")

        //加幣
        ,CAD("加幣C$")

        //紐元
        ,NZD("紐元NZ$")

        //澳門幣
        ,MOP("澳門幣MOP$")

        //港幣
        ,HKD("港幣HK$")

        //新幣
        ,SGD("新幣S$")

        //韓元
        ,KRW("韓元₩");
        private final String value;
        currency_type(String s) {
            value = s;
        }

        /**
         * Returns the display label rather than the constant name; the ptype 101 branch relies on
         * this.
         */
        @Override
        public String toString() {
            return this.value;
        }
    }
    @Override
    public Resources getResources() {
        // In portrait, resources are scaled so that the screen width counts as 360 units. In
        // landscape, the screen height counts as 360 units, so layout dimensions track the
        // shorter-facing design size.
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }
}
