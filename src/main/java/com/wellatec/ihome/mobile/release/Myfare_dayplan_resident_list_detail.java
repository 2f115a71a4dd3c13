/*
 * Shows the detail entries of one day plan (dp_id) and lets the user delete an entry, confirm the
 * plan with button 1, or open the picture screen. doInit runs on every onResume. It reads
 * username, password and comid from the MYFARE_MOBILE preferences and dp_id and info from the
 * launching intent, binds a new SpecialAdapter to the shared mList, and requests the detail list
 * with flag GETCALL. Every request goes through mVolleyService, and its answer reaches the
 * Htmlcallback built in initVolleyCallback, which switches on the flag. Each row can load up to
 * five pictures in the background through DownloadImageTask.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myfare_dayplan_resident_list_detail extends Activity{
    public String uname;
    public String upass;
    public String comid;
    public String aname;
    public String iintid;
    public String sthreadid;
    public String dp_id;
    public Context cont;
    public int threadid;
    public int yy;
    public int mm;
    public int dd;
    public int yy1;
    public int mm1;
    public int dd1;

    private static final String TAG = "Hub";
    private Button main_dayplan_detial_bt1;
    private Button main_dayplan_detial_bt2;
    private ProgressDialog mProgressDialog;
    /**
     * Row data shared with SpecialAdapter, which keeps this same list reference, so filling or
     * clearing it here and then calling notifyDataSetChanged is how the list view changes. Each
     * row maps dpmid, mdate, info and pic1 to pic5 to strings.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private ListView mListView;
    /**
     * Reassigned for each parsed row, so only the last row parsed stays referenced here.
     */
    private HashMap<String,String> item;
    private SpecialAdapter mSimpleAdapter;

    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfare_dayplan_resident_list_detail);
        // Must run before mVolleyService is built, because mResultCallback is handed to the
        // Callhttpback constructor and would still be null otherwise.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback,this);
        this.cont = this;
        this.threadid = 0;
        main_dayplan_detial_bt1 = findViewById(R.id.main_dayplan_detial_bt1);
        main_dayplan_detial_bt2 = findViewById(R.id.main_dayplan_detial_bt2);

        // If the intent carries no extras, getExtras returns null and the exception is caught, so
        // the screen keeps its default title.
        try {
            Bundle extras = getIntent().getExtras();
            setTitle(extras.getString("title"));
        }catch(Exception e){
            e.printStackTrace();
        }


        main_dayplan_detial_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends flag dc2; on success the callback calls finish and closes this screen.
                // dp_id and comid are filled by doInit in onResume, which runs before the user can
                // click.
                String geturl = "https://server.example/mobile_and/chk_mission_plan.php?dp_id=" +dp_id.trim()+"&comid="+comid.trim();
                mVolleyService.getDataVolley("dc2",geturl);
            }
        });

        main_dayplan_detial_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picture screen with an empty dpmid. The per-row picture button passes
                // that row's dpmid instead.
                Intent intent = new Intent(Myfare_dayplan_resident_list_detail.this, Myfare_dayplan_detail_pic.class);
                intent.putExtra("dpmid", "");
                intent.putExtra("dpid", dp_id.trim());
                intent.putExtra("comid", comid.trim());
                intent.putExtra("dtype", "1");
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * Requests sent with flag GETCALL land in the default branch of the callback switch, which
     * rebuilds mList from the reply.
     */
    public void getData(String url){
        mVolleyService.getDataVolley("GETCALL",url);
    }

    /**
     * The dialog has a single button whose handler does nothing, so pressing it only dismisses the
     * dialog. Any exception while building or showing it is printed and otherwise ignored.
     */
    public void ShowDialog(String stitle, String smsg) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            dialog.setTitle(stitle);
            dialog.setMessage(smsg);
            dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void  onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyfareApp.activityResumed();
        doInit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyfareApp.activityPaused();
    }

    /**
     * Runs on every resume, including the first one after onCreate. Each call rebinds a new
     * adapter to the same mList and fetches the detail rows again, so changes made in other
     * screens show up on return.
     */
    public void doInit(){
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname = settings.getString("username","");
        upass = settings.getString("password", "");
        comid = settings.getString("comid", "");
        String cometitle = "";

        Bundle extras = getIntent().getExtras();
        // Absent keys fall back to an empty string, so dp_id is "" rather than null when the
        // launcher did not set it.
        cometitle = extras.getString("info","");
        dp_id = extras.getString("dp_id","");

        TextView cometitle_txt = findViewById(R.id.text_content);
        cometitle_txt.setText(cometitle);

        mListView = findViewById(R.id.main_dayplan_detail_listview1);
        mSimpleAdapter = new SpecialAdapter(this, mList,
                R.layout.main_dayplan_resident_list_detail_item, new String[] {
                "mdate","info"}, new int[] {
                R.id.main_dayplan_list_detail_textView1,R.id.main_dayplan_list_detail_textView2});
        mListView.setItemsCanFocus(true);

        mListView.setAdapter(mSimpleAdapter);
        mListView.setTextFilterEnabled(true);

        // The reply comes back with flag GETCALL and replaces the rows of mList.
        getData("https://server.example/mobile_and/get_mission_plan_detail.php?comid="+comid+"&dp_id="+dp_id);
    }

    /**
     * Loads one picture off the UI thread. The URL is read from the ImageView's tag, which getView
     * sets before calling execute.
     */
    public class DownloadImageTask extends AsyncTask<ImageView,String,Bitmap> {
        ImageView imageView = null;

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            this.imageView = imageViews[0];
            return download_Image((String)imageView.getTag());
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                imageView.setImageBitmap(result);
            }catch(Exception e){
            }
        }

        /**
         * Decodes in two passes. The first pass reads only the image size, and the second decodes
         * the pixels with inSampleSize. A second connection is opened because the first stream has
         * already been consumed by the size pass.
         */
        private Bitmap download_Image(String url) {
            Bitmap bm = null;
            InputStream is = null;
            BufferedInputStream bis;
            InputStream is2 = null;
            BufferedInputStream bis2;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();

                //Decode image size
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // With inJustDecodeBounds, decodeStream returns no bitmap and only fills outWidth
                // and outHeight in options.
                options.inJustDecodeBounds = true;
                options.inPurgeable = true;
                options.inInputShareable = true;
                is = conn.getInputStream();
                bis = new BufferedInputStream(is);
                BitmapFactory.decodeStream(bis, null, options);

                //Find the correct scale value. It should be the power of 2
                final int REQUIRED_SIZE = 400;
                int width_tmp = options.outWidth, height_tmp = options.outHeight;
                int scale = 1;
                // The body runs once. It either exits at once for an image of at most 400 by 400
                // (scale stays 1) or computes scale and exits.
                while (true) {
                    if (width_tmp <= REQUIRED_SIZE && height_tmp <= REQUIRED_SIZE) break;
                    double tm=Math.max(width_tmp,height_tmp);
                    tm=REQUIRED_SIZE/tm;
                    // Scale is 2 raised to the rounded number of halvings from the larger side
                    // down to 400. For 1600x1200, tm = 400/1600 = 0.25, log(0.25)/log(0.5) = 2, so
                    // scale = 4 and the decode is 400x300. For 1000x300, tm = 0.4, giving 1.32
                    // rounded to 1, so scale = 2 and the decode is 500x150.
                    scale  = (int) Math.pow(2, (int) Math.round(Math.log(tm) / Math.log(0.5)));
                    break;
                }

                //Decode with inSampleSize over a new connection
                conn = new URL(url).openConnection();
                conn.connect();
                options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // inSampleSize reduces each dimension by this factor, so memory drops by roughly
                // its square.
                options.inSampleSize = scale;
                is2 = conn.getInputStream();
                bis2 = new BufferedInputStream(is2);

                bm = BitmapFactory.decodeStream(bis2, null, options);
            } catch (IOException e) {
                Log.e(TAG, "Error getting the image from server : " + e.getMessage().toString());
                // On an IO failure the streams opened so far are closed and the task returns null.
                try {
                    if (is != null) is.close();
                    if (is2 != null) is2.close();
                } catch (IOException ignored) {
                }
                return null;
            }
            // Only reached when both passes succeeded, so all four streams were opened and are
            // closed here.
            try {
                bis.close();
                is.close();
                bis2.close();
                is2.close();
            } catch (IOException e) {
                Log.e(TAG, "Error getting the image from server : " + e.getMessage().toString());
            }
            return bm;
        }

    }

    /**
     * Builds each row itself in getView rather than through SimpleAdapter's from/to binding. It
     * reads rows from mList1, which is the activity's mList.
     */
    public class SpecialAdapter extends SimpleAdapter {
        private int[] colors = new int[] { 0x0, 0xd0ff0000 };
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        LayoutInflater mInflater;
        private List<? extends Map<String, ?>> mList1;
        public SpecialAdapter(Context context, List<? extends Map<String, ?>> data,
                              int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            mInflater = LayoutInflater.from(context);
            mList1=data;
        }
        @Override
        public int getCount() {
            return mList1.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position index itself, not the row map.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, so a recycled view never carries over another
            // position's pictures or click listeners.
            convertView = mInflater.inflate(R.layout.main_dayplay_resident_detail_list, null);
            TextView textview = convertView.findViewById(R.id.main_dayplan_list_detail_textView1);
            textview.setText(mList1.get(position).get("info").toString());

            TextView textview1 = convertView.findViewById(R.id.main_dayplan_list_detail_textView2);
            textview1.setText(mList1.get(position).get("mdate").toString());

            ImageView img1;
            //load pic1

            if(!mList1.get(position).get("pic1").toString().isEmpty() && !mList1.get(position).get("pic1").toString().equals("") && !mList1.get(position).get("pic1").toString().equals("null")){
                img1 = convertView.findViewById(R.id.main_dayplan_list_detail_pic1);
                // The full URL goes in the tag, because DownloadImageTask reads its address from
                // there.
                img1.setTag("https://server.example/web_plan/" + mList1.get(position).get("pic1").toString().trim() );
                DownloadImageTask task = new DownloadImageTask();
                task.execute(img1);
            }

            //load pic2
            if(!mList1.get(position).get("pic2").toString().isEmpty() && !mList1.get(position).get("pic2").toString().equals("") && !mList1.get(position).get("pic2").toString().equals("null")){
                img1 = convertView.findViewById(R.id.main_dayplan_list_detail_pic2);
                img1.setTag("https://server.example/web_plan/" + mList1.get(position).get("pic2").toString() );
                DownloadImageTask task = new DownloadImageTask();
                task.execute(img1);
            }
            //load pic3
            if(!mList1.get(position).get("pic3").toString().isEmpty() && !mList1.get(position).get("pic3").toString().equals("") && !mList1.get(position).get("pic3").toString().equals("null")){
                img1 = convertView.findViewById(R.id.main_dayplan_list_detail_pic3);
                img1.setTag("https://server.example/web_plan/" + mList1.get(position).get("pic3").toString().trim().trim() );
                DownloadImageTask task = new DownloadImageTask();
                task.execute(img1);
            }

            //load pic4
            if(!mList1.get(position).get("pic4").toString().isEmpty() && !mList1.get(position).get("pic4").toString().equals("") && !mList1.get(position).get("pic4").toString().equals("null")){
                img1 = convertView.findViewById(R.id.main_dayplan_list_detail_pic4);
                img1.setTag("https://server.example/web_plan/" + mList1.get(position).get("pic4").toString() );
                DownloadImageTask task = new DownloadImageTask();
                task.execute(img1);
            }

            //load pic5
            if(!mList1.get(position).get("pic5").toString().isEmpty() && !mList1.get(position).get("pic5").toString().equals("") && !mList1.get(position).get("pic5").toString().equals("null")){
                img1 = convertView.findViewById(R.id.main_dayplan_list_detail_pic5);
                img1.setTag("https://server.example/web_plan/" + mList1.get(position).get("pic5").toString().trim() );
                DownloadImageTask task = new DownloadImageTask();
                task.execute(img1);
            }

            // Both row buttons capture the row's dpmid when the row is built, so a click acts on
            // that entry even after the list reloads.
            Button button1 = convertView.findViewById(R.id.main_dayplan_detail_list_btn1);
            button1.setOnClickListener(new ItemButton_Click_Pic(mList1.get(position).get("dpmid").toString()));

            Button button2 = convertView.findViewById(R.id.main_dayplan_detail_list_btn2);
            button2.setOnClickListener(new ItemButton_Click_Del(mList1.get(position).get("dpmid").toString()));
            return convertView;
        }
        /**
         * Sends flag dc1. On success the callback calls doInit, which refetches and redraws the
         * list without the deleted entry.
         */
        class ItemButton_Click_Del implements View.OnClickListener {
            private String id;
            ItemButton_Click_Del(String id) {
                this.id = id;
            }
            @Override
            public void onClick(View v) {
                String vals = id.trim();

                String geturl = "https://server.example/mobile_and/del_mission_plan_Detail.php?dpm_id=" + vals +"&comid="+comid.trim();
                mVolleyService.getDataVolley("dc1",geturl);
            }
        }
        /**
         * Opens the picture screen for this entry's dpmid with request code 1. The return path
         * refreshes through onResume.
         */
        class ItemButton_Click_Pic implements View.OnClickListener {
            private String id;
            ItemButton_Click_Pic(String id) {
                this.id = id;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myfare_dayplan_resident_list_detail.this, Myfare_dayplan_detail_pic.class);
                intent.putExtra("dpmid", id.trim());
                intent.putExtra("dpid", dp_id.trim());
                intent.putExtra("comid", comid.trim());
                intent.putExtra("dtype", "1");
                startActivityForResult(intent, 1);
            }
        }
    }

    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String flag, String response) {

                try
                {
                    // Each case handles one flag this class passes to getDataVolley: dc1 for row
                    // deletion, dc2 for button 1, and GETCALL for list loads.
                    switch (flag) {
                        case "dc1":
                            doInit();
                            break;
                        case "dc2":
                            finish();
                            break;
                        default:
                            // This covers "GETCALL" and any other flag. The list is cleared first
                            // so a refetch replaces the rows instead of appending to them. If
                            // parsing then throws, the list is left partly filled and the catch
                            // below notifies the adapter of it.
                            mList.clear();
                            mSimpleAdapter.notifyDataSetChanged();
                            JSONObject json = new JSONObject(response);
                            String func = json.getString("func");
                            // A row missing any of the eight keys makes getString throw
                            // JSONException. The loop stops there and the catch below shows the
                            // rows parsed so far.
                            if (func.equals("dayplan")) {
                                JSONArray result = new JSONArray(json.getString("data"));
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject entry = result.getJSONObject(i);
                                    item = new HashMap<String, String>();
                                    item.put("dpmid", entry.getString("dpmid"));
                                    item.put("mdate", entry.getString("mdate"));
                                    item.put("info", entry.getString("info"));
                                    item.put("pic1", entry.getString("pic1"));
                                    item.put("pic2", entry.getString("pic2"));
                                    item.put("pic3", entry.getString("pic3"));
                                    item.put("pic4", entry.getString("pic4"));
                                    item.put("pic5", entry.getString("pic5"));
                                    mList.add(item);
                                }
                                mSimpleAdapter.notifyDataSetChanged();
                            } else if (func.equals("iintid")) {
                                comid = json.getString("comid");
                                aname = json.getString("aname");

                                String geturl = "https://server.example/mobile_and/get_day_plan.php?comid=" + comid.trim();
                                mVolleyService.getDataVolley("GETCALL", geturl);
                            }
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mSimpleAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void notifyError(String requestType,VolleyError error) {
                ShowDialog("系統提示","無法連線，請稍後在試。");
            }
        };


    }

}
