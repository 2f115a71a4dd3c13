/*
 * Binds rows, each a string-keyed map with dates, a description, a cost, a result, an attachment
 * and up to five photo URLs, into one card layout for a RecyclerView, and routes the card's taps
 * back to the host. The public state field picks one of three display modes at bind time, and each
 * row's own "state" and "result" values then decide whether the edit and delete icons show. Taps
 * start editor screens for a result (request codes 100 and 10), pass deletions to the fragment,
 * download the attachment on a worker thread that reports through a UI-thread dialog, or open a
 * photo full screen. Photos are sized in a pre-draw callback, once the grid's width is known, into
 * one of five fixed arrangements. The context must be an Activity, and for downloads a
 * MyfareDayPlainActivity, because the code casts it to those types.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainAddResult;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainEditResult;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainFragment;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;
import tool.UIUtil;

public class AdapterDayPlainUnFinish extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used to start activities, build dialogs and HUDs, and give Glide its lifecycle. Several
     * paths cast it to Activity or MyfareDayPlainActivity, so any other Context makes those taps
     * throw.
     */
    private Context context;
    /**
     * Receives only the delete request from the confirm dialog. It is expected to remove the row
     * and refresh this adapter itself, because nothing here changes itemList.
     */
    private MyfareWorkPlainFragment fragment;
    /**
     * The constructor and setItem store the list reference as given, without copying it. Every
     * lookup, both at bind time and later inside click listeners, reads the current list by index,
     * so the list must not be null and must hold the index a listener captured.
     */
    private ArrayList<HashMap<String,String>> itemList;
    /**
     * Shared by every row rather than kept per holder. Each bind sets image_height from the screen
     * width, and each pre-draw callback writes image_width from the measured grid, so the values
     * always come from the most recent row that ran.
     */
    private int image_width, image_height;
    /**
     * Index of the last row whose card body was tapped, or -1 when none is pending. Only the row
     * click listener sets it; setItem does not clear it.
     */
    private int click_position = -1;
    /**
     * Display mode that the caller sets directly: 0, 1, or any other value. It is read only inside
     * onBindViewHolder, so a change shows only on rows bound after it, for example after
     * notifyDataSetChanged.
     */
    public int state = 0;
    private SharedPreferences settings;

    /**
     * Only keeps references and opens the preferences file, so the list may be filled or replaced
     * later, as long as it is non-null before getItemCount runs.
     */
    public AdapterDayPlainUnFinish(Context context, MyfareWorkPlainFragment fragment, ArrayList<HashMap<String, String>> itemList) {
        this.context = context;
        this.fragment = fragment;
        this.itemList = itemList;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the backing list and rebinds every visible row. click_position keeps its old value,
     * so an index recorded against the previous list can outlive the swap.
     */
    public void setItem(ArrayList<HashMap<String, String>> itemList){
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Lets the host learn which row opened the add-result screen, presumably when request code 10
     * returns. It returns -1 if no row was tapped since the last reset.
     */
    public int getClick_position() {
        return click_position;
    }

    /**
     * Takes no argument and always resets to -1, which marks that no tap is pending.
     */
    public void setClick_position() {
        this.click_position = -1;
    }

    /**
     * Every row uses the same layout, so a single view type lets any recycled ItemViewHolder serve
     * any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. Inflating against
        // the parent still applies the layout's own layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Any exception during binding is only printed. The row then keeps whatever the recycled
        // holder showed before plus the steps that had already run.
        try{
            if(holder instanceof ItemViewHolder){
                // The position is the one this bind is for, and every listener below captures it.
                // Clicks therefore act on the position the row had when it was bound.
                final int index = i;
                final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;

                // Built on every bind, because it feeds textDate_ in mode 1 and textFinishDate in
                // every mode. StringBuilder.append of a null String adds the text "null", so a
                // missing key shows up literally, for example as "null年null月null日".
                StringBuilder next_date =  new StringBuilder();
                next_date.append(itemList.get(index).get("next_year"));
                next_date.append("年");
                next_date.append(itemList.get(index).get("next_month"));
                next_date.append("月");
                next_date.append(itemList.get(index).get("next_day"));
                next_date.append("日");
                // Mode 0 hides the result and cost texts and pins textView61's bottom to the
                // parent with a 16 px margin. Mode 1 shows them, hides img_edit and puts the next
                // date in textDate_. Any other value matches mode 1 but leaves textDate_ empty.
                // The delete icon set here is overridden a few steps below.
                if(state == 0){
                    itemViewHolder.textView63.setVisibility(View.GONE);
                    itemViewHolder.textZeny.setVisibility(View.GONE);
                    // The set is cloned from this holder's current constraints, which an earlier
                    // bind may already have changed. Clearing the bottom first keeps a mode-0 pin
                    // from surviving when the holder is later bound in another mode.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(itemViewHolder.constraintlayout59);
                    constraintSet.clear(R.id.textView61, ConstraintSet.BOTTOM);
                    constraintSet.connect(itemViewHolder.textView61.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 16);
                    constraintSet.applyTo(itemViewHolder.constraintlayout59);
                    itemViewHolder.textDate_.setText("");
                    itemViewHolder.img_delete.setVisibility(View.VISIBLE);
                }else if(state == 1){
                    itemViewHolder.img_edit.setVisibility(View.GONE);
                    itemViewHolder.textView63.setVisibility(View.VISIBLE);
                    itemViewHolder.textZeny.setVisibility(View.VISIBLE);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(itemViewHolder.constraintlayout59);
                    // Only clears the bottom link that mode 0 may have added. textView61 then
                    // settles from its remaining constraints, leaving room for the result and cost
                    // texts shown in this mode.
                    constraintSet.clear(R.id.textView61, ConstraintSet.BOTTOM);
                    constraintSet.applyTo(itemViewHolder.constraintlayout59);
                    itemViewHolder.textDate_.setText(next_date.toString());
                    itemViewHolder.img_delete.setVisibility(View.GONE);
                }else {
                    itemViewHolder.img_edit.setVisibility(View.GONE);
                    itemViewHolder.textView63.setVisibility(View.VISIBLE);
                    itemViewHolder.textZeny.setVisibility(View.VISIBLE);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(itemViewHolder.constraintlayout59);
                    constraintSet.clear(R.id.textView61, ConstraintSet.BOTTOM);
                    constraintSet.applyTo(itemViewHolder.constraintlayout59);
                    itemViewHolder.textDate_.setText("");
                    itemViewHolder.img_delete.setVisibility(View.GONE);
                }

                // This check runs after the mode block, so it decides the delete icon in every
                // mode. Both icons show only when the row's "state" is exactly "0" and its
                // "result" is null or empty. A row with "state" "1", or one with any result text,
                // gets neither, even in mode 0.
                if(TextUtils.equals(itemList.get(index).get("state"), "0") && TextUtils.isEmpty(itemList.get(index).get("result"))){
                    itemViewHolder.img_edit_.setVisibility(View.VISIBLE);
                    itemViewHolder.img_delete.setVisibility(View.VISIBLE);
                }else {
                    itemViewHolder.img_edit_.setVisibility(View.GONE);
                    itemViewHolder.img_delete.setVisibility(View.GONE);
                }

                // Declared final because the edit listener reads it after bind returns. It uses
                // the same null-to-"null" join as next_date.
                final StringBuilder public_day = new StringBuilder();
                public_day.append(itemList.get(index).get("year"));
                public_day.append("年");
                public_day.append(itemList.get(index).get("month"));
                public_day.append("月");
                public_day.append(itemList.get(index).get("day"));
                public_day.append("日");

                // Starts MyfareWorkPlainEditResult with request code 100, so the reply reaches the
                // host Activity's onActivityResult and not this adapter. The row is read again at
                // tap time through the captured index, so it reflects the current itemList at that
                // position.
                itemViewHolder.img_edit_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyfareWorkPlainEditResult.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("desc_title", context.getString(R.string.work_desc));
                        intent.putExtra("id", itemList.get(index).get("id"));
                        intent.putExtra("info", itemList.get(index).get("info"));
                        intent.putExtra("desc", itemList.get(index).get("result"));
                        intent.putExtra("date", public_day.toString());
                        intent.putExtra("file", itemList.get(index).get("fileUrl"));
                        intent.putExtra("img1", itemList.get(index).get("pic1Url"));
                        // The photo keys are pic1Url, then pic1Ur2 to pic1Ur5. They pass to
                        // img1..img5 in that order, beside the matching origin_pic names, and may
                        // be null, in which case the extra is null.
                        intent.putExtra("img2", itemList.get(index).get("pic1Ur2"));
                        intent.putExtra("img3", itemList.get(index).get("pic1Ur3"));
                        intent.putExtra("img4", itemList.get(index).get("pic1Ur4"));
                        intent.putExtra("img5", itemList.get(index).get("pic1Ur5"));
                        intent.putExtra("imgname1", itemList.get(index).get("origin_pic1"));
                        intent.putExtra("imgname2", itemList.get(index).get("origin_pic2"));
                        intent.putExtra("imgname3", itemList.get(index).get("origin_pic3"));
                        intent.putExtra("imgname4", itemList.get(index).get("origin_pic4"));
                        intent.putExtra("imgname5", itemList.get(index).get("origin_pic5"));
                        ((Activity)context).startActivityForResult(intent, 100);
                    }
                });

                // The dialog cannot be dismissed by tapping outside or pressing back, so only its
                // two buttons close it. The negative button does nothing beyond closing.
                itemViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setTitle(context.getString(R.string.system_message))
                                .setMessage(context.getString(R.string.confirm) + context.getString(R.string.delete) + "?")
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The id is read when the user confirms, not when the
                                        // dialog opens, so it comes from whatever row sits at the
                                        // captured index in the list at that moment.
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


                itemViewHolder.textDesc.setText(itemList.get(index).get("info"));
                itemViewHolder.textDate.setText(public_day.toString());
                // The completion label depends only on whether "next_year" is empty, not on
                // next_month or next_day. An empty year gives the grey placeholder text, and
                // anything else gives the joined next date in amber.
                if(TextUtils.isEmpty(itemList.get(index).get("next_year"))){
                    itemViewHolder.textFinishDate.setText("尚未執行");
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#9B9B9B"));
                }else {
                    itemViewHolder.textFinishDate.setText(next_date.toString());
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#DB9F3B"));
                }

                // Only the exact string "0" counts as no cost and turns grey. Values such as
                // "0.0", an empty string or null all take the red color, and a null shows as
                // "NT$null".
                if(TextUtils.equals(itemList.get(index).get("plan_cost"),"0")){
                    itemViewHolder.textZeny.setTextColor(Color.parseColor("#9B9B9B"));
                }else {
                    itemViewHolder.textZeny.setTextColor(Color.parseColor("#E40D26"));
                }
                itemViewHolder.textZeny.setText("NT$" + itemList.get(index).get("plan_cost"));
                // The result text falls back to a placeholder label when "result" is null or
                // empty, so the text never shows blank or "null".
                if(TextUtils.isEmpty(itemList.get(index).get("result"))){
                    itemViewHolder.textView63.setText("尚無結果");
                }else {
                    itemViewHolder.textView63.setText(itemList.get(index).get("result"));
                }
                // The attachment row and its two icons hide only when both "file" and "fileUrl"
                // are empty. If either one is present the row shows, even though the download
                // needs fileUrl for the source and file for the local name.
                if(TextUtils.isEmpty(itemList.get(index).get("file")) && TextUtils.isEmpty(itemList.get(index).get("fileUrl"))){
                    itemViewHolder.textDownload.setVisibility(View.GONE);
                    itemViewHolder.textFileName.setVisibility(View.GONE);
                    itemViewHolder.imageView62.setVisibility(View.GONE);
                    itemViewHolder.imageView63.setVisibility(View.GONE);
                }else {
                    itemViewHolder.textDownload.setVisibility(View.VISIBLE);
                    itemViewHolder.textFileName.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView62.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView63.setVisibility(View.VISIBLE);
                    // The shown label comes from "file_name", which is a separate key from the
                    // "file" name used to save the download. The two can differ.
                    itemViewHolder.textFileName.setText(itemList.get(index).get("file_name"));
                    itemViewHolder.textDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap creates a new cancellable HUD, and its own download thread
                            // dismisses it. The row is taken now, so a list switched meanwhile
                            // does not change what the thread saves and reports.
                            final KProgressHUD hud = KProgressHUD.create(context)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(true)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();
                            final HashMap<String, String> row = itemList.get(index);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // downFile blocks, which is why it runs on this worker thread.
                                    // It receives the URL, a folder under external storage, the
                                    // local file name and the current access token. Only 0, -1 and
                                    // 1 are handled. Any other value leaves the HUD up, and the
                                    // user can still cancel it, and shows no dialog.
                                    final int result = new HTTPDownload().downFile(row.get("fileUrl"), "/Download/", row.get("file"), MyfareApp.access_token);
                                    if (result == -1 || result == 0 || result == 1) {
                                        if (hud.isShowing()) {
                                            hud.dismiss();
                                        }
                                        ((MyfareDayPlainActivity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(result == 0){
                                                    // The shown path is built the same way as the
                                                    // download target: the external storage root, then
                                                    // "/Download/", then the row's "file" value.
                                                    ShowDialog("下載檔案完成", Environment.getExternalStorageDirectory() + "/Download/" + row.get("file"));
                                                }else if(result == -1){
                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");
                                                }else {
                                                    ShowDialog("檔案已經存在目錄", Environment.getExternalStorageDirectory() + "/Download/" + row.get("file"));
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                }

                // Collects only the non-empty photo URLs, keeping their key order and closing
                // gaps. For example, a row with just pic1Url and pic1Ur3 gives a list of two,
                // [pic1, pic3], which takes the two-photo layout, with pic3 shown in img_pic2.
                final ArrayList<String> url = new ArrayList<>();
                if(!TextUtils.isEmpty(itemList.get(index).get("pic1Url"))){
                    url.add(itemList.get(index).get("pic1Url"));
                }
                if(!TextUtils.isEmpty(itemList.get(index).get("pic1Ur2"))){
                    url.add(itemList.get(index).get("pic1Ur2"));
                }
                if(!TextUtils.isEmpty(itemList.get(index).get("pic1Ur3"))){
                    url.add(itemList.get(index).get("pic1Ur3"));
                }
                if(!TextUtils.isEmpty(itemList.get(index).get("pic1Ur4"))){
                    url.add(itemList.get(index).get("pic1Ur4"));
                }
                if(!TextUtils.isEmpty(itemList.get(index).get("pic1Ur5"))){
                    url.add(itemList.get(index).get("pic1Ur5"));
                }

                // Height is half the screen width minus 32 px, for example 1080 / 2 - 32 = 508. It
                // is set on every bind, which also undoes the 32 px collapse that a photo-less row
                // may have left on this recycled holder.
                image_height = UIUtil.getScreenWidth(context) / 2 - 32;
                ViewGroup.LayoutParams layoutParams = itemViewHolder.image_layout.getLayoutParams();
                layoutParams.height = image_height;
                itemViewHolder.image_layout.setLayoutParams(layoutParams);



                // The grid's width is known only after layout, so the sizing waits for the first
                // pre-draw. The listener removes itself at once so it runs a single time for this
                // bind.
                itemViewHolder.image_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        itemViewHolder.image_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        // All tile sizes below are derived from this measured width together with
                        // the shared image_height.
                        image_width = itemViewHolder.image_layout.getMeasuredWidth();

                        // With one photo, it fills the whole grid. For example, a 1000 px width
                        // and 508 px height give a single 1000×508 tile, and Glide loads at that
                        // size and center-crops.
                        if(url.size() == 1){
                            ViewGroup.LayoutParams layoutParams_1 = itemViewHolder.img_pic1.getLayoutParams();
                            layoutParams_1.width = image_width;
                            layoutParams_1.height = image_height;
                            itemViewHolder.img_pic1.setLayoutParams(layoutParams_1);

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic1,url.get(0));
                                }
                            });
                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.GONE);
                            itemViewHolder.img_pic3.setVisibility(View.GONE);
                            itemViewHolder.img_pic4.setVisibility(View.GONE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);
                        }else if(url.size() == 2){
                            itemViewHolder.img_pic1.getLayoutParams().width = image_width / 2;
                            itemViewHolder.img_pic1.getLayoutParams().height = image_height;
                            itemViewHolder.img_pic2.getLayoutParams().width = image_width / 2;
                            itemViewHolder.img_pic2.getLayoutParams().height = image_height;

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            Glide.with(context)
                                    .load(url.get(1))
                                    .apply(new RequestOptions().override(image_width / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic2);

                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic1,url.get(0));
                                }
                            });
                            itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic2,url.get(1));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic3.setVisibility(View.GONE);
                            itemViewHolder.img_pic4.setVisibility(View.GONE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);
                        }else if(url.size() == 3){
                            ViewGroup.LayoutParams layoutParams_1 = itemViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_2 = itemViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_3 = itemViewHolder.img_pic3.getLayoutParams();
                            layoutParams_1.width = image_width / 2;
                            layoutParams_1.height = image_height;
                            layoutParams_2.width = image_width / 2;
                            layoutParams_2.height = image_height / 2;
                            layoutParams_3.width = image_width / 2;
                            layoutParams_3.height = image_height / 2;
                            itemViewHolder.img_pic1.setLayoutParams(layoutParams_1);
                            itemViewHolder.img_pic2.setLayoutParams(layoutParams_2);
                            itemViewHolder.img_pic3.setLayoutParams(layoutParams_3);

                            // Each old LEFT and TOP link is cleared before the new one is
                            // connected, so img_pic3 does not keep the position the XML gave it.
                            // The change stays on this holder's image_layout until a later bind
                            // rewrites it.
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(itemViewHolder.image_layout);
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.LEFT);
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);
                            constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic1.getId(), ConstraintSet.RIGHT, 0);
                            constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.BOTTOM, 0);
                            constraintSet.applyTo(itemViewHolder.image_layout);

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            Glide.with(context)
                                    .load(url.get(1))
                                    .apply(new RequestOptions().override(image_width / 2, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic2);

                            Glide.with(context)
                                    .load(url.get(2))
                                    .apply(new RequestOptions().override(image_width / 2, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic3);

                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic1,url.get(0));
                                }
                            });
                            itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic2,url.get(1));
                                }
                            });
                            itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic3,url.get(2));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic3.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic4.setVisibility(View.GONE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);
                        }else if(url.size() == 4){
                            ViewGroup.LayoutParams layoutParams_1 = itemViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_2 = itemViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_3 = itemViewHolder.img_pic3.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_4 = itemViewHolder.img_pic4.getLayoutParams();
                            layoutParams_1.width = image_width / 2;
                            layoutParams_1.height = image_height;
                            layoutParams_2.width = image_width / 2;
                            layoutParams_2.height = image_height / 2;
                            layoutParams_3.width = image_width / 4;
                            layoutParams_3.height = image_height / 2;
                            layoutParams_4.width = image_width / 4;
                            layoutParams_4.height = image_height / 2;
                            itemViewHolder.img_pic1.setLayoutParams(layoutParams_1);
                            itemViewHolder.img_pic2.setLayoutParams(layoutParams_2);
                            itemViewHolder.img_pic3.setLayoutParams(layoutParams_3);
                            itemViewHolder.img_pic4.setLayoutParams(layoutParams_4);

                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(itemViewHolder.image_layout);
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.LEFT);
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);
                            constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic1.getId(), ConstraintSet.RIGHT, 0);
                            constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.BOTTOM, 0);
                            constraintSet.clear(R.id.img_pic4, ConstraintSet.LEFT);
                            constraintSet.clear(R.id.img_pic4, ConstraintSet.TOP);
                            constraintSet.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic3.getId(), ConstraintSet.RIGHT, 0);
                            constraintSet.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, 0);
                            constraintSet.applyTo(itemViewHolder.image_layout);

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            Glide.with(context)
                                    .load(url.get(1))
                                    .apply(new RequestOptions().override(image_width / 2, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic2);

                            Glide.with(context)
                                    .load(url.get(2))
                                    .apply(new RequestOptions().override(image_width / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic3);

                            Glide.with(context)
                                    .load(url.get(3))
                                    .apply(new RequestOptions().override(image_width / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic4);

                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic1,url.get(0));
                                }
                            });
                            itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic2,url.get(1));
                                }
                            });
                            itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic3,url.get(2));
                                }
                            });
                            itemViewHolder.img_pic4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic4,url.get(3));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic3.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic4.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);
                        }else if(url.size() == 5){
                            ViewGroup.LayoutParams layoutParams_1 = itemViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_2 = itemViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_3 = itemViewHolder.img_pic3.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_4 = itemViewHolder.img_pic4.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams_5 = itemViewHolder.img_pic5.getLayoutParams();

                            layoutParams_1.width = image_width / 2;
                            layoutParams_1.height = image_height;
                            layoutParams_2.width = image_width / 4;
                            layoutParams_2.height = image_height / 2;
                            layoutParams_3.width = image_width / 4;
                            layoutParams_3.height = image_height / 2;
                            layoutParams_4.width = image_width / 4;
                            layoutParams_4.height = image_height / 2;
                            layoutParams_5.width = image_width / 4;
                            layoutParams_5.height = image_height / 2;
                            itemViewHolder.img_pic1.setLayoutParams(layoutParams_1);
                            itemViewHolder.img_pic2.setLayoutParams(layoutParams_2);
                            itemViewHolder.img_pic3.setLayoutParams(layoutParams_3);
                            itemViewHolder.img_pic4.setLayoutParams(layoutParams_4);
                            itemViewHolder.img_pic5.setLayoutParams(layoutParams_5);

                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(itemViewHolder.image_layout);

                            // img_pic3 goes beside img_pic2 on the top row. img_pic4 then starts
                            // the second row at img_pic1's right edge, under img_pic3, and
                            // img_pic5 follows it. Because img_pic4 hangs off img_pic3's bottom,
                            // img_pic3 has to be placed first for the block to line up.
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.LEFT);
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);
                            constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic2.getId(), ConstraintSet.RIGHT, 0);
                            constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.TOP, 0);

                            constraintSet.clear(R.id.img_pic4, ConstraintSet.LEFT);
                            constraintSet.clear(R.id.img_pic4, ConstraintSet.TOP);
                            constraintSet.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic1.getId(), ConstraintSet.RIGHT, 0);
                            constraintSet.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, itemViewHolder.img_pic3.getId(), ConstraintSet.BOTTOM, 0);

                            constraintSet.clear(R.id.img_pic5, ConstraintSet.LEFT);
                            constraintSet.clear(R.id.img_pic5, ConstraintSet.TOP);
                            constraintSet.connect(itemViewHolder.img_pic5.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic4.getId(), ConstraintSet.RIGHT, 0);
                            constraintSet.connect(itemViewHolder.img_pic5.getId(), ConstraintSet.TOP, itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, 0);
                            constraintSet.applyTo(itemViewHolder.image_layout);

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            Glide.with(context)
                                    .load(url.get(1))
                                    .apply(new RequestOptions().override(image_width / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic2);

                            Glide.with(context)
                                    .load(url.get(2))
                                    .apply(new RequestOptions().override(image_width / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic3);

                            Glide.with(context)
                                    .load(url.get(3))
                                    .apply(new RequestOptions().override(image_width / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic4);

                            Glide.with(context)
                                    .load(url.get(4))
                                    .apply(new RequestOptions().override(image_width / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic5);


                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic1,url.get(0));
                                }
                            });
                            itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic2,url.get(1));
                                }
                            });
                            itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic3,url.get(2));
                                }
                            });
                            itemViewHolder.img_pic4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic4,url.get(3));
                                }
                            });
                            itemViewHolder.img_pic5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(itemViewHolder.img_pic5,url.get(4));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic3.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic4.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic5.setVisibility(View.VISIBLE);
                        }else {
                            itemViewHolder.img_pic1.setVisibility(View.GONE);
                            itemViewHolder.img_pic2.setVisibility(View.GONE);
                            itemViewHolder.img_pic3.setVisibility(View.GONE);
                            itemViewHolder.img_pic4.setVisibility(View.GONE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);
                            ViewGroup.LayoutParams layoutParams = itemViewHolder.image_layout.getLayoutParams();
                            layoutParams.height = 32;
                            itemViewHolder.image_layout.setLayoutParams(layoutParams);
                        }

                        // Returning true lets this frame draw. The new sizes apply on a later
                        // layout pass.
                        return true;
                    }
                });

                // A tap on the card body records the position for getClick_position, then starts
                // MyfareWorkPlainAddResult with request code 10. The whole row map goes along as
                // "data", which works because HashMap is Serializable.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click_position = index;
                        Intent intent = new Intent(context, MyfareWorkPlainAddResult.class);
                        intent.putExtra("activity", true);
                        intent.putExtra("id", itemList.get(index).get("id"));
                        intent.putExtra("process_result", itemList.get(index).get("result"));
                        intent.putExtra("status", itemList.get(index).get("state"));
                        intent.putExtra("data", itemList.get(index));
                        ((Activity) context).startActivityForResult(intent, 10);
                    }
                });
            }
        }catch (Exception e){
            // A failed bind is only logged, so one malformed row does not stop the list from
            // scrolling.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list each time, so it throws if the list given to the constructor or
        // setItem was null.
        return itemList.size();
    }

    /**
     * Looks up each child view once per inflated card. onBindViewHolder then only reads these
     * references, which stay valid for as long as the holder is recycled.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic1;
        ImageView img_pic2;
        ImageView img_pic3;
        ImageView img_pic4;
        ImageView img_pic5;
        ImageView imageView62;
        ImageView imageView63;
        TextView textDesc;
        TextView textDate_;
        TextView textDate;
        TextView textFinishDate;
        TextView textZeny;
        TextView textView63;
        TextView textView43;
        TextView textView55;
        ConstraintLayout textDownload;
        TextView textFileName;
        ConstraintLayout image_layout;
        ConstraintLayout constraintlayout59;
        ImageView img_edit;
        ImageView img_edit_;
        TextView textView61;
        ImageView img_delete;

        ItemViewHolder(View itemView) {
            super(itemView);

            img_pic1 = itemView.findViewById(R.id.img_pic1);
            img_pic2 = itemView.findViewById(R.id.img_pic2);
            img_pic3 = itemView.findViewById(R.id.img_pic3);
            img_pic4 = itemView.findViewById(R.id.img_pic4);
            img_pic5 = itemView.findViewById(R.id.img_pic5);
            imageView62 = itemView.findViewById(R.id.imageView62);
            imageView63 = itemView.findViewById(R.id.imageView63);
            textDesc = itemView.findViewById(R.id.textDesc);
            textDate_ = itemView.findViewById(R.id.textDate_);
            textDate = itemView.findViewById(R.id.textDate);
            textFinishDate = itemView.findViewById(R.id.textFinishDate);
            textZeny = itemView.findViewById(R.id.textZeny);
            textView63 = itemView.findViewById(R.id.textView63);
            textView43 = itemView.findViewById(R.id.textView43);
            textView55 = itemView.findViewById(R.id.textView55);
            textDownload = itemView.findViewById(R.id.textDownload);
            textFileName = itemView.findViewById(R.id.textFileName);
            image_layout = itemView.findViewById(R.id.image_layout);
            constraintlayout59 = itemView.findViewById(R.id.constraintlayout59);
            img_edit = itemView.findViewById(R.id.img_edit);
            img_edit_ = itemView.findViewById(R.id.img_edit_);
            textView61 = itemView.findViewById(R.id.textView61);
            img_delete = itemView.findViewById(R.id.img_delete);
        }
    }

    /**
     * Opens a full-screen viewer only when the tapped thumbnail already holds a drawable.
     * Otherwise the tap does nothing. The URL is loaded again as a bitmap, sized to the screen and
     * fit-centered instead of cropped, into a PhotoView, which lets the user zoom it.
     */
    private void zoom_image(ImageView imageView, String url) {
        if(imageView.getDrawable() != null){
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.TransparentAlertDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            View layoutView = inflater.inflate(R.layout.imageview_laout, null);
            PhotoView photoView = layoutView.findViewById(R.id.imageView);
            Glide.with(context).asBitmap()
                    .load(url)
                    .apply(new RequestOptions().override(UIUtil.getScreenWidth(context), UIUtil.getScreenHeight(context)).fitCenter().placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(photoView);
            builder.setView(layoutView);
            android.app.AlertDialog dialog = builder.create();
            // The transparent background is set on the dialog's window before show. The check
            // avoids touching a window that does not exist.
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }
        }
    }

    /**
     * Shows a non-cancelable message whose single button only closes it. Any exception while
     * showing, for example from a context that cannot host a dialog, is printed and not thrown on.
     */
    private void ShowDialog(String title, String content) {
        try{
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setCancelable(false);
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
