/*
 * Shows the members of one push-message group, lets the user search them and start a chat with one
 * of them, and lets the user view, replace or remove the group's picture. onCreate reads the group
 * id, mode, icon and title from the Intent and iintid from preferences. It then starts
 * pushMsgMemberThread with this activity as its result receiver, and Member_list later fills the
 * RecyclerView and sets the list that the search reads. A picture change runs the camera or album,
 * then the cropper; onActivityResult writes a JPEG to a fixed file that updatePic uploads as
 * multipart, and deletion is a form-encoded DELETE. The topImage flag, shared by the loader,
 * upload and delete callbacks, decides whether tapping the picture opens an enlarged view, while
 * start_talk posts through Callhttpback and the success handler opens the new chat.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javabeans.UploadGroupImage;
import javabeans.deleteGroupImage;
import javabeans.push_member_add_talk;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import sqlite.entity.pushMsgMemberListEntity;
import sqlite.viewmodel.pushMsgMemberThread;

import tool.CheckPermission;
import tool.FnToolBar;
import tool.FnToolImage;
import tool.FnToolString;
import tool.UIUtil;

/**
 * Implements AsyncTaskMemResult so that pushMsgMemberThread can hand back the member list; the
 * activity itself is set as the thread's receiver in onCreate.
 */
public class Myfare_pushmsg_member_list extends AppCompatActivity implements AsyncTaskMemResult<List<pushMsgMemberListEntity>> {
    HashMap<String, String> item;
    /**
     * Full member list from Member_list. It stays null until that callback runs, so the search
     * button does nothing before then.
     */
    List<pushMsgMemberListEntity> data;
    /**
     * Reused for every search: it is cleared and refilled, and the adapter built from it holds
     * this same list object.
     */
    List<pushMsgMemberListEntity> search = new ArrayList<>();
    /**
     * Menu for the picture edit button. Position order matters because the dialog handler maps
     * index 0 to the camera, 1 to the album and 2 to delete; the last entry has no case and only
     * closes the dialog.
     */
    ArrayAdapter<String> edit_pic = null;
    /**
     * Maps a chat-mode label shown in a member's menu back to the mode code sent by start_talk.
     * The reverse lookup only works while the three labels are distinct strings.
     */
    HashMap<String, String> mode_trams = new HashMap<>();
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    /**
     * Request codes that onActivityResult tells apart. They must differ from each other and from
     * the cropper's request code.
     */
    final int SELECT_IMAGE = 77;
    final int REQUEST_CAPTURE_IMAGE = 1;

    ImageView img_picture, img_pic_edit, img_search;
    EditText edit_search;
    TextView text_count, text_title;
    RecyclerView recycler;
    SharedPreferences settings;
    Retrofit retrofit;

    /**
     * iintid comes from preferences and the other four from the Intent; the empty defaults are
     * overwritten in onCreate.
     */
    String iintid = "", group_id = "", mode = "", icon = "", title = "";
    ImageView back;

    KProgressHUD hud;
    /**
     * True while tapping the group picture should open the enlarged view. It is set false when the
     * picture fails to load or is deleted, and true again after a successful upload.
     */
    private Boolean topImage = true;

