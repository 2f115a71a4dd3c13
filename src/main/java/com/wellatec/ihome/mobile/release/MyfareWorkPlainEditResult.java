/*
 * Edits the execution result of one work-plan entry and uploads it as a multipart form. onCreate
 * reads the entry from the Intent extras, picks one of two layouts by the "type" extra, and seeds
 * pic_data through set_path with the existing attachment and pictures. Camera, gallery and
 * file-picker results return through onActivityResult into set_path, which keeps pic_data and the
 * RecyclerView adapter on the same list. Confirm starts a worker thread running send_data, which
 * reads the adapter's list, adds text fields, files and a deletion list to the form, and reports
 * the server reply on the UI thread. origin_count, set in onCreate, is compared with the pictures
 * left at send time.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AdapterDayPlainADD;
import com.bumptech.glide.Glide;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.wellatec.ihome.mobile.release.manager.R;
import com.filepicker.activity.FilePickerActivity;
import com.filepicker.config.Configurations;
import com.filepicker.model.MediaFile;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import formdata.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import tool.CheckPermission;
import tool.FnFileUtils;
import tool.FnToolBar;
import tool.FnToolImage;
import tool.FnToolString;
import tool.KeyboardStateObserver;

/**
 * Serves as the click listener for cancel, confirm and the date views, and as the date picker's
 * callback, so both arrive in this class's onClick and onDateSet.
 */
public class MyfareWorkPlainEditResult extends AppCompatActivity implements View.OnClickListener , CalendarDatePickerDialogFragment.OnDateSetListener{
    private Button btn_cancel,btn_confirm,add_file;
    private TextView textDate,textView53,textView59,textView82,textView42;
    private ImageView imgDatePicker;
    private EditText editCost,editResult,textDescEdit;
    private String id;
    private RecyclerView recyclerview_file;
    private AdapterDayPlainADD fileAdapter;
    private SharedPreferences settings;
    private TextView textDesc;
    /**
     * Each entry has "name", "path" and "file", where "file" is "1" for the single attachment and
     * "0" for a picture; whenever fileAdapter exists, this field is reassigned to the adapter's
     * list before use.
     */
    private ArrayList<HashMap<String, String>> pic_data = new ArrayList<HashMap<String, String>>();
    private KProgressHUD hud;
    /**
     * Server field names for picture slots; send_data indexes them from origin_count - 1 downward
     * to name slots to delete.
     */
    private String[] pic_array = {"pic1","pic2","pic3","pic4","pic5"};
    /**
     * Number of img1..img5 extras that were non-empty when the screen opened; it is not changed
     * afterwards.
     */
    private int origin_count = 0;
    /**
     * Files last returned by FilePickerActivity; passed back as the preselection when the picker
     * opens again.
     */
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Set by take_picture and read in onActivityResult to rebuild the camera output path, so it
     * must hold the same value across that round trip.
     */
    String image_name = "";
    /**
     * Request codes that let onActivityResult tell camera, gallery and attachment results apart.
     */
    final int REQUEST_CAPTURE_IMAGE = 50, SELECT_IMAGE = 51 , FILE = 52;
    int year = 0, month = 0, day = 0;
    /**
     * Keeps the full "info" extra so the textDesc click can show it in a dialog.
     */
    private HashMap<String,String> data = new HashMap<String, String>();
    /**
     * Each is the view's bottom edge in window coordinates, taken once in a pre-draw listener and
     * used as the scroll target when the keyboard opens.
     */
    private int editResult_height = 0 , editCost_height = 0 , textDescEdit_height = 0; // ui的高度
    /**
     * Stays null until one of the three edit fields gains focus; onKeyboardShow reads its id.
     */
    private View view_ui; // 目前點選的元件

    /**
     * "0" shows the date, result editor and attachment button; any other value shows only the
     * editable description. onClick also uses it to choose the upload endpoint.
     */
    private String type = ""; // 類型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_plain_edit_dialog);

