/*
 * Shows one message's date, title and content taken from the "cdate", "title" and "content" extras
 * of the launching intent, which the message list sets for non-event rows. The title shown also
 * becomes the toolbar title.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;


import com.wellatec.ihome.mobile.release.manager.R;

import tool.FnToolBar;

public class Myfare_message_detail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfare_message_detail);
        TextView textView_date=findViewById(R.id.textView_date);
        TextView textView_title=findViewById(R.id.textView_title);
        TextView textView_content=findViewById(R.id.textView_content);
        try{
            Intent intent = getIntent();
            // getExtras() is null when no extras were passed, which throws and leads to the
            // fallback text; a single missing key just gives null.
            textView_date.setText(intent.getExtras().getString("cdate"));
            textView_title.setText(intent.getExtras().getString("title"));
            textView_content.setText(intent.getExtras().getString("content"));
        }catch (Exception e){
            try {
                textView_date.setText("查無資料");
                textView_title.setText("查無資料");
                textView_content.setText("查無資料");
            }catch (Exception ee){
                ee.printStackTrace();
                // Reached only if setting the fallback text fails, and then the screen closes.
                finish();
            }

        }
        //工具列
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout),this,
                textView_title.getText().toString());
    }
}
