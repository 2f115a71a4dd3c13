/*
 * Displays one contact record whose fields arrive as intent extras, with the community name read
 * from the MYFARE_MOBILE preferences. onCreate looks up the views, installs the top bar with the
 * contact-information title, then fills each TextView. The time view shows the start and end
 * values on two lines.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;

import tool.FnToolBar;

public class Myfare_comm_cmtlist_2detail extends Activity {

    TextView comname;
    String cname;
    TextView title_name,name,time,hid,email;

    String cmtno,cmtsdate,cmtedate,g_cmt_title,g_hid,g_iname,g_email,g_chkemail;
	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.main_comm_cmtlist_2detail);
		// Must run before any setText call, since the TextView fields stay null until it assigns
		// them.
		findviewbyid();

		ConstraintLayout mConstraintLayout = findViewById(R.id.linearlayout);
		new FnToolBar().Tool_Top_Bar(this,mConstraintLayout,this,getString(R.string.contact_information));

		SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
	    cname = settings.getString("comname", "");

	    Intent intent = getIntent();
	    cmtno = intent.getStringExtra("cmtno");
	    cmtsdate = intent.getStringExtra("cmtsdate");
	    cmtedate = intent.getStringExtra("cmtedate");
	    g_cmt_title = intent.getStringExtra("cmt_title");
	    g_hid =  intent.getStringExtra("hid");
	    g_iname =  intent.getStringExtra("iname");
	    g_email =  intent.getStringExtra("email");
	    g_chkemail =  intent.getStringExtra("chkemail");

	    title_name.setText(g_cmt_title);

	    name.setText(g_iname);
	    time.setText(""+cmtsdate+"\n"+cmtedate);

	    comname.setText(cname);
	    hid.setText(g_hid);
	    email.setText(g_email);

  	}

	private void findviewbyid(){
		title_name = findViewById(R.id.title_name);
		name = findViewById(R.id.name);
		time= findViewById(R.id.time);
		comname= findViewById(R.id.comname);

		hid= findViewById(R.id.hid);
		email= findViewById(R.id.email);

	}
	/**
	 * Resources pass through AdaptScreenUtils, so layouts are sized against a 360-unit width in
	 * portrait and a 360-unit height in landscape.
	 */
	@Override
	public Resources getResources() {
		if (ScreenUtils.isPortrait()) {
			return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
		} else {
			return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
		}
	}

}
