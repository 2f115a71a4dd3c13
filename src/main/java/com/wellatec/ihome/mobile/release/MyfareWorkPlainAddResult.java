/*
 * Collects a work item's execution result on one screen: the result text, an optional cost, a next
 * execution date, a finished switch, up to five pictures and one attachment. onCreate reads the
 * intent extras, fills the form through setData and set_path, and picks which status and date
 * controls show from status and process_result. Pictures and the attachment are kept as maps in
 * pic_data, which set_path and the AdapterDayPlainADD adapter share; check_pic_count reads that
 * list before the camera, album or file picker starts, and onActivityResult passes each pick back
 * through set_path. On confirm, send_data runs on a worker thread and builds a multipart form for
 * one of two endpoints, chosen by work_plain. It then reports the outcome on the UI thread and
 * sets a result code before the screen finishes.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
 * Serves as its own click listener for the buttons and the date row, and as the date listener for
 * the calendar picker that open_calendar shows.
 */
public class MyfareWorkPlainAddResult extends AppCompatActivity implements View.OnClickListener, CalendarDatePickerDialogFragment.OnDateSetListener {
    private Switch switch_finish;
    private Button btn_cancel, btn_confirm, add_file;
    private TextView textDate, textView53, textView42, textView59, textDesc;
    private ImageView imgDatePicker;
    private AdapterDayPlainADD fileAdapter;
    private RecyclerView recyclerview_file;
    private EditText editCost, editResult;
    /**
     * id is sent as dp_id or as id, depending on the endpoint. process_result and status decide
     * which controls onCreate shows, and whether unchecking the switch shows the date row again.
     */
    private String id, process_result, status;
    private KProgressHUD hud;
    private SharedPreferences settings;
    /**
     * Each entry has the keys name, path and file, where file is "1" for the attachment and "0"
     * for a picture. Once fileAdapter exists, this is replaced by the adapter's list before use,
     * so removals made in the adapter count.
     */
    private ArrayList<HashMap<String, String>> pic_data = new ArrayList<>();
    /**
     * Upload field names by zero-based slot, so index 2 is the third original picture; send_data
     * uses them to build the deletelist.
     */
    private String[] pic_array = {"pic1", "pic2", "pic3", "pic4", "pic5"};
    /**
     * Number of pictures loaded from the intent record in setData; send_data compares it with the
     * pictures still present to work out which original slots to delete.
     */
    private int origin_count = 0;
    /**
     * The last selection from the file picker, passed back to it as preselected; it is cleared and
     * refilled on each FILE result.
     */
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    // for take/select picture
    String image_name = "";
    /**
     * Request codes that onActivityResult switches on for the camera, album and file picker
     * results.
     */
    final int REQUEST_CAPTURE_IMAGE = 50, SELECT_IMAGE = 51, FILE = 52;
    int year = 0, month = 0, day = 0;
    /**
     * Comes from the "activity" extra and is false when that extra is missing. True selects the
     * day-updates endpoint, a next-day default date and a minimum date in the picker; false hides
     * the cost field and relabels the date row.
     */
    private Boolean work_plain = true;
    /**
     * The record being edited. It stays an empty map without a "data" extra, so every get returns
     * null and the title reads as adding.
     */
    private HashMap<String, String> data = new HashMap<>();
    /**
     * Bottom edge of each edit field in window coordinates, measured once before the first draw
     * and compared with the keyboard value h.
     */
    private int editResult_height = 0, editCost_height = 0;
    /**
     * Whichever of editResult or editCost last gained focus; onKeyboardShow reads it to choose the
     * scroll amount.
     */
    private View view_ui;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_plain_edit_dialog);
        // This preferences file supplies the username and comid values that send_data puts in the
        // form.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        switch_finish = findViewById(R.id.switch_finish);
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
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        add_file.setOnClickListener(this);
        imgDatePicker.setOnClickListener(this);
        textDate.setOnClickListener(this);
        btn_confirm.setText("送出");
        // A single-row horizontal grid, so picture and attachment items scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerview_file.setLayoutManager(gridLayoutManager);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        process_result = intent.getStringExtra("process_result");
        status = intent.getStringExtra("status");
        work_plain = intent.getBooleanExtra("activity", false);
        // setData runs before the title is chosen further down, because the title depends on the
        // record's "result" value.
        if (intent.hasExtra("data")) {
            data = (HashMap<String, String>) intent.getSerializableExtra("data");
            setData(data);
        }
        // Set after setData, so a "desc" extra replaces the info text that setData put in
        // textDesc.
        if (intent.hasExtra("desc"))
            textDesc.setText(intent.getStringExtra("desc"));
        // The listener removes itself, so it measures once; at pre-draw time layout has finished,
        // so the window position is real. Example: a top at y 900 with a height of 120 stores
        // 1020.
        editResult.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                editResult.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                editResult.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                editResult_height = y + editResult.getMeasuredHeight();
                return true;
            }
        });
        editCost.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                editCost.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                editCost.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                editCost_height = y + editCost.getMeasuredHeight();
                return true;
            }
        });
        // Each of the two focus listeners records its field as soon as it gains focus.
        editResult.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_ui = v;
                }
            }
        });
        editCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_ui = v;
                }
            }
        });
        // On show, the container scrolls up by how far the focused field's bottom reaches past h.
        // For example, with editResult_height 1020 and h 800 it scrolls by 220; when the bottom is
        // below h nothing moves. Hiding the keyboard scrolls back to the top.
        KeyboardStateObserver
                .getKeyboardStateObserver(this)
                .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow(int h) {
                        if (view_ui.getId() == R.id.editResult && editResult_height >= h) {
                            findViewById(R.id.con).scrollTo(0, editResult_height - h);
                        } else if (view_ui.getId() == R.id.editCost && editCost_height >= h) {
                            findViewById(R.id.con).scrollTo(0, editCost_height - h);
                        }
                    }

                    @Override
                    public void onKeyboardHide() {
                        findViewById(R.id.con).scrollTo(0, 0);
                    }
                });
        FnToolBar fnToolBar = new FnToolBar();
        ConstraintLayout con = findViewById(R.id.linearlayout);
        // The edit title is used only when the record has a non-empty result; adding mode also
        // shows textDesc.
        String text = data.containsKey("result") && !TextUtils.isEmpty(data.get("result")) ? "編輯執行結果" : "新增執行結果";
        if (text.equals("新增執行結果"))
            textDesc.setVisibility(View.VISIBLE);
        fnToolBar.Tool_Top_Bar(this, con, this, text);

        // These four calls make editResult a multi-line box that wraps text and starts at the top.
        editResult.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editResult.setGravity(Gravity.TOP);
        editResult.setSingleLine(false);
        editResult.setHorizontallyScrolling(false);
        // Formatting today and parsing it back drops the time of day. In work_plain mode one day
        // is added, and Calendar rolls over month and year ends. The date row keeps the 年/月/日 text
        // form that send_data later splits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        String today = simpleDateFormat.format(new Date());
        Date date = null;
        try {
            date = simpleDateFormat.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 將今天日期設定到隔日日期
        if (work_plain) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        date = calendar.getTime();
        String date_scope = simpleDateFormat.format(date);
        textDate.setText(date_scope);
        // Outside work_plain the date label changes, and the cost field and its label are hidden,
        // so the cost is sent only by the day-updates path.
        if (!work_plain) {
            textView53.setText("執行日期");
            textView59.setVisibility(View.GONE);
            editCost.setVisibility(View.GONE);
        }
        // 完成狀態與結果與檔案
        if (TextUtils.isEmpty(status) && TextUtils.isEmpty(process_result)) {
            if (!TextUtils.isEmpty(status) && TextUtils.isEmpty(process_result)) {
                textView53.setVisibility(View.VISIBLE);
                imgDatePicker.setVisibility(View.VISIBLE);
                textDate.setVisibility(View.VISIBLE);
                textView42.setVisibility(View.GONE);
                switch_finish.setVisibility(View.GONE);
            } else {
                // 隱藏完成狀態
                textView42.setVisibility(View.GONE);
                switch_finish.setVisibility(View.GONE);
            }
        }
        else {
            // In every other case all status and date controls start hidden. For status "0" with
            // an empty process_result, the switch shows checked and the date row stays hidden.
            textView42.setVisibility(View.GONE);
            switch_finish.setVisibility(View.GONE);
            textView53.setVisibility(View.GONE);
            imgDatePicker.setVisibility(View.GONE);
            textDate.setVisibility(View.GONE);
            if (TextUtils.equals(status, "0") && TextUtils.isEmpty(process_result)) {
                // 顯示完成狀態
                textView42.setVisibility(View.VISIBLE);
                switch_finish.setVisibility(View.VISIBLE);
                textView53.setVisibility(View.VISIBLE);
                imgDatePicker.setVisibility(View.VISIBLE);
                textDate.setVisibility(View.VISIBLE);
                switch_finish.setChecked(true);
                textView53.setVisibility(View.GONE);
                imgDatePicker.setVisibility(View.GONE);
                textDate.setVisibility(View.GONE);
            }
        }
        // Checking the switch hides the date row. Unchecking shows it only while process_result is
        // empty, which matches send_data sending next_year, next_month and next_day only when the
        // switch is unchecked.
        switch_finish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textView53.setVisibility(View.GONE);
                    imgDatePicker.setVisibility(View.GONE);
                    textDate.setVisibility(View.GONE);
                }
                else if (TextUtils.isEmpty(process_result)){
                    textView53.setVisibility(View.VISIBLE);
                    imgDatePicker.setVisibility(View.VISIBLE);
                    textDate.setVisibility(View.VISIBLE);
                }
            }
        });
        // This listener replaces the activity listener set on add_file earlier, so the activity's
        // onClick is not reached for this button.
        findViewById(R.id.add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(MyfareWorkPlainAddResult.this).setCancelable(true);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MyfareWorkPlainAddResult.this, android.R.layout.simple_selectable_list_item);
                arrayAdapter.add("拍照");
                arrayAdapter.add("相簿");
                arrayAdapter.add("附件");
                arrayAdapter.add("Cancel");
                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the order the items were added: 0 camera, 1 album, 2
                        // attachment. Cancel, at 3, falls to default and only closes the dialog.
                        switch (which) {
                            case 0:
                                // check_pic_count(false) stays true while fewer than five pictures
                                // are in pic_data; check_pic_count(true) stays true while no
                                // attachment is present.
                                if (check_pic_count(false))
                                    take_picture();
                                else
                                    Toast.makeText(MyfareWorkPlainAddResult.this, "圖片最多傳送5張", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                if (check_pic_count(false))
                                    select_picture();
                                else
                                    Toast.makeText(MyfareWorkPlainAddResult.this, "圖片最多傳送5張", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                // 附件只能上傳一個檔案
                                if (check_pic_count(true))
                                    select_file();
                                else
                                    Toast.makeText(MyfareWorkPlainAddResult.this, "附加檔案最多傳送1個", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                builderSingle.show();
            }
        });
        textDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the description shows the record's info in a dialog; nothing happens
                // when the record has no "info" key.
                if (data != null && data.containsKey("info")) {
                    new android.app.AlertDialog.Builder(MyfareWorkPlainAddResult.this, R.style.AppCompatAlertDialogStyle).setTitle("工作內容").setMessage(data.get("info")).setCancelable(false)
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Fills the form from the record: plan_cost goes in as given, and a null result becomes empty
     * text. Each picture found adds an entry named from its origin_picN value, cut at the first
     * dot, so "a.b.jpg" gives "a", and adds one to origin_count.
     */
    private void setData(HashMap<String, String> data) {
        editCost.setText(data.get("plan_cost"));
        String result = TextUtils.isEmpty(data.get("result")) ? "" : data.get("result");
        editResult.setText(result);
        textDesc.setText(data.get("info"));
        // The attachment is listed only when both file and fileUrl are non-empty. Its path is
        // null, so send_data does not upload it again; the server copy is left unless the adapter
        // flags it as deleted.
        if (!TextUtils.isEmpty((data.get("file"))) && !TextUtils.isEmpty(data.get("fileUrl"))) {
            set_path(true, data.get("file_name"), null);
        }
        // Picture slots are read under these exact keys. Each uses its URL as the path, which
        // send_data later resolves through Glide.
        if (!TextUtils.isEmpty((data.get("pic1Url")))) {
            set_path(false,
                    data.get("origin_pic1").split("\\.")[0],
                    data.get("pic1Url"));
            origin_count++;
        }
        if (!TextUtils.isEmpty((data.get("pic1Ur2")))) {
            set_path(false,
                    data.get("origin_pic2").split("\\.")[0],
                    data.get("pic1Ur2"));
            origin_count++;
        }
        if (!TextUtils.isEmpty((data.get("pic1Ur3")))) {
            set_path(false,
                    data.get("origin_pic3").split("\\.")[0],
                    data.get("pic1Ur3"));
            origin_count++;
        }
        if (!TextUtils.isEmpty((data.get("pic1Ur4")))) {
            set_path(false,
                    data.get("origin_pic4").split("\\.")[0],
                    data.get("pic1Ur4"));
            origin_count++;
        }
        if (!TextUtils.isEmpty((data.get("pic1Ur5")))) {
            set_path(false,
                    data.get("origin_pic5").split("\\.")[0],
                    data.get("pic1Ur5"));
            origin_count++;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setting a result.
        int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.btn_confirm) {
            // send_data runs on its own thread because it does blocking network I/O and waits on
            // Glide, which Android does not allow on the main thread.
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!work_plain)
                            send_data("https://service.example/mobile_api/work_info/v1/day-missions");
                        else
                            send_data("https://service.example/mobile_api/work_info/v1/day-updates");
                    }
                }).start();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.imgDatePicker || viewId == R.id.textDate) {
            // Tomorrow is worked out the same way as in onCreate. In work_plain mode it becomes
            // both the earliest selectable day and the preselected day; otherwise zeros open the
            // picker with no limit and no preselection.
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                String today = simpleDateFormat.format(new Date());
                Date date = null;
                try {
                    date = simpleDateFormat.parse(today);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // 將今天日期設定到隔日日期
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                date = calendar.getTime();
                String date_scope = simpleDateFormat.format(date);
                if (!work_plain)
                    open_calendar(0, 0, 0);
                else
                    open_calendar(
                            Integer.parseInt(date_scope.split("年")[0]),
                            Integer.parseInt(date_scope.split("年")[1].split("月")[0]) - 1,
                            Integer.parseInt(date_scope.split("月")[1].split("日")[0])
                    );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a worker thread, so every dialog and HUD change goes through runOnUiThread. An empty
     * result shows a warning and sends nothing.
     */
    private void send_data(String api_url) {
        List<File> pic_file_list = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(editResult.getText().toString())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new android.app.AlertDialog.Builder(MyfareWorkPlainAddResult.this, R.style.AppCompatAlertDialogStyle)
                                .setTitle("系統提示")
                                .setMessage("執行結果不得為空")
                                .setCancelable(false)
                                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .show();
                    }
                });
            } else {
                // The HUD is posted to the UI thread and not waited for, so building the form
                // starts at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Create a progress dialog
                        hud = KProgressHUD.create(MyfareWorkPlainAddResult.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setCancellable(true)
                                .setAnimationSpeed(2)
                                .setDimAmount(0.5f)
                                .show();
                    }
                });
                // Uses the adapter's current list, so items removed there are neither uploaded nor
                // counted as pictures.
                if (fileAdapter != null)
                    pic_data = fileAdapter.getData();
                String charset = "UTF-8";
                MultipartUtility multipart = new MultipartUtility(api_url, charset);
                // 欄位重複，名稱不一樣，需判斷如何區分
                if (!api_url.contains("day-updates")) {
                    multipart.addFormField("dp_id", id, false);
                    multipart.addFormField("author", settings.getString("username", ""), false);
                    multipart.addFormField("mission_date", textDate.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""), false);
                    multipart.addFormField("info", editResult.getText().toString(), false);
                } else {
                    multipart.addFormField("id", id, false);
                    // While the switch is hidden, the status from the intent is sent unchanged;
                    // otherwise checked sends "1" and unchecked sends "0".
                    multipart.addFormField("state", switch_finish.getVisibility() != View.VISIBLE ? status : switch_finish.isChecked() ? "1" : "0", false);
                    multipart.addFormField("info", textDesc.getText().toString(), false);
                    // The next date is sent only when the record had no earlier result and the
                    // switch is unchecked. Each part is cut from the displayed text with any
                    // leading zero kept.
                    if (TextUtils.isEmpty(data.get("result")) && !switch_finish.isChecked()) {
                        // 未完成狀態與過去沒有編輯結果時設定執行日期
                        multipart.addFormField("next_year", textDate.getText().toString().split("年")[0], false);
                        multipart.addFormField("next_month", textDate.getText().toString().split("年")[1].split("月")[0], false);
                        multipart.addFormField("next_day", textDate.getText().toString().split("月")[1].split("日")[0], false);
                    }
                    multipart.addFormField("plan_cost", editCost.getText().toString(), false);
                    multipart.addFormField("result", editResult.getText().toString(), false);
                }
                // picture_count counts picture entries, not attachments. count_pic numbers the upload
                // fields from pic1.
                int picture_count = 0, count_pic = 1;
                // Attachment entries are uploaded as "file" only when they have a local path, so
                // the one loaded by setData, whose path is null, is skipped. Every other entry is
                // a picture: Glide resolves its URL or path to a cached File, blocking until done,
                // and a failure falls back to the raw path.
                for (int i = 0; i < pic_data.size(); i++) {
                    if (TextUtils.equals(pic_data.get(i).get("file"), "1")) {
                        if (pic_data.get(i).get("path") != null)
                            multipart.addFilePart("file", new File(pic_data.get(i).get("path")));
                    } else {
                        picture_count++;
                        try {
                            pic_file_list.add(Glide.with(this).asFile().load(pic_data.get(i).get("path")).submit().get());
                        } catch (InterruptedException | ExecutionException e) {
                            pic_file_list.add(new File(pic_data.get(i).get("path")));
                        }
                    }
                }
                ArrayList<File> delete_file = new ArrayList<>();
                // Each picture is rotated and saved, then the file at the external storage root
                // named after the source file plus ".jpg" is uploaded as pic1, pic2 and so on in
                // list order. A taken photo "x.jpg" is therefore read back as "x.jpg.jpg". These
                // copies are kept so they can be deleted after success.
                for (File file : pic_file_list) {
                    // Save
                    FnToolImage.saveBitmap2file(FnToolImage.rotateImage(file.getPath(), true), file.getName());
                    File image_file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + file.getName() + ".jpg");
                    multipart.addFilePart("pic" + count_pic, image_file);
                    count_pic++;
                    delete_file.add(image_file);
                }
                String deletelist = "";
                // The list starts with "file" when the adapter flags the attachment as removed.
                if (fileAdapter != null) {
                    if (fileAdapter.delete_file)
                        deletelist = "file";
                }
                // For each picture fewer than origin_count, the highest original slots are marked
                // for deletion. For example, 3 original pictures with 1 left gives "pic3,pic2",
                // and "file,pic3,pic2" if the attachment was also removed. Nothing is added when
                // picture_count is at least origin_count.
                for (int i = 0; i < this.origin_count - picture_count; i++)
                    if (TextUtils.isEmpty(deletelist)) {
                        deletelist = pic_array[this.origin_count - (i + 1)];
                    } else {
                        deletelist = deletelist + "," + pic_array[this.origin_count - (i + 1)];
                    }
                if (!TextUtils.isEmpty(deletelist))
                    multipart.addFormField("deletelist", deletelist, false);
                // comid from preferences is the last field; finish sends the request and returns
                // the response lines that the UI-thread block reads.
                multipart.addFormField("comid", settings.getString("comid", ""), true);
                List<String> response = multipart.finish();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hud != null && hud.isShowing())
                            hud.dismiss();
                        String message = "";
                        // Only the first response line is parsed. "success" yields 完成 and deletes
                        // the temporary jpg copies. Any other result shows the server message. An
                        // empty response or bad JSON leaves the message empty, and the result code
                        // is then 0.
                        try {
                            if (response.size() > 0) {
                                JSONObject jsonObject = new JSONObject(response.get(0));
                                if (TextUtils.equals(jsonObject.getString("result"), "success")) {
                                    message = "完成";
                                    for (File clear_file : delete_file)
                                        new FnFileUtils().isFileExistDelete(clear_file.getName());
                                } else {
                                    message = "錯誤 : " + jsonObject.getString("message");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final boolean saved = TextUtils.equals(message, "完成");
                        new android.app.AlertDialog.Builder(MyfareWorkPlainAddResult.this, R.style.AppCompatAlertDialogStyle)
                                .setTitle("系統提示")
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Result code 1 tells the caller the item was saved as
                                        // finished, and 0 tells it the item was not.
                                        setResult(saved && switch_finish.isChecked() ? 1 : 0);
                                        finish();
                                    }
                                })
                                .show();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The form could not be sent (no network, or an attachment that cannot be read): the
            // HUD closes and the error shows, and the screen stays so it can be sent again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hud != null && hud.isShowing())
                        hud.dismiss();
                    new android.app.AlertDialog.Builder(MyfareWorkPlainAddResult.this, R.style.AppCompatAlertDialogStyle)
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
     * The text must keep the 年/月/日 form, since send_data and the date click handler split on those
     * characters.
     */
    public void setDate(String date) {
        textDate.setText(date);
    }

    /**
     * An attachment replaces the first entry marked "1"; if there is none, it is added at the end,
     * so the list never holds two attachments. Example: with two pictures the loop reaches i 1,
     * the last index, and adds a third entry. An empty list skips the loop and is handled by the
     * size check below, while pictures are always added at the end. The first call creates the
     * adapter and later calls hand it the list.
     */
    public void set_path(Boolean file, String name, String path) {
        if (fileAdapter != null) {
            pic_data = fileAdapter.getData();
        }
        if (file) {
            for (int i = 0; i < pic_data.size(); i++) {
                if (TextUtils.equals(pic_data.get(i).get("file"), "1")) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("name", name);
                    data.put("path", path);
                    data.put("file", "1");
                    pic_data.set(i, data);
                    break;
                } else if (i == pic_data.size() - 1) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("name", name);
                    data.put("path", path);
                    data.put("file", "1");
                    pic_data.add(data);
                }
            }
            if (pic_data.size() == 0) {
                HashMap<String, String> data = new HashMap<>();
                data.put("name", name);
                data.put("path", path);
                data.put("file", "1");
                pic_data.add(data);
            }
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put("name", name);
            data.put("path", path);
            data.put("file", "0");
            pic_data.add(data);
        }
        if (fileAdapter == null) {
            fileAdapter = new AdapterDayPlainADD(this, pic_data);
            recyclerview_file.setAdapter(fileAdapter);
        } else {
            fileAdapter.setItem(pic_data);
        }
    }

    /**
     * A zero year means no minimum day and no preselection. Otherwise the given day is both the
     * earliest selectable day and the preselected one, with the month counted from zero. The tag
     * "search_calendar" is what onDateSet looks for.
     */
    public void open_calendar(int current_year, int current_month, int current_day) {
        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(this)
                .setDateRange(current_year == 0 ? null : new MonthAdapter.CalendarDay(current_year, current_month, current_day), null)
                .setThemeCustom(R.style.date_picker);
        if (current_year != 0)
            cdp.setPreselectedDate(current_year, current_month, current_day);
        if (getFragmentManager() != null) {
            cdp.show(getSupportFragmentManager(), "search_calendar");
        }
    }

    /**
     * The name is the current time with the dashes removed plus ".jpg", 14 digits in all. It is
     * kept in image_name so onActivityResult can find the photo. The FileProvider authority must
     * match the provider the app declares, or getUriForFile throws.
     */
    public void take_picture() {
        if (CheckPermission.hasCameraPermission(this) && CheckPermission.hasStoragePermission(this)) {
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);
            image_name = df.format(date).replaceAll("-", "") + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(android.os.Environment.getExternalStorageDirectory(), image_name);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MyfareWorkPlainAddResult.this, getPackageName() + ".fileprovider", f));
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } else {
            // Without camera and storage permission only an explanation dialog is shown; no
            // permission request is made here.
            new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.permission_require))
                    .setMessage(getString(R.string.permission_take_picture))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Multiple mode is on but the maximum is 1, so each pick returns one image, which arrives
     * under SELECT_IMAGE.
     */
    public void select_picture() {
        if (CheckPermission.hasStoragePermission(this)) {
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
                    .setShowCamera(false)               //  Show camera button
                    .setFolderTitle(getString(R.string.repair_image))                //  Folder title (works with FolderMode = true)
                    .setImageTitle("Galleries")            //  Image title (works with FolderMode = false)
                    .setDoneTitle(getString(R.string.confirm))                 //  Done button title
                    .setLimitMessage("一次最多選取1張")    // Limit message
                    .setMaxSize(1)                      //  Max images can be selected
                    .setSavePath("ImagePicker")            //  Image capture folder name
                    .setAlwaysShowDoneButton(true)      //  Set always show done button in multiple mode
                    .setKeepScreenOn(true)              //  Keep screen on when selecting images
                    .setRequestCode(SELECT_IMAGE)
                    .start();                           //  Start ImagePicker
        } else {
            new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.permission_require))
                    .setMessage(getString(R.string.permission_select_picture))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Allows a single file with one of the listed suffixes, as well as images and videos, and
     * skips zero-size files. The previous selection is passed in as preselected.
     */
    public void select_file() {
        if (CheckPermission.hasStoragePermission(this)) {
            Intent i = new Intent(this, FilePickerActivity.class);
            i.putExtra("CONFIGS", new Configurations.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setShowFiles(true)
                    .setShowImages(true)
                    .setShowVideos(true)
                    .setSkipZeroSizeFiles(true)
                    .setSuffixes("txt", "pdf", "html", "rtf", "csv", "xml",
                            "zip", "tar", "gz", "rar", "7z", "torrent",
                            "doc", "docx", "odt", "ott",
                            "ppt", "pptx", "pps",
                            "xls", "xlsx", "ods", "ots")
                    .setMaxSelection(1)
                    .build());
            startActivityForResult(i, FILE);
        } else {
            // The denial message here is the same one the album picker uses.
            new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.permission_require))
                    .setMessage(getString(R.string.permission_select_picture))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Counts entries marked "0" as pictures and notes any entry marked "1" as the attachment. With
     * file true it allows a pick only when there is no attachment; otherwise it allows one while
     * fewer than five pictures are present, so five pictures return false.
     */
    private Boolean check_pic_count(Boolean file) {
        int picture = 0;
        boolean can_file = true, can_picture = true;
        for (int i = 0; i < pic_data.size(); i++) {
            if (TextUtils.equals(pic_data.get(i).get("file"), "0")) {
                picture++;
            } else if (TextUtils.equals(pic_data.get(i).get("file"), "1")) {
                can_file = false;
            }
        }
        if (file)
            return can_file;
        else
            return picture >= 5 ? false : can_picture;
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // The tag given in open_calendar appears in the fragment's toString text, which is how
        // this picks out that picker. The month is turned back to 1-based before FnStringAddZero,
        // and the text keeps the 年/月/日 form.
        if (dialog.toString().contains("search_calendar")) {
            String select_date = year + "年" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "月" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)) + "日";
            setDate(select_date);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The camera writes to the EXTRA_OUTPUT file and returns no image data, so the path is
            // rebuilt from image_name.
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // 圖片路徑 同相簿
                    File file = new File(android.os.Environment.getExternalStorageDirectory(), image_name);
                    try {
                        set_path(false, file.getName(), file.getPath());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Only the first image is used, which matches the one-image limit in
                    // select_picture.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                    if (images.size() > 0) {
                        set_path(false, images.get(0).getName(), images.get(0).getPath());
                    }
                }
                break;
            case FILE:
                if (resultCode == RESULT_OK) {
                    // The new selection replaces the stored one, and its first file becomes the
                    // single attachment through set_path.
                    mediaFiles.clear();
                    mediaFiles.addAll(data.getParcelableArrayListExtra("MEDIA_FILES"));
                    set_path(true, mediaFiles.get(0).getName(), mediaFiles.get(0).getPath());
                }
                break;
        }
    }
}
