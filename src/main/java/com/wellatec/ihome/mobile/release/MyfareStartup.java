/*
 * Runs the login screen: the user picks one of two identity buttons, enters an account and
 * password, and a login tap creates an FnAuthorizationToken with this activity assigned as its
 * connectionTestResult listener. taskFinish then posts a form to the userinfo endpoint through the
 * Retrofit instance built in onCreate, sending MyfareApp.access_token as the Authorization header.
 * An accepted reply is copied into the "MYFARE_MOBILE" preferences and MyfareActivity is opened;
 * any other reply shows an error dialog. The progress dialog is shown before the token request,
 * and each branch of taskFinish dismisses it.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.concurrent.TimeUnit;

import javabeans.userinfo;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import tool.FnAuthorizationToken;

public class MyfareStartup extends Activity  implements AsyncTaskResult<Boolean>{


	/**
	 * Points at the "MYFARE_MOBILE" preferences; taskFinish reads the stored FCM registration key
	 * and "lasttime" from it.
	 */
	private SharedPreferences settings;
	/**
	 * Captured on each login tap; upass is later written to the preferences when the login is
	 * accepted.
	 */
	private String uname,upass;
	/**
	 * Holds "1" or "2" depending on the identity button tapped last, starting at "1"; the userinfo
	 * request does not send it.
	 */
	private String uident="1";
	/**
	 * Counts validation errors on a tap; the response handler also sets it to 1, and only a value
	 * of 0 lets the screen move on.
	 */
	private int ierr=0;
	private Retrofit retrofit;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_startup);

		settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		interceptor.level(HttpLoggingInterceptor.Level.BODY);
		// Bodies are logged, but the Authorization header value is redacted so the bearer token is
		// not printed.
		interceptor.redactHeader("Authorization");
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(100, TimeUnit.SECONDS);
		builder.readTimeout(100, TimeUnit.SECONDS);
		builder.writeTimeout(100, TimeUnit.SECONDS);
		builder.addInterceptor(interceptor);
		retrofit = new Retrofit.Builder()
				.baseUrl("https://api.example")
				.addConverterFactory(GsonConverterFactory.create())
				.client(builder.build())
				.build();

	final Button manager = findViewById(R.id.manager);
		final Button manager_2 = findViewById(R.id.manager_2);

		// The two buttons act as a toggle: the tapped one gets the identity colour and the other
		// goes back to the background colour.
		manager.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {
				manager.setBackgroundColor(ContextCompat.getColor(MyfareStartup.this, R.color.identity));
				manager_2.setBackgroundColor(ContextCompat.getColor(MyfareStartup.this, R.color.bg_color));
				uident = "1";
			}
		});

		manager_2.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {
				manager_2.setBackgroundColor(ContextCompat.getColor(MyfareStartup.this, R.color.identity));
				manager.setBackgroundColor(ContextCompat.getColor(MyfareStartup.this, R.color.bg_color));
				uident = "2";
			}
		});

		ImageView loginButton=findViewById(R.id.send);
		if (TextUtils.equals("pujen_manager", "portal_manager"))
		{
			loginButton.setColorFilter(Color.parseColor("#0191DF"));
		}
		if (TextUtils.equals("pujen_manager", "tao_manager"))
		{
			loginButton.setColorFilter(Color.parseColor("#C29B61"));
		}
	loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {

				// Reset so errors from an earlier attempt do not block this one.
				ierr=0;
				EditText account = findViewById(R.id.account);
				EditText password = findViewById(R.id.password);

				uname = account.getText().toString();
				upass = password.getText().toString();

				// Only an empty account is rejected here; an empty password still goes through to
				// the token request.
				if (uname.equals("")) {
					ShowMessage("系統提示", "請輸入帳號!");
					ierr += 1;
				}
				if (uident.equals("NaN")) {
					ShowMessage("系統提示", "請選擇登入身分!");
					ierr += 1;
				}

		// The progress dialog is shown before the token object is created, so the later
		// cancelProgressDialog calls have a dialog to dismiss.
		if (ierr==0) {
					progressDialog(MyfareStartup.this);
					FnAuthorizationToken fnAuthorizationToken = new FnAuthorizationToken(MyfareStartup.this, true, uname, upass);
					fnAuthorizationToken.connectionTestResult = MyfareStartup.this;
				}
			}
		});
	}

	@Override
	public void taskFinish(Boolean result) {
		if (result && !TextUtils.isEmpty(MyfareApp.access_token)) {
			MyfareStartup.userinfo_ service = retrofit.create(MyfareStartup.userinfo_.class);
			// Missing preferences default to an empty string, so a first login sends empty token
			// and msg_time fields; need_news is always "0".
			Call<userinfo> call = service.getuserinfo(MyfareApp.access_token, "pujen_manager", "android", settings.getString("registrationKey_FCM",""), settings.getString("lasttime",""), "0");
			call.enqueue(new Callback<userinfo>() {
				@Override
				public void onResponse(Call<userinfo> call, Response<userinfo> response) {

					final userinfo userinfo = response.body();
					String showTitle = "";
					// A reply counts as a success only when the body parsed, the HTTP status is
					// 2xx and its result field equals "success".
					if(userinfo!=null&&response.isSuccessful()&&TextUtils.equals(userinfo.getResult(), "success"))
					{
						// The account is accepted only when director_id is 1 and comid is not 0;
						// otherwise it gets the same error dialog as a failed reply.
						if(userinfo.getData().getDirector_id()==1&&!TextUtils.isEmpty(String.valueOf(userinfo.getData().getComid()))&&userinfo.getData().getComid()!=0)
						{
							String comname= userinfo.getData().getComname();
							// For example, comname "A" and username "B" give "AB 您好!", trimmed and
							// saved as show_title.
							String greeting = comname+ userinfo.getData().getUsername()+" 您好!";
							showTitle = greeting.trim();
							SharedPreferences.Editor editor = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit();
							editor.putString("provider", userinfo.getData().getProvider());
							editor.putString("agent_id", String.valueOf(userinfo.getData().getAgent_id()));
							editor.putString("user_id", String.valueOf(userinfo.getData().getUser_id()));
							editor.putString("company_id", String.valueOf(userinfo.getData().getCompany_id()));
							editor.putString("company_name", userinfo.getData().getCompany_name());
							editor.putString("company_type", userinfo.getData().getCompany_type());
							editor.putString("department_id", String.valueOf(userinfo.getData().getDepartment_id()));
							editor.putString("username", userinfo.getData().getUsername());
							editor.putString("email", userinfo.getData().getEmail());
							editor.putString("profile", userinfo.getData().getProfile());
							editor.putString("director_name", userinfo.getData().getDirector_name());
							editor.putString("comid",String.valueOf(userinfo.getData().getComid()));
							editor.putString("comname",comname);
							// Taken from the server's director_id, which this branch has already
							// required to be 1, so "1" is always stored.
							editor.putString("uident",String.valueOf(userinfo.getData().getDirector_id()));

							// "username" is put a second time with the account; the editor keeps
							// the last value put for a key, so the account wins.
							editor.putString("username",userinfo.getData().getAccount());
							editor.putString("password",upass);
							editor.putString("first","1");

							editor.putString("iintid",userinfo.getData().getAccount());
							// Clearing lasttime and chkcount resets message polling state for the
							// new login.
							editor.putString("lasttime","");
							editor.putString("chkcount","0");
							editor.putString("show_title",showTitle);

							// Each xno counter is reset to "0" and its matching xno…t entry to "",
							// so no counts carry over from a previous user.
							editor.putString("xno0", "0");
							editor.putString("xno1", "0");
							editor.putString("xno3", "0");
							editor.putString("xno6", "0");
							editor.putString("xno7", "0");
							editor.putString("xno8", "0");
							editor.putString("xno21", "0");
							editor.putString("xno22", "0");
							editor.putString("xno41", "0");
							editor.putString("xno42", "0");
							editor.putString("xno51", "0");
							editor.putString("xno52", "0");
							editor.putString("xno53", "0");
							editor.putString("xno54", "0");
							editor.putString("xno55", "0");
							editor.putString("xno56", "0");
							editor.putString("xno57", "0");
							editor.putString("xno0t","");
							editor.putString("xno1t","");
							editor.putString("xno3t","");
							editor.putString("xno6t","");
							editor.putString("xno7t","");
							editor.putString("xno8t","");
							editor.putString("xno21t","");
							editor.putString("xno22t","");
							editor.putString("xno41t","");
							editor.putString("xno42t","");
							editor.putString("xno51t","");
							editor.putString("xno52t","");
							editor.putString("xno53t","");
							editor.putString("xno54t","");
							editor.putString("xno55t","");
							editor.putString("xno56t","");
							editor.putString("xno57t","");
							// apply writes to disk in the background, but the in-memory
							// preferences change at once, so MyfareActivity sees the new values.
							editor.apply();
						}else{
						ShowMessage("系統提示", "帳密或者身分設定錯誤，請檢查帳密!");
						ierr = 1;
					}
				}else{
					ShowMessage("系統提示", "帳密或者身分設定錯誤，請檢查帳密!");
					ierr = 1;
				}

				if (ierr == 0)
				{
					try {
						cancelProgressDialog();
						Intent intent = new Intent(MyfareStartup.this, MyfareActivity.class);
						startActivity(intent);
						// Finishing removes the login screen from the back stack.
						finish();
					}catch (Exception e) {
						cancelProgressDialog();
						e.printStackTrace();}
				}else{
					cancelProgressDialog();
				}
			}
			@Override
			public void onFailure(@NonNull Call<userinfo> call, @NonNull Throwable t) {
				// ierr is left as it was; the dialog is dismissed before the connection error is
				// shown.
				cancelProgressDialog();
				ShowMessage("系統提示", "無法連線，請稍後在試。");
					}
		});
		}else{
			// Reached when the token step reported false or left no access token; the dialog is
			// dismissed without a message.
			cancelProgressDialog();
		}
	}



	/**
	 * Each call shows a new modal alert whose single button just closes it, so two failed checks
	 * on one tap stack two dialogs.
	 */
	public void ShowMessage(final String title, String message){

		AlertDialog.Builder builder = new AlertDialog.Builder(this ,R.style.AppCompatAlertDialogStyle);
		builder.setTitle(title);
        builder.setMessage(message);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a "bye" extra of "1" the back key opens MyfareActivity; when the intent has no
        // extras, getString throws and the catch finishes.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
			try {
                String bye = this.getIntent().getExtras().getString("bye");
                if (bye != null) {
                    if (bye.equals("1")) {
                        Intent intent = new Intent(MyfareStartup.this, MyfareActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception e) {
				finish();}
			// Runs on every back press, whether or not MyfareActivity was started.
			finish();
        }
		// Returning false lets the default key handling run as well.
		return false;
	}

	private void progressDialog(Context context){
		// Replaces the previous reference on every tap, so cancelProgressDialog only reaches the
		// newest dialog.
		mProgressDialog = new ProgressDialog(context ,R.style.AppCompatAlertDialogStyle);
		mProgressDialog.setMessage("處理中");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the user cannot dismiss it while the request is running.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	private void cancelProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}

	@Override
	public Resources getResources() {
		// Scales display metrics to a 360-unit width in portrait and a 360-unit height in
		// landscape, so layouts keep the same proportions.
		if(ScreenUtils.isPortrait()) {
			return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
		} else {
			return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
		}
	}
	public interface userinfo_ {
		@FormUrlEncoded
		@POST("/laravel-push/oauth/userinfo")
		Call<userinfo> getuserinfo(
				@Header("Authorization") String Authorization,
				@Field("app_type") String app_type,
				@Field("device") String device,
				@Field("token") String token,
				@Field("msg_time") String msg_time,
				@Field("need_news") String need_news);
	}
}