        // This preferences file supplies "comid" and "username" for the upload form.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);
        textDate = findViewById(R.id.textDate);
        imgDatePicker = findViewById(R.id.imgDatePicker);
        add_file = findViewById(R.id.add_file);
        editCost = findViewById(R.id.editCost);
        editResult = findViewById(R.id.editResult);
        recyclerview_file = findViewById(R.id.recyclerview_file);
        textView53 = findViewById(R.id.textView53);
        textView42 = findViewById(R.id.textView42);
        textView59 = findViewById(R.id.textView59);
        textDesc = findViewById(R.id.textDesc);
        textDescEdit = findViewById(R.id.textDescEdit);
        textView82 = findViewById(R.id.textView82);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        add_file.setOnClickListener(this);
        imgDatePicker.setOnClickListener(this);
        textDate.setOnClickListener(this);
        btn_confirm.setText("送出");
        // One row laid out horizontally, so attachments and pictures scroll sideways in a single
        // strip.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MyfareWorkPlainEditResult.this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerview_file.setLayoutManager(gridLayoutManager);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String info = intent.getStringExtra("desc");
        String date = intent.getStringExtra("date");
        String file = intent.getStringExtra("file");
        String img1 = intent.getStringExtra("img1");
        String img2 = intent.getStringExtra("img2");
        String img3 = intent.getStringExtra("img3");
        String img4 = intent.getStringExtra("img4");
        String img5 = intent.getStringExtra("img5");
        type = intent.getStringExtra("type");
        // Stored before the layout branch so the full-text dialog works in both modes.
        data.put("info", intent.getStringExtra("info"));
        textView82.setText(intent.getStringExtra("desc_title"));
        // Cost entry and the finish switch are hidden in both modes.
        textView42.setVisibility(View.GONE);
        findViewById(R.id.switch_finish).setVisibility(View.GONE);
        textView59.setVisibility(View.GONE);
        editCost.setVisibility(View.GONE);
        // For type "0" the description is read-only text and the date label is re-anchored 32
        // pixels below it, because the editable description it otherwise follows is hidden.
        if(TextUtils.equals(type,"0")){
            textDesc.setVisibility(View.VISIBLE);
            textDesc.setText(intent.getStringExtra("info"));
            textDescEdit.setVisibility(View.GONE);
            textView82.setVisibility(View.VISIBLE);
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout con = findViewById(R.id.con);
            constraintSet.clone(con);
            constraintSet.clear(textView53.getId(), ConstraintSet.TOP);
            constraintSet.connect(textView53.getId(),ConstraintSet.TOP,findViewById(R.id.textDesc).getId(),ConstraintSet.BOTTOM, 32);
            constraintSet.applyTo(con);
        }else {
            // Any other type hides the date picker, result editor and attach button, makes the
            // description editable, and anchors the date label below that editor instead.
            findViewById(R.id.textView72).setVisibility(View.GONE);
            findViewById(R.id.textView67).setVisibility(View.GONE);
            imgDatePicker.setVisibility(View.GONE);
            editResult.setVisibility(View.GONE);
            add_file.setVisibility(View.GONE);
            textDesc.setVisibility(View.GONE);
            textView82.setVisibility(View.VISIBLE);
            textDescEdit.setVisibility(View.VISIBLE);
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout con = findViewById(R.id.con);
            constraintSet.clone(con);
            constraintSet.clear(textView53.getId(), ConstraintSet.TOP);
            constraintSet.connect(textView53.getId(),ConstraintSet.TOP,findViewById(R.id.textDescEdit).getId(),ConstraintSet.BOTTOM, 32);
            constraintSet.applyTo(con);
            textDescEdit.setText(intent.getStringExtra("info"));
        }
        // The attachment is added before any picture; with pic_data still empty, set_path takes
        // its size-zero branch and appends it.
        if (!TextUtils.isEmpty(file)) {
            if(!TextUtils.isEmpty(file))
                set_path(true, file, null);
        }
        // Each non-empty imgN becomes a picture named by its imgnameN extra cut at the first dot,
        // so "photo.jpg" is listed as "photo"; imgnameN must be present whenever imgN is
        // non-empty. Every picture added here raises origin_count.
        if (!TextUtils.isEmpty(img1)) {
            set_path(false, intent.getStringExtra("imgname1").split("\\.")[0], img1);
            origin_count += 1;
        }
        if (!TextUtils.isEmpty(img2)) {
            set_path(false, intent.getStringExtra("imgname2").split("\\.")[0], img2);
            origin_count += 1;
        }
        if (!TextUtils.isEmpty(img3)) {
            set_path(false, intent.getStringExtra("imgname3").split("\\.")[0], img3);
            origin_count += 1;
        }
        if (!TextUtils.isEmpty(img4)) {
            set_path(false, intent.getStringExtra("imgname4").split("\\.")[0], img4);
            origin_count += 1;
        }
        if (!TextUtils.isEmpty(img5)) {
            set_path(false, intent.getStringExtra("imgname5").split("\\.")[0], img5);
            origin_count += 1;
        }
        // A date made of exactly three dash-separated parts is rewritten as year年month月day日, the
        // form send_data later converts back; any other value is shown as given. date must not be
        // null.
        if(date.split("-").length == 3){
            String[] ar = date.split("-");
            date = ar[0] + "年" + ar[1] + "月" +ar[2] +"日";
        }
        textDate.setText(date);
        // The result editor is filled from the "desc" extra, while the description views use
        // "info".
        editResult.setText(info);

