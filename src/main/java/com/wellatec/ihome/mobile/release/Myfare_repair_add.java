/*
 * Runs a repair-report form that collects a title, place, description, a visibility choice, up to
 * three photos and one attached file, then uploads them as a multipart request and shows the
 * server's reply. On creation it reads the signed-in user's identifiers from shared preferences
 * and fetches a household member list with Retrofit. It flattens that list into data records and
 * parallel lists, which drive the household, type and name pickers used when the report is filed
 * for another member. Camera, gallery and file picker results return through onActivityResult and
 * fill the first empty image slot or the single attachment slot, and the delete buttons empty
 * those slots again. The send button validates the inputs, disables itself and runs
 * send_repair_data, whose onPostExecute parses the JSON reply, re-enables sending and, on success,
 * closes the screen once the dialog is confirmed.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;
import com.filepicker.activity.FilePickerActivity;
import com.filepicker.config.Configurations;
import com.filepicker.model.MediaFile;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import formdata.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;

import tool.CheckPermission;
import tool.FnFileUtils;
import tool.FnToolImage;

/**
 * State lives in instance fields that the click listeners, onActivityResult and the background
 * send task all read and write, so each field's meaning is fixed by every one of those users
 * together.
 */
public class Myfare_repair_add extends AppCompatActivity {
    //拍照
    int REQUEST_CAPTURE_IMAGE = 0;
    /**
     * Request codes 0, 1 and 2 for camera, gallery and file picker are matched in
     * onActivityResult; they must stay distinct or a result would run the wrong branch.
     */
    int SELECT_IMAGE = 1;
    int FILE = 2;

    /**
     * Paths of the three image slots, filled in the order image_path, image_path1, image_path2; an
     * empty string marks a free slot and is what every check on them tests, so null must never be
     * stored here.
     */
    String image_path = "";
    String image_path1 = "";
    String image_path2 = "";
    /**
     * Name of the latest camera file, the timestamp digits plus .jpg; onActivityResult rebuilds
     * the same File from it, so it must not change between launching the camera and receiving its
     * result.
     */
    String image_name = "";
    /**
     * Bare file names, not full paths, of every photo taken with the camera, including ones later
     * removed from a slot; after a successful send each non-empty entry is handed to
     * FnFileUtils.isFileExistDelete.
     */
    List<String> need_delete_path = new ArrayList<>();
    /**
     * The single attachment from the file picker; it is passed back to the picker as the
     * preselection, emptied by del_file, and its first element is uploaded when the list is
     * non-empty.
     */
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    //UI
    EditText input_email, input_title, input_descript, input_location;
    RadioButton RadioButton_public, RadioButton_private;
    ImageButton take_camera, take_picture, take_file;
    ImageView image_1, image_2, image_3, back, del1, del2, del3;
    Button send, hid_btn, type_btn, name_btn, sex_btn;
    ImageView imageView14, imageView20, imageView17, imageView21;
    ImageView del_file;
    TextView TextView39, TextView40, text_name, text_file_name, text_file_size;
    CheckBox checkBox;
    TextView textView85, textView87, textView90, textView93;

    //URL
    String url = "https://repair.example/rsc/index.php?r=rsc%2Fapi-create";

    /**
     * Signed-in user values read from shared preferences in onCreate, empty strings when absent;
     * comid goes into every report and iintid is sent as p_userid for self-filed reports or
     * p_sponsor in agent mode.
     */
    String comid, custid, iintid;
    String real_username;

    /**
     * Progress overlay created in send_repair_data.onPreExecute and dismissed in its
     * onPostExecute.
     */
    KProgressHUD hud;
    /**
     * hid_adapter and name_adapter are created only after a successful member list response, so
     * the household and name dialogs depend on that request; type_adapter and sex_adapter start
     * empty in findviewbyid and are refilled each time their dialog opens.
     */
    ArrayAdapter<String> hid_adapter;
    ArrayAdapter<String> type_adapter;
    ArrayAdapter<String> name_adapter;
    ArrayAdapter<String> sex_adapter;

    //資料
    ArrayList<data> dropdown = new ArrayList<>();
    /**
     * Household ids, one per key of the response's data object, in the order the keys were read;
     * hid_index indexes this list.
     */
    ArrayList<String> hid = new ArrayList<>();
    /**
     * Display labels for the name picker; name_adapter wraps this list, and it runs parallel to
     * the six resident_ lists below.
     */
    ArrayList<String> name = new ArrayList<>();

    /**
     * Parallel lists: entry k of each describes the same member as name entry k, so they are
     * always cleared and filled together, and name_index picks from all of them at send time.
     */
    List<String> resident_iintid = new ArrayList<>();
    List<String> resident_custid = new ArrayList<>();
    List<String> resident_iname = new ArrayList<>();
    List<String> resident_name = new ArrayList<>();
    List<String> resident_email = new ArrayList<>();
    List<String> resident_sex = new ArrayList<>();