    /**
     * Order matters here: the result callback is built before the HTTP helper that receives it,
     * and the views are looked up before the title is set on one of them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_group_member);
        edit_pic = new ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item);
        edit_pic.add("照相");
        edit_pic.add("相簿");
        edit_pic.add("刪除");
        edit_pic.add(getString(R.string.Cancel));

        // Must run before Callhttpback is built, because mResultCallback is still null until this
        // call assigns it, and the helper is given whatever the field holds at that moment.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_pushmsg_member_list.this);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        iintid = settings.getString("iintid", "");

        Intent intent = getIntent();
        // These extras are handed back unchanged when this screen returns to the detail screen.
        group_id = intent.getStringExtra("group_id");
        mode = intent.getStringExtra("mode");
        icon = intent.getStringExtra("icon");
        title = intent.getStringExtra("title");


        findviewbyid();

        // Shows only the text before the first '(' of the title: 'Block A(12)' gives 'Block A'. A
        // title with no '(' is shown whole.
        text_title.setText(title.split("\\(")[0]);

        // This instance serves only the delete request; updatePic builds its own Retrofit with
        // longer timeouts and logging.
        retrofit = new Retrofit.Builder().baseUrl("https://push-server.example").addConverterFactory(GsonConverterFactory.create()).build();

        mode_trams.put(getString(R.string.group_talk), "committee");
        mode_trams.put(getString(R.string.manager_group_talk), "controller");
        mode_trams.put(getString(R.string.one_by_one_talk), "general");

        FnToolBar fnToolBar = new FnToolBar();
        fnToolBar.Tool_Top_Bar(Myfare_pushmsg_member_list.this, findViewById(R.id.linearlayout), Myfare_pushmsg_member_list.this, getString(R.string.member));

        // A mode with exactly two dots supplies filter values for the member query: 'x.y.z' passes
        // 'z' and then 'y' to the thread. Any other shape passes two empty strings.
        String[] input_mode = mode.split("\\.");

        if (input_mode.length == 3) {
            pushMsgMemberThread thread = new pushMsgMemberThread(Myfare_pushmsg_member_list.this, group_id, input_mode[2], input_mode[1]);
            // The thread reports back through Member_list on this activity.
            thread.connectionTestResult = Myfare_pushmsg_member_list.this;
            thread.execute();
        } else {
            pushMsgMemberThread thread = new pushMsgMemberThread(Myfare_pushmsg_member_list.this, group_id, "", "");
            thread.connectionTestResult = Myfare_pushmsg_member_list.this;
            thread.execute();
        }

        img_picture.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // A failure here clears topImage, so the enlarged view cannot be opened for a group
        // without a picture.
        load_group_image();

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Username and title are matched case-sensitively and hid case-insensitively, so
                // the query 'ab' matches hid 'AB12' but not username 'AB'. An empty query matches
                // every member because contains of an empty string is true.
                search.clear();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getUsername().contains(edit_search.getText()) || data.get(i).getTitle().contains(edit_search.getText()) || data.get(i).getHid().toUpperCase().contains(edit_search.getText().toString().toUpperCase())) {
                            search.add(data.get(i));
                        }
                    }
                    // Clearing the field after the matches are copied means a second tap with
                    // nothing typed searches for the empty string and shows the whole list again.
                    edit_search.setText("");

                    // A new adapter is swapped in, so row clicks now read from search instead of
                    // data.
                    recycler.setAdapter(new Myfare_pushmsg_member_list.RecyclerViewAdapter(search));

                    text_count.setText(String.valueOf(search.size()));
                }
            }
        });

        // Compares the whole mode, so the edit button shows only for exactly 'committee' or
        // 'controller' and stays hidden for a dotted mode such as 'committee.a.b'.
        if (TextUtils.equals(mode, "committee") || TextUtils.equals(mode, "controller")) {
            img_pic_edit.setVisibility(View.VISIBLE);
        } else {
            img_pic_edit.setVisibility(View.GONE);
        }
        img_pic_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_pushmsg_member_list.this).setCancelable(true);

                mBuilder.setAdapter(edit_pic, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Needs both camera and storage permission. Without them it only
                                // shows a notice and does not request either permission.
                                if (CheckPermission.hasCameraPermission(Myfare_pushmsg_member_list.this) && CheckPermission.hasStoragePermission(Myfare_pushmsg_member_list.this)) {
                                    // create Intent to take a picture and return control to the calling application
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // create a file to save the image

                                    File f = new File(Environment.getExternalStorageDirectory() + "/Pictures/iHome/",
                                            "temp_pic.jpg");
                                    // The authority must match a FileProvider declared for the
                                    // app, and this path must stay identical to the one read back
                                    // in onActivityResult.
                                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", f);
                                    // With EXTRA_OUTPUT set, the camera writes the full photo to
                                    // this file instead of returning it in the result Intent,
                                    // which is why the result handler reads the file.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                    // start the image capture Intent
                                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                                } else {
                                    new AlertDialog.Builder(Myfare_pushmsg_member_list.this, R.style.AppCompatAlertDialogStyle).setTitle("權限需求").setMessage("需要同意相機權限才可以使用").setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                                }
                                break;
                            case 1:
                                // Single selection with a limit of one image; the choice comes
                                // back to onActivityResult under SELECT_IMAGE.
                                if (CheckPermission.hasStoragePermission(Myfare_pushmsg_member_list.this)) {

                                    ImagePicker.with(Myfare_pushmsg_member_list.this)                         //  Initialize ImagePicker
                                            .setToolbarColor("#212121")         //  Toolbar color
                                            .setStatusBarColor("#000000")       //  StatusBar color
                                            .setToolbarTextColor("#FFFFFF")     //  Toolbar text color (Title and Done button)
                                            .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color (Back and Camera button)
                                            .setProgressBarColor("#4CAF50")     //  ProgressBar color
                                            .setBackgroundColor("#212121")      //  Background color
                                            .setCameraOnly(false)               //  Camera mode
                                            .setMultipleMode(false)              //  Select multiple images or single image
                                            .setFolderMode(true)                //  Folder mode
                                            .setShowCamera(false)               //  Show camera button
                                            .setFolderTitle("相簿")           //  Folder title
                                            .setImageTitle("Galleries")         //  Image title
                                            .setDoneTitle(getString(R.string.confirm))               //  Done button title
                                            .setMaxSize(1)                     //  Max images can be selected
                                            .setSavePath("ImagePicker")         //  Image capture folder name
                                            .setAlwaysShowDoneButton(true)      //  Set always show done button in multiple mode
                                            .setKeepScreenOn(true)              //  Keep screen on when selecting images
                                            .setRequestCode(SELECT_IMAGE)                //  Set request code
                                            .start();
                                } else {
                                    new AlertDialog.Builder(Myfare_pushmsg_member_list.this, R.style.AppCompatAlertDialogStyle).setTitle("權限需求").setMessage("需要儲存的權限").setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                                }
                                break;
                            case 2:
                                // Only the part of mode before the first dot is sent, the same
                                // value the profile URL uses when the picture is loaded.
                                retrofit.create(ApiService.class).delGroupImage(MyfareApp.access_token, "agent", iintid, mode.split("\\.")[0]).enqueue(new retrofit2.Callback<deleteGroupImage>() {
                                    @Override
                                    public void onResponse(@NonNull Call<deleteGroupImage> call, @NonNull Response<deleteGroupImage> response) {
                                        deleteGroupImage deleteGroupImage = response.body();
                                        if (response.isSuccessful()) {
                                            // Success needs a successful HTTP status and a body
                                            // whose result is 'success'. Anything else, including
                                            // an empty body, reports failure.
                                            if (deleteGroupImage != null && TextUtils.equals(deleteGroupImage.getResult(), "success")) {
                                                ShowDialog("系統提示", "刪除成功");

                                                // With the picture gone, a tap no longer opens the
                                                // enlarged view. The default icon is loaded with
                                                // both caches off so no stale picture stays on
                                                // screen.
                                                topImage = false;
                                                Glide.with(getApplicationContext()).load(R.drawable.group_icon_3x).centerCrop().apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.group_icon_3x)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_picture);
                                            } else {
                                                ShowDialog("系統提示", "刪除失敗");
                                            }
                                        } else {
                                            ShowDialog("系統提示", "刪除失敗");
                                        }
                                    }

                                    // A network failure leaves the screen unchanged and shows no
                                    // message.
                                    @Override
                                    public void onFailure(Call<deleteGroupImage> call, Throwable t) {

                                    }
                                });
                                break;
                        }
                    }
                });
                mBuilder.show();
            }
        });


        img_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only while a group picture is known to exist.
                if (topImage) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_pushmsg_member_list.this, R.style.TransparentAlertDialog);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View dialoglayoutView = inflater.inflate(R.layout.imageview_laout, null);

                    PhotoView imageView = dialoglayoutView.findViewById(R.id.imageView);

                    // Same profile address as load_group_image, with mode cut at the first dot.
                    final String profile_url = "https://push-server.example/laravel-push/api/device-groups/profile?identity=agent&iintid=" + iintid + "&mode=" + mode.split("\\.")[0];

                    // The profile endpoint needs the access token, so the URL is wrapped in a
                    // GlideUrl that carries an Authorization header.
                    GlideUrl glideUrl = new GlideUrl(profile_url, new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());

                    // Decodes at a third of the screen width and height and skips the memory
                    // cache, so a picture replaced moments ago is fetched again.
                    Glide.with(imageView)
                            .load(glideUrl)
                            .override(UIUtil.getScreenWidth(Myfare_pushmsg_member_list.this.getApplicationContext()) / 3, UIUtil.getScreenHeight(Myfare_pushmsg_member_list.this.getApplicationContext()) / 3)
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageView);

                    builder.setView(dialoglayoutView);

                    AlertDialog dialog = builder.create();
                    // A transparent window background leaves only the PhotoView visible, and
                    // PhotoView lets the user zoom the picture.
                    if (dialog != null && dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Reopens the detail screen for this group with the same four extras this screen was opened
     * with, then finishes this activity so it does not stay on the back stack.
     */
    public void back() {
        Intent intent = new Intent(Myfare_pushmsg_member_list.this, Myfare_pushmsgdetail.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("mode", mode);
        intent.putExtra("icon", icon);
        intent.putExtra("title", title);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as back(). The method returns false for every key, the back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Myfare_pushmsg_member_list.this, Myfare_pushmsgdetail.class);
            intent.putExtra("group_id", group_id);
            intent.putExtra("mode", mode);
            intent.putExtra("icon", icon);
            intent.putExtra("title", title);
            startActivity(intent);
            finish();
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a camera result the photo is read from the fixed file given as EXTRA_OUTPUT, and it
        // goes to the cropper only when that file exists.
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            File f = new File(Environment.getExternalStorageDirectory() + "/Pictures/iHome/",
                    "temp_pic.jpg");

            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", f);

            try {
                if (f.exists()) {
                    CropImage.activity(photoURI)
                            .start(this);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_IMAGE) {
            try {
                if (resultCode == RESULT_OK) {

                    // Reads the picker's selected images, and only exactly one image continues.
                    // Any failure, such as a missing list, is caught and printed.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                    if (images.size() == 1) {
                        File f = new File(images.get(0).getPath());

                        Uri photoURI;

                        // The picked path is wrapped through the same FileProvider before
                        // cropping; a missing file ends the flow without a message.
                        if (f.exists()) {
                            photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", f);
                            CropImage.activity(photoURI).start(this);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked; on success its Uri points to
            // the cropped file.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();
                File file = new File(resultUri.getPath());

                // Fixed output file in the external storage root, overwritten by each upload.
                File upload_file = new File(Environment.getExternalStorageDirectory().toString(), "image");

                try {
                    if (file.exists()) {
                        FileOutputStream out = new FileOutputStream(upload_file);
                        // FnToolImage.getimage loads the cropped file with 480 and 800 as its size
                        // arguments. The bitmap is then written as JPEG at quality 100, the
                        // highest setting.
                        Bitmap bitmap = FnToolImage.getimage(resultUri.getPath(), 480.0F, 800.0F);
                        // A failed compress is turned into an exception so it reaches the same
                        // catch, which shows the error dialog and skips the upload.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            throw new IOException("the cropped image was not written");
                        }
                        out.flush();
                        out.close();
                    } else {
                        // Cropped file missing: an error dialog is shown and nothing is uploaded.
                        ShowDialog("上傳圖片", getString(R.string.wrong));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowDialog("上傳圖片", getString(R.string.wrong));
                    return;
                }

                // The upload reads the fixed path written above; it is reached only when that
                // write succeeded.
                updatePic(Environment.getExternalStorageDirectory().toString() + "/image");
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only printed; no dialog is shown.
                Exception error = result.getError();
                System.out.println(error.getMessage());
            }
        }
    }

    /**
     * Shows a dialog whose only button closes it. Any exception while building or showing the
     * dialog is printed instead of thrown.
     */
    private void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_pushmsg_member_list.this, R.style.AppCompatAlertDialogStyle);
            mBuilder.setTitle(title);
            mBuilder.setMessage(message);
            mBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            mBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the handler that Callhttpback reports to. Responses are routed by request type, and
     * only '/device-groups', which start_talk sends, is handled.
     */
    private void initVolleyCallback() {
        // create class object
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    if (TextUtils.equals("/device-groups", requestType)) {
                        // On 'success' the first returned group opens in the detail screen, titled
                        // with the name of its first member. A missing group or member throws
                        // inside the try and is only printed.
                        push_member_add_talk new_talk = new Gson().fromJson(response, push_member_add_talk.class);
                        if (TextUtils.equals(new_talk.getResult(), "success")) {
                            Intent intent = new Intent(Myfare_pushmsg_member_list.this, Myfare_pushmsgdetail.class);
                            intent.putExtra("group_id", new_talk.getData().get(0).getGroup_id());
                            intent.putExtra("mode", new_talk.getData().get(0).getMode());
                            intent.putExtra("icon", new_talk.getData().get(0).getIcon());
                            intent.putExtra("title", new_talk.getData().get(0).getGroup_members().getData().get(0).getName());
                            startActivity(intent);
                            finish();
                        } else {
                            ShowDialog(getString(R.string.systemmessage), getString(R.string.Chat_room_creation_failed));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Request errors show nothing to the user.
            @Override
            public void notifyError(String requestType, VolleyError error) {

            }
        };
    }

    @Override
    public void Member_list(List<pushMsgMemberListEntity> member_list) {
        data = member_list;
        text_count.setText(String.valueOf(member_list.size()));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        recycler.setLayoutManager(layoutManager);

        recycler.setAdapter(new Myfare_pushmsg_member_list.RecyclerViewAdapter(member_list));

        // Adds a black divider, one unit high, between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#000000")));

        itemDecoration.setHeight(1);
        recycler.addItemDecoration(itemDecoration);
    }

    /**
     * Asks the server to create a chat of group_mode between this user and one member. For
     * 'general' the body is identity 'agent', this user's iintid, mode 'general', and a members
     * array holding that member's identity, iintid and custid.
     */
    private void start_talk(String group_mode, pushMsgMemberListEntity item) {

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("identity", "agent");
            jsonBody.put("iintid", iintid);
            jsonBody.put("mode", group_mode);
            JSONArray jsonArray = new JSONArray();

            jsonArray.put(0, new JSONObject().put("identity", item.getIdentity()).put("iintid", item.getIintid()).put("custid", item.getCustid()));
            jsonBody.put("members", jsonArray);

            // The first argument is the request type that notifySuccess matches on, so the two
            // strings must stay equal.
            mVolleyService.postDataVolleyJSON("/device-groups", "https://push-server.example/laravel-push/api/device-groups", jsonBody, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file at filepath as the group picture, using its own client with 100-second
     * connect, read and write timeouts and body-level logging.
     */
    private void updatePic(String filepath) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.level(HttpLoggingInterceptor.Level.BODY);
        // keep the access token out of the log
        interceptor.redactHeader("Authorization");


        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(100, TimeUnit.SECONDS);
        builder.readTimeout(100, TimeUnit.SECONDS);
        builder.writeTimeout(100, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://push-server.example").addConverterFactory(GsonConverterFactory.create()).client(builder.build()).build();

        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("identity", FnToolString.toRequestBody("agent"));
        fields.put("iintid", FnToolString.toRequestBody(iintid));

        // The part is labelled image/jpg, matching the JPEG written in onActivityResult.
        RequestBody requestFile = RequestBody.create(new File(filepath), MediaType.parse("image/jpg"));

        // Retrofit writes a PartMap key into Content-Disposition as name="key", so this key yields
        // name="profile"; filename="image" and gives the file part a filename.
        fields.put("profile\"; filename=\"" + new File(filepath).getName(), requestFile);

        // Unlike the profile URL and the delete request, this sends the full mode string, dots
        // included.
        fields.put("mode", FnToolString.toRequestBody(mode));

        retrofit.create(upload_pic.class).uploadMultiImgs(MyfareApp.access_token, fields).enqueue(new retrofit2.Callback<UploadGroupImage>() {
            @Override
            public void onResponse(@NonNull Call<UploadGroupImage> call, @NonNull Response<UploadGroupImage> response) {
                try {
                    UploadGroupImage uploadGroupImage = response.body();
                    try {
                        // The progress HUD is dismissed only if it was set.
                        if (hud != null) {
                            hud.dismiss();
                        }
                        if (uploadGroupImage != null && TextUtils.equals(uploadGroupImage.getResult(), "success")) {
                            ShowDialog("上傳圖片", "完成");

                            // After an upload the picture fills its view with CENTER_CROP,
                            // replacing the FIT_CENTER set in onCreate.
                            img_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            final String profile_url = "https://push-server.example/laravel-push/api/device-groups/profile?identity=agent&iintid=" + iintid + "&mode=" + mode.split("\\.")[0];

                            GlideUrl glideUrl = new GlideUrl(profile_url, new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());

                            // Both caches are skipped so the new picture is fetched instead of the
                            // one cached under the same URL.
                            Glide.with(img_picture)
                                    .load(glideUrl)
                                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(img_picture);

                            topImage = true;
                        } else {
                            ShowDialog("上傳圖片", getString(R.string.wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An upload failure shows no message.
            @Override
            public void onFailure(@NotNull Call<UploadGroupImage> call, @NotNull Throwable t) {

            }

        });
    }

    private interface ApiService {
        @FormUrlEncoded
        @HTTP(method = "DELETE", path = "/laravel-push/api/device-groups/profile", hasBody = true)
        Call<deleteGroupImage> delGroupImage(@Header("Authorization") String auth, @Field("identity") String identity, @Field("iintid") String iintid, @Field("mode") String mode);
    }

    /**
     * Multipart upload to the same profile path; the part names come from the map that updatePic
     * builds.
     */
    private interface upload_pic {
        @Multipart
        @POST("/laravel-push/api/device-groups/profile")
        Call<UploadGroupImage> uploadMultiImgs(@Header("Authorization") String auth, @PartMap Map<String, RequestBody> fields);
    }

    /**
     * Binds each member row (avatar, hid, title, username and part of custid) and attaches the tap
     * menu for starting a chat.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Either the full list or the search list, as passed to the constructor; the adapter keeps
         * that reference and does not copy it.
         */
        private List<pushMsgMemberListEntity> members;

        RecyclerViewAdapter(List<pushMsgMemberListEntity> members) {
            this.members = members;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_msg_member_item, parent, false);
            return new Myfare_pushmsg_member_list.RecyclerViewAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The click listener below captures this index. It reads from members, which is the
            // list this adapter was built with: the full list or the last search result.
            final int index = holder.getAdapterPosition();
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // A member with a profile URL gets that picture, fetched with the access token and
            // cropped to a circle; a member without one gets the default personal icon.
            if (!TextUtils.isEmpty(members.get(index).getProfile())) {
                GlideUrl glideUrl = new GlideUrl(members.get(index).getProfile(), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());

                Glide.with(itemViewHolder.img_icon)
                        .load(glideUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).circleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(itemViewHolder.img_icon);
            } else {
                Glide.with(itemViewHolder.img_icon)
                        .load(R.drawable.sms_personal_2x)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(itemViewHolder.img_icon);
            }

            // The hid line is GONE for members without a hid, so it takes no space in those rows.
            if (!TextUtils.isEmpty(members.get(index).getHid())) {
                itemViewHolder.text_hid.setText(members.get(index).getHid());
                itemViewHolder.text_hid.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.text_hid.setVisibility(View.GONE);
            }

            itemViewHolder.text_cmc_title.setText(members.get(index).getTitle());

            itemViewHolder.text_name.setText(members.get(index).getUsername());

            // Rows are recycled, so the number field is emptied and TextView01 hidden here
            // explicitly; otherwise they would keep the previous row's values.
            if (TextUtils.isEmpty(members.get(index).getCustid())) {
                itemViewHolder.text_cellphone.setText("");
                itemViewHolder.TextView01.setVisibility(View.GONE);
            } else {
                // This shows characters 6 through 9 of custid, as far as it has them. "ABCDEFGHIJ"
                // shows "GHIJ", "ABCDEFGH" shows "GH".
                String custid = members.get(index).getCustid();
                itemViewHolder.text_cellphone.setText(custid.substring(Math.min(6, custid.length()), Math.min(10, custid.length())));
                itemViewHolder.TextView01.setVisibility(View.VISIBLE);
            }

            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own row does nothing; only other members get the chat menu.
                    if (!TextUtils.equals(members.get(index).getIintid(), iintid)) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_pushmsg_member_list.this).setCancelable(true);

                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Myfare_pushmsg_member_list.this, android.R.layout.simple_selectable_list_item);

                        try {
                            // items is a JSON array of objects with mode and status, and each mode
                            // whose status is the string 'true' adds its label. For example,
                            // general with 'true' and committee with 'false' gives the menu
                            // one_by_one_talk, then Cancel.
                            JSONArray jsonArray = new JSONArray(members.get(index).getItems());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                switch (jsonArray.getJSONObject(i).getString("mode")) {
                                    case "committee":
                                        if (TextUtils.equals(jsonArray.getJSONObject(i).getString("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.group_talk));
                                        }
                                        break;
                                    case "general":
                                        if (TextUtils.equals(jsonArray.getJSONObject(i).getString("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.one_by_one_talk));
                                        }
                                        break;
                                    case "controller":
                                        if (TextUtils.equals(jsonArray.getJSONObject(i).getString("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.manager_group_talk));
                                        }
                                        break;
                                }
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }

                        // Cancel is always added last, and the click handler relies on that
                        // position.
                        arrayAdapter.add(getString(R.string.Cancel));

                        mBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The last position is Cancel. Any other choice maps its label
                                // through mode_trams to a mode code, so choosing the
                                // one_by_one_talk label sends 'general'.
                                if ((arrayAdapter.getCount() - 1) == which) {

                                } else {
                                    start_talk(mode_trams.get(arrayAdapter.getItem(which)), members.get(index));
                                }
                            }
                        });
                        mBuilder.show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        /**
         * Every row has the same view type, which the ItemViewHolder cast in onBindViewHolder
         * relies on.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Looks up the row's views once per inflated row so binding does not search the layout
         * again.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_hid, text_cmc_title, text_name, text_cellphone, TextView01;
            ImageView img_icon;

            ItemViewHolder(View view) {
                super(view);
                text_hid = view.findViewById(R.id.text_hid);
                text_cmc_title = view.findViewById(R.id.text_cmc_title);
                text_name = view.findViewById(R.id.text_name);
                text_cellphone = view.findViewById(R.id.text_cellphone);
                TextView01 = view.findViewById(R.id.TextView01);
                img_icon = view.findViewById(R.id.img_icon);
            }
        }
    }

    /**
     * Loads the group picture for this user and the part of mode before the first dot, so
     * 'committee.a.b' asks for mode committee. Both caches are off so a changed picture shows up.
     * On failure the error request shows the default group icon and topImage is cleared.
     */
    private void load_group_image() {
        final String profile_url = "https://push-server.example/laravel-push/api/device-groups/profile?identity=agent&iintid=" + iintid + "&mode=" + mode.split("\\.")[0];

        GlideUrl glideUrl = new GlideUrl(profile_url, new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());

        Glide.with(getApplicationContext())
                .load(glideUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(Glide.with(getApplicationContext()).load(R.drawable.group_icon_3x).centerCrop())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        topImage = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation))
                .into(img_picture);
    }

    /**
     * Must run before any view field is used; onCreate calls it before setting the title.
     */
    private void findviewbyid() {
        back = findViewById(R.id.back);

        img_picture = findViewById(R.id.img_picture);

        img_pic_edit = findViewById(R.id.img_pic_edit);

        edit_search = findViewById(R.id.edit_search);

        img_search = findViewById(R.id.img_search);

        text_count = findViewById(R.id.text_count);

        recycler = findViewById(R.id.recycler);

        text_title = findViewById(R.id.text_title);
    }
}
