/*
 * Loads the mission plan detail rows for a community and plan. It then adds one auto-sized image
 * view per stored picture to a container and loads each image with Glide from the plan picture
 * folder. A non-empty dpmid extra limits the pictures to that entry's row.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.wellatec.ihome.mobile.release.manager.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pictures of one day-plan detail entry ("dpmid"), or of every entry of the plan ("dpid")
 * when dpmid is empty, read from the same list Myfare_dayplan_resident_list_detail shows.
 */
public class Myfare_dayplan_detail_pic extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfare_dayplan_detail_pic);
        final String dpmid = getIntent().getStringExtra("dpmid");
        final LinearLayout pictures = findViewById(R.id.pictures);
        new Callhttpback(new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONArray data = new JSONArray(new JSONObject(response).getString("data"));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        if (!dpmid.isEmpty() && !dpmid.equals(row.getString("dpmid"))) continue;
                        // Each row holds up to five picture columns, pic1 to pic5, read in that
                        // order.
                        for (int n = 1; n <= 5; n++) {
                            String pic = row.optString("pic" + n).trim();
                            // Blank cells and the literal text null, which optString gives for a
                            // JSON null, are skipped so that no empty image is added.
                            if (pic.isEmpty() || pic.equals("null")) continue;
                            ImageView image = new ImageView(Myfare_dayplan_detail_pic.this);
                            image.setAdjustViewBounds(true);
                            // Each view is added before its image loads, so the images keep the
                            // order of rows and columns even though downloads finish in any order.
                            pictures.addView(image);
                            Glide.with(Myfare_dayplan_detail_pic.this).load("https://server.example/web_plan/" + pic).into(image);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored and leave the container empty.
            @Override
            public void notifyError(String requestType, VolleyError error) {
            }
        }, this).getDataVolley("GETCALL", "https://server.example/mobile_and/get_mission_plan_detail.php?comid=" + getIntent().getStringExtra("comid") + "&dp_id=" + getIntent().getStringExtra("dpid"));
    }
}