    /**
     * Chosen positions in the household, name and sex dialogs; each starts at 0, the first entry,
     * until the user picks another.
     */
    int hid_index = 0;
    int name_index = 0;
    int sex_index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_report);
        // Views must be bound before any listener or text call below, because those all use the
        // fields findviewbyid assigns.
        findviewbyid();

        // Built before the member list call further down; the scalars converter hands back the raw
        // body as a String, which is then parsed by hand with org.json.
        retrofit = new Retrofit
                .Builder()
                .baseUrl("https://repair.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // Each missing preference falls back to an empty string, so the form still opens, just
        // with empty identifiers, email and name.
        SharedPreferences pref = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        comid = pref.getString("comid", "");
        iintid = pref.getString("iintid", "");
        custid = pref.getString("custid", "");
        real_username = pref.getString("real_username", "");

        {
            // Email and display name are prefilled here and are sent only for self-filed reports;
            // agent reports take them from the chosen member.
            input_email.setText(pref.getString("email", ""));
            text_name.setText(pref.getString("aname", ""));
        }

        // Opens the household chooser, dialog index 0, which needs hid_adapter from the member
        // list response.
        hid_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_list_dialog(0,hid);
            }
        });

        // Offers the two member types; show_list_dialog maps position 0 to inhabitant records and
        // position 1 to customer records.
        type_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> dropdownitem = new LinkedList<>(Arrays.asList(
                        "同戶居住人",
                        "指定人"
                ));
                show_list_dialog(1,dropdownitem);
            }
        });

        // Opens the name chooser over the members built for the current household and type.
        name_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_list_dialog(2,name);
            }
        });

        {
            // Sex choice for self-filed reports; its position becomes sex_index, which
            // send_repair_data turns into p_gender.
            sex_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> dropdownitem = new LinkedList<>(Arrays.asList(
                            getString(R.string.男),
                            getString(R.string.女)
                    ));
                    show_list_dialog(3,dropdownitem);
                }
            });
        }


        //get list
        retrofit.create(ApiService.class).get_list(MyfareApp.access_token).enqueue(new Callback<String>() {
            // Retrofit delivers this on the main thread once the member list request, sent with
            // MyfareApp.access_token in the Authorization header, completes.
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Only a successful HTTP reply with a body is parsed; any other reply shows the
                // disconnect dialog and leaves the pickers empty.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // The payload is used only when result equals "success"; any other result
                        // shows the same disconnect dialog and all lists stay empty.
                        if (jsonObject.has("result") && TextUtils.equals(jsonObject.getString("result"), "success")) {
                            JSONObject data = jsonObject.getJSONObject("data");

                            // Each key of data is a household id whose value may hold an
                            // "inhabitant" and a "customer" array, either of which may be absent;
                            // records from both arrays of every household go into the single
                            // dropdown list in read order.
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String keyValue = keys.next();
                                hid.add(keyValue);
                                JSONArray inhabitant_json = new JSONArray();
                                if (data.getJSONObject(keyValue).has("inhabitant")) {
                                    inhabitant_json = data.getJSONObject(keyValue).getJSONArray("inhabitant");

                                    for (int i = 0; i < inhabitant_json.length(); i++) {
                                        JSONObject responseobj = inhabitant_json.getJSONObject(i);
                                        // Missing fields come back from optString as empty
                                        // strings. A record's type is taken from its own "type"
                                        // field, not from the array it came from, and the later
                                        // filters compare that field with "inhabitant" or
                                        // "customer".
                                        dropdown.add(new data(
                                                responseobj.optString("hid"),
                                                responseobj.optString("type"),
                                                responseobj.optString("iname"),
                                                responseobj.optString("name"),
                                                responseobj.optString("iintid"),
                                                responseobj.optString("account"),
                                                responseobj.optString("iemail"),
                                                responseobj.optString("isex")
                                        ));
                                    }
                                }
                                JSONArray cust_json;
                                // Customer records are appended after the household's inhabitants,
                                // in the same shared dropdown list.
                                if (data.getJSONObject(keyValue).has("customer")) {
                                    cust_json = data.getJSONObject(keyValue).getJSONArray("customer");

                                    for (int i = 0; i < cust_json.length(); i++) {
                                        JSONObject responseobj = cust_json.getJSONObject(i);
                                        dropdown.add(new data(
                                                responseobj.optString("hid"),
                                                responseobj.optString("type"),
                                                responseobj.optString("iname"),
                                                responseobj.optString("name"),
                                                responseobj.optString("iintid"),
                                                responseobj.optString("account"),
                                                responseobj.optString("iemail"),
                                                responseobj.optString("isex")
                                        ));
                                    }
                                }
                            }

                            // Wraps hid itself, so the household dialog lists ids in the order
                            // data.keys() yielded them.
                            hid_adapter = new ArrayAdapter<>(Myfare_repair_add.this, android.R.layout.simple_selectable_list_item, hid);

                            //autoview
                            for (int i = 0; i < dropdown.size(); i++) {
                                // Prefills the name picker with inhabitants of the first
                                // household, labelling each as iname alone when name is empty or
                                // iname(name) otherwise; for iname X and name Y the label is X(Y).
                                String add_im = "";
                                if (hid.size() > 0 && TextUtils.equals(hid.get(0), dropdown.get(i).getHid()) && TextUtils.equals(dropdown.get(i).getType(), "inhabitant")) {
                                    if (TextUtils.isEmpty(dropdown.get(i).getName())) {
                                        add_im = dropdown.get(i).getIname();
                                    } else {
                                        add_im = dropdown.get(i).getIname() + "(" + dropdown.get(i).getName() + ")";
                                    }
                                    name.add(add_im);
                                    resident_iintid.add(dropdown.get(i).getIintid());
                                    resident_custid.add(dropdown.get(i).getAccount());
                                    resident_iname.add(dropdown.get(i).getIname());
                                    resident_name.add(dropdown.get(i).getName());
                                    resident_email.add(dropdown.get(i).getEmail());
                                    resident_sex.add(dropdown.get(i).getSex());
                                }
                                // Only the first record sets the button texts: hid_btn gets its
                                // household, and name_btn gets its label, which stays empty unless
                                // record 0 matched the filter above, for example when record 0 is
                                // a customer.
                                if (i == 0) {
                                    hid_btn.setText(dropdown.get(i).getHid());
                                    name_btn.setText(add_im);
                                }
                            }

                            // name_adapter wraps the name list itself, so the clear-and-refill
                            // done by the household and type dialogs changes what the name dialog
                            // shows.
                            name_adapter = new ArrayAdapter<>(Myfare_repair_add.this, android.R.layout.simple_selectable_list_item, name);
                        } else {
                            // Confirming only closes this dialog; the request is not repeated, so
                            // the pickers stay empty.
                            new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.repair_report))
                                    .setMessage(getString(R.string.disconnect))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }


                    } catch (JSONException e) {
                        // A malformed body is only logged; no dialog appears and the lists keep
                        // whatever was added before the exception.
                        e.printStackTrace();
                    }
                } else
                {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(getString(R.string.disconnect))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Network or conversion failure shows the same message, with " Fail" added to the
                // title to tell it apart from an unsuccessful reply.
                new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.repair_report)+" Fail")
                        .setMessage(getString(R.string.disconnect))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });

        //代人選擇
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means filing for another member: the household, type and name pickers
                // and their labels appear and the sex picker hides; send validation and
                // send_repair_data read the same checkbox to choose the agent fields.
                if (isChecked) {
                    hid_btn.setVisibility(View.VISIBLE);
                    type_btn.setVisibility(View.VISIBLE);
                    name_btn.setVisibility(View.VISIBLE);
                    sex_btn.setVisibility(View.GONE);
                    textView85.setVisibility(View.VISIBLE);
                    textView87.setVisibility(View.VISIBLE);
                    textView90.setVisibility(View.VISIBLE);
                    textView93.setVisibility(View.GONE);

                } else {
                    hid_btn.setVisibility(View.GONE);
                    type_btn.setVisibility(View.GONE);
                    name_btn.setVisibility(View.GONE);
                    sex_btn.setVisibility(View.VISIBLE);
                    textView85.setVisibility(View.GONE);
                    textView87.setVisibility(View.GONE);
                    textView90.setVisibility(View.GONE);
                    textView93.setVisibility(View.VISIBLE);

                }
            }
        });

        take_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and storage permission must both be held; if either check fails, only an
                // explanation dialog is shown and the camera is not started.
                if (CheckPermission.hasCameraPermission(Myfare_repair_add.this) && CheckPermission.hasStoragePermission(Myfare_repair_add.this)) {
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);
                    // The dashes are removed, so the name follows yyyyMMddHHmmss plus .jpg; the
                    // same Date is formatted again for need_delete_path, so both hold the
                    // identical name.
                    image_name = simpleDateFormat.format(date).replaceAll("-", "") + ".jpg";
                    need_delete_path.add(simpleDateFormat.format(date).replaceAll("-", "") + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File dir_m;
                    File f;

                    //引入相機
                        /* storage dir*/
                    dir_m = Environment.getExternalStorageDirectory();
                    // The photo goes to the root of external storage; onActivityResult rebuilds
                    // this exact File from image_name.
                    f = new File(dir_m, image_name);

                    // The camera app receives a content URI with authority package name plus
                    // ".fileprovider"; FileProvider.getUriForFile throws IllegalArgumentException
                    // unless a provider with that authority covers this path.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".fileprovider",
                            f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    // The result returns to onActivityResult under REQUEST_CAPTURE_IMAGE.
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_take_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });

        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from the gallery needs only storage permission; the chosen image returns
                // under SELECT_IMAGE.
                if (CheckPermission.hasStoragePermission(Myfare_repair_add.this)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_select_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });

        take_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows one file, skips zero-size files, and passes the current mediaFiles as the
                // preselection so an earlier pick shows as selected.
                Intent intent = new Intent(Myfare_repair_add.this, FilePickerActivity.class);

                intent.putExtra("CONFIGS", new Configurations.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setShowFiles(true) // 顯示檔案
                        .setShowImages(true)
                        .setShowVideos(true)
                        .setSkipZeroSizeFiles(true)
                        .setSuffixes("txt","pdf","html","rtf","csv","xml","zip","tar","gz","rar","7z","torrent",
                                "doc","docx","odt","ott","ppt","pptx","pps","xls","xlsx","ods","ots")
                        .setMaxSelection(1)
                        .build());

                // The picked file returns to onActivityResult under FILE, where its size is
                // checked.
                startActivityForResult(intent, FILE);
            }
        });

        //image delete

        del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the path frees the slot for the next photo, and show() brings back the
                // add controls and clears the thumbnail; del2 and del3 do the same for their
                // slots.
                image_path = "";
                show(del1, image_1);
            }
        });
        del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_path1 = "";
                show(del2, image_2);
            }
        });
        del3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_path2 = "";
                show(del3, image_3);
            }
        });

        //File delete
        del_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the attachment row; with mediaFiles empty, send_repair_data adds no
                // attachment part.
                del_file.setImageResource(R.drawable.arrow_send_3x);
                text_file_name.setText("");
                text_file_size.setText("");
                text_file_name.setVisibility(View.GONE);
                text_file_size.setVisibility(View.GONE);
                mediaFiles.clear();
            }
        });

        //ImageBig Show
        {
            image_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Zoom preview only for a filled slot; it reuses the bitmap already shown in
                    // the thumbnail rather than reading the file again, and image_2 and image_3
                    // below work the same way.
                    if (!image_path.equals("")) {
                        try {

                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_repair_add.this);
                            View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                            PhotoView image_view_touch = mView.findViewById(R.id.imageView);
                            // If the thumbnail's drawable is not a BitmapDrawable the cast throws,
                            // and the catch below only logs it, so no dialog appears.
                            image_view_touch.setImageBitmap(((BitmapDrawable) image_1.getDrawable()).getBitmap());
                            mBuilder.setView(mView);
                            AlertDialog mDialog = mBuilder.create();
                            mDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            image_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!image_path1.equals("")) {
                        try {
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_repair_add.this);
                            View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                            PhotoView image_view_touch = mView.findViewById(R.id.imageView);
                            image_view_touch.setImageBitmap(((BitmapDrawable) image_2.getDrawable()).getBitmap());
                            mBuilder.setView(mView);
                            AlertDialog mDialog = mBuilder.create();
                            mDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });

            image_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!image_path2.equals("")) {
                        try {
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_repair_add.this);
                            View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                            PhotoView image_view_touch = mView.findViewById(R.id.imageView);
                            image_view_touch.setImageBitmap(((BitmapDrawable) image_3.getDrawable()).getBitmap());
                            mBuilder.setView(mView);
                            AlertDialog mDialog = mBuilder.create();
                            mDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            });
        }


        //send
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every problem first, one line each, so the user sees all missing fields
                // in a single dialog.
                StringBuilder error_message = new StringBuilder();
                // In agent mode the household and name buttons must carry text; that text is set
                // by the pickers, so a household with no member of the chosen type leaves name_btn
                // empty and blocks sending.
                if (checkBox.isChecked()) {
                    if (TextUtils.isEmpty(hid_btn.getText().toString())) {
                    error_message.append("請選擇代發戶別");
                        error_message.append("\n");
                }
                    if (TextUtils.isEmpty(name_btn.getText().toString())) {
                    error_message.append("請選擇代發姓名");
                        error_message.append("\n");
                }
            }
                if (input_title.getText().toString().equals("")) {
                    error_message.append(getString(R.string.repair_report_input_title));
                    error_message.append("\n");
                }
                if (input_descript.getText().toString().equals("")) {
                    error_message.append(getString(R.string.repair_report_input_descript));
                    error_message.append("\n");
                }

                if (input_location.getText().toString().equals("")) {
                    error_message.append(getString(R.string.repair_report_input_where));
                    error_message.append("\n");
                }

                // One of the two visibility options must be checked; the empty branch is the
                // passing case.
                if (RadioButton_public.isChecked() || RadioButton_private.isChecked()) {

                } else {
                    error_message.append(getString(R.string.pls_input));
                    error_message.append(getString(R.string.repair_report_field));
                    error_message.append("\n");
                }

                // Any collected message blocks sending; only an empty builder reaches send_data.
                if (!error_message.toString().equals("")) {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(error_message)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                } else {
                    send_data();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds every view the rest of the class uses and creates the empty type and sex adapters; it
     * must run right after setContentView and before any other view access in onCreate.
     */
    private void findviewbyid() {
        back = this.findViewById(R.id.back);
        //Edittext
        input_email = findViewById(R.id.input_email);
        input_title = findViewById(R.id.input_title);
        input_descript = findViewById(R.id.input_descript);
        input_location = findViewById(R.id.input_location);
        //RadioButton
        RadioButton_public = findViewById(R.id.RadioButton_public);
        RadioButton_private = findViewById(R.id.RadioButton_private);
        //ButtonImage
        take_camera = findViewById(R.id.take_camera);
        take_picture = findViewById(R.id.take_picture);
        take_file = findViewById(R.id.take_file);

        //ImageView
        image_1 = findViewById(R.id.image_1);
        image_2 = findViewById(R.id.image_2);
        image_3 = findViewById(R.id.image_3);
        //ImageViewDel
        del1 = findViewById(R.id.del1);
        del2 = findViewById(R.id.del2);
        del3 = findViewById(R.id.del3);
        //Button
        send = findViewById(R.id.send);
        //ImageViewbutton
        imageView14 = findViewById(R.id.imageView14);
        imageView20 = findViewById(R.id.imageView20);
        imageView17 = findViewById(R.id.imageView17);
        imageView21 = findViewById(R.id.imageView21);
        TextView39 = findViewById(R.id.textView39);
        TextView40 = findViewById(R.id.textView40);
        text_name = findViewById(R.id.text_name);
        checkBox = findViewById(R.id.checkBox);
        textView85 = findViewById(R.id.textView85);
        textView87 = findViewById(R.id.textView87);
        textView90 = findViewById(R.id.textView90);
        textView93 = findViewById(R.id.textView93);
        hid_btn = findViewById(R.id.hid_btn);
        type_btn = findViewById(R.id.type_btn);
        name_btn = findViewById(R.id.name_btn);
        sex_btn = findViewById(R.id.sex_btn);
        type_adapter = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item);
        sex_adapter = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item);
        del_file = findViewById(R.id.del_file);
        text_file_name = findViewById(R.id.text_file_name);
        text_file_size = findViewById(R.id.text_file_size);
    }

    /**
     * Camera and gallery results each fill the first empty slot in the order image_1, image_2,
     * image_3 and call hide() once all three are full; a file result replaces the attachment after
     * a size check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 8;
            {
                File dir_m = Environment.getExternalStorageDirectory();
                // Rebuilds the File the camera wrote, from image_name set when the camera was
                // launched.
                File f = new File(dir_m, image_name);
                try {
                    // The captured file goes through FnToolImage.rotateImage and is saved again
                    // under its base name, image_name without .jpg; an IOException here is only
                    // logged, and the preview below still loads the file.
                    Bitmap bitmap = FnToolImage.rotateImage(f.getPath(), true);
                    FnToolImage.saveBitmap2file(bitmap, f.getName().replace(".jpg", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (image_path.equals("")) {
                        {
                            // Disk and memory caching are off so Glide decodes the file anew
                            // instead of showing a cached picture for the same path; the second
                            // and third slots use the same options.
                            RequestOptions options2 = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);
                            Glide
                                    .with(this)
                                    .load(f)
                                    .apply(options2)
                                    .into(image_1);
                        }
                        image_path = f.getPath();
                        del1.setVisibility(View.VISIBLE);
                    } else if (image_path1.equals("")) {
                        {
                            RequestOptions options2 = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);
                            Glide
                                    .with(this)
                                    .load(f)
                                    .apply(options2)
                                    .into(image_2);
                        }
                        image_path1 = f.getPath();
                        del2.setVisibility(View.VISIBLE);
                    } else if (image_path2.equals("")) {
                        {
                            RequestOptions options2 = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);
                            Glide
                                    .with(this)
                                    .load(f)
                                    .apply(options2)
                                    .into(image_3);
                        }

                        image_path2 = f.getPath();
                        del3.setVisibility(View.VISIBLE);
                    }
                    // With all three slots holding a path, hide() removes the camera and gallery
                    // controls.
                    if (!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("")) {
                        hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (requestCode == SELECT_IMAGE) {
            // Unlike the camera branch, the request code alone selects this branch, and a
            // cancelled pick then does nothing.
            if (resultCode == RESULT_OK) {
                try {
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column; if the lookup throws, the catch below logs it and the slots stay
                    // unchanged.
                    Uri selectedImage = data.getData();

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor imagecursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    imagecursor.moveToFirst();
                    int columnIndex = imagecursor.getColumnIndex(filePathColumn[0]);
                    String s = imagecursor.getString(columnIndex);
                    imagecursor.close();
                    File f = new File(s);
                    // Only an existing file is shown; Picasso scales it to 600x400 for the
                    // thumbnail, while the stored path points at the original file, which is what
                    // gets uploaded.
                    if (f.exists()) {
                        if (image_path.equals("")) {
                            Picasso.get().load(f).resize(600, 400).into(image_1);
                            image_path = s;
                            del1.setVisibility(View.VISIBLE);
                        } else if (image_path1.equals("")) {
                            Picasso.get().load(f).resize(600, 400).into(image_2);
                            image_path1 = s;
                            del2.setVisibility(View.VISIBLE);
                        } else if (image_path2.equals("")) {
                            Picasso.get().load(f).resize(600, 400).into(image_3);
                            image_path2 = s;
                            del3.setVisibility(View.VISIBLE);
                        }
                        if (!image_path.equals("") && !image_path1.equals("") && !image_path2.equals(""))
                            hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == FILE && resultCode == RESULT_OK) {
            try {
                // Replaces rather than adds to the attachment, matching the picker's one-file
                // limit.
                mediaFiles.clear();
                mediaFiles.addAll(data.getParcelableArrayListExtra("MEDIA_FILES"));

                // Stripping the unit letters leaves the number, so a size text such as "15.3MB"
                // gives 15.3.
                String size = FileUtils.getSize(mediaFiles.get(0).getPath());
                float size_value = Float.parseFloat(size.replace("TB", "").replace("GB", "").replace("MB", "").replace("KB", "").replace("B", ""));
                BigDecimal b = new BigDecimal(size_value);
                // unit is the last two characters of the size text
                String units = size.substring(size.length() - 2);
                // Units from TB upward are refused, MB passes only below 20, and everything else
                // passes: "25.0MB" is refused, "19.9MB" passes and "800KB" takes the default
                // branch; for a text like "512B" the last two characters are "2B", which also
                // lands in default.
                boolean can_copy;
                switch (units) {
                    case "TB":
                    case "GB":
                    case "PB":
                    case "EB":
                    case "ZB":
                    case "YB":
                        can_copy = false;
                        break;
                    case "MB":
                        can_copy = size_value < 20;
                        break;
                    default:
                        can_copy = true;
                        break;
                }
                if (!can_copy) {
                    ShowDialog(getString(R.string.systemmessage), getString(R.string.上傳檔案不得超過) + "\n" + size);
                } else {
                    del_file.setImageResource(R.drawable.close_black);
                    del_file.setVisibility(View.VISIBLE);
                    text_file_name.setVisibility(View.VISIBLE);
                    text_file_size.setVisibility(View.VISIBLE);
                    File f = new File(mediaFiles.get(0).getPath());
                    text_file_name.setText(f.getName());
                    // The size is shown cut to one decimal by setScale with ROUND_DOWN, so 15.37
                    // shows as 15.3, followed by the two-character unit.
                    text_file_size.setText(getString(R.string.file_size) + b.setScale(1, BigDecimal.ROUND_DOWN).floatValue() + units);
                }

            } catch (Exception e) {
                // Any failure here, such as an intent without MEDIA_FILES or an empty list where
                // get(0) throws, ends in a message that the file's path could not be obtained.
                e.printStackTrace();
                ShowDialog(getString(R.string.systemmessage), getString(R.string.無法取得實際路徑));
            }
        }
    }

    /**
     * Hides the camera and gallery buttons with their companion icons and labels; the file button
     * stays, so attaching remains possible with all slots full.
     */
    private void hide() {
        imageView14.setVisibility(View.GONE);
        imageView20.setVisibility(View.GONE);
        imageView17.setVisibility(View.GONE);
        imageView21.setVisibility(View.GONE);
        TextView39.setVisibility(View.GONE);
        TextView40.setVisibility(View.GONE);
        take_camera.setVisibility(View.GONE);
        take_picture.setVisibility(View.GONE);
    }

    /**
     * Restores what hide() removed, then hides the given delete button and blanks the given
     * thumbnail; callers empty the slot's path themselves before calling.
     */
    private void show(ImageView deletebutton, ImageView image) {
        imageView14.setVisibility(View.VISIBLE);
        imageView20.setVisibility(View.VISIBLE);
        imageView17.setVisibility(View.VISIBLE);
        imageView21.setVisibility(View.VISIBLE);
        TextView39.setVisibility(View.VISIBLE);
        TextView40.setVisibility(View.VISIBLE);
        take_camera.setVisibility(View.VISIBLE);
        take_picture.setVisibility(View.VISIBLE);
        deletebutton.setVisibility(View.GONE);
        image.setImageDrawable(null);
    }

    /**
     * Disabling send before the task starts stops a second tap from starting a parallel upload;
     * onPostExecute turns it back on.
     */
    private void send_data() {
        send.setEnabled(false);
        new send_repair_data().execute();
    }

    /**
     * doInBackground builds and sends the report off the main thread and returns the reply text,
     * or an empty string after an IOException; onPreExecute and onPostExecute run on the main
     * thread around it.
     */
    private class send_repair_data extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancellable spinner over a half-dimmed screen; it is stored in hud so onPostExecute
            // can dismiss it.
            hud = KProgressHUD.create(Myfare_repair_add.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder result = new StringBuilder();
            try {
                // Parts are added in the order written below, and the call to finish() at the end
                // yields the reply.
                MultipartUtility multipartUtility = new MultipartUtility(url, "UTF-8");
                multipartUtility.addFormField("comid", comid, false);
                // Plus signs in the title and description are replaced with the text %2b before
                // sending; the place is sent unchanged.
                multipartUtility.addFormField("f_title", input_title.getText().toString().replaceAll("\\+", "%2b"), false);
                multipartUtility.addFormField("f_place", input_location.getText().toString(), false);
                multipartUtility.addFormField("f_content", input_descript.getText().toString().replaceAll("\\+", "%2b"), false);

                // 代發資料
                if (checkBox.isChecked()) {
                    // Agent fields: the sponsor is the signed-in user, and the customer id and
                    // name come from the member at name_index in the parallel resident lists.
                    multipartUtility.addFormField("post_by_agent", "1", false);
                    multipartUtility.addFormField("p_sponsor", iintid, false);
                    multipartUtility.addFormField("p_cust_id", resident_custid.get(name_index), false);
                    multipartUtility.addFormField("p_cust_name", resident_name.get(name_index), false);
                }

                // file
                if (mediaFiles.size() > 0) {
                    // Only the first media file is attached, under RscPost[attach].
                    File file_one = new File(mediaFiles.get(0).getPath());
                    multipartUtility.addFilePart("RscPost[attach]", file_one);
                }

                // In agent mode f_type is "4" with the public option checked and "3" otherwise;
                // self-filed reports always send "2", whichever option is checked.
                multipartUtility.addFormField("f_type", checkBox.isChecked() ? (RadioButton_public.isChecked() ? "4" : "3") : "2", false);
                // p_from is the chosen household id in agent mode, or the fixed text "社區管理中心"
                // otherwise.
                multipartUtility.addFormField("p_from", checkBox.isChecked() ? (hid.get(hid_index)) : "社區管理中心", false);
                multipartUtility.addFormField("p_name", checkBox.isChecked() ? (resident_iname.get(name_index)) : text_name.getText().toString(), false);
                multipartUtility.addFormField("p_userid", checkBox.isChecked() ? (resident_iintid.get(name_index)) : iintid, false);
                // For self-filed reports the sex position is inverted into the value, so position
                // 0 sends "1" and position 1 sends "0"; in agent mode the member's isex from the
                // list response is sent unchanged.
                multipartUtility.addFormField("p_gender", checkBox.isChecked() ? (resident_sex.get(name_index)) : String.valueOf(sex_index == 0 ? 1 : 0), false);
                // The email field is sent as typed, so editing the prefilled address changes what
                // a self-filed report carries.
                multipartUtility.addFormField("p_email", checkBox.isChecked() ? (resident_email.get(name_index)) : input_email.getText().toString(), false);

                //photo
                {
                    // Each filled slot adds a part under the same repeated name RscPost[pics][],
                    // in slot order; empty slots add nothing.
                    if (!image_path.equals("")) {
                        File f = new File(image_path);
                        multipartUtility.addFilePart("RscPost[pics][]", f);
                    }

                    if (!image_path1.equals("")) {
                        File f2 = new File(image_path1);
                        multipartUtility.addFilePart("RscPost[pics][]", f2);
                    }

                    if (!image_path2.equals("")) {
                        File f3 = new File(image_path2);
                        multipartUtility.addFilePart("RscPost[pics][]", f3);
                    }
                }
                //endphoto
                multipartUtility.addFormField("p_type", checkBox.isChecked() ? "0" : "1", true);

                // Joins the returned pieces into one string for JSON parsing in onPostExecute.
                for (String part : multipartUtility.finish()){
                    result.append(part);
                }
            } catch (IOException ex) {
                // After an IOException the result stays empty, so new JSONObject throws in
                // onPostExecute and the network message is shown.
                ex.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled before parsing, so any outcome, a parse failure included, lets the user
            // try again.
            send.setEnabled(true);
            try {
                if (hud != null) hud.dismiss();
                JSONObject res = new JSONObject(result);
                // A "success" key shows its text and confirming closes the screen; an "error" key
                // shows its text and keeps the form; a reply with neither key only dismisses the
                // overlay.
                if (res.has("success")) {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(res.getString("success"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                    // Runs as soon as success is reported, not on confirm, handing each recorded
                    // camera file name to FnFileUtils.isFileExistDelete; gallery picks are never
                    // in this list.
                    for (String s : need_delete_path) {
                        if (!TextUtils.isEmpty(s))
                            new FnFileUtils().isFileExistDelete(s);
                    }
                } else if (res.has("error")) {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(res.getString("error"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            } catch (JSONException e) {
                // Covers both a reply that is not JSON and the empty result left by a failed
                // upload.
                e.printStackTrace();
                new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.repair_report))
                        .setMessage(getString(R.string.請檢查網路連線))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }


        }
    }

    /**
     * Index selects the dialog: 0 household, 1 member type, 2 member name, 3 sex. Choices in 0 and
     * 1 rebuild the name and resident lists, 2 only records name_index and 3 only sex_index;
     * list_data is read for indexes 1 to 3, while index 0 uses hid and hid_adapter.
     */
    private void show_list_dialog(int index, List<String> list_data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true);
        switch (index) {
            case 0:
                builder.setAdapter(hid_adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Changing the household resets name_index to 0 and empties every parallel
                        // list before they are refilled together.
                        hid_index = which;
                        hid_btn.setText(hid.get(which));
                        name.clear();
                        name_index = 0;
                        resident_iintid.clear();
                        resident_custid.clear();
                        resident_iname.clear();
                        resident_name.clear();
                        resident_email.clear();
                        resident_sex.clear();

                        String str_type;
                        // The member type is read from the type button's text: only the exact text
                        // "同戶居住人" selects inhabitants, and any other text selects customers.
                        if (TextUtils.equals(type_btn.getText().toString(), "同戶居住人")) {
                            str_type = "inhabitant";
                        } else {
                            str_type = "customer";
                        }

                        for (int i = 0; i < dropdown.size(); i++) {
                            String add_im;
                            // Keeps records of the chosen household and type, labelled by the same
                            // iname or iname(name) rule as the first fill.
                            if (TextUtils.equals(hid.get(which), dropdown.get(i).getHid()) && TextUtils.equals(dropdown.get(i).getType(), str_type)) {
                                if (TextUtils.isEmpty(dropdown.get(i).getName())) {
                                    add_im = dropdown.get(i).getIname();
                                } else {
                                    add_im = dropdown.get(i).getIname() + "(" + dropdown.get(i).getName() + ")";
                                }
                                name.add(add_im);
                                resident_iintid.add(dropdown.get(i).getIintid());
                                resident_custid.add(dropdown.get(i).getAccount());
                                resident_iname.add(dropdown.get(i).getIname());
                                resident_name.add(dropdown.get(i).getName());
                                resident_email.add(dropdown.get(i).getEmail());
                                resident_sex.add(dropdown.get(i).getSex());
                            }
                        }
                        // The name button shows the first match, matching name_index 0, or becomes
                        // empty when no member matches, which then fails the agent check on send.
                        if (name.size() > 0)
                            name_btn.setText(name.get(0));
                        else
                            name_btn.setText("");
                    }
                });
                break;
            case 1:
                // Refilled from list_data on every open, so the adapter holds exactly the two type
                // labels.
                type_adapter.clear();
                for (int i = 0; i < list_data.size(); i++) {
                    type_adapter.add(list_data.get(i));

                }
                builder.setAdapter(type_adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type_btn.setText(list_data.get(which));
                        name.clear();
                        name_index = 0;
                        resident_iintid.clear();
                        resident_custid.clear();
                        resident_iname.clear();
                        resident_name.clear();
                        resident_email.clear();
                        resident_sex.clear();
                        String str_type;
                        // Position 0, "同戶居住人", selects inhabitants and position 1 customers; the
                        // household is read back from hid_btn's text, not from hid_index.
                        if (which == 0) {
                            str_type = "inhabitant";
                        } else {
                            str_type = "customer";
                        }
                        for (int i = 0; i < dropdown.size(); i++) {
                            String add_im = "";
                            if (TextUtils.equals(hid_btn.getText().toString(), dropdown.get(i).getHid()) && TextUtils.equals(dropdown.get(i).getType(), str_type)) {
                                if (TextUtils.isEmpty(dropdown.get(i).getName())) {
                                    add_im = dropdown.get(i).getIname();
                                } else {
                                    add_im = dropdown.get(i).getIname() + "(" + dropdown.get(i).getName() + ")";
                                }
                                name.add(add_im);
                                resident_iintid.add(dropdown.get(i).getIintid());
                                resident_custid.add(dropdown.get(i).getAccount());
                                resident_iname.add(dropdown.get(i).getIname());
                                resident_name.add(dropdown.get(i).getName());
                                resident_email.add(dropdown.get(i).getEmail());
                                resident_sex.add(dropdown.get(i).getSex());
                            }
                        }
                        if (name.size() > 0)
                            name_btn.setText(name.get(0));
                        else
                            name_btn.setText("");
                    }
                });
                break;
            case 2:
                // Picks a member from the list built by the last household or type choice; the
                // position is stored in name_index, which indexes name and every resident list
                // alike.
                builder.setAdapter(name_adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        name_btn.setText(list_data.get(which));

                        name_index = which;


                    }
                });
                break;
            case 3:
                // Same refill pattern as the type dialog; the chosen position is stored, not its
                // label.
                sex_adapter.clear();
                for (int i = 0; i < list_data.size(); i++) {
                    sex_adapter.add(list_data.get(i));
                }
                builder.setAdapter(sex_adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sex_btn.setText(list_data.get(which));
                        sex_index = which;
                    }
                });
                break;
        }
        builder.show();
    }

    /**
     * One member record from the list response; type holds the record's own type text, which the
     * pickers compare with "inhabitant" and "customer".
     */
    private class data {
        private String hid;
        private String type;
        private String iname;
        private String name;
        private String iintid;  //p-userid
        private String account; //cust-id
        private String email;
        private String sex;

        /**
         * Argument order matters: the list parser passes the JSON keys hid, type, iname, name,
         * iintid, account, iemail and isex in this order, so iemail lands in email and isex in
         * sex.
         */
        public data(String hid, String type, String iname, String name, String iintid, String account, String email, String sex) {
            this.hid = hid;
            this.type = type;
            this.iname = iname;
            this.name = name;
            this.iintid = iintid;
            this.account = account;
            this.email = email;
            this.sex = sex;
        }

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIname() {
            return iname;
        }

        public void setIname(String iname) {
            this.iname = iname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIintid() {
            return iintid;
        }

        public void setIintid(String iintid) {
            this.iintid = iintid;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Returns only the type, not a display label; the pickers build their label strings
         * themselves and never use this.
         */
        @Override
        public String toString() {
            return type;
        }
    }

    /**
     * Retrofit interface for the member list; the token goes into the Authorization header exactly
     * as given, with nothing added here.
     */
    private interface ApiService {
        @GET("/laravel-push/api/inhabitants/member")
        Call<String> get_list(@Header("Authorization") String authorization);
    }


    /**
     * Created in onCreate before get_list is called, and not reassigned anywhere in this class.
     */
    Retrofit retrofit;

    /**
     * One-button message dialog used by the attachment checks; the button only closes it, and any
     * exception from building or showing it is logged.
     */
    private void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