        // 監聽editText位於螢幕的位置
        editResult.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                editResult.getViewTreeObserver().removeOnPreDrawListener(this);
                int viewArrayLocation[] = new int[2];
                editResult.getLocationInWindow(viewArrayLocation);
                int viewLocationX = viewArrayLocation[0];
                int viewLocationY = viewArrayLocation[1];
                // Example: a view whose top is at y = 900 and measures 300 tall stores 1200.
                editResult_height = viewLocationY + editResult.getMeasuredHeight();

                return true;
            }
        });
        editCost.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                editCost.getViewTreeObserver().removeOnPreDrawListener(this);
                int viewArrayLocation[] = new int[2];
                editCost.getLocationInWindow(viewArrayLocation);
                int viewLocationX = viewArrayLocation[0];
                int viewLocationY = viewArrayLocation[1];
                editCost_height = viewLocationY + editCost.getMeasuredHeight();

                return true;
            }
        });
        textDescEdit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                textDescEdit.getViewTreeObserver().removeOnPreDrawListener(this);
                int viewArrayLocation[] = new int[2];
                textDescEdit.getLocationInWindow(viewArrayLocation);
                int viewLocationX = viewArrayLocation[0];
                int viewLocationY = viewArrayLocation[1];
                textDescEdit_height = viewLocationY + textDescEdit.getMeasuredHeight();

                return true;
            }
        });
        // 點選editText時會再把目前點選的問題存起來
        editResult.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    view_ui = view;
                }
            }
        });
        editCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    view_ui = view;
                }
            }
        });
        textDescEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    view_ui = view;
                }
            }
        });
        // 螢幕軟體鍵盤的監聽,當editText被點到時會出現鍵盤，要將UI滑上去
        KeyboardStateObserver keyboardStateObserver = KeyboardStateObserver.getKeyboardStateObserver(this);
        // Scrolls the container by the focused field's bottom edge minus the keyboard height, but
        // only when that edge is at least the keyboard height. Example: edge 1200, keyboard 800
        // gives scrollTo(0, 400); a field whose edge is 700 causes no scroll.
        keyboardStateObserver.setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) { // 出現時會給鍵盤多高
                if (view_ui.getId() == R.id.editResult && editResult_height >= keyboardHeight) {
                    findViewById(R.id.con).scrollTo(0, editResult_height - keyboardHeight);
                } else if (view_ui.getId() == R.id.editCost && editCost_height >= keyboardHeight) {
                    findViewById(R.id.con).scrollTo(0, editCost_height - keyboardHeight);
                } else if (view_ui.getId() == R.id.textDescEdit && textDescEdit_height >= keyboardHeight) {
                    findViewById(R.id.con).scrollTo(0, textDescEdit_height - keyboardHeight);
                }
            }

            @Override
            public void onKeyboardHide() {
                // Hiding the keyboard always returns the container to its top.
                findViewById(R.id.con).scrollTo(0, 0);
            }
        });
        new FnToolBar().Tool_Top_Bar(MyfareWorkPlainEditResult.this, findViewById(R.id.linearlayout), MyfareWorkPlainEditResult.this, "編輯執行結果");
        // Both text areas are switched to multi-line, top-aligned input without horizontal
        // scrolling, so long results wrap.
        editResult.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        //輸入模式設為多行
        editResult.setGravity(Gravity.TOP);
        editResult.setSingleLine(false);
        editResult.setHorizontallyScrolling(false);
        textDescEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        //輸入模式設為多行
        textDescEdit.setGravity(Gravity.TOP);
        textDescEdit.setSingleLine(false);
        textDescEdit.setHorizontallyScrolling(false);
        textView53.setText("執行日期");
        textView59.setVisibility(View.GONE);
        editCost.setVisibility(View.GONE);
        // This listener replaces the one set on add_file earlier, so the activity's onClick never
        // receives that button.
        findViewById(R.id.add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyfareWorkPlainEditResult.this)
                        .setCancelable(true);

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MyfareWorkPlainEditResult.this, android.R.layout.simple_selectable_list_item);
                arrayAdapter.add("拍照");
                arrayAdapter.add("相簿");
                arrayAdapter.add("附件");
                arrayAdapter.add("Cancel");

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is camera, 1 gallery, 2 attachment; 3 (Cancel) matches no case
                        // and the dialog simply closes.
                        switch (which) {
                            case 0:
                                // check_pic_count(false) allows another picture only while fewer
                                // than five are listed.
                                if (check_pic_count(false)) {
                                    take_picture();
                                } else {
                                    Toast.makeText(MyfareWorkPlainEditResult.this, "圖片最多傳送5張", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                if (check_pic_count(false)) {
                                    select_picture();
                                } else {
                                    Toast.makeText(MyfareWorkPlainEditResult.this, "圖片最多傳送5張", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                // check_pic_count(true) allows picking an attachment only when
                                // none is listed yet.
                                if (check_pic_count(true)) {
                                    select_file();
                                } else {
                                    Toast.makeText(MyfareWorkPlainEditResult.this, "附加檔案最多傳送1個", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                });
                builder.show();
            }
        });
        textDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full "info" text from the Intent in a dialog whose only button closes
                // it.
                if (data != null  && data.containsKey("info")) {
                    new android.app.AlertDialog.Builder(MyfareWorkPlainEditResult.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle("工作內容")
                            .setMessage(data.get("info"))
                            .setCancelable(false)
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                }
            }
        });
    }

    // ====================================================
    // Event Handling
    // ====================================================
    @Override
    public void onClick(View view) {
        // Routes the cancel button, the confirm button and the two date views; other clicks do
        // nothing.
        int viewId = view.getId();
        if (viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.btn_confirm) {
            try {
                // The upload blocks on network I/O and on Glide's submit().get(), which cannot run
                // on the main thread, so send_data runs on a new thread. The catch covers only
                // creating and starting that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Type "1" posts to the day-update endpoint; any other value, including
                        // null, posts to the mission-update endpoint.
                        if(!TextUtils.equals(type ,"1")){
                            send_data("https://api.example/mobile_api/work_info/v1/day-mission-updates");
                        }else {
                            send_data("https://api.example/mobile_api/work_info/v1/day-updates");
                        }
                    }
                }).start();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The picker opens only in type "0", where the date is shown; open_calendar(0, 0,
                // 0) sets neither a minimum date nor a preselection.
                if((viewId == R.id.imgDatePicker || viewId == R.id.textDate) && TextUtils.equals(type,"0")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                    String currentDate = dateFormat.format(new Date());
                    Date date = null;
                    try {
                        date = dateFormat.parse(currentDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    currentDate = dateFormat.format(c.getTime());
                    open_calendar(0, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the worker thread and builds the whole form in order: HUD, text fields, attachment,
     * pictures, deletion list, then the request. Every UI change goes through runOnUiThread.
     */
    private void send_data(String url) {
        System.out.println("url=" + url);

        List<File> pic_file_list = new ArrayList<>();

        try {
            // The HUD is a view, so it is created on the UI thread; hud may still be null when the
            // reply arrives, hence the null checks later.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hud = KProgressHUD.create(MyfareWorkPlainEditResult.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                }
            });

            // The adapter's list is read back because items can change inside the adapter after
            // set_path last ran.
            if (fileAdapter != null)
                pic_data = fileAdapter.getData();

            MultipartUtility multipart = new MultipartUtility(url, "UTF-8");

            // comid is added twice: here and again just before finish, where it is the only call
            // passing true.
            multipart.addFormField("comid",settings.getString("comid",""),false);

            // Type "0" sends id, author, the date converted from year年month月day日 to
            // year-month-day, and the result text; other types send only id and the edited
            // description.
            if(TextUtils.equals(type,"0")){
                multipart.addFormField("id",id,false);
                multipart.addFormField("author", settings.getString("username",""),false);
                multipart.addFormField("mission_date", textDate.getText().toString().replace("年","-").replace("月","-").replace("日",""),false);
                multipart.addFormField("info", editResult.getText().toString(),false);
            }else {
                multipart.addFormField("id",id,false);
                multipart.addFormField("info", textDescEdit.getText().toString(),false);
            }
            // Counts the pictures (entries not marked "1") still in the list, for the deletion
            // list below.
            int picturenumber = 0;
            for (int a = 0; a < pic_data.size(); a++) {
                if (TextUtils.equals(pic_data.get(a).get("file"), "1")) {
                    if (pic_data.get(a).get("path") != null) {
                        // An attachment entry with a null path is not uploaded.
                        multipart.addFilePart("file", new File(pic_data.get(a).get("path")));
                    }
                } else {
                    picturenumber += 1;
                    // 傳進來的圖片會有方向偏移問題
                    try {
                        // Glide resolves the path to a local file and blocks until it is ready; if
                        // the wait is interrupted or the load fails, the raw path is used as a
                        // file instead.
                        File file = Glide.with(this).asFile().load(pic_data.get(a).get("path")).submit().get();
                        pic_file_list.add(file);

                    } catch (InterruptedException | ExecutionException ex) {
                        File file = new File(pic_data.get(a).get("path"));
                        pic_file_list.add(file);
                    }
                }
            }
            // Each picture is rotated by FnToolImage, saved under its file name plus ".jpg" at the
            // external storage root, and uploaded as pic1, pic2 and so on in list order. The saved
            // copies are kept in delete_image for removal after a successful upload.
            int pic_order = 1;
            List<File> delete_image = new ArrayList<>();
            for(File file : pic_file_list){
                Bitmap bitmap = FnToolImage.rotateImage(file.getPath(), true);
                FnToolImage.saveBitmap2file(bitmap, file.getName());
                File file_save = new File(Environment.getExternalStorageDirectory().getPath() + "/" + file.getName() + ".jpg");
                multipart.addFilePart("pic" + pic_order , file_save);
                pic_order++;
                delete_image.add(file_save);
            }

            // Example: the adapter flagged its attachment deleted, origin_count is 3 and
            // picturenumber is 1; the loop runs twice, giving "file,pic3,pic2". When picturenumber
            // is at least origin_count the loop does not run, and an empty list is not sent.
            String deletelist = "";
            if(fileAdapter != null && fileAdapter.delete_file){
                deletelist = "file";
            }
            for(int x=0;x<(origin_count - picturenumber);x++){
                if(TextUtils.isEmpty(deletelist)){
                    deletelist = pic_array[(origin_count -(x+1))];
                }
                else
                    deletelist = deletelist + "," + pic_array[(origin_count -(x+1))];
            }
            if(!TextUtils.isEmpty(deletelist))
                multipart.addFormField("deletelist", deletelist ,false);

            multipart.addFormField("comid",settings.getString("comid",""),true);

            // finish sends the request and returns the reply lines; only the first line is parsed
            // as JSON.
            final List<String> response = multipart.finish();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    JSONObject json;
                    String message = "";
                    try {
                        // An empty reply leaves message empty, yet the dialog still appears. A
                        // "result" of "success" shows the completion text and removes the saved
                        // copies; any other result shows the server's "message".
                        if (response.size() > 0) {
                            json = new JSONObject(response.get(0));
                            if (TextUtils.equals(json.getString("result"),"success")) {
                                message = "完成";
                                for(File file : delete_image){ // 刪除拍攝 / 選擇的圖片
                                    FnFileUtils fnFileUtils = new FnFileUtils();
                                    // FnFileUtils receives only the file name, not the full path
                                    // of the saved copy.
                                    fnFileUtils.isFileExistDelete(file.getName());
                                }
                            } else {
                                message = "錯誤 : " + json.getString("message");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new AlertDialog.Builder(MyfareWorkPlainEditResult.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle("系統提示")
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The caller receives result code 1 whenever this dialog is
                                    // confirmed, whether the upload succeeded or not.
                                    setResult(1);
                                    finish();
                                }
                            })
                            .show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // The form could not be sent (no network, or an attachment that cannot be read): the
            // HUD closes and the error shows, and the screen stays so it can be sent again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    // The positive button has no listener, so confirming only closes the dialog
                    // and the screen stays open.
                    new AlertDialog.Builder(MyfareWorkPlainEditResult.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle("系統提示")
                            .setMessage("錯誤 : " + e.getMessage())
                            .setCancelable(false)
                            .setPositiveButton("確定", null)
                            .show();
                }
            });
        }
    }

    /**
     * Receives the formatted date from onDateSet; send_data reads this text back and converts it
     * for the form.
     */
    public void setDate(String date) {
        this.textDate.setText(date);
    }

    /**
     * With file true, replaces the existing attachment entry or appends one; with file false,
     * appends a picture. It first adopts the adapter's list, then hands the updated list back to
     * the adapter.
     */
    public void set_path(Boolean file, String name, String path) {
        if (fileAdapter != null) {
            // 避免读取笔数有问题
            pic_data = fileAdapter.getData();
        }
        if (file) {
            // 取代既有附件，沒有則加到最後
            for (int b = 0; b < pic_data.size(); b++) {
                if (TextUtils.equals(pic_data.get(b).get("file"), "1")) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("name", name);
                    item.put("path", path);
                    item.put("file", "1");
                    pic_data.set(b, item);
                    break;
                } else {
                    if (b == (pic_data.size() - 1)) {
                        HashMap<String, String> item = new HashMap<>();
                        item.put("name", name);
                        item.put("path", path);
                        item.put("file", "1");
                        pic_data.add(item);
                    }
                }
            }
            // An empty list skips the loop entirely, so the attachment is appended here.
            if (pic_data.size() == 0) {
                HashMap<String, String> item = new HashMap<>();
                item.put("name", name);
                item.put("path", path);
                item.put("file", "1");
                pic_data.add(item);
            }
        } else {
            HashMap<String, String> item = new HashMap<>();
            item.put("name", name);
            item.put("path", path);
            item.put("file", "0");
            pic_data.add(item);
        }
        // The first call builds the adapter on pic_data itself; later calls pass the list through
        // setItem.
        if (fileAdapter == null) { // 第一次加载时
            fileAdapter = new AdapterDayPlainADD(MyfareWorkPlainEditResult.this, pic_data);
            recyclerview_file.setAdapter(fileAdapter);
        } else { // 之後更新列表
            fileAdapter.setItem(pic_data);
        }
    }

    /**
     * With year1 zero there is no start limit and no preselected date; a non-zero year1 makes that
     * day both the earliest selectable date and the preselection.
     */
    public void open_calendar(int year1, int month1, int day1) {
        MonthAdapter.CalendarDay cld = new MonthAdapter.CalendarDay(year1, month1, day1);
        CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(this)
                .setDateRange(year1 == 0 ? null : cld, null)
                .setThemeCustom(R.style.date_picker);
        if (year1 != 0) {
            calendarDatePickerDialogFragment.setPreselectedDate(year1, month1, day1);
        }
        // The check uses the framework fragment manager, but the dialog is shown with the support
        // manager under the tag "search_calendar".
        if (getFragmentManager() != null) {
            calendarDatePickerDialogFragment.show(getSupportFragmentManager(), "search_calendar");
        }
    }

    /**
     * Needs both camera and storage permission; without them it only shows a notice and requests
     * nothing. The output name is the current time as yyyyMMddHHmmss plus ".jpg", written at the
     * external storage root through the app's FileProvider authority.
     */
    public void take_picture() { // 拍照
        if (CheckPermission.hasCameraPermission(this) && CheckPermission.hasStoragePermission(this)) {
            Date d = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);
            String name = simpleDateFormat.format(d);
            image_name = name.replaceAll("-", "") + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(Environment.getExternalStorageDirectory(), image_name);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } else {
            new AlertDialog.Builder(MyfareWorkPlainEditResult.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.permission_require))
                    .setMessage(getString(R.string.permission_take_picture))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // canceled.
                        }
                    })
                    .show();
        }

    }

    public void select_picture() { // 選擇相簿圖片
        if (CheckPermission.hasStoragePermission(this)) {
            // Opens the gallery picker for at most one image per pick; the result returns under
            // SELECT_IMAGE.
            ImagePicker.with(this)                         //  Initialize ImagePicker with activity or fragment context
                    .setToolbarColor("#212121")         //  Toolbar color
                    .setStatusBarColor("#000000")       //  StatusBar color (works with SDK >= 21  )
                    .setToolbarTextColor("#FFFFFF")     //  Toolbar text color (Title and Done button)
                    .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color (Back and Camera button)
                    .setProgressBarColor("#4CAF50")     //  ProgressBar color
                    .setBackgroundColor("#212121")      //  Background color
                    .setCameraOnly(false)               //  Camera mode
                    .setMultipleMode(true)              //  Select multiple images or single image
                    .setFolderMode(true)                //  Folder mode
                    .setShowCamera(false)              //  Show camera button
                    .setFolderTitle(getString(R.string.repair_image))             //  Folder title (works with FolderMode = true)
                    .setImageTitle("Galleries")         //  Image title (works with FolderMode = false)
                    .setDoneTitle(getString(R.string.confirm))                //  Done button title
                    .setLimitMessage("一次最多選取1張")    // Selection message
                    .setMaxSize(1)                     //  Max images can be selected
                    .setSavePath("ImagePicker")         //  Image capture folder name
                    .setAlwaysShowDoneButton(true)      //  Set always show done button in multiple mode
                    .setKeepScreenOn(true)              //  Keep screen on when selecting images
                    .setRequestCode(SELECT_IMAGE)
                    .start();

        } else {
            new AlertDialog.Builder(MyfareWorkPlainEditResult.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.permission_require))
                    .setMessage(getString(R.string.permission_select_picture))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // canceled.
                        }
                    })
                    .show();
        }

    }

    public void select_file() { // 勾選附件
        if (CheckPermission.hasStoragePermission(this)) {
            // Opens the file picker for one file of the listed types, skipping empty files and
            // preselecting the previous choice; the result returns under FILE.
            Intent intent = new Intent(MyfareWorkPlainEditResult.this, FilePickerActivity.class);
            intent.putExtra("CONFIGS", new Configurations.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setShowFiles(true)
                    .setShowImages(true)
                    .setShowVideos(true)
                    .setSkipZeroSizeFiles(true)
                    .setSuffixes("txt", "pdf", "html", "rtf", "csv", "xml", "zip", "tar", "gz", "rar", "7z", "torrent",
                            "doc", "docx", "odt", "ott", "ppt", "pptx", "pps", "xls", "xlsx", "ods", "ots")
                    .setMaxSelection(1)
                    .build());
            startActivityForResult(intent, FILE);
        } else {
            new AlertDialog.Builder(MyfareWorkPlainEditResult.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.permission_require))
                    .setMessage(getString(R.string.permission_select_picture))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // canceled.
                        }
                    })
                    .show();
        }

    }

    /**
     * Scans pic_data once. Example: four pictures and an attachment return true for a picture (4 <
     * 5) and false for an attachment.
     */
    private Boolean check_pic_count(Boolean file) {
        int image = 0; // 檢查圖片
        boolean pdf = true; // 檢查pdf
        for (int x = 0; x < pic_data.size(); x++) {
            if (TextUtils.equals(pic_data.get(x).get("file"), "0")) {
                image += 1;
            } else if (TextUtils.equals(pic_data.get(x).get("file"), "1")) {
                pdf = false;
            }
        }
        if (file) {
            return pdf;
        } else {
            if (image >= 5) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Handles only a dialog whose toString contains the tag given in open_calendar.
        // monthOfYear is zero-based, so 4 becomes "5" before FnToolString.FnStringAddZero
        // processes it.
        if (dialog.toString().contains("search_calendar")) {
            String tempNewMonth = String.valueOf(monthOfYear + 1);
            tempNewMonth = FnToolString.FnStringAddZero(tempNewMonth);
            String tempNewDay = String.valueOf(dayOfMonth);
            tempNewDay = FnToolString.FnStringAddZero(tempNewDay);
            setDate(year + "年" + tempNewMonth + "月" + tempNewDay + "日");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to the file named in take_picture and is not relied on to return data,
        // so the path is rebuilt from image_name; unlike preloaded pictures, this name keeps its
        // ".jpg".
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            File file = new File(Environment.getExternalStorageDirectory(), image_name);
            try {
                set_path(false, file.getName(), file.getPath());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {
            // Only the first returned image is used, matching the one-image limit set in
            // select_picture.
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            if (images.size() > 0) {
                set_path(false, images.get(0).getName(), images.get(0).getPath());
            }
        } else if (requestCode == FILE && resultCode == RESULT_OK) {
            // mediaFiles is replaced so the next picker launch preselects this file; its first
            // item becomes the attachment, replacing any earlier one.
            mediaFiles.clear();
            mediaFiles.addAll(data.getParcelableArrayListExtra("MEDIA_FILES"));
            set_path(true, mediaFiles.get(0).getName(), mediaFiles.get(0).getPath());
        }
    }
}
