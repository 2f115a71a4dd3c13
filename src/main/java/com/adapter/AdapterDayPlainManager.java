/*
 * Shows a day's work plan rows in a RecyclerView, split into unfinished and finished sections
 * under headers that collapse or expand their section when tapped. The constructor and setItem
 * build the flat itemList from the two caller lists. getItemViewType maps each entry to a header
 * or row type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * rows and wires their taps. A row tap opens an edit screen, a detail screen, a delete
 * confirmation that calls back into the fragment, or a background file download that reports
 * through a dialog. Header taps, setItem and show_hide_data each replace itemList and refresh the
 * whole list, while click_position keeps the last opened row until setClick_position clears it.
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

import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.MyfareDayPlainSecond;
import com.wellatec.ihome.mobile.release.MyfareWorkManagerFragment;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainEditResult;
import com.wellatec.ihome.mobile.release.manager.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;

/**
 * Lists work plan rows under two fixed section headers. itemList holds a header map ("header" =
 * "0"), the unfinished rows, a second header map ("header" = "1"), then the finished rows. With 2
 * unfinished and 3 finished rows, itemList has 7 entries and the finished header sits at index 3.
 */
public class AdapterDayPlainManager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> itemList;
    /**
     * These are the caller's lists, held by reference. show_hide_data rebuilds itemList from them,
     * so a header tap can restore a collapsed section without new data being passed in.
     */
    private ArrayList<HashMap<String, String>> unfinish_data, finish_data;
    private Context context;
    /**
     * Opened from the "MYFARE_MOBILE" preferences file in private mode; the shown code only
     * assigns it.
     */
    private SharedPreferences settings;
    /**
     * Receives the delete call when a row's delete is confirmed, with the row's "id" value.
     */
    private MyfareWorkManagerFragment fragment;

    /**
     * This is an index into itemList, so it counts the header entries. For example, the first
     * unfinished row is 1, not 0. A value of -1 means no row is selected.
     */
    private int click_position = -1;//使用者點擊到的項目是哪一個ITEM

    /**
     * When false, the matching section is left out of itemList, but its header stays so it can be
     * tapped to show the rows again.
     */
    private boolean unfinish = true; //預設未完成顯示 true
    /**
     * Works like unfinish, but for the finished section. Both flags start true, so the
     * constructor's unconditional addAll calls match what setItem and show_hide_data would build.
     */
    private boolean finish = true; //預設完成顯示 true

    /**
     * The constructor always adds both sections, because both flags are still true here. The
     * header maps carry only the "header" key, which is what getItemViewType uses to tell them
     * apart from data rows.
     */
    public AdapterDayPlainManager(Context context, MyfareWorkManagerFragment fragment, ArrayList<HashMap<String, String>> unfinish, ArrayList<HashMap<String, String>> finish) {
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        this.context = context;

        this.unfinish_data = unfinish;
        this.finish_data = finish;

        this.fragment = fragment;

        //先塞未完成資料
        itemList = new ArrayList<>();
        // The unfinished header must come first, because onCreateViewHolder and getItemViewType
        // rely on the "header" value and not on position, while the section order on screen
        // follows this insertion order.
        HashMap<String, String> unfinish_header = new HashMap<>();
        unfinish_header.put("header", "0");
        itemList.add(unfinish_header);
        itemList.addAll(unfinish);

        //再塞已完成資料
        HashMap<String, String> finish_header = new HashMap<>();
        finish_header.put("header", "1");
        itemList.add(finish_header);
        itemList.addAll(finish);
    }

    /**
     * Rebuilds the list in the same header-and-section order as the constructor and keeps the new
     * lists for the next header tap. A collapsed section stays collapsed.
     */
    public void setItem(ArrayList<HashMap<String, String>> unfinish_, ArrayList<HashMap<String, String>> finish_) {
        this.unfinish_data = unfinish_;
        this.finish_data = finish_;
        //先塞未完成資料
        itemList = new ArrayList<>();
        // A new list object is built each time instead of clearing the old one, so nothing else
        // holding the old itemList sees it change partway through.
        HashMap<String, String> unfinish_header = new HashMap<>();
        unfinish_header.put("header", "0");
        itemList.add(unfinish_header);
        if (unfinish) {
            itemList.addAll(unfinish_);
        }

        //再塞已完成資料
        HashMap<String, String> finish_header = new HashMap<>();
        finish_header.put("header", "1");
        itemList.add(finish_header);
        if (finish) {
            itemList.addAll(finish_);
        }
        notifyDataSetChanged();
    }

    /**
     * Used by the header taps. It differs from setItem only in reading the stored unfinish_data
     * and finish_data. With unfinish false, 2 unfinished rows and 3 finished rows, itemList
     * becomes header, header, and 3 rows, so 5 entries.
     */
    private void show_hide_data() {
        //先塞未完成資料
        itemList = new ArrayList<>();
        HashMap<String, String> unfinish_header = new HashMap<>();
        unfinish_header.put("header", "0");
        itemList.add(unfinish_header);
        if (unfinish) {
            itemList.addAll(unfinish_data);
        }

        //再塞已完成資料
        HashMap<String, String> finish_header = new HashMap<>();
        finish_header.put("header", "1");
        itemList.add(finish_header);
        if (finish) {
            itemList.addAll(finish_data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the itemList index of the last tapped row, headers included, or -1 if no row has
     * been opened or the value was reset.
     */
    public int getClick_position() {
        return click_position;
    }

    /**
     * Takes no argument and only resets the selection to -1.
     */
    public void setClick_position() {
        this.click_position = -1;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. 0 and 1 give the two header layouts, and any other
        // value gives the row layout.
        switch (viewType) {
            case 0:
                View header_unfinish = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_plain_unfinish, parent, false);
                return new HeaderUnFinish(header_unfinish);
            case 1:
                View header_finish = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_plain_finish, parent, false);
                return new HeaderFinish(header_finish);
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items, parent, false);
                return new AdapterDayPlainManager.ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        // Any exception during binding is printed and swallowed, so that row stays partly bound
        // instead of crashing the list.
        try {
            if (holder1 instanceof HeaderUnFinish) { //未完成
                HeaderUnFinish holder = (HeaderUnFinish) holder1;

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the section flag, swaps the arrow and background to match, then
                        // rebuilds itemList and refreshes every row.
                        unfinish = !unfinish;
                        holder.imageView58.setImageResource(unfinish ? R.drawable.arrow_unfinish_bottom : R.drawable.arrow_unfinish);
                        holder.textUnFinish.setBackgroundResource(unfinish ? R.drawable.work_log_unfinish_all_radius : R.drawable.work_log_unfinish);

                        show_hide_data();
                    }
                });
            } else if (holder1 instanceof HeaderFinish) { //已完成
                HeaderFinish holder = (HeaderFinish) holder1;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish = !finish;
                        holder.imageView59.setImageResource(finish ? R.drawable.arrow_finish_bottom : R.drawable.arrow_finish);
                        holder.textFinish.setBackgroundResource(finish ? R.drawable.work_log_finish_all_radius : R.drawable.work_log_finish);

                        show_hide_data();
                    }
                });
            } else if (holder1 instanceof ItemViewHolder) { //item
                // The bind-time position is captured for the listeners below. Each header tap
                // calls notifyDataSetChanged, which rebinds rows, so the listeners are set again
                // with their new positions.
                final int index = position;
                final ItemViewHolder holder = (ItemViewHolder) holder1;


                // These labels and the two layout visibilities are set again on every bind because
                // holders are recycled between rows.
                holder.textView55.setText("最新執行結果");
                holder.textView36.setText("項目內容");

                holder.constraintlayout59.setVisibility(View.GONE);
                holder.constraintlayout42.setVisibility(View.VISIBLE);

                // Only state "0" counts as unfinished and shows the edit and delete icons. Any
                // other value, including a missing state, hides them.
                if (TextUtils.equals(itemList.get(index).get("state"), "0")) { //未完成
                    holder.img_edit_.setVisibility(View.VISIBLE);
                    holder.img_delete.setVisibility(View.VISIBLE);


                    holder.itemView.setBackgroundColor(Color.parseColor("#000000"));
                    // Alpha 0 leaves the black background fully transparent, so unfinished rows
                    // look unshaded.
                    holder.itemView.getBackground().setAlpha(0);//0~255透明度值
                } else {
                    holder.img_edit_.setVisibility(View.GONE);
                    holder.img_delete.setVisibility(View.GONE);
                    holder.itemView.setBackgroundColor(Color.parseColor("#000000"));
                    // Alpha 40 out of 255 is about 16% black, which gives finished rows a light
                    // grey shade.
                    holder.itemView.getBackground().setAlpha(40);//0~255透明度值
                }

                // Joins year, month and day with the 年, 月 and 日 characters. The same string is
                // shown in textDate and passed as "date" to the edit screen.
                StringBuilder public_day = new StringBuilder();
                public_day.append(itemList.get(index).get("year"));
                public_day.append("年");
                public_day.append(itemList.get(index).get("month"));
                public_day.append("月");
                public_day.append(itemList.get(index).get("day"));
                public_day.append("日");

                //編輯按鈕
                holder.img_edit_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the edit screen with request code 100. This requires that context
                        // is an Activity, and the item tap uses code 10, so the two results can be
                        // told apart.
                        Intent intent = new Intent(context, MyfareWorkPlainEditResult.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("desc_title", context.getString(R.string.items_desc));

                        // "desc" is filled from the row's "result" value, not its "info", so the
                        // edit screen gets the current execution result as its description.
                        intent.putExtra("id", itemList.get(index).get("id"));
                        intent.putExtra("info", itemList.get(index).get("info"));
                        intent.putExtra("desc", itemList.get(index).get("result"));
                        intent.putExtra("date", public_day.toString());

                        intent.putExtra("file", itemList.get(index).get("fileUrl"));
                        intent.putExtra("img1", itemList.get(index).get("pic1Url"));
                        intent.putExtra("img2", itemList.get(index).get("pic1Ur2"));
                        intent.putExtra("img3", itemList.get(index).get("pic1Ur3"));
                        intent.putExtra("img4", itemList.get(index).get("pic1Ur4"));
                        intent.putExtra("img5", itemList.get(index).get("pic1Ur5"));

                        intent.putExtra("imgname1", itemList.get(index).get("origin_pic1"));
                        intent.putExtra("imgname2", itemList.get(index).get("origin_pic2"));
                        intent.putExtra("imgname3", itemList.get(index).get("origin_pic3"));
                        intent.putExtra("imgname4", itemList.get(index).get("origin_pic4"));
                        intent.putExtra("imgname5", itemList.get(index).get("origin_pic5"));

                        ((Activity) context).startActivityForResult(intent, 100);
                    }
                });

                //刪除按鈕
                holder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not cancellable, so it closes only through confirm or
                        // cancel. Cancel does nothing beyond the dismissal that AlertDialog
                        // buttons perform.
                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setTitle(context.getString(R.string.system_message))
                                .setMessage(context.getString(R.string.confirm) + context.getString(R.string.delete) + "?")
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The row is looked up when confirm is pressed, using the
                                        // index captured at bind time.
                                        fragment.delete(itemList.get(index).get("id"));
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .show();
                    }
                });


                holder.textDesc.setText(itemList.get(index).get("info")); //項目內容
                holder.textDate.setText(public_day.toString()); //日期

                //執行日期
                if (TextUtils.isEmpty(itemList.get(index).get("next_year"))) {
                    // An empty or missing "next_year" decides the whole case. The month and day
                    // are not checked, and the grey "尚未執行" text is shown instead of a date.
                    holder.textFinishDate.setText("尚未執行");
                    holder.textFinishDate.setTextColor(Color.parseColor("#9B9B9B"));
                } else {
                    String next_y = itemList.get(index).get("next_year");
                    String next_m = itemList.get(index).get("next_month");
                    String next_d = itemList.get(index).get("next_day");
                    // For a row with next_year, next_month and next_day set, this shows the three
                    // values joined with 年, 月 and 日, in amber.
                    holder.textFinishDate.setText(next_y + "年" + next_m + "月" + next_d + "日");
                    holder.textFinishDate.setTextColor(Color.parseColor("#DB9F3B"));
                }

                //費用
                if (TextUtils.equals(itemList.get(index).get("plan_cost"), "0")) {
                    // Only the exact string "0" turns the cost grey. For example, "0" shows NT$0
                    // in grey and "150" shows NT$150 in red. A missing value takes the red branch
                    // and prints as NT$null, because Java string concatenation turns null into
                    // "null".
                    holder.textZeny.setTextColor(Color.parseColor("#9B9B9B"));
                } else {
                    holder.textZeny.setTextColor(Color.parseColor("#E40D26"));
                }
                holder.textZeny.setText("NT$" + itemList.get(index).get("plan_cost"));

                //執行結果
                if (TextUtils.isEmpty(itemList.get(index).get("result"))) {
                    // An empty or missing "result" shows the "尚無結果" placeholder instead of a blank
                    // line.
                    holder.textView63.setText("尚無結果");
                } else {
                    holder.textView63.setText(itemList.get(index).get("result"));
                }


                //file
                if (TextUtils.isEmpty(itemList.get(index).get("file")) && TextUtils.isEmpty(itemList.get(index).get("fileUrl"))) { //檔案皆為空都隱藏
                    // The download controls are hidden only when both "file" and "fileUrl" are
                    // empty. If either one is set, they show, and textFileName shows "file", which
                    // may be blank.
                    holder.textDownload.setVisibility(View.GONE);
                    holder.textFileName.setVisibility(View.GONE);
                    holder.imageView62.setVisibility(View.GONE);
                    holder.imageView63.setVisibility(View.GONE);
                } else {
                    holder.textDownload.setVisibility(View.VISIBLE);
                    holder.textFileName.setVisibility(View.VISIBLE);
                    holder.imageView62.setVisibility(View.VISIBLE);
                    holder.imageView63.setVisibility(View.VISIBLE);
                    holder.textFileName.setText(itemList.get(index).get("file"));
                    holder.textDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancellable, so the user can close the spinner while the download
                            // thread keeps running. Each tap's thread dismisses its own HUD, and
                            // the row is taken now, as a header tap meanwhile rebuilds itemList.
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
                                    HTTPDownload download = new HTTPDownload();
                                    // Runs on the worker thread because downFile does network and
                                    // file work. It saves under "/Download/" using the row's
                                    // "file" value as the name and sends the app's access token.
                                    int result = download.downFile(row.get("fileUrl"), "/Download/", row.get("file"), MyfareApp.access_token);
                                    // 0下載檔案完成 -1下載檔案錯誤 1檔案已經存在目錄
                                    if (result == -1 || result == 0 || result == 1) {
                                        // Checks isShowing because the HUD is cancellable and the
                                        // user may already have closed it.
                                        if (hud.isShowing()) {
                                            hud.dismiss();
                                        }
                                        ((MyfareDayPlainActivity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The dialog is built inside runOnUiThread because
                                                // it touches views. The cast requires context to be
                                                // a MyfareDayPlainActivity. On success or an
                                                // existing file, the message gives the full external
                                                // storage path of the saved file.
                                                if (result == 0) {
                                                    ShowDialog("下載檔案完成", Environment.getExternalStorageDirectory() + "/Download/" + row.get("file"));
                                                } else if (result == -1) {
                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");
                                                } else {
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

                //點選項目
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the itemList index, headers included. For example, tapping the
                        // first finished row with 2 unfinished rows showing stores 4, not 2.
                        click_position = index;
                        // Opens the detail screen with request code 10. desc, release and
                        // finishDate are read from the bound TextViews, so the screen gets the
                        // text as displayed, such as "尚未執行" when there is no execution date.
                        Intent intent = new Intent(context, MyfareDayPlainSecond.class);
                        intent.putExtra("main_title", context.getString(R.string.manager_work));
                        intent.putExtra("title", "項目內容");
                        intent.putExtra("id", itemList.get(index).get("id"));
                        intent.putExtra("state", itemList.get(index).get("state"));
                        intent.putExtra("desc", holder.textDesc.getText().toString());
                        intent.putExtra("release", holder.textDate.getText().toString());
                        intent.putExtra("finishDate", holder.textFinishDate.getText().toString());
                        ((Activity) context).startActivityForResult(intent, 10);
                    }
                });
            }
        } catch (Exception e) {
            // The error is only printed, and binding ends wherever the exception was thrown.
            e.printStackTrace();

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry without a "header" key, or with a header value other than "0" or "1", is
        // treated as a data row and gets type 2.
        if (itemList.get(position).containsKey("header") && TextUtils.equals(itemList.get(position).get("header"), "0")) {
            return 0;
        } else if (itemList.get(position).containsKey("header") && TextUtils.equals(itemList.get(position).get("header"), "1")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header entries as well, so even with both sections empty or collapsed the
        // count is 2.
        return itemList.size();
    }

    //未完成
    private class HeaderUnFinish extends RecyclerView.ViewHolder {
        /**
         * The header background is swapped between the rounded and plain drawables when the
         * section is toggled.
         */
        TextView textUnFinish;
        ImageView imageView58;

        HeaderUnFinish(View v) {
            super(v);
            textUnFinish = v.findViewById(R.id.textUnFinish);
            imageView58 = v.findViewById(R.id.imageView58);
        }
    }

    //已完成
    private class HeaderFinish extends RecyclerView.ViewHolder {
        /**
         * The arrow and background for the finished section are swapped by the header's click
         * listener.
         */
        TextView textFinish;
        ImageView imageView59;

        HeaderFinish(View v) {
            super(v);
            textFinish = v.findViewById(R.id.textFinish);
            imageView59 = v.findViewById(R.id.imageView59);
        }
    }

    /**
     * Holds every view the row layout exposes. Binding uses the text, date, cost, result, download
     * and edit/delete views.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic1, img_pic2, img_pic3, img_pic4, img_pic5, imageView62, imageView63, img_edit_, img_delete;
        TextView textDesc, textDate, textFinishDate, textZeny, textView63, textView36, textView43, textView55, textFileName;
        ConstraintLayout textDownload, image_layout, constraintlayout59, constraintlayout42;

        ItemViewHolder(View v) {
            super(v);
            img_pic1 = v.findViewById(R.id.img_pic1);
            img_pic2 = v.findViewById(R.id.img_pic2);
            img_pic3 = v.findViewById(R.id.img_pic3);
            img_pic4 = v.findViewById(R.id.img_pic4);
            img_pic5 = v.findViewById(R.id.img_pic5);
            imageView62 = v.findViewById(R.id.imageView62);
            imageView63 = v.findViewById(R.id.imageView63);
            textDesc = v.findViewById(R.id.textDesc);
            textDate = v.findViewById(R.id.textDate);

            textFinishDate = v.findViewById(R.id.textFinishDate);
            textZeny = v.findViewById(R.id.textZeny);
            textView63 = v.findViewById(R.id.textView63);

            textView36 = v.findViewById(R.id.textView36);
            textView43 = v.findViewById(R.id.textView43);
            textView55 = v.findViewById(R.id.textView55);

            textDownload = v.findViewById(R.id.textDownload);
            textFileName = v.findViewById(R.id.textFileName);
            image_layout = v.findViewById(R.id.image_layout);
            constraintlayout59 = v.findViewById(R.id.constraintlayout59);
            constraintlayout42 = v.findViewById(R.id.constraintlayout42);

            img_edit_ = v.findViewById(R.id.img_edit_);
            img_delete = v.findViewById(R.id.img_delete);

        }
    }

    /**
     * Uses the platform AlertDialog rather than the AppCompat one used for delete, with the same
     * style. It is not cancellable and has one 確定 button that simply closes it. Errors while
     * showing, such as a finished activity, are printed and ignored.
     */
    private void ShowDialog(String title, String msg) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("確定", new android.app.AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
