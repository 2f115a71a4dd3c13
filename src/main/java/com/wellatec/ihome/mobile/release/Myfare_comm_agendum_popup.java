/*
 * Shows a form for posting a reply to a community thread, with at most one attached photo, and
 * uploads it. On create it reads the stored login and the thread's id and access key, then fetches
 * the thread's details over HTTP behind a progress dialog. The JSON reply fills the hidden fields
 * and pre-fills the name box. The camera and gallery results set the upload path and picture flag
 * and show a preview, and the delete button resets them. Send checks that the name and description
 * are filled, then passes every collected value to one of two upload tasks, chosen by the toolbar
 * title.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.FnToolImage;

public class Myfare_comm_agendum_popup extends Activity {
  private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
  private Callhttpback mVolleyService;

  private ImageView image_1, del1;
  private EditText name, input_descript;
  private Button send;

  /**
   * Login values come from shared preferences in onCreate. The comid, hid, name, sex and other
   * thread fields stay empty until notifySuccess fills them, so pressing send before the reply
   * arrives uploads empty strings.
   */
  private String uname = "", upass = "", sComid = "", sHid = "", sName = "";
  private String sSex = "", siintid = "", sThreadid = "", sAccessKey = "", sTitle = "", sOccu = "", uident = "";
  /**
   * sUploadFilePath and chkpic always change together: "" and "0" with no photo, a file path and
   * "1" once a picture is chosen. The delete button and both image results keep them in step.
   */
  private String sUploadFilePath = "", chkpic = "0";

  private Htmlcallback mResultCallback = null;
  private ProgressDialog mProgressDialog;

  private ImageButton take_camera, take_picture;
  /**
   * title comes from the launching intent and also decides which upload task doFileUpload starts;
   * email is filled from the server reply.
   */
  private String title = "", email = "";

   /**
    * Request codes that tell camera results from gallery results in onActivityResult.
    */
   private static int TAKE_PICTURE = 2;
   private static int SELECT_IMAGE = 3;




  /**
   * Shows a modal message whose single button only closes it; any exception while building or
   * showing it is printed, not thrown.
   */
  public void ShowDialog(String title, String Message) {
    try {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Myfare_comm_agendum_popup.this, R.style.AppCompatAlertDialogStyle);
      builder.setTitle(title);
      builder.setMessage(Message);
      builder.setPositiveButton("確定",
                                new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog,
                                                      int which) {

                                  }
                                });
      builder.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_comm_agendum_popup);

    // Must run before Callhttpback is constructed, because mResultCallback is handed over at
    // construction and would otherwise still be null.
    initVolleyCallback();
    mVolleyService = new Callhttpback(mResultCallback, this);
    findviewbyid();

    final SharedPreferences preferences = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    uname = preferences.getString("username", "");
    upass = preferences.getString("password", "");
    uident = preferences.getString("uident", "");

    // 顯示標題
    Intent intent = this.getIntent();
    // The thread id picks the thread to load, and the access key is only forwarded to the upload
    // task.
    Bundle data = intent.getExtras();
    sThreadid = ((String) data.get("sthreadid"));
    sAccessKey = (String) data.get("accesskey");

    title = intent.getStringExtra("title");
    new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout),this, title);
    // Each query value is trimmed and URL-encoded, so spaces or '&' in the login cannot break the
    // query string.
    String url = "https://app.example/mobile_and/get_comm_msg_popup_admin.php?threadid=" + Uri.encode(sThreadid.trim()) + "&iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(upass.trim())+"&ident="+Uri.encode(uident.trim());
    // The reply is handled asynchronously in notifySuccess or notifyError.
    getData(url);

    take_camera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //開啟 Camera APP照相
        // The camera app writes the full photo to a fixed image.jpg, shared through the
        // packageName + ".fileprovider" authority. onActivityResult reads that same path back, so
        // both must match, and each capture overwrites the last one.
        File filePath = new File(Environment.getExternalStorageDirectory(), "image.jpg"); //在程式上連結一個放置檔案的位置
        it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", filePath));
        startActivityForResult(it, TAKE_PICTURE);
      }
    });

    take_picture.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(it, SELECT_IMAGE);
      }
    });

    del1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the path and flag makes send upload without an image.
        sUploadFilePath = "";
        chkpic = "0";
        del1.setVisibility(View.GONE);
        image_1.setImageDrawable(null);
      }
    });


    // 按一按相片看大圖
    image_1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens only when a picture is chosen. If the preview is not a BitmapDrawable, the
        // exception is caught and printed and no dialog appears.
        if(!sUploadFilePath.equals("")){
          try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Myfare_comm_agendum_popup.this, R.style.TransparentAlertDialog);
            LayoutInflater inflater = getLayoutInflater();
            View v1= inflater.inflate(R.layout.imageview_laout, null);
            PhotoView photoView = v1.findViewById(R.id.imageView);

            final Drawable d = image_1.getDrawable();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            photoView.setImageBitmap(bitmap);

            builder.setView(v1);
            final android.app.AlertDialog dialog = builder.create();
            dialog.show();
          }catch (Exception e){
            e.printStackTrace();
          }
        }
      }});



    send.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Collects one line per empty field, e.g. with both fields empty the dialog lists two
        // lines and nothing is uploaded.
        StringBuilder message = new StringBuilder();



        // 檢查 欄位是否填寫完整
        if (name.getText().toString().equals("")) {
          message.append(getString(R.string.pls_input) + "");
          message.append(getString(R.string.name));
          message.append("\n");
        }
        if (input_descript.getText().toString().equals("")) {
          message.append(getString(R.string.input_descript));
          message.append("\n");
        }

        if(sUploadFilePath==null)
          sUploadFilePath="";

        if (!message.toString().equals("")) {
          AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_comm_agendum_popup.this, R.style.AppCompatAlertDialogStyle);
          dialog.setTitle(title);
          dialog.setMessage(message);
          dialog.setCancelable(false);
          dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
            }
          }).show();
        } else {
          // isout is always "" here; only the resident task receives it.
          doFileUpload(sUploadFilePath, "comm_agendum_popup_admin", sComid, sThreadid, name.getText().toString(),sSex,input_descript.getText().toString(),sAccessKey,email,siintid,sHid,sTitle,chkpic,sOccu,"");
        }
      }
    });
  }


  /**
   * Shows a non-cancelable progress dialog before the request; both callback branches dismiss it.
   */
  public void getData(String url) {
    // 顯示進度視窗
    progressDialog(this);

    mVolleyService.getDataVolley("GETCALL", url);
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == TAKE_PICTURE) {
      if (resultCode == RESULT_OK) {
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves width and height, e.g. a 4000x3000 photo decodes to 2000x1500
        // at a quarter of the memory. This bitmap is only the preview; the upload uses the file
        // path.
        options.inSampleSize = 2;

        try {
          bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);
         } catch (FileNotFoundException e) {
          e.printStackTrace();
        }

              // The path and flag are set even when decoding failed, so the file is still
              // uploaded, just without a preview.
              sUploadFilePath=uri.getPath();
              chkpic=("1");

              image_1.setVisibility(View.VISIBLE);
              del1.setVisibility(View.VISIBLE);

            if (bitmap!=null) {
            // Picasso loads a Uri built from the bitmap and scales it to fit within 600x400,
            // keeping its aspect ratio.
            Picasso.get().load(FnToolImage.getBitmapUri(Myfare_comm_agendum_popup.this,bitmap)).resize(600, 400).centerInside().into(image_1);
          }

      }
    } else if (requestCode == SELECT_IMAGE) {


            if (resultCode == RESULT_OK) {
        Uri uri = data.getData();
        // Asks the media store for the picked image's file path column.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String path = null;
        if (cursor != null) {
          int indexCI = cursor.getColumnIndex(proj[0]);
          if (cursor.moveToFirst() && indexCI >= 0) path = cursor.getString(indexCI);
          cursor.close();
        }
        // When no path is available, the image content is copied into the cache as image.jpg in 8
        // KB chunks, replacing any earlier copy. An IO failure returns early and leaves the
        // current selection unchanged.
        if (path == null) { // 相簿沒有檔案路徑：把圖片存成檔案再用
          File copy = new File(getCacheDir(), "image.jpg");
          try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
          } catch (IOException e) {
            e.printStackTrace();
            return;
          }
          path = copy.getPath();
        }
        File fileInPath = new File(path);
        // Decodes at full resolution, unlike the camera branch.
        Bitmap bitmap = BitmapFactory.decodeFile(fileInPath.getAbsolutePath());

        sUploadFilePath=(path);
        image_1.setVisibility(View.VISIBLE);
        del1.setVisibility(View.VISIBLE);

              chkpic=("1");
                        if (bitmap!=null) {
          Picasso.get().load(FnToolImage.getBitmapUri(Myfare_comm_agendum_popup.this,bitmap)).resize(600, 400).centerInside().into(image_1);
        }   
      }
    }
  }

  // 檔案上傳
  private void doFileUpload(String path, String action, String comid,
      String threadid, String resident_name, String resident_sex, String comments,String accesskey,String email,String iintid,
                            String hid,String sTitle,String chkpic,String sOccu,String isout) {
    // The title from the intent is compared with two string resources. A title matching neither
    // starts no upload and shows no message.
    if (title.equals(getString(R.string.commit_reply))) {
      // This task takes 14 values; the resident task below takes the same 14 plus isout.
      new UploadAsync_comm_agendum(Myfare_comm_agendum_popup.this, uploadCallback).execute(path,action, comid, threadid, resident_name,
              resident_sex, comments,accesskey,email,iintid,hid,sTitle,chkpic,sOccu);
    } else if (title.equals(getString(R.string.resident_reply))) {
      // 住戶留言
      new UploadAsync_comm_agendum_first_user(Myfare_comm_agendum_popup.this, uploadCallback).execute(path,action, comid, threadid, resident_name,
              resident_sex, comments,accesskey,email,iintid,hid,sTitle,chkpic,sOccu,isout);
    }
  }

  /**
   * On success the caller receives result code 10 and this screen closes; on failure a network
   * message appears and the form stays filled.
   */
  HttpCallback uploadCallback = new HttpCallback() {

    @Override
    public void OnSuccess(String result) throws JSONException {
      setResult(10);
      finish();
    }

    @Override
    public void onFail() {
      ShowDialog("更新錯誤", "請檢查網路連線!");
    }

  };

  @Override
  protected void onResume() {
    super.onResume();
    // Paired calls report this screen's visibility to MyfareApp on every resume and pause.
    MyfareApp.activityResumed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    MyfareApp.activityPaused();
  }

 

  private void initVolleyCallback() {
    mResultCallback = new Htmlcallback() {
      @Override
      public void notifySuccess(String type, String response) {
        try {
          JSONObject myobject;

          // Only a reply whose func is "popup_id" fills the fields; any other func leaves them
          // unchanged but still closes the dialog. If a key is missing, the fields assigned before
          // it keep their new values, and the catch still dismisses the dialog.
          mList.clear();
          myobject = new JSONObject(response);
          if (myobject.getString("func").equals("popup_id")) {
            sComid = myobject.getString("comid");
            sHid = myobject.getString("hid");
            sName = myobject.getString("name");
            sSex = myobject.getString("sex");
            siintid = myobject.getString("iintid");
            sTitle=myobject.getString("title");
            sOccu=myobject.getString("cmt_title");
            email=myobject.getString("email");
            // The name is pre-filled but stays editable, and send uses the edited text.
            name.setText(sName);

         }
          // 取消進度視窗
          cancelProgressDialog();

        } catch (Exception e) {
          e.printStackTrace();
          cancelProgressDialog();
        }
      }
      @Override
      public void notifyError(String requestType, VolleyError error) {
        // On a network error the dialog is dismissed and a retry message is shown; the fields stay
        // empty.
        cancelProgressDialog();
        ShowDialog("系統提示", "無法連線，請稍後在試。");
      }
    };
  }

  // 進度視窗
  private void progressDialog(Context con) {
    mProgressDialog = new ProgressDialog(con, R.style.AppCompatAlertDialogStyle);
    mProgressDialog.setMessage("處理中");
    mProgressDialog.setIndeterminate(false);
    mProgressDialog.setMax(100);
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Not cancelable, so the user waits until a callback dismisses it.
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
  }

  private void cancelProgressDialog() {
    // Guarded so a call made before any dialog exists does nothing.
    if (mProgressDialog != null)
      mProgressDialog.dismiss();
  }

  /**
   * Must run before onCreate attaches the listeners, since they use these views.
   */
  private void findviewbyid() {

    image_1 = findViewById(R.id.image_1);
    del1 = findViewById(R.id.del1);
    name = findViewById(R.id.name);
    input_descript = findViewById(R.id.input_descript);
    send = findViewById(R.id.send);
    take_camera = findViewById(R.id.take_camera);
    take_picture=findViewById(R.id.take_picture);

  }
}
