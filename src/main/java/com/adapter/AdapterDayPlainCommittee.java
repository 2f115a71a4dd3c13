/*
 * Binds committee work-plan records, each a map of strings, into cards showing a title, a
 * description, a release date, a next-execution date and an optional file download. Rows whose
 * "state" is "0" offer edit and delete. Edit opens the result editor with request code 100. Delete
 * asks for confirmation and passes the row's "id" to the fragment's delete. Tapping a row stores
 * its position in click_position and opens the detail screen with request code 10; the host reads
 * that position with getClick_position and clears it with setClick_position. The context is cast
 * to an Activity for every launch, and to MyfareDayPlainActivity when a download reports back.
 * File downloads run on their own thread and end with a message dialog on the UI thread.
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
import com.wellatec.ihome.mobile.release.MyfareWorkCommitteeFragment;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainEditResult;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;
import tool.UIUtil;

public class AdapterDayPlainCommittee extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private MyfareWorkCommitteeFragment fragment;
    private ArrayList<HashMap<String, String>> dataList;
    /**
     * Index of the row last tapped to open the detail screen, or -1 when none is recorded.
     */
    private int click_position = -1;
    private SharedPreferences settings;

    public AdapterDayPlainCommittee(Context context, MyfareWorkCommitteeFragment fragment, ArrayList<HashMap<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.fragment = fragment;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    /**
     * Only swaps the list reference and does not notify, so rows change on screen only once the
     * caller triggers a refresh.
     */
    public void setItem(ArrayList<HashMap<String, String>> item) {
        this.dataList = item;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public int getClick_position() {
        return click_position;
    }

    /**
     * Clears the stored tap back to -1 and takes no argument.
     */
    public void setClick_position() {
        click_position = -1;
    }

    @Override
    public @NotNull
    RecyclerView.ViewHolder onCreateViewHolder(final @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ItemViewHolder) {
                // Copied at bind time and captured by every listener below, so a tap reads the map
                // at the position this holder was last bound to.
                final int index = position;
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.textView55.setText("最新執行結果");
                // Joins house, member and name with spaces, then adds the season in parentheses
                // only when a season is present.
                itemViewHolder.textView36.setText(dataList.get(index).get("house") + " "
                        + dataList.get(index).get("member") + " "
                        + dataList.get(index).get("name")
                        + (TextUtils.isEmpty(dataList.get(index).get("season")) ? "" : " (" + dataList.get(index).get("season") + ") "));
                // When house, member and name are all empty strings and there is no season, only
                // spaces remain, the trimmed text is blank, and "-" is shown instead.
                if (TextUtils.isEmpty(itemViewHolder.textView36.getText().toString().trim()))
                    itemViewHolder.textView36.setText("-");
                else
                    itemViewHolder.textView36.setVisibility(View.VISIBLE);

                // Edit and delete appear only for state "0". Any other value, a missing one
                // included, hides them. Both branches set visibility because recycled holders keep
                // what was set before.
                if (TextUtils.equals(dataList.get(index).get("state"), "0")) {
                    itemViewHolder.img_edit_.setVisibility(View.VISIBLE);
                    itemViewHolder.img_delete.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.img_edit_.setVisibility(View.GONE);
                    itemViewHolder.img_delete.setVisibility(View.GONE);
                }
                // Formats the release date as year, 年, month, 月, day, 日 from the row's separate
                // fields. The same string is shown in textDate and sent to the editor as "date".
                StringBuilder public_day = new StringBuilder();
                public_day.append(dataList.get(index).get("year")).append("年").append(dataList.get(index).get("month")).append("月").append(dataList.get(index).get("day")).append("日");

                itemViewHolder.img_edit_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the row's id, info, result text, file URL, five picture URLs and
                        // five original picture names, each under the extra key the editor reads.
                        Intent intent = new Intent(context, MyfareWorkPlainEditResult.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("desc_title", context.getString(R.string.edit_desc));
                        intent.putExtra("id", dataList.get(index).get("id"));
                        intent.putExtra("info", dataList.get(index).get("info"));
                        intent.putExtra("desc", dataList.get(index).get("result"));
                        intent.putExtra("date", public_day.toString());
                        intent.putExtra("file", dataList.get(index).get("fileUrl"));
                        intent.putExtra("img1", dataList.get(index).get("pic1Url"));
                        intent.putExtra("img2", dataList.get(index).get("pic1Ur2"));
                        intent.putExtra("img3", dataList.get(index).get("pic1Ur3"));
                        intent.putExtra("img4", dataList.get(index).get("pic1Ur4"));
                        intent.putExtra("img5", dataList.get(index).get("pic1Ur5"));
                        intent.putExtra("imgname1", dataList.get(index).get("origin_pic1"));
                        intent.putExtra("imgname2", dataList.get(index).get("origin_pic2"));
                        intent.putExtra("imgname3", dataList.get(index).get("origin_pic3"));
                        intent.putExtra("imgname4", dataList.get(index).get("origin_pic4"));
                        intent.putExtra("imgname5", dataList.get(index).get("origin_pic5"));
                        ((Activity) context).startActivityForResult(intent, 100);
                    }
                });

                itemViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).setTitle(context.getString(R.string.system_message))
                                .setMessage(context.getString(R.string.confirm) + context.getString(R.string.delete) + "?")
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the fragment is told about the delete. This
                                        // adapter's list is left as it is, and the caller must
                                        // supply a new list and refresh.
                                        fragment.delete(dataList.get(index).get("id"));
                                    }
                                }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                });

                // Every row uses the same section layout: constraintlayout59 is hidden and
                // constraintlayout42 is shown.
                itemViewHolder.constraintlayout59.setVisibility(View.GONE);
                itemViewHolder.constraintlayout42.setVisibility(View.VISIBLE);

                itemViewHolder.textDesc.setText(dataList.get(index).get("info"));
                itemViewHolder.textDate.setText(public_day.toString());
                // Only next_year decides the case. When it is empty, the not-executed text is
                // shown in grey; otherwise the next year, month and day are joined in the same
                // 年/月/日 form in a highlight colour.
                if (TextUtils.isEmpty(dataList.get(index).get("next_year"))) {
                    itemViewHolder.textFinishDate.setText("尚未執行");
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#9B9B9B"));
                } else {
                    String finishDate_year = dataList.get(index).get("next_year");
                    String finishDate_month = dataList.get(index).get("next_month");
                    String finishDate_day = dataList.get(index).get("next_day");

                    itemViewHolder.textFinishDate.setText(finishDate_year + "年" + finishDate_month + "月" + finishDate_day + "日");
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#DB9F3B"));
                }

                // The download section is hidden only when both the file name and the file URL are
                // empty. If either one is present, the section shows, with "file" as the displayed
                // name.
                if (TextUtils.isEmpty(dataList.get(index).get("file")) && TextUtils.isEmpty(dataList.get(index).get("fileUrl"))) {
                    itemViewHolder.textDownload.setVisibility(View.GONE);
                    itemViewHolder.textFileName.setVisibility(View.GONE);
                    itemViewHolder.imageView62.setVisibility(View.GONE);
                    itemViewHolder.imageView63.setVisibility(View.GONE);
                } else {
                    itemViewHolder.textDownload.setVisibility(View.VISIBLE);
                    itemViewHolder.textFileName.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView62.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView63.setVisibility(View.VISIBLE);
                    itemViewHolder.textFileName.setText(dataList.get(index).get("file"));
                    // This listener is set only while the section is visible. A recycled holder
                    // that later hides the section keeps its old listener, but the view is then
                    // gone.
                    itemViewHolder.textDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The HUD is shown on the UI thread before the download starts on a
                            // worker thread, which dismisses this tap's HUD.
                            final KProgressHUD hud = KProgressHUD.create(context)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(true)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Blocks this worker thread while the file at fileUrl is saved
                                    // under /Download/ with the row's file name, using the app's
                                    // access token. The returned code picks the outcome below.
                                    final int result = new HTTPDownload().downFile(dataList.get(index).get("fileUrl"), "/Download/", dataList.get(index).get("file"), MyfareApp.access_token);
                                    // Only codes -1, 0 and 1 dismiss the HUD and show a dialog.
                                    // Any other code leaves the HUD up, and the HUD can be
                                    // cancelled by the user. The cast to MyfareDayPlainActivity
                                    // runs on this thread, outside the bind's try block.
                                    if (result == -1 || result == 0 || result == 1) {
                                        if (hud.isShowing()) hud.dismiss();
                                        ((MyfareDayPlainActivity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Code 0 reports success and code -1 an error. The
                                                // last branch is reached only by code 1 and reports
                                                // that the file already exists. The success and
                                                // exists dialogs both show the full path: external
                                                // storage, then /Download/, then the file name.
                                                if (result == 0) {
                                                    ShowDialog("下載檔案完成", Environment.getExternalStorageDirectory() + "/Download/" + dataList.get(index).get("file"));
                                                } else if (result == -1) {
                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");
                                                } else {
                                                    ShowDialog("檔案已經存在目錄", Environment.getExternalStorageDirectory() + "/Download/" + dataList.get(index).get("file"));
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                }

                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded before the launch so the host can tell, when the detail screen
                        // returns with request code 10, which row opened it.
                        click_position = index;
                        Intent intent = new Intent(context, MyfareDayPlainSecond.class);
                        intent.putExtra("main_title", context.getString(R.string.committee_work));
                        intent.putExtra("title", dataList.get(index).get("house") + " " + dataList.get(index).get("member") + " " + dataList.get(index).get("name"));
                        intent.putExtra("id", dataList.get(index).get("id"));
                        intent.putExtra("state", dataList.get(index).get("state"));
                        // Description, release date and finish date are read from the bound
                        // TextViews, so the detail screen gets the text as shown, including the
                        // not-executed wording.
                        intent.putExtra("desc", itemViewHolder.textDesc.getText().toString());
                        intent.putExtra("release", itemViewHolder.textDate.getText().toString());
                        intent.putExtra("finishDate", itemViewHolder.textFinishDate.getText().toString());
                        ((Activity) context).startActivityForResult(intent, 10);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Binds every card view once per inflated row. The edit, delete, download and date views are
     * filled in by onBindViewHolder.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic1, img_pic2, img_pic3, img_pic4, img_pic5, imageView62, imageView63, img_edit_, img_delete;
        ConstraintLayout textDownload, image_layout, constraintlayout59, constraintlayout42;
        TextView textDesc, textDate, textFinishDate, textZeny, textView63, textView36, textView43, textView55, textFileName;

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
            img_edit_ = itemView.findViewById(R.id.img_edit_);
            img_delete = itemView.findViewById(R.id.img_delete);
        }
    }

    /**
     * Runs only when the given ImageView already shows a drawable. It then loads the URL again at
     * screen size into a zoomable PhotoView inside a dialog with a transparent window, falling
     * back to a no-image drawable when the load fails.
     */
    private void zoom_image(ImageView imageview, String url) {
        if (imageview.getDrawable() != null) {
            android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(context, R.style.TransparentAlertDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.imageview_laout, null);
            PhotoView photoView = layout.findViewById(R.id.imageView);
            Glide.with(context).asBitmap().load(url)
                    .apply(new RequestOptions().override(UIUtil.getScreenWidth(context), UIUtil.getScreenHeight(context)).fitCenter().placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(photoView);
            builder1.setView(layout);
            android.app.AlertDialog dialog = builder1.create();
            // The window background is made transparent before showing, so only the image and not
            // a dialog frame is seen. The dialog is shown only when a window exists.
            if (dialog != null) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and has one confirm button that only closes it. It
     * is called from the UI thread through runOnUiThread, and any failure while building it is
     * printed rather than thrown.
     */
    private void ShowDialog(String title, String message) {
        try {
            android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder1.setTitle(title);
            builder1.setMessage(message);
            builder1.setCancelable(false);

            builder1.setPositiveButton(
                    "確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder1.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
