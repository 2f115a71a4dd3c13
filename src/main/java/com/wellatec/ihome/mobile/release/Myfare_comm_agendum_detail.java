/*
 * Shows one discussion thread: the main post first, then its replies, in a RecyclerView, and lets
 * the user reply to it or delete their own entries. onCreate reads the thread id and screen title
 * from the Intent, reads the stored login from preferences and builds the detail URL. It then
 * sends a login check whose reply, handled in the Volley callback, refreshes comid and iintid and
 * triggers the detail request. The detail reply fills mList, which the adapter shares by reference
 * and renders with four row layouts. Returning from the reply popup with result code 10 runs the
 * same login-then-detail chain again.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.UIUtil;

public class Myfare_comm_agendum_detail extends Activity {
    /**
     * View type codes returned by getItemViewType and turned into layouts by onCreateViewHolder;
     * TYPE_ITEM is used only for the main post at position 0, and TYPE_TOP_1 is 0, which is also
     * getItemViewType's fallback value.
     */
    private static final int TYPE_TOP_1 = 0;
    private static final int TYPE_TOP_2 = 1;
    private static final int TYPE_TOP_3 = 2;
    private static final int TYPE_ITEM = 3;

    /**
     * comid and iintid start from preferences and are replaced by the "iintid" server reply; uname
     * and upass are sent with every login check, and uname is also compared with a row's iintid to
     * decide whether that row may be deleted.
     */
    private String iintid,uname,upass,uident,comid;
    /**
     * url_api is built once in onCreate from the screen title and has its comid and iintid query
     * values rewritten each time an "iintid" reply arrives; sthreadid is sent both in the detail
     * URL and as tkey in delete requests.
     */
    private String sthreadid,url_api,transed,sFreply;
    private Context cont;
    private RecyclerView recycle;
    private ProgressDialog mProgressDialog;
    private TextView reply;
    private String title="";
    private Button main_agendum_bt;
    /**
     * The same list object is handed to RecyclerViewAdapter, so clearing or filling it here
     * changes what the adapter shows; index 0 is always read as the main post by the reply button.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    /**
     * Reused across loop passes in the callback; each pass assigns a fresh map before it is filled
     * and added.
     */
    private HashMap<String, String> item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum_detail);
        // The caller receives result code 3 whenever this screen closes, unless a later setResult
        // replaces it.
        setResult(3);

        url_api="";
        // The callback must exist before Callhttpback is constructed, because the constructor
        // receives mResultCallback by value; swapping these two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        Intent intent = getIntent();
        sthreadid  = intent.getStringExtra("threadid");
        transed  = intent.getStringExtra("transed");
        // The caller must supply "title": it is compared with .equals below and in the click
        // handlers, and it chooses between the committee and resident endpoints.
        title = intent.getStringExtra("title");

        recycle = findViewById(R.id.recycle);
        reply = findViewById(R.id.reply);

        FnToolBar mFnToolBar = new FnToolBar();
        mFnToolBar.Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, title);

        cont = this;

        // Login data saved elsewhere under the "MYFARE_MOBILE" preferences; each key defaults to
        // "" when absent, so trim() below never meets null.
        SharedPreferences sharedPreferences = this.getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname  = sharedPreferences.getString("username","");
        upass  = sharedPreferences.getString("password","");
        uident  = sharedPreferences.getString("uident","");
        comid  = sharedPreferences.getString("comid", "");
        iintid  = sharedPreferences.getString("iintid", "");

        // Only these two titles produce a detail URL; with any other title url_api stays "", and
        // later replaceFirst leaves it unchanged because the pattern cannot match.
        if(title.equals(getString(R.string.commit_reply))) {         //管委會回覆
            url_api = "https://app.example/mobile_and/u_comm_detail_admin.php?comid=" + comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim();
        } else if(title.equals(getString(R.string.resident_reply))) { //住戶回覆
            url_api = "https://app.example/mobile_and/u_comm_detail_user.php?comid=" + comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim();
        }

        // Resets both keys to empty strings every time this screen is created; apply() writes them
        // asynchronously.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("str41", "");
        editor.putString("str42", "");
        editor.apply();

        //--------------- Display and set progress ---------------------
        progressDialog(this);

        // Users with uident "1" are checked through checklogintype with ident=1, all others
        // through get_iintid; credentials are Uri-encoded so characters such as & or spaces cannot
        // break the query string.
        if (uident.equals("1")) {
            mVolleyService.getDataVolley("GETCALL",
                    "https://app.example/mobile_and/checklogintype.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim())+"&ident=1");
        }else {
            mVolleyService.getDataVolley("GETCALL",
                    "https://app.example/mobile_and/get_iintid.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim()));
        }
        /*----------- button clicker--------------------*/
        reply.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Reading mList.get(0) below would throw on an empty list, so taps before the
                // first successful load, or after a load that yielded no rows, are ignored.
                if (mList.isEmpty()) return; // nothing loaded: no main post to reply to

                Intent mIntent = new Intent(cont, Myfare_comm_agendum_popup.class);
                mIntent.putExtra("sthreadid", sthreadid);
                // Index 0 holds the main post, so the popup receives that post's accesskey and
                // title rather than those of any reply.
                mIntent.putExtra("accesskey", mList.get(0).get("accesskey"));
                mIntent.putExtra("ftitle", mList.get(0).get("title"));

                // Passes the popup the same title this screen was opened with; any other title
                // sends no "title" extra.
                if(title.equals(getString(R.string.commit_reply))) {         //管委會回覆
                    mIntent.putExtra("title", getString(R.string.commit_reply));
                }
                else if(title.equals(getString(R.string.resident_reply))) { //住戶回覆
                    mIntent.putExtra("title", getString(R.string.resident_reply));
                }

                // onActivityResult reacts to resultCode 10, not to this requestCode, so the popup
                // must finish with result 10 for the thread to reload.
                startActivityForResult(mIntent, 10);
            }
        });
    }

    /**
     * Shows a simple alert with a single confirm button that just closes it; any failure while
     * building or showing the dialog is only printed, so callers are never interrupted.
     */
    public void ShowDialog(String title, String sdata){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(sdata);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 10 from the popup repeats the same login check as onCreate; its "iintid"
        // reply then re-requests the detail, which reloads the thread with the new reply included.
        if (resultCode == 10) {
            if (uident.equals("1")) {
                mVolleyService.getDataVolley("GETCALL",
                        "https://app.example/mobile_and/checklogintype.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim())+"&ident=1");
            }else {
                mVolleyService.getDataVolley("GETCALL",
                        "https://app.example/mobile_and/get_iintid.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim()));
            }
        }
    }

    /**
     * Builds the single callback shared by every request; it routes each reply by the JSON "func"
     * field, and "delete" replies fall through to the same parsing.
     */
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {

                    // Every reply empties the list first, and the adapter is told at once so it
                    // never reads positions that no longer exist.
                    mList.clear();
                    if (recycle.getAdapter() != null) recycle.getAdapter().notifyDataSetChanged();
                    JSONObject jobj = new JSONObject(response);
                    // getString throws when "func" is absent or the body is not JSON; the catch
                    // below then only closes the progress dialog.
                    String sfunc = jobj.getString("func");

                    if(sfunc.equals("comm_detail")) {

                        // "data" is itself a JSON array string; element 0 is treated as the main
                        // post and later elements as replies, in server order.
                        JSONArray jsonarraydata = new JSONArray(jobj.getString("data"));
                        for (int i = 0; i < jsonarraydata.length(); i++) {
                            JSONObject jsondata = jsonarraydata.getJSONObject(i);
                            item = new HashMap<String, String>();
                            // On the second element the fresh map is inserted before it is filled,
                            // and the same map object is added again below when that record is not
                            // deleted; for example, data of 3 live records yields mList of size 4,
                            // with indexes 1 and 2 pointing to one map.
                            if(i==1) {
                                mList.add(item);
                            }
                            String from = jsondata.getString("hid").concat(" ").concat(jsondata.getString("author"));
                            String fdatetime = jsondata.getString("fdatetime");
                            String ftitle = jsondata.getString("ftitle");
                            String fcontent = jsondata.getString("fcontent");
                            String fcontent2 = jsondata.getString("fcontent2");
                            String editable = jsondata.getString("editable");
                            String threadid = jsondata.getString("threadid");

                            // Records with deleted "1" are left out of the list entirely, except
                            // for the early insert above, which stays as an empty map when the
                            // second record is deleted.
                            if (!(jsondata.getString("deleted").equals("1"))) {
                                item.put("iintid", jsondata.getString("iintid"));
                                item.put("accesskey", jsondata.getString("accesskey"));
                                item.put("threadid", jsondata.getString("threadid"));
                                item.put("from", from);
                                item.put("date", fdatetime);
                                item.put("title", ftitle);

                                // When the record carries a real threadid, fcontent is stored as
                                // is; without one, the literal "dummy" is replaced by "" so it
                                // never shows, and any other text is kept.
                                if(!(threadid.equals("")) && !(threadid.equals("null")) && !(threadid.equals(null))) {
                                    if (!(fcontent.equals(""))) {
                                        item.put("content", fcontent);
                                    } else {
                                        item.put("content", "");
                                    }
                                }
                                else {
                                    if (!(fcontent.equals("dummy"))) {
                                        item.put("content", fcontent);
                                    } else {
                                        item.put("content", "");
                                    }
                                }

                                // Every branch here stores fcontent2 unchanged under "content2".
                                if(!(threadid.equals("")) && !(threadid.equals("null")) && !(threadid.equals(null))) {
                                    if (!(fcontent2.equals(""))) {
                                        item.put("content2", fcontent2);
                                    } else {
                                        item.put("content2", fcontent2);
                                    }
                                }
                                else {
                                    item.put("content2", fcontent2);
                                }

                                item.put("editable", editable);
                                item.put("picurl", jsondata.getString("picurl"));
                                item.put("deleted", jsondata.getString("deleted"));
                                item.put("author", jsondata.getString("author"));

                                // The first record supplies freply; every later record sets the
                                // field to "1", so after the loop it holds "1" whenever more than
                                // one live record follows.
                                if(i==0) {
                                    sFreply = jsondata.getString("freply");
                                }
                                else {
                                    sFreply = "1";
                                }

                                mList.add(item);
                            }
                        }

                        // Closed only after parsing finishes; a parse error jumps to the catch,
                        // which also closes it.
                        cancelProgressDialog();
                        recycle.setLayoutManager(new LinearLayoutManager(cont));
                        // A new adapter is created on every detail load, wrapping the same mList,
                        // with a new layout manager.
                        recycle.setAdapter(new RecyclerViewAdapter(cont, mList));
                        DividerItemDecoration divider = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#ffffffff")));
                        // Adds a 1-pixel white line between rows as the separator between
                        // messages.
                        divider.setHeight(1);   //書信之間切線
                        recycle.addItemDecoration(divider);
                    }
                    else if(sfunc.equals("iintid")) {
                        // Reply to the login check: the server's comid and iintid replace the
                        // values read from preferences before the detail request is sent, and the
                        // progress dialog stays open for it.
                        comid = jobj.getString("comid");                //管委會編號
                        iintid = jobj.getString("iintid");
                        // Rewrites only the first two query values and keeps threadid; for example
                        // "...detail_user.php?comid=&iintid=&threadid=7" becomes
                        // "...?comid=12&iintid=34&threadid=7" when the reply has comid 12 and
                        // iintid 34.
                        url_api = url_api.replaceFirst("\\?comid=[^&]*&iintid=[^&]*", "?comid=" + comid.trim() + "&iintid=" + iintid.trim());
                        mVolleyService.getDataVolley("GETCALL", url_api);
                    }
                    else {
                        // Any other func, such as a delete reply, only closes the progress dialog;
                        // the list has already been cleared above.
                        cancelProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Network failure for any request closes the progress dialog and shows a fixed
                // message asking the user to try again later.
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    /**
     * Renders the shared list with one row type per position, as chosen by getItemViewType; its
     * context field is stored but views are inflated with the activity's cont.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<HashMap<String, String>> list;
        private Context context;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // onBindViewHolder binds no data for TYPE_TOP_1, so that row shows its layout alone;
            // an unknown view type returns null.
            if(viewType == TYPE_TOP_1){
                View view = LayoutInflater.from(cont).inflate(R.layout.myfare_comm_agendum_detail_top1, parent, false);
                return new Top1ViewHolder(view);
            }
            else if (viewType == TYPE_TOP_2){
                View view = LayoutInflater.from(cont).inflate(R.layout.myfare_comm_agendum_detail_top2, parent, false);
                return new Top2ViewHolder(view);
            }
            else if (viewType == TYPE_TOP_3){
                View view = LayoutInflater.from(cont).inflate(R.layout.myfare_comm_agendum_detail_top3, parent, false);
                return new Top3ViewHolder(view);
            }
            else if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(cont).inflate(R.layout.myfare_comm_agendum_detail_item, parent, false);
                return new ItemViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Captured once at bind time and used by every click listener set below, so a listener
            // acts on the row this holder was bound to then.
            final int adapterPosition = holder.getAdapterPosition();

            // Middle reply rows: text, author and date, an optional picture, and a tap that offers
            // deletion.
            if (holder instanceof Top2ViewHolder) {
                final Top2ViewHolder top2ViewHolder = (Top2ViewHolder) holder;
                top2ViewHolder.descript.setText(list.get(adapterPosition).get("content"));
                top2ViewHolder.name.setText(list.get(adapterPosition).get("author"));
                top2ViewHolder.date.setText(list.get(adapterPosition).get("date"));

                // A picture is loaded only for rows not marked deleted whose picurl is non-empty;
                // a missing "deleted" or "picurl" key would throw here.
                if((list.get(adapterPosition).get("deleted").equals("0")) &&
                        (!(list.get(adapterPosition).get("picurl").isEmpty()))) {
                    top2ViewHolder.main_image.setVisibility(View.VISIBLE);
                    Picasso.get().load("https://app.example"+list.get(adapterPosition).get("picurl").replace("./","/"))
                            .resize((UIUtil.getScreenWidth(cont)), (UIUtil.getScreenHeight(cont)))
                            .centerInside().into(top2ViewHolder.main_image);
                    top2ViewHolder.main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The drawable stays null until Picasso has delivered the image, so
                            // taps before then do nothing; the loaded bitmap is shown again in a
                            // zoomable PhotoView inside a transparent dialog.
                            if (top2ViewHolder.main_image.getDrawable() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(cont,R.style.TransparentAlertDialog);
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView p = layout.findViewById(R.id.imageView);
                                p.setImageBitmap(((BitmapDrawable) top2ViewHolder.main_image.getDrawable()).getBitmap());
                                builder.setView(layout);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        }
                    });

                }

                top2ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {  //刪除記錄
                    @Override
                    public void onClick(View v) {
                        // The delete dialog opens only for the logged-in user's own, undeleted
                        // rows, compared as the row's iintid against the trimmed login name.
                        if ((list.get(adapterPosition).get("iintid").equals(uname.trim())) && //僅登入者本人可刪除
                                (list.get(adapterPosition).get("deleted").equals("0"))){

                            new AlertDialog.Builder(cont, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.commit_reply))
                                    .setMessage(getString(R.string.repair_confirm_delete_message))
                                    .setCancelable(false)

                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, final int which) {

                                            // Stays "" if the title matches neither reply type,
                                            // and that empty address is still passed to
                                            // getDataVolley.
                                            String url="";

                                            try {
                                                if(title.equals(getString(R.string.commit_reply))) {         //管委會回覆
                                                    // The committee endpoint identifies the entry by
                                                    // author name, accesskey, thread id and its date;
                                                    // the date is URL-encoded because it can contain
                                                    // spaces and colons.
                                                    url = "https://app.example/mobile_and/del_formx_item.php?aname=" + uname.trim() + "&akey=" + list.get(adapterPosition).get("accesskey") +
                                                            "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(adapterPosition).get("date").trim(),"UTF-8") ;
                                                }
                                                else if(title.equals(getString(R.string.resident_reply))) { //住戶回覆
                                                    url = "https://app.example/mobile_and/del_formxu_item.php?aname=" + uname.trim() + "&akey=" + list.get(adapterPosition).get("accesskey") +
                                                            "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(adapterPosition).get("date").trim(),"UTF-8") ;
                                                }

                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            // Sent as request type "delete"; its reply reaches the
                                            // same callback, which only closes the progress
                                            // dialog.
                                            mVolleyService.getDataVolley("delete", url);

                                            // Deleting a reply restarts this screen with the same
                                            // Intent so the thread is loaded afresh; deleting at
                                            // position 0, the main post, closes the screen
                                            // instead.
                                            if (adapterPosition > 0) {
                                                finish();
                                                startActivity(getIntent());
                                            }
                                            else {
                                                finish();
                                            }
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                        }
                                    }).show();
                        }
                    }
                });
            }
            else if (holder instanceof Top3ViewHolder) {
                // Last reply row: binding, picture handling and deletion are the same as for
                // middle replies, and only the inflated layout differs.
                final Top3ViewHolder top3ViewHolder = (Top3ViewHolder) holder;
                top3ViewHolder.descript.setText(list.get(adapterPosition).get("content"));
                top3ViewHolder.name.setText(list.get(adapterPosition).get("author"));
                top3ViewHolder.date.setText(list.get(adapterPosition).get("date"));
                // Same rule as the middle rows: a picture only for undeleted rows with a non-empty
                // picurl.
                if((list.get(adapterPosition).get("deleted").equals("0")) &&
                        (!(list.get(adapterPosition).get("picurl").isEmpty()))) {
                    top3ViewHolder.main_image.setVisibility(View.VISIBLE);
                    Picasso.get().load("https://app.example"+list.get(adapterPosition).get("picurl").replace("./","/"))
                            .resize((UIUtil.getScreenWidth(cont)), (UIUtil.getScreenHeight(cont)))
                            .centerInside().into(top3ViewHolder.main_image);
                    top3ViewHolder.main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (top3ViewHolder.main_image.getDrawable() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(cont,R.style.TransparentAlertDialog);
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView p = layout.findViewById(R.id.imageView);
                                p.setImageBitmap(((BitmapDrawable) top3ViewHolder.main_image.getDrawable()).getBitmap());
                                builder.setView(layout);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        }
                    });

                }

                top3ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {  //刪除記錄
                    @Override
                    public void onClick(View v) {
                        // Same ownership rule as the other rows: only the logged-in user's
                        // undeleted entries can be deleted.
                        if ((list.get(adapterPosition).get("iintid").equals(uname.trim())) && //僅登入者本人可刪除
                                (list.get(adapterPosition).get("deleted").equals("0"))){

                            new AlertDialog.Builder(cont, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.commit_reply))
                                    .setMessage(getString(R.string.repair_confirm_delete_message))
                                    .setCancelable(false)

                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, final int which) {

                                            String url="";

                                            try {
                                                // Same endpoint choice as for middle rows: committee
                                                // or resident delete, keyed by accesskey, thread id
                                                // and encoded date.
                                                if(title.equals(getString(R.string.commit_reply))) {         //管委會回覆
                                                    url = "https://app.example/mobile_and/del_formx_item.php?aname=" + uname.trim() + "&akey=" + list.get(adapterPosition).get("accesskey") +
                                                            "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(adapterPosition).get("date").trim(),"UTF-8") ;
                                                }
                                                else if(title.equals(getString(R.string.resident_reply))) { //住戶回覆
                                                    url = "https://app.example/mobile_and/del_formxu_item.php?aname=" + uname.trim() + "&akey=" + list.get(adapterPosition).get("accesskey") +
                                                             "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(adapterPosition).get("date").trim(),"UTF-8") ;
                                                }

                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            mVolleyService.getDataVolley("delete", url);

                                            // A last reply is never at position 0, so this always
                                            // restarts the screen to reload the thread.
                                            if (adapterPosition > 0) {
                                                finish();
                                                startActivity(getIntent());
                                            }
                                            else {
                                                finish();
                                            }
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                        }
                                    }).show();
                        }
                    }
                });
            }
            else if (holder instanceof ItemViewHolder) {    //主記事之內容
                // Main post row at position 0, the only row that shows the subject and the second
                // content block.
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.main_title.setText(list.get(adapterPosition).get("title"));  //主旨
                itemViewHolder.main_descript.setText(list.get(adapterPosition).get("content"));
                // Shows the record's fcontent2 text beneath the main content.
                itemViewHolder.other_descript.setText(list.get(adapterPosition).get("content2"));

                // Picture rule as in the reply rows: only undeleted posts with a non-empty picurl.
                if((list.get(adapterPosition).get("deleted").equals("0")) &&
                        (!(list.get(adapterPosition).get("picurl").isEmpty()))) {
                    itemViewHolder.main_image.setVisibility(View.VISIBLE);
                    Picasso.get().load("https://app.example"+list.get(adapterPosition).get("picurl").replace("./","/"))
                            .resize((UIUtil.getScreenWidth(cont)), (UIUtil.getScreenHeight(cont)))
                            .centerInside().into(itemViewHolder.main_image);
                    itemViewHolder.main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (itemViewHolder.main_image.getDrawable() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(cont,R.style.TransparentAlertDialog);
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView p = layout.findViewById(R.id.imageView);
                                p.setImageBitmap(((BitmapDrawable) itemViewHolder.main_image.getDrawable()).getBitmap());
                                builder.setView(layout);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        }
                    });
                }

                itemViewHolder.name.setText(list.get(adapterPosition).get("author"));
                itemViewHolder.date.setText(list.get(adapterPosition).get("date"));

                // Deleting here removes the main post, and because its position is 0 the screen
                // closes instead of reloading.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {  //刪除記錄
                    @Override
                    public void onClick(View v) {
                        if ((list.get(adapterPosition).get("iintid").equals(uname.trim())) && //僅登入者本人可刪除
                                (list.get(adapterPosition).get("deleted").equals("0"))){

                            new AlertDialog.Builder(cont, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.commit_reply))
                                    .setMessage(getString(R.string.repair_confirm_delete_message))
                                    .setCancelable(false)

                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, final int which) {

                                            String url = "";

                                            try {
                                                // Chooses the committee or resident delete endpoint
                                                // exactly as for reply rows.
                                                if(title.equals(getString(R.string.commit_reply))) {         //管委會刪除
                                                    url = "https://app.example/mobile_and/del_formx_item.php?aname=" + uname.trim() + "&akey=" + list.get(adapterPosition).get("accesskey") +
                                                            "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(adapterPosition).get("date").trim(),"UTF-8") ;

                                                }
                                                else if(title.equals(getString(R.string.resident_reply))) {  //住戶刪除
                                                    url = "https://app.example/mobile_and/del_formxu_item.php?aname=" + uname.trim() + "&akey=" + list.get(adapterPosition).get("accesskey") +
                                                            "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(adapterPosition).get("date").trim(),"UTF-8") ;
                                                }

                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            mVolleyService.getDataVolley("delete", url);

                                            // Position 0 takes the finish-only branch.
                                            if (adapterPosition > 0) {
                                                finish();
                                                startActivity(getIntent());
                                            }
                                            else {
                                                finish();
                                            }
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                        }
                                    }).show();

                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {

            // For a list of 5: position 0 is TYPE_ITEM, 1 is TYPE_TOP_1, 2 and 3 are TYPE_TOP_2,
            // and 4 is TYPE_TOP_3; for a list of 3, position 2 fails position < 2 and becomes
            // TYPE_TOP_3.
            if(position == 0){
                return TYPE_ITEM;
            }
            else {

                if(position == 1) {
                    return TYPE_TOP_1;
                }
                else if(position < getItemCount()-1) {
                    return TYPE_TOP_2;
                }
                else if(position >= 2) {
                    if (position == getItemCount() - 1) {  //最後一筆
                        return TYPE_TOP_3;
                    }
                }
            }
            // Reached only for positions outside the list; 0 is TYPE_TOP_1, so such a row would
            // get the empty top1 layout.
            return 0;
        }

        @Override
        public int getItemCount() {
            // Counts every entry, including the empty or duplicated map at index 1 created during
            // parsing.
            return list.size();
        }

        /**
         * Holds no views, matching onBindViewHolder, which binds nothing for the TYPE_TOP_1 row at
         * position 1.
         */
        private class Top1ViewHolder extends RecyclerView.ViewHolder {
            Top1ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Views of a middle reply row, looked up once per holder so binding avoids repeated
         * findViewById calls.
         */
        private class Top2ViewHolder extends RecyclerView.ViewHolder {
            TextView descript;
            TextView name;
            TextView date;
            ImageView main_image;

            Top2ViewHolder(View itemView) {
                super(itemView);

                descript = itemView.findViewById(R.id.descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }

        /**
         * Same fields and ids as Top2ViewHolder, found in the last-row layout.
         */
        private class Top3ViewHolder extends RecyclerView.ViewHolder {
            TextView descript;
            TextView name;
            TextView date;
            ImageView main_image;

            Top3ViewHolder(View itemView) {
                super(itemView);

                descript = itemView.findViewById(R.id.descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }

        /**
         * Views of the main post row, adding the subject and the second content text to the reply
         * fields.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {  //意即主記錄事
            TextView main_title,main_descript, other_descript;
            TextView name, date;
            ImageView main_image;

            ItemViewHolder(View itemView) {
                super(itemView);
                main_title = itemView.findViewById(R.id.main_title);
                main_descript = itemView.findViewById(R.id.main_descript);
                other_descript = itemView.findViewById(R.id.other_descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }
    }

    /**
     * Horizontal-style, non-cancelable dialog with a "processing" message; it blocks the screen
     * until cancelProgressDialog is called from the callback.
     */
    private void progressDialog(Context mContext) {

        mProgressDialog = new ProgressDialog(mContext, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * The null check covers calls made before progressDialog has ever run.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    //-------- 螢幕畫面 -------------
    @Override
    public Resources getResources() {
        // Scales resources to a 360-unit design size, by screen width in portrait and by height in
        // landscape, so layouts keep their proportions in both orientations.
        if (ScreenUtils.isPortrait())
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        else
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
    }
}
