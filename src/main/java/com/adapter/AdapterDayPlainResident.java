/*
 * Binds each resident work-plan record (a string map in itemList) to one unwork_plain_items row.
 * The row shows the resident, the description, the publish date, the latest-result date and an
 * optional attachment, plus edit and delete icons that appear only for state "0". Tapping the row
 * stores its position in click_position and opens MyfareDayPlainSecond for request 10. The edit
 * icon opens MyfareWorkPlainEditResult for request 100, delete passes the id to the fragment after
 * confirmation, and the attachment link downloads on a worker thread and reports in a dialog. The
 * context must be an Activity for those launches, and a MyfareDayPlainActivity for download
 * results to reach the UI thread.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.MyfareDayPlainSecond;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainEditResult;
import com.wellatec.ihome.mobile.release.MyfareWorkResidentrFragment;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;
import tool.UIUtil;

public class AdapterDayPlainResident extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to build intents and dialogs and, cast to Activity, to launch screens for a result; a
     * context that is not an Activity makes those taps throw ClassCastException.
     */
    private Context context;
    /**
     * Each map is one record keyed by strings such as id, state, house, name, member,
     * year/month/day, next_year/next_month/next_day, info, result, file, fileUrl and the picture
     * keys. A missing key reads as null. The list reference is shared with the caller.
     */
    private ArrayList<HashMap<String, String>> itemList;
    /**
     * Stays -1 until a row is tapped, then holds that row's position so the host can tell which
     * record the request 10 screen was opened for.
     */
    private int click_position = -1;
    /**
     * Receives the record id once a deletion is confirmed; removing the row and notifying the
     * adapter happen there, not here.
     */
    private MyfareWorkResidentrFragment fragment;
    private SharedPreferences settings;

    public AdapterDayPlainResident(Context context, MyfareWorkResidentrFragment fragment, ArrayList<HashMap<String, String>> itemList) {
        this.context = context;

        this.itemList = itemList;
        // The size is read here, so a null itemList throws NullPointerException during
        // construction.
        System.out.println("a1List = " + this.itemList.size());
        this.fragment = fragment;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    /**
     * Swaps only the reference; the caller must notify the adapter afterwards. Existing click
     * listeners look up their captured index in whatever list is current when they fire.
     */
    public void setItem(ArrayList<HashMap<String, String>> itemList) {
        this.itemList = itemList;
    }

    /**
     * Looks up every row view once per holder so binding does no findViewById; an id absent from
     * the layout leaves its field null, and binding that field then fails inside the try.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic1,img_pic2,img_pic3,img_pic4,img_pic5,imageView62,imageView63,img_edit_,img_delete;
        TextView textDesc,textDate,textFinishDate,textZeny,textView63,textView36,textView43,textView55,textFileName;
        ConstraintLayout textDownload,image_layout,constraintlayout59,constraintlayout42;
        public ItemViewHolder(View itemView) {
            super(itemView);

            img_pic1 = itemView.findViewById(R.id.img_pic1);
            img_pic2 = itemView.findViewById(R.id.img_pic2);
            img_pic3 = itemView.findViewById(R.id.img_pic3);
            img_pic4 = itemView.findViewById(R.id.img_pic4);
            img_pic5 = itemView.findViewById(R.id.img_pic5);
            imageView62 = itemView.findViewById(R.id.imageView62);
            imageView63 = itemView.findViewById(R.id.imageView63);
            textDesc = itemView.findViewById(R.id.textDesc);
            textDate = itemView.findViewById(R.id.textDate);
            textFinishDate = itemView.findViewById(R.id.textFinishDate);
            textZeny = itemView.findViewById(R.id.textZeny);
            textView63 = itemView.findViewById(R.id.textView63);
            textView36 = itemView.findViewById(R.id.textView36);
            textView43 = itemView.findViewById(R.id.textView43);
            textView55 = itemView.findViewById(R.id.textView55);
            textDownload = itemView.findViewById(R.id.textDownload);
            textFileName = itemView.findViewById(R.id.textFileName);
            image_layout = itemView.findViewById(R.id.image_layout);
            constraintlayout59 = itemView.findViewById(R.id.constraintlayout59);
            constraintlayout42 = itemView.findViewById(R.id.constraintlayout42);
            img_edit_=itemView.findViewById(R.id.img_edit_);
            img_delete=itemView.findViewById(R.id.img_delete);

        }
    }

    /**
     * Every position reports type 0, so all rows share the single ItemViewHolder layout.
     */
    @Override
    public int getItemViewType(final int position) {
            return 0;
    }

    /**
     * Returns the position stored by the last row tap, or -1 before any tap and after
     * setClick_position.
     */
    public int getClick_position() {

        return click_position;
    }

    /**
     * Takes no argument and only resets the stored position back to -1.
     */
    public void setClick_position( ) {

        this.click_position = -1;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Any exception while binding, such as a position past the list end, is printed, and the
        // recycled row keeps what its previous binding showed.
        try {

            if(holder instanceof ItemViewHolder) {

                // Listeners below capture this position at bind time. If itemList is reordered or
                // shortened without notifying the adapter, clicks act on another row.
                int index = position;

                ItemViewHolder cellRow1 = (ItemViewHolder) holder;


                // Set on every bind so a recycled row never shows stale heading text.
                cellRow1.textView55.setText("最新執行結果");
                // A missing house or name is appended as the text "null".
                cellRow1.textView36.setText((itemList.get(index).get("house")+" "+ itemList.get(index).get("name")));//住戶姓名住户号

                // Example: house "" and name "" give " ", which trims to empty and shows "-". A
                // null key gives "null ..." and is shown as is.
                if(TextUtils.isEmpty(cellRow1.textView36.getText().toString().trim())) {
                    cellRow1.textView36.setText("-");

                } else {
                    cellRow1.textView36.setVisibility(View.VISIBLE);
                }

                //狀態
                if(TextUtils.equals(itemList.get(index).get("state") , "0") ) {
                    cellRow1.img_edit_.setVisibility(View.VISIBLE);
                    cellRow1.img_delete.setVisibility(View.VISIBLE);
                }else{
                    cellRow1.img_edit_.setVisibility(View.GONE);
                    cellRow1.img_delete.setVisibility(View.GONE);

                }


                // Joins year, month and day with the 年/月/日 suffixes; a missing key appends "null".
                // Built once per bind and shared by the edit intent and textDate.
                StringBuilder public_day = new StringBuilder();
                public_day.append(itemList.get(index).get("year")).append("年").append(itemList.get(index).get("month")).append("月").append(itemList.get(index).get("day")).append("日");
                // The edit screen returns through the Activity's onActivityResult with request
                // code 100; nothing here refreshes the row.
                cellRow1.img_edit_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyfareWorkPlainEditResult.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("desc_title", context.getString(R.string.edit_desc));
                        intent.putExtra("id",itemList.get(index).get("id"));
                        intent.putExtra("info", itemList.get(index).get("info"));
                        // desc carries the record's result value, while info carries the text the
                        // row shows in textDesc.
                        intent.putExtra("desc",itemList.get(index).get("result"));
                        intent.putExtra("date",public_day.toString());
                        intent.putExtra("file",itemList.get(index).get("fileUrl"));
                        intent.putExtra("img1",itemList.get(index).get("pic1Url"));
                        // Keys pic1Ur2 to pic1Ur5 are read exactly as spelled; the code filling
                        // itemList must use the same keys, or these extras are null.
                        intent.putExtra("img2",itemList.get(index).get("pic1Ur2"));
                        intent.putExtra("img3",itemList.get(index).get("pic1Ur3"));
                        intent.putExtra("img4",itemList.get(index).get("pic1Ur4"));
                        intent.putExtra("img5",itemList.get(index).get("pic1Ur5"));
                        intent.putExtra("imgname1",itemList.get(index).get("origin_pic1"));
                        intent.putExtra("imgname2",itemList.get(index).get("origin_pic2"));
                        intent.putExtra("imgname3",itemList.get(index).get("origin_pic3"));
                        intent.putExtra("imgname4",itemList.get(index).get("origin_pic4"));
                        intent.putExtra("imgname5",itemList.get(index).get("origin_pic5"));
                        ((Activity)context).startActivityForResult(intent, 100);

                    }
                });

                // Non-cancelable, so the dialog closes only through a button; the id is read when
                // confirm is pressed, using the index captured at bind.
                cellRow1.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setTitle(context.getString(R.string.system_message))
                                .setMessage(context.getString(R.string.confirm) + context.getString(R.string.delete) + "?")
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        fragment.delete(itemList.get(index).get("id"));
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                });

                // Both sections are set on every bind so recycled rows always show
                // constraintlayout42 and hide constraintlayout59.
                cellRow1.constraintlayout59.setVisibility(View.GONE);
                cellRow1.constraintlayout42.setVisibility(View.VISIBLE);

                //狀態
                if(TextUtils.equals(itemList.get(index).get("state") , "0") ) {
                    cellRow1.img_edit_.setVisibility(View.VISIBLE);
                    cellRow1.img_delete.setVisibility(View.VISIBLE);
                }else{
                    cellRow1.img_edit_.setVisibility(View.GONE);
                    cellRow1.img_delete.setVisibility(View.GONE);

                }
                // textDesc shows info, and the row-tap intent later copies this displayed text.
                cellRow1.textDesc.setText(itemList.get(index).get("info"));
                cellRow1.textDate.setText(public_day.toString());


                // Only next_year decides the branch. Empty or missing shows the placeholder in
                // grey; otherwise the next date shows in amber, where a missing month or day
                // prints "null".
                if(TextUtils.isEmpty(itemList.get(index).get("next_year"))) {
                    cellRow1.textFinishDate.setText("尚未執行");
                    cellRow1.textFinishDate.setTextColor(Color.parseColor("#9B9B9B"));
                }else{
                    String next_year = itemList.get(index).get("next_year");
                    String next_month = itemList.get(index).get("next_month");
                    String next_day = itemList.get(index).get("next_day");
                    StringBuilder next_day_srt = new StringBuilder();
                    next_day_srt.append(next_year).append("年").append(next_month).append("月").append(next_day).append("日");
                    cellRow1.textFinishDate.setText(next_day_srt.toString());
                    cellRow1.textFinishDate.setTextColor(Color.parseColor("#DB9F3B"));

                }

                //下載檔案
                if(TextUtils.isEmpty(itemList.get(index).get("file"))&&TextUtils.isEmpty(itemList.get(index).get("fileUrl"))) {
                    cellRow1.textDownload.setVisibility(View.GONE);
                    cellRow1.textFileName.setVisibility(View.GONE);
                    cellRow1.imageView62.setVisibility(View.GONE);
                    cellRow1.imageView63.setVisibility(View.GONE);
                }else{
                    cellRow1.textDownload.setVisibility(View.VISIBLE);
                    cellRow1.textFileName.setVisibility(View.VISIBLE);
                    cellRow1.imageView62.setVisibility(View.VISIBLE);
                    cellRow1.imageView63.setVisibility(View.VISIBLE);

                    // When only fileUrl is present this is null, which TextView shows as empty
                    // text.
                    cellRow1.textFileName.setText(itemList.get(index).get("file"));

                    cellRow1.textDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap's thread dismisses the HUD shown for that tap.
                            final KProgressHUD hud = KProgressHUD.create(context)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(true)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();

                            // The download runs off the main thread because network I/O there
                            // throws NetworkOnMainThreadException.
                            new Thread(new Runnable() {
                                public void run() {
                                    HTTPDownload download = new HTTPDownload();
                                    // The dialog titles below treat 0 as finished, -1 as failed
                                    // and 1 as already present; the token is passed for the
                                    // request.
                                    int result = download.downFile(itemList.get(index).get("fileUrl"), "/Download/", itemList.get(index).get("file"),MyfareApp.access_token);

                                    // Any other return value posts no dialog and leaves the
                                    // cancellable HUD showing until the user dismisses it.
                                    if(result == -1 || result == 0 || result == 1) {
                                        if(hud.isShowing()) {
                                            hud.dismiss();
                                        }
                                        ((MyfareDayPlainActivity) context).runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                if(result == 0) {
                                                    // The displayed path is rebuilt from the external
                                                    // storage root, the same "/Download/" folder and the
                                                    // file name.
                                                    ShowDialog("下載檔案完成",  Environment.getExternalStorageDirectory()
                                                            + "/Download/" + itemList.get(index).get("file"));
                                                } else if(result == -1){

                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");

                                                } else {
                                                    ShowDialog("檔案已經存在目錄", Environment.getExternalStorageDirectory()
                                                            + "/Download/" + itemList.get(index).get("file"));
                                                }

                                            }

                                        });
                                    }

                                }
                            }).start();
                        }
                    });
                }


                // Stores the position before launching so it is readable when request 10 returns.
                // desc, release and finishDate copy the displayed text, so a missing next date
                // sends the placeholder.
                cellRow1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        click_position=index;
                        Intent intent = new Intent(context, MyfareDayPlainSecond.class);
                        intent.putExtra("main_title", context.getString(R.string.resident_work));
                        // Unlike the row label, this title also includes member between house and
                        // name.
                        intent.putExtra("title", itemList.get(index).get("house")+" "+ itemList.get(index).get("member")+" "+ itemList.get(index).get("name"));//住戶姓名住户号
                        intent.putExtra("id", itemList.get(index).get("id"));
                        intent.putExtra("state", itemList.get(index).get("state"));
                        intent.putExtra("desc", cellRow1.textDesc.getText().toString());
                        intent.putExtra("release", cellRow1.textDate.getText().toString());
                        intent.putExtra("finishDate", cellRow1.textFinishDate.getText().toString());
                        ((Activity)context).startActivityForResult(intent, 10);
                    }
                });
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reads the current list, so a null set through setItem throws here.
        return itemList.size();
    }

    /**
     * Opens only when the thumbnail already has a drawable; the url is loaded at screen size with
     * fitCenter into a zoomable PhotoView inside a dialog.
     */
    private void zoom_image(ImageView image,String url){
        if(image.getDrawable()!=null) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.TransparentAlertDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View addlayout = inflater.inflate(R.layout.imageview_laout, null);
            PhotoView photoview = addlayout.findViewById(R.id.imageView);

            Glide.with(context).asBitmap().load(url)
                    .apply(new RequestOptions()
                            .override(UIUtil.getScreenWidth(context), UIUtil.getScreenHeight(context))
                            .fitCenter()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.pushmsg_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(photoview);

            builder.setView(addlayout);
            final android.app.AlertDialog dialog = builder.create();

            // A transparent window background leaves only the photo visible over the dimmed
            // screen.
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }
        }
    }

    /**
     * Shows a non-cancelable message whose single button only closes it; any failure while showing
     * is printed and the dialog is skipped.
     */
    private void ShowDialog(String title,String message) {

        try {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
