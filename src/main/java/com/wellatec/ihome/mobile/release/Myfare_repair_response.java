/*
 * Collects a reply to a repair record and posts it as a multipart form. The reply holds the
 * reporter's name, gender, email and description, up to three photos from the camera or gallery,
 * and one document attachment. onCreate fills the form from the "MYFARE_MOBILE" preferences and
 * wires the listeners. onActivityResult puts each returned photo into the first free slot among
 * image_path, image_path1 and image_path2, and stores a picked document in mediaFiles. The send
 * button validates the form and calls send_data, which runs send_repair_data off the main thread;
 * its JSON reply decides which dialog appears and, on success, returns to Myfare_repair_descript.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.ContentResolver;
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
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
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import tool.CheckPermission;
import tool.FnToolBar;
import tool.KeyboardStateObserver;

public class Myfare_repair_response extends AppCompatActivity {
    /**
     * Endpoint that send_repair_data posts every reply to.
     */
    String url = "https://service.example/rsc/index.php?r=rsc%2Fapi-reply";

    /**
     * rsc_id comes from the launching intent. It is sent as a form field and is also passed back
     * as "id" whenever this screen returns to Myfare_repair_descript. iintid and real_username
     * come from preferences and are sent as p_userid and p_cust_name.
     */
    String rsc_id , comid , iintid , real_username;
    /**
     * Shared progress overlay: onPreExecute creates it and onPostExecute dismisses it, so it lives
     * for exactly one upload.
     */
    KProgressHUD hud;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and document picker
     * results apart, so the three values must stay distinct.
     */
    int REQUEST_CAPTURE_IMAGE=0,SELECT_IMAGE=1,FILE=2;
    /**
     * Three photo slots that are filled in order. An empty string marks a free slot, and each
     * non-empty path is uploaded as one RscPost[pics][] part. Both the capture file name and the
     * slot choice are worked out from which of these are empty.
     */
    String image_path="";
    String image_path1="";
    String image_path2="";

    ImageView back , del1, del2 , del3 , imageView14 , imageView20 , imageView17 , imageView21;
    EditText name,input_email,input_descript;
    NiceSpinner sex;
    ImageButton take_camera , take_picture , take_file;
    Button send;
    ImageView image_1,image_2,image_3;
    TextView TextView39,TextView40;


    /**
     * Whichever of the email and description fields last gained focus; the keyboard listener reads
     * it to decide which field to scroll into view.
     */
    View view_ui;
    /**
     * Bottom edge of each field in window coordinates (top y plus measured height). It is captured
     * once, on the first pre-draw pass.
     */
    int editEmail_height ;
    int editDescript_height ;
    ImageView del_file;
    TextView text_file_name , text_file_size;
    /**
     * Holds at most one picked document, because the picker allows a single selection. It is
     * handed back to the picker as the current selection, and its first entry, if present, is
     * uploaded as RscPost[attach].
     */
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_response);
        //實體化function 變數
        findviewbyid();

        rsc_id = getIntent().getStringExtra("rsc_id");

        // Every preference is read with an empty-string default, so a missing value leaves the
        // field blank rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        FnToolBar fnToolBar = new FnToolBar();
        fnToolBar.Tool_Top_Bar(this, findViewById(R.id.linearlayout), Myfare_repair_response.this, getString(R.string.repair_reply));

        comid = sharedPreferences.getString("comid", "");
        iintid = sharedPreferences.getString("iintid", "");
        real_username = sharedPreferences.getString("real_username", "");
        // 姓名
        name.setText(sharedPreferences.getString("aname", ""));
        // email
        input_email.setText(sharedPreferences.getString("email", ""));
        // A stored "1" selects index 0; any other value, including a missing one, selects index 1.
        // send_repair_data maps the index back the same way. This only works because findviewbyid
        // has already attached the two-item list.
        sex.setSelectedIndex(sharedPreferences.getString("sex","").equals("1") ? 0 : 1);


        take_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capturing needs both camera and storage permission. Without them the dialog only
                // informs the user, and its button does nothing.
                if (CheckPermission.hasCameraPermission(Myfare_repair_response.this) && CheckPermission.hasStoragePermission(Myfare_repair_response.this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each capture writes to the file of the slot it will fill.
                    File image_file = new File(Environment.getExternalStorageDirectory(), "repair_image_" + (image_path.equals("") ? 1 : image_path1.equals("") ? 2 : 3) + ".jpg");
                    // The camera app writes through this content URI rather than a raw path. The
                    // authority string must match the FileProvider configured for this package, or
                    // getUriForFile throws.
                    Uri image_uri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".fileprovider", image_file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
                    // onActivityResult rebuilds the same file name from the same empty-slot test,
                    // so the slots must not change between here and the result. Example:
                    // image_path filled and image_path1 empty gives repair_image_2.jpg at both
                    // points.
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_take_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            })
                            .show();
                }
            }
        });


        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckPermission.hasStoragePermission(Myfare_repair_response.this)) {
                    // Opens the system gallery on external images; the chosen URI comes back under
                    // SELECT_IMAGE.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_select_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            })
                            .show();
                }
            }
        });

        take_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myfare_repair_response.this, FilePickerActivity.class);
                // Passing mediaFiles as the selection lets the picker show the current attachment.
                // With a maximum of one, any new pick replaces it. Zero-byte files are skipped,
                // and files are limited to the listed document and archive suffixes alongside
                // images and videos.
                intent.putExtra("CONFIGS", new Configurations.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setShowFiles(true)
                        .setShowImages(true)
                        .setShowVideos(true)
                        .setSkipZeroSizeFiles(true)
                        .setSuffixes(
                                "txt", "pdf", "html", "rtf", "csv", "xml",
                                "zip", "tar", "gz", "rar", "7z", "torrent",
                                "doc", "docx", "odt", "ott",
                                "ppt", "pptx", "pps",
                                "xls", "xlsx", "ods", "ots")
                        .setMaxSelection(1)
                        .build());
                startActivityForResult(intent, FILE);
            }
        });

        // Freeing any slot calls show, which brings back the camera and gallery buttons because at
        // least one slot is now free again.
        del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_path="";
                show(del1,image_1);
            }
        });
        del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_path1="";
                show(del2,image_2);
            }
        });
        del3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_path2="";
                show(del3,image_3);
            }
        });

        del_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the attachment row to its empty look and hides the name and size texts.
                del_file.setImageResource(R.drawable.arrow_send_3x);
                text_file_name.setText("");
                text_file_size.setText("");
                text_file_name.setVisibility(View.GONE);
                text_file_size.setVisibility(View.GONE);
                // Emptying mediaFiles drops the attachment from the next upload and from the
                // picker's selection.
                mediaFiles.clear();

            }
        });
        //圖片檢視
        image_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a filled slot opens the zoom viewer. The viewer reuses the bitmap currently
                // drawn in image_1 rather than reloading the file, and a failure such as a
                // drawable that is not a BitmapDrawable is caught and printed.
                if (!image_path.equals("")) {
                    try {
                        AlertDialog.Builder mBulider = new AlertDialog.Builder(Myfare_repair_response.this);
                        View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);

                        PhotoView mPhotoView = mView.findViewById(R.id.imageView);
                        mPhotoView.setImageBitmap(((BitmapDrawable) image_1.getDrawable()).getBitmap());

                        mBulider.setView(mView);
                        AlertDialog mAlertDialog = mBulider.create();
                        mAlertDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        image_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same viewer as image_1, gated on the second slot.
                if (!image_path1.equals("")) {
                    try {
                        AlertDialog.Builder mBulider = new AlertDialog.Builder(Myfare_repair_response.this);
                        View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);

                        PhotoView mPhotoView = mView.findViewById(R.id.imageView);
                        mPhotoView.setImageBitmap(((BitmapDrawable) image_2.getDrawable()).getBitmap());

                        mBulider.setView(mView);
                        AlertDialog mAlertDialog = mBulider.create();
                        mAlertDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        image_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same viewer as image_1, gated on the third slot.
                if (!image_path2.equals("")) {
                    try {
                        AlertDialog.Builder mBulider = new AlertDialog.Builder(Myfare_repair_response.this);
                        View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);

                        PhotoView mPhotoView = mView.findViewById(R.id.imageView);
                        mPhotoView.setImageBitmap(((BitmapDrawable) image_3.getDrawable()).getBitmap());

                        mBulider.setView(mView);
                        AlertDialog mAlertDialog = mBulider.create();
                        mAlertDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        //添加回報
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects one line per missing required field, so the user sees every problem in
                // a single dialog. Email is not checked.
                StringBuilder errorMsg = new StringBuilder();
                if (name.getText().toString().equals(""))
                    errorMsg.append(getString(R.string.請輸入姓名)).append("\n");
                if (input_descript.getText().toString().equals(""))
                    errorMsg.append(getString(R.string.repair_report_input_descript)).append("\n");

                // A non-empty message means at least one required field is blank, and the upload
                // is skipped.
                if (!errorMsg.toString().equals("")) {
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(errorMsg)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else
                    send_data();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back reopens the detail screen for the same record and finishes this one,
                // so this screen is not kept on the back stack.
                Intent intent = new Intent(Myfare_repair_response.this, Myfare_repair_descript.class);
                intent.putExtra("id", rsc_id);
                startActivity(intent);
                finish();
            }
        });


        input_email.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself first so it runs only on the first draw.
                // editEmail_height therefore reflects the initial layout and is not updated if the
                // layout later shifts.
                input_email.getViewTreeObserver().removeOnPreDrawListener(this);
                final int[] location = new int[2];
                input_email.getLocationInWindow(location);
                int locationY = location[1];
                // Example: a top at y=1300 with a 200 px height stores 1500.
                editEmail_height = input_email.getMeasuredHeight() + locationY;
                return true;
            }
        });

        input_descript.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                input_descript.getViewTreeObserver().removeOnPreDrawListener(this);
                final int[] location = new int[2];
                input_descript.getLocationInWindow(location);
                int locationY = location[1];
                editDescript_height = input_descript.getMeasuredHeight() + locationY;
                return true;
            }
        });

        // Only gaining focus is recorded; losing focus leaves view_ui unchanged until the other
        // field takes focus.
        input_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    view_ui = v;
                }
            }
        });

        input_descript.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    view_ui = v;
            }
        });

        KeyboardStateObserver.getKeyboardStateObserver(Myfare_repair_response.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // The container scrolls by the field bottom minus the keyboard height. Example: a
                // bottom at 1500 px and a 900 px keyboard scroll the content up by 600 px. When
                // the bottom is smaller than the keyboard height, no scroll happens.
                if (view_ui != null && view_ui.getId() == R.id.input_email && editEmail_height >= keyboardHeight) {
                    View con = findViewById(R.id.con);
                    con.scrollTo(0, editEmail_height - keyboardHeight);
                }
                else if (view_ui != null && view_ui.getId() == R.id.input_descript && editDescript_height >= keyboardHeight) {
                    View con = findViewById(R.id.con);
                    con.scrollTo(0, editDescript_height - keyboardHeight);
                }
            }

            @Override
            public void onKeyboardHide() {
                // Hiding the keyboard always returns the container to its top, whichever field had
                // focus.
                View con = findViewById(R.id.con);
                con.scrollTo(0, 0);
            }
        });
    }


    private void findviewbyid() {
        back = findViewById(R.id.back);

        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        // Index 0 is the first string and index 1 the second. The list has to be attached here,
        // before onCreate calls setSelectedIndex.
        LinkedList<String> dataset_sex = new LinkedList<>(Arrays.asList(getString(R.string.男),getString(R.string.女)));
        sex.attachDataSource(dataset_sex);
        input_email = findViewById(R.id.input_email);
        input_descript = findViewById(R.id.input_descript);
        take_camera = findViewById(R.id.take_camera);
        take_picture = findViewById(R.id.take_picture);
        take_file = findViewById(R.id.take_file);
        image_1 = findViewById(R.id.image_1);
        image_2 = findViewById(R.id.image_2);
        image_3 = findViewById(R.id.image_3);
        del1 = findViewById(R.id.del1);
        del2 = findViewById(R.id.del2);
        del3 = findViewById(R.id.del3);
        send = findViewById(R.id.send);

        // These four image views and two text views are hidden and shown together with the camera
        // and gallery buttons by hide and show.
        imageView14 = findViewById(R.id.imageView14);
        imageView20 = findViewById(R.id.imageView20);
        imageView17 = findViewById(R.id.imageView17);
        imageView21 = findViewById(R.id.imageView21);
        TextView39 = findViewById(R.id.textView39);
        TextView40 = findViewById(R.id.textView40);
        del_file = findViewById(R.id.del_file);
        text_file_name = findViewById(R.id.text_file_name);
        text_file_size = findViewById(R.id.text_file_size);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Shared by the camera and gallery branches; only the camera branch puts its result on
        // screen.
        Bitmap image_bitmap = null;
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            // Recomputes the name used when the capture was launched; the slots have not changed
            // yet, so it points at the file the camera just wrote.
            File image_file = new File(Environment.getExternalStorageDirectory(), "repair_image_" + (image_path.equals("") ? 1 : image_path1.equals("") ? 2 : 3) + ".jpg");

            ContentResolver contentResolver = getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes every second pixel in each direction. Example: a
            // 4000x3000 capture becomes a 2000x1500 bitmap, a quarter of the memory. Only the
            // preview is reduced; the upload sends the full file.
            options.inSampleSize = 2;
            try {
                Uri image_uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", image_file);
                InputStream inputStream = contentResolver.openInputStream(image_uri);
                image_bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();

                // Fills the first free slot. The file's filesystem path, not the content URI, is
                // stored because send_repair_data builds a File from it.
                if (image_path.equals("")) {
                    image_1.setImageBitmap(image_bitmap);
                    image_path = image_file.getPath();
                    del1.setVisibility(View.VISIBLE);
                } else {
                    if(image_path1.equals("")) {
                        image_2.setImageBitmap(image_bitmap);
                        image_path1 = image_file.getPath();
                        del2.setVisibility(View.VISIBLE);
                    }
                    else{
                        if(image_path2.equals("")) {
                            image_3.setImageBitmap(image_bitmap);
                            image_path2 = image_file.getPath();
                            del3.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // When all three slots are full, hide removes the capture and gallery buttons, so
                // no fourth photo can be requested.
                if(!image_path.equals("") && !image_path1.equals("") && !image_path2.equals(""))
                {
                    hide();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Queries the picked item's DATA column for a filesystem path. A null URI, an
                    // empty cursor or a missing column throws, and the outer catch prints the
                    // error.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    File file = new File(picturePath);
                    // If the resolved path does not exist, the pick is ignored and no slot
                    // changes.
                    if (file.exists()) {
                        image_bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                        if (image_path.equals("")) {
                            int Width = 600;
                            int Height = 400;

                            // Picasso scales the preview to 600x400 for display only; the slot
                            // keeps picturePath, so the original file is uploaded.
                            Picasso.get().load(file)
                                    .resize(Width,Height)
                                    .into(image_1);
                            image_path = picturePath;
                            del1.setVisibility(View.VISIBLE);
                        } else {
                            if(image_path1.equals("")) {
                                int Width = 600;
                                int Height = 400;
                                Picasso.get().load(file)
                                        .resize(Width,Height)
                                        .into(image_2);
                                image_path1 = picturePath;
                                del2.setVisibility(View.VISIBLE);
                            }
                            else{
                                if(image_path2.equals("")) {
                                    int Width = 600;
                                    int Height = 400;
                                    Picasso.get().load(file)
                                            .resize(Width,Height)
                                            .into(image_3);
                                    image_path2 = picturePath;
                                    del3.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Same full-slots check as the camera branch.
                        if(!image_path.equals("") && !image_path1.equals("") && !image_path2.equals(""))
                        {
                            hide();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == FILE && resultCode == RESULT_OK) {
            try {
                // Clearing before adding keeps at most the single entry the picker returned.
                mediaFiles.clear();
                mediaFiles.addAll(data.getParcelableArrayListExtra("MEDIA_FILES"));
                // The size arrives as text with a unit suffix. The number and unit are split apart
                // so the size limit can be checked.
                String file_size = FileUtils.getSize(mediaFiles.get(0).getPath());
                boolean size_state=true;

                // Strips every unit suffix to leave a number. Example: "25.3MB" becomes "25.3". A
                // text that does not parse throws, and the catch shows the path error dialog.
                String filesize = file_size.replace("TB","").replace("GB","").replace("MB","").replace("KB","").replace("B","");
                float file_mb = Float.parseFloat(filesize);

                BigDecimal bd1 = new BigDecimal(file_mb);

                // The unit is taken as the last two characters, e.g. "MB" from "25.3MB".
                String file_mb_unit = file_size.substring(file_size.length()-2);
                // Any unit from TB upward is rejected outright. MB is rejected at 20 or more, and
                // other units pass. Example: "25.3MB" is refused and "19.9MB" accepted.
                switch (file_mb_unit){
                    case "TB":
                    case "GB":
                    case "PB":
                    case "EB":
                    case "ZB":
                    case "YB":
                        size_state=false;
                        break;
                    case "MB":
                        if(file_mb >=20)
                            size_state=false;
                        break;
                }

                if (!size_state)
                    ShowDialog(getString(R.string.systemmessage), getString(R.string.上傳檔案不得超過) + "\n" + file_size);
                else {
                    // Switches the attachment icon to a close mark so the same button now removes
                    // the file.
                    del_file.setImageResource(R.drawable.close_black);
                    del_file.setVisibility(View.VISIBLE);
                    text_file_name.setVisibility(View.VISIBLE);
                    text_file_size.setVisibility(View.VISIBLE);
                    text_file_name.setText(new File(mediaFiles.get(0).getPath()).getName());

                    // Truncates to one decimal place instead of rounding. Example: 12.37 shows as
                    // 12.3, and 12.39 also shows as 12.3.
                    float a = bd1.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                    text_file_size.setText(getString(R.string.file_size) + a + file_mb_unit);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading the picker result or measuring the file ends in this
                // one dialog.
                ShowDialog(getString(R.string.systemmessage), getString(R.string.無法取得實際路徑));
            }
        }
    }

    /**
     * Called only when all three slots are full. It hides both photo sources and their labels; the
     * document picker stays available.
     */
    private void hide(){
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
     * Undoes hide and empties the given slot's preview and delete button. The caller must clear
     * the matching path itself before calling.
     */
    private void show(ImageView del,ImageView view){
        imageView14.setVisibility(View.VISIBLE);
        imageView20.setVisibility(View.VISIBLE);
        imageView17.setVisibility(View.VISIBLE);
        imageView21.setVisibility(View.VISIBLE);
        TextView39.setVisibility(View.VISIBLE);
        TextView40.setVisibility(View.VISIBLE);
        take_camera.setVisibility(View.VISIBLE);
        take_picture.setVisibility(View.VISIBLE);

        del.setVisibility(View.GONE);
        view.setImageDrawable(null);
    }

    /**
     * Builds and posts the multipart form on a worker thread and shows the result on the main
     * thread. send_data starts it after disabling the send button.
     */
    private class send_repair_data extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The overlay is cancellable, but cancelling it only hides it; the upload keeps
            // running.
            hud = KProgressHUD.create(Myfare_repair_response.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true).setAnimationSpeed(2).setDimAmount(.5f).show();
        }

        @Override
        protected String doInBackground(Void... arg0) {


            StringBuilder results = new StringBuilder();
            try {

                // Fields and files are written in call order into one UTF-8 multipart body, which
                // finish sends.
                MultipartUtility multipart = new MultipartUtility(url, "UTF-8");

                multipart.addFormField("rsc_id" ,rsc_id,false);
                // Every plus sign in the description is replaced by the text %2b before sending.
                multipart.addFormField("f_content" ,input_descript.getText().toString().replaceAll("\\+","%2b"),false);
                // A fixed value, sent on every reply.
                multipart.addFormField("p_from" ,"物管",false);
                multipart.addFormField("p_name" ,name.getText().toString(),false);

                //1=男,0=女
                multipart.addFormField("p_gender" ,String.valueOf(sex.getSelectedIndex()==0?1:0),false);
                multipart.addFormField("p_email" ,input_email.getText().toString(),false);
                multipart.addFormField("p_userid" ,iintid,false);
                multipart.addFormField("p_cust_name" ,real_username,false);

                // Only the first picked document is attached, under RscPost[attach].
                if(mediaFiles.size()>0)
                    multipart.addFilePart("RscPost[attach]", new File(mediaFiles.get(0).getPath()));
                // Each filled slot adds another part under the same array-style name, so one to
                // three photos may be sent.
                if(!image_path.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path));
                if(!image_path1.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path1));
                if(!image_path2.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path2));
                // This is the only field added with true as its last argument, and it comes after
                // all file parts.
                multipart.addFormField("p_type" ,"1",true);

                // Joins the response lines with no separators into one string for JSON parsing.
                List<String> response = multipart.finish();
                for (String line : response) {
                    results.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return results.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enables sending whatever the outcome, undoing send_data.
            send.setEnabled(true);
            if (hud != null)
                hud.dismiss();
            JSONObject jsonObject = null;
            try {
                // The server reply is expected to carry either a "success" or an "error" message;
                // its text is shown as the dialog body.
                jsonObject = new JSONObject(result);

                if (jsonObject.has("success")) {
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(jsonObject.getString("success"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming success leaves this screen the same way the back
                                    // button does, reopening the record detail with rsc_id.
                                    Intent intent = new Intent(Myfare_repair_response.this, Myfare_repair_descript.class);
                                    intent.putExtra("id", rsc_id);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                } else if (jsonObject.has("error"))
                {
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(jsonObject.getString("error"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }

            } catch (JSONException e) {
                // Any reply that is not a JSON object, including the empty string from a failed
                // request, ends here with the network dialog.
                if (hud != null)
                    hud.dismiss();
                e.printStackTrace();
                new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.repair_report))
                        .setMessage(getString(R.string.請檢查網路連線))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }
    }

    private void send_data()
    {
        // Disabling the button before starting blocks a second submission while one is in flight;
        // onPostExecute turns it back on.
        send.setEnabled(false);
        new send_repair_data().execute();
    }

    /**
     * Generic one-button message dialog used by the attachment checks. Any exception while
     * building or showing it is caught and printed.
     */
    private void ShowDialog(String title,String Msg)
    {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(Msg);
            dialog.setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                        }
                    });
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
