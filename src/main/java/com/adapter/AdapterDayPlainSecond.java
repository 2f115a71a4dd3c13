/*
 * Binds each entry of a work_plain_second list into a card row that shows the author's avatar,
 * name, date and text, an optional attached file with a download action, and up to five pictures
 * laid out in a mosaic. onBindViewHolder fills the row from getList().get(position) and wires
 * click handlers. These handlers read the list again at tap time; they start an edit screen for a
 * result, ask the hosting MyfareDayPlainSecond to delete an entry, or download the attachment on a
 * worker thread and report through ShowDialog on the UI thread. Picture sizes depend on the
 * measured width of the picture area, so that part runs in a one-shot pre-draw listener after
 * layout, and zoom_image opens a tapped picture in a full-screen dialog. The image_width and
 * image_height fields are shared by all rows and rewritten on every bind.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainSecond;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainEditResult;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import javabeans.work_plain_second;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;
import tool.UIUtil;

/**
 * RecyclerView adapter with a single view type: every row is an ItemViewHolder inflated from
 * manager_items. Its context must be an Activity for the edit action and a MyfareDayPlainSecond
 * for the download action, because the click handlers cast it to those types.
 */
public class AdapterDayPlainSecond extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Used for inflation, Glide requests, dialogs and string lookups, and cast to Activity and to
     * MyfareDayPlainSecond inside click handlers. Passing any other kind of Context makes those
     * taps throw ClassCastException, and the bind-time catch does not cover them.
     */
    private Context context;
    /**
     * Source of every row: getItemCount and every handler read getList() from it. Handlers look up
     * their index when tapped, so changing the list after a bind changes which entry an
     * already-bound row's buttons act on.
     */
    private work_plain_second work_plain_second;
    /**
     * Opened from the MYFARE_MOBILE preferences file in private mode when the adapter is built.
     */
    private SharedPreferences settings;
    /**
     * Compared with "1" on each bind. "1" hides the edit and delete buttons, and any other value,
     * null included, shows them.
     */
    private String state;
    /**
     * Supplies the desc text sent to the edit screen and receives the delete(id) call made after
     * the user confirms a deletion.
     */
    private MyfareDayPlainSecond activity;
    /**
     * Measured width of the picture area, written in the pre-draw listener just before the slot
     * sizes are derived from it.
     */
    private int image_width;
    /**
     * Height of the picture area, set to half the screen width minus 32 on every bind. All rows
     * compute the same value, so sharing one field across rows still gives each row that height.
     */
    private int image_height;

    /**
     * Only keeps the given references and opens the preferences. The list is not touched here;
     * getItemCount and onBindViewHolder read it later.
     */
    public AdapterDayPlainSecond(Context context, work_plain_second work_plain_second, String state, MyfareDayPlainSecond activity)
    {
        this.context = context;
        this.work_plain_second = work_plain_second;
        this.state = state;
        this.activity = activity;
        // 取得SharedPreferences物件
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    /**
     * Ignores viewType, which is always 0 here, and inflates manager_items without attaching it to
     * the parent, because RecyclerView attaches rows itself.
     */
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType)
    {
        // The parent is passed so the row's root layout parameters are resolved against the
        // RecyclerView even though the view is not attached yet.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_items, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Fills one row and re-wires its handlers. Every visibility, listener and size is set again
     * here because holders are recycled and still carry the state of the row they showed before.
     * Any exception thrown while binding is caught below and printed, which leaves the row partly
     * filled. Exceptions thrown later inside click handlers are outside that catch.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            if (holder instanceof ItemViewHolder)
            {
                // Captured as final so the anonymous handlers can use it. They call
                // getList().get(index) when tapped, so they see the entry at that index at tap
                // time, not a copy taken during the bind.
                final int index = position;
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // An empty or null avatar URL skips the network request and shows the default
                // person drawable instead.
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getAuthor_url()))
                {
                    // The avatar request carries MyfareApp.access_token as the Authorization
                    // header. The token is read now, at bind time, not when Glide retries or
                    // reloads later.
                    GlideUrl glideUrl = new GlideUrl(work_plain_second.getList().get(index).getAuthor_url(), new LazyHeaders.Builder()
                            .addHeader("Authorization", MyfareApp.access_token)
                            .build());

                    // centerInside followed by circleCrop gives a round avatar. The progress
                    // animation shows while loading and the default person drawable on failure,
                    // and RESOURCE caching stores the transformed result on disk.
                    Glide.with(context)
                            .load(glideUrl)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.progress_animation)
                                    .centerInside()
                                    .circleCrop()
                                    .error(R.drawable.sms_personal_2x)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(itemViewHolder.imgIcon);
                }
                else
                {
                    // The fallback drawable goes through the same circle crop, so rows with and
                    // without an avatar URL have the same shape.
                    Glide.with(context)
                            .load(R.drawable.sms_personal_2x)
                            .apply(new RequestOptions()
                                    .centerInside()
                                    .circleCrop()
                                    .error(R.drawable.sms_personal_2x)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(itemViewHolder.imgIcon);
                }
                // Both buttons are toggled together on every bind, so a recycled row never keeps
                // the visibility of its previous entry.
                if (TextUtils.equals(state, "1"))
                {
                    itemViewHolder.img_edit.setVisibility(View.GONE);
                    itemViewHolder.img_delete.setVisibility(View.GONE);
                }
                else
                {
                    itemViewHolder.img_edit.setVisibility(View.VISIBLE);
                    itemViewHolder.img_delete.setVisibility(View.VISIBLE);
                }
                // Opens MyfareWorkPlainEditResult with type "0" and the entry's id, text, date,
                // file URL, five picture URLs and their original names, all read when tapped. It
                // is started through the context cast to Activity with request code 100. The
                // result therefore returns to that activity's onActivityResult, not to this
                // adapter.
                itemViewHolder.img_edit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(context, MyfareWorkPlainEditResult.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("id", work_plain_second.getList().get(index).getId());
                        // The info extra takes activity.desc and the desc extra takes the entry's
                        // getInfo(), so the receiving screen must read them under these keys.
                        intent.putExtra("info", activity.desc);
                        intent.putExtra("desc", work_plain_second.getList().get(index).getInfo());
                        intent.putExtra("date", work_plain_second.getList().get(index).getMission_date());
                        intent.putExtra("file", work_plain_second.getList().get(index).getFileUrl());
                        intent.putExtra("img1", work_plain_second.getList().get(index).getPic1Url());
                        intent.putExtra("img2", work_plain_second.getList().get(index).getPic2Url());
                        intent.putExtra("img3", work_plain_second.getList().get(index).getPic3Url());
                        intent.putExtra("img4", work_plain_second.getList().get(index).getPic4Url());
                        intent.putExtra("img5", work_plain_second.getList().get(index).getPic5Url());
                        // The original names come from getOriginName(). It must be non-null for
                        // the entry, or the tap throws NullPointerException before the screen
                        // starts.
                        intent.putExtra("imgname1", work_plain_second.getList().get(index).getOriginName().getPic1());
                        intent.putExtra("imgname2", work_plain_second.getList().get(index).getOriginName().getPic2());
                        intent.putExtra("imgname3", work_plain_second.getList().get(index).getOriginName().getPic3());
                        intent.putExtra("imgname4", work_plain_second.getList().get(index).getOriginName().getPic4());
                        intent.putExtra("imgname5", work_plain_second.getList().get(index).getOriginName().getPic5());
                        ((Activity) context).startActivityForResult(intent, 100);
                    }
                });
                // Asks for confirmation before deleting. The entry id is looked up only when
                // confirm is pressed, and the actual removal is left to the activity's delete
                // method.
                itemViewHolder.img_delete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The dialog cannot be closed with back or an outside tap. The message
                        // joins the confirm and delete strings and "?" with no separator between
                        // them.
                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setTitle(context.getString(R.string.system_message))
                                .setMessage(context.getString(R.string.confirm) + context.getString(R.string.delete) + "?")
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.confirm),
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                // Passes only the id; refreshing the list and
                                                // notifying this adapter is up to the activity.
                                                activity.delete(work_plain_second.getList().get(index).getId());
                                            }
                                        }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener()
                        {
                            // Cancel has no action because AlertDialog closes itself when a button
                            // is pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        }).show();
                    }
                });
                // Name, date and description come straight from the entry on each bind,
                // overwriting whatever the recycled row showed.
                itemViewHolder.textName.setText(work_plain_second.getList().get(index).getUserName());
                itemViewHolder.textDate.setText(work_plain_second.getList().get(index).getMission_date());
                itemViewHolder.textDesc.setText(work_plain_second.getList().get(index).getInfo());
                // The file row is hidden only when both the stored file name and the file URL are
                // empty. If either one is set, the name, download area and both icons are shown.
                if (TextUtils.isEmpty(work_plain_second.getList().get(index).getFile())
                        && TextUtils.isEmpty(work_plain_second.getList().get(index).getFileUrl()))
                {
                    itemViewHolder.textDownload.setVisibility(View.GONE);
                    itemViewHolder.textFileName.setVisibility(View.GONE);
                    itemViewHolder.imageView62.setVisibility(View.GONE);
                    itemViewHolder.imageView63.setVisibility(View.GONE);
                }
                else
                {
                    itemViewHolder.textDownload.setVisibility(View.VISIBLE);
                    itemViewHolder.textFileName.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView62.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView63.setVisibility(View.VISIBLE);
                    // Shows the original name from getOriginName(), while the download below saves
                    // under getFile(). The displayed name and the saved name can therefore differ.
                    itemViewHolder.textFileName.setText(work_plain_second.getList().get(index).getOriginName().getFile());
                    // The hidden branch does not clear this listener, but the download area is
                    // GONE there, so a listener left from an earlier row cannot be tapped.
                    itemViewHolder.textDownload.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Each tap creates a new HUD, which this tap's thread dismisses.
                            // setCancellable(true) lets the user close it, but that does not stop
                            // the download thread.
                            final KProgressHUD hud = KProgressHUD.create(context)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(true)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();
                            // The download runs on its own thread so the network call stays off
                            // the main thread. Each tap starts a new thread, so repeated taps
                            // start separate downloads of the same file.
                            Thread thread = new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Downloads from the entry's file URL into "/Download/" under
                                    // the entry's file name and sends the access token. The
                                    // integer result selects the dialog shown below.
                                    final int result = new HTTPDownload().downFile(
                                            work_plain_second.getList().get(index).getFileUrl(),
                                            "/Download/",
                                            work_plain_second.getList().get(index).getFile(),
                                            MyfareApp.access_token);
                                    // Only -1, 0 and 1 are handled. For these three values the
                                    // spinner is closed and a message dialog is posted to the UI
                                    // thread.
                                    if (result == -1 || result == 0 || result == 1)
                                    {
                                        // 關閉 ProgressBar
                                        if (hud.isShowing())
                                        {
                                            // The isShowing check skips dismiss when the user has
                                            // already closed the cancellable spinner.
                                            hud.dismiss();
                                        }
                                        // 回到程式主執行緒
                                        ((MyfareDayPlainSecond) context).runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // A result of 0 shows the completion title with the
                                                // full saved path as the message.
                                                if (result == 0)
                                                {
                                                    // The path is assembled here from the external
                                                    // storage root, "/Download/" and the entry's file
                                                    // name; downFile does not return it.
                                                    ShowDialog("下載檔案完成", Environment.getExternalStorageDirectory()
                                                            + "/Download/" +
                                                            work_plain_second.getList().get(index).getFile());
                                                }
                                                else if (result == -1)
                                                {
                                                    // A result of -1 shows an error dialog whose title
                                                    // and message are the same text.
                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");
                                                }
                                                else
                                                {
                                                    // The remaining handled case is 1, reported as the
                                                    // file already existing in the directory, again with
                                                    // its path.
                                                    ShowDialog("檔案已經存在目錄", Environment.getExternalStorageDirectory()
                                                            + "/Download/" +
                                                            work_plain_second.getList().get(index).getFile());
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            // 啟動網路執行緒
                            thread.start();
                        }
                    });
                }
                // Example: a screen width of 1080 gives 1080 / 2 - 32 = 508 for the picture area
                // height. The area is reset to this height on every bind, which also undoes the 32
                // set for rows without pictures.
                image_height = UIUtil.getScreenWidth(context) / 2 - 32;
                // Changed through the existing params object and set back, so the picture area's
                // other layout attributes are kept.
                ViewGroup.LayoutParams params = itemViewHolder.image_layout.getLayoutParams();
                params.height = image_height;
                itemViewHolder.image_layout.setLayoutParams(params);
                // Collects the non-empty picture URLs in slot order and skips gaps. For example,
                // pictures 1 and 3 alone become url[0] and url[1] and use the two-picture layout.
                // The list therefore holds zero to five entries.
                final ArrayList<String> url = new ArrayList<>();
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic1Url()))
                {
                    url.add(work_plain_second.getList().get(index).getPic1Url());
                }
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic2Url()))
                {
                    url.add(work_plain_second.getList().get(index).getPic2Url());
                }
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic3Url()))
                {
                    url.add(work_plain_second.getList().get(index).getPic3Url());
                }
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic4Url()))
                {
                    url.add(work_plain_second.getList().get(index).getPic4Url());
                }
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic5Url()))
                {
                    url.add(work_plain_second.getList().get(index).getPic5Url());
                }
                // 量得版面寬度後，依圖片數量排列圖片
                itemViewHolder.image_layout.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener()
                        {
                            // Runs after the picture area has been measured, since its width is
                            // not known until the layout pass and every slot size depends on it.
                            @Override
                            public boolean onPreDraw()
                            {
                                // The listener removes itself first so later frames do not repeat
                                // the layout work. Returning true below lets this frame draw.
                                itemViewHolder.image_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                                // Every size below comes from this width with integer division.
                                // For example, a width of 1001 gives halves of 500 and quarters of
                                // 250.
                                image_width = itemViewHolder.image_layout.getMeasuredWidth();
                                // Makes all five slots visible again because a recycled row may
                                // have hidden some of them. Each branch then hides the slots it
                                // does not use.
                                for (View pic : new View[]{itemViewHolder.img_pic1, itemViewHolder.img_pic2, itemViewHolder.img_pic3, itemViewHolder.img_pic4, itemViewHolder.img_pic5}) pic.setVisibility(View.VISIBLE);
                                // One picture fills the whole area. With a width of 1000 and a
                                // height of 508, it is drawn 1000 by 508 and center-cropped.
                                if (url.size() == 1)
                                {
                                    ViewGroup.LayoutParams pic1 = itemViewHolder.img_pic1.getLayoutParams();
                                    pic1.width = image_width;
                                    pic1.height = image_height;
                                    itemViewHolder.img_pic1.setLayoutParams(pic1);
                                    Glide.with(context)
                                            .load(url.get(0))
                                            .apply(new RequestOptions()
                                                    .override(image_width, image_height)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic1);
                                    // Each tap handler opens the zoom dialog with the URL from
                                    // this bind's list.
                                    itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic1, url.get(0));
                                        }
                                    });
                                    // Unused slots are set to GONE so they take no space in the
                                    // ConstraintLayout.
                                    itemViewHolder.img_pic2.setVisibility(View.GONE);
                                    itemViewHolder.img_pic3.setVisibility(View.GONE);
                                    itemViewHolder.img_pic4.setVisibility(View.GONE);
                                    itemViewHolder.img_pic5.setVisibility(View.GONE);
                                }
                                else if (url.size() == 2)
                                {
                                    // Two pictures each take half the width and the full height,
                                    // 500 by 508 each in a 1000 by 508 area. Their positions come
                                    // from the layout's own constraints, which this branch leaves
                                    // unchanged.
                                    itemViewHolder.img_pic1.getLayoutParams().width = image_width / 2;
                                    itemViewHolder.img_pic1.getLayoutParams().height = image_height;
                                    itemViewHolder.img_pic2.getLayoutParams().width = image_width / 2;
                                    itemViewHolder.img_pic2.getLayoutParams().height = image_height;
                                    Glide.with(context)
                                            .load(url.get(0))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 2, image_height)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic1);
                                    Glide.with(context)
                                            .load(url.get(1))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 2, image_height)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic2);
                                    itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic1, url.get(0));
                                        }
                                    });
                                    itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic2, url.get(1));
                                        }
                                    });
                                    itemViewHolder.img_pic3.setVisibility(View.GONE);
                                    itemViewHolder.img_pic4.setVisibility(View.GONE);
                                    itemViewHolder.img_pic5.setVisibility(View.GONE);
                                }
                                else if (url.size() == 3)
                                {
                                    // Three pictures: pic1 is half the width at full height, and
                                    // pic2 and pic3 are half the width at half height. In a 1000
                                    // by 508 area that is 500x508 and two of 500x254.
                                    ViewGroup.LayoutParams pic1 = itemViewHolder.img_pic1.getLayoutParams();
                                    ViewGroup.LayoutParams pic2 = itemViewHolder.img_pic2.getLayoutParams();
                                    ViewGroup.LayoutParams pic3 = itemViewHolder.img_pic3.getLayoutParams();
                                    pic1.width = image_width / 2;
                                    pic1.height = image_height;
                                    pic2.width = image_width / 2;
                                    pic2.height = image_height / 2;
                                    pic3.width = image_width / 2;
                                    pic3.height = image_height / 2;
                                    itemViewHolder.img_pic1.setLayoutParams(pic1);
                                    itemViewHolder.img_pic2.setLayoutParams(pic2);
                                    itemViewHolder.img_pic3.setLayoutParams(pic3);
                                    // Copies the area's current constraints, replaces only pic3's
                                    // left and top links, and applies the set back, so every other
                                    // constraint in the layout is kept.
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    constraintSet.clone(itemViewHolder.image_layout);
                                    // The old left and top links are cleared before new ones are
                                    // made, so pic3 is not pulled by two anchors on the same side.
                                    constraintSet.clear(R.id.img_pic3, ConstraintSet.LEFT);
                                    constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);
                                    // Pic3 sits to the right of pic1 and directly under pic2,
                                    // filling the lower half of the second column.
                                    constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic1.getId(), ConstraintSet.RIGHT, 0);
                                    constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.BOTTOM, 0);
                                    constraintSet.applyTo(itemViewHolder.image_layout);
                                    // Each load's override matches the size just given to its
                                    // slot, so Glide decodes at display size and center-crops to
                                    // fill it.
                                    Glide.with(context)
                                            .load(url.get(0))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 2, image_height)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic1);
                                    // Pic2 is requested at half height to match its slot, not at
                                    // the full height used for pic1.
                                    Glide.with(context)
                                            .load(url.get(1))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 2, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic2);
                                    Glide.with(context)
                                            .load(url.get(2))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 2, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic3);
                                    itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic1, url.get(0));
                                        }
                                    });
                                    itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic2, url.get(1));
                                        }
                                    });
                                    itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic3, url.get(2));
                                        }
                                    });
                                    // Pic4 and pic5 are hidden. If this holder later shows four or
                                    // five pictures, those branches reconnect each slot they move.
                                    itemViewHolder.img_pic4.setVisibility(View.GONE);
                                    itemViewHolder.img_pic5.setVisibility(View.GONE);
                                }
                                else if (url.size() == 4)
                                {
                                    // Four pictures: pic1 is half the width at full height, pic2
                                    // is half the width at half height, and pic3 and pic4 are a
                                    // quarter of the width at half height. In a 1000 by 508 area
                                    // that is 500x508, 500x254 and two of 250x254.
                                    ViewGroup.LayoutParams pic1 = itemViewHolder.img_pic1.getLayoutParams();
                                    ViewGroup.LayoutParams pic2 = itemViewHolder.img_pic2.getLayoutParams();
                                    ViewGroup.LayoutParams pic3 = itemViewHolder.img_pic3.getLayoutParams();
                                    ViewGroup.LayoutParams pic4 = itemViewHolder.img_pic4.getLayoutParams();
                                    pic1.width = image_width / 2;
                                    pic1.height = image_height;
                                    pic2.width = image_width / 2;
                                    pic2.height = image_height / 2;
                                    pic3.width = image_width / 4;
                                    pic3.height = image_height / 2;
                                    pic4.width = image_width / 4;
                                    pic4.height = image_height / 2;
                                    itemViewHolder.img_pic1.setLayoutParams(pic1);
                                    itemViewHolder.img_pic2.setLayoutParams(pic2);
                                    itemViewHolder.img_pic3.setLayoutParams(pic3);
                                    itemViewHolder.img_pic4.setLayoutParams(pic4);
                                    // Places pic3 as in the three-picture case, to the right of
                                    // pic1 and under pic2.
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    constraintSet.clone(itemViewHolder.image_layout);
                                    constraintSet.clear(R.id.img_pic3, ConstraintSet.LEFT);
                                    constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);
                                    constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic1.getId(), ConstraintSet.RIGHT, 0);
                                    constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.BOTTOM, 0);
                                    constraintSet.clear(R.id.img_pic4, ConstraintSet.LEFT);
                                    constraintSet.clear(R.id.img_pic4, ConstraintSet.TOP);
                                    // Pic4 follows pic3 on the same row, to its right and aligned
                                    // to its top, so the two split the space under pic2.
                                    constraintSet.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic3.getId(), ConstraintSet.RIGHT, 0);
                                    constraintSet.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, 0);
                                    constraintSet.applyTo(itemViewHolder.image_layout);
                                    Glide.with(context)
                                            .load(url.get(0))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 2, image_height)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic1);
                                    Glide.with(context)
                                            .load(url.get(1))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 2, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic2);
                                    Glide.with(context)
                                            .load(url.get(2))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 4, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic3);
                                    Glide.with(context)
                                            .load(url.get(3))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 4, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic4);
                                    itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic1, url.get(0));
                                        }
                                    });
                                    itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic2, url.get(1));
                                        }
                                    });
                                    itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic3, url.get(2));
                                        }
                                    });
                                    itemViewHolder.img_pic4.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic4, url.get(3));
                                        }
                                    });
                                    itemViewHolder.img_pic5.setVisibility(View.GONE);
                                }
                                else if (url.size() == 5)
                                {
                                    // Five pictures: pic1 is half the width at full height, and
                                    // the other four are a quarter of the width at half height,
                                    // forming a two-by-two grid beside pic1. In a 1000 by 508 area
                                    // that is 500x508 plus four of 250x254.
                                    ViewGroup.LayoutParams pic1 = itemViewHolder.img_pic1.getLayoutParams();
                                    ViewGroup.LayoutParams pic2 = itemViewHolder.img_pic2.getLayoutParams();
                                    ViewGroup.LayoutParams pic3 = itemViewHolder.img_pic3.getLayoutParams();
                                    ViewGroup.LayoutParams pic4 = itemViewHolder.img_pic4.getLayoutParams();
                                    ViewGroup.LayoutParams pic5 = itemViewHolder.img_pic5.getLayoutParams();
                                    pic1.width = image_width / 2;
                                    pic1.height = image_height;
                                    pic2.width = image_width / 4;
                                    pic2.height = image_height / 2;
                                    pic3.width = image_width / 4;
                                    pic3.height = image_height / 2;
                                    pic4.width = image_width / 4;
                                    pic4.height = image_height / 2;
                                    pic5.width = image_width / 4;
                                    pic5.height = image_height / 2;
                                    itemViewHolder.img_pic1.setLayoutParams(pic1);
                                    itemViewHolder.img_pic2.setLayoutParams(pic2);
                                    itemViewHolder.img_pic3.setLayoutParams(pic3);
                                    itemViewHolder.img_pic4.setLayoutParams(pic4);
                                    itemViewHolder.img_pic5.setLayoutParams(pic5);
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    constraintSet.clone(itemViewHolder.image_layout);
                                    constraintSet.clear(R.id.img_pic3, ConstraintSet.LEFT);
                                    constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);
                                    // Pic3 moves beside pic2 with the same top edge, which makes
                                    // the upper row of the grid.
                                    constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic2.getId(), ConstraintSet.RIGHT, 0);
                                    constraintSet.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.TOP, 0);
                                    constraintSet.clear(R.id.img_pic4, ConstraintSet.LEFT);
                                    constraintSet.clear(R.id.img_pic4, ConstraintSet.TOP);
                                    // Pic4 starts the lower row, to the right of pic1 and below
                                    // pic3. Pic2 and pic3 share a top and a height, so this row
                                    // lines up under both of them.
                                    constraintSet.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic1.getId(), ConstraintSet.RIGHT, 0);
                                    constraintSet.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, itemViewHolder.img_pic3.getId(), ConstraintSet.BOTTOM, 0);
                                    constraintSet.clear(R.id.img_pic5, ConstraintSet.LEFT);
                                    constraintSet.clear(R.id.img_pic5, ConstraintSet.TOP);
                                    // Pic5 follows pic4 on the same row and completes the grid.
                                    constraintSet.connect(itemViewHolder.img_pic5.getId(), ConstraintSet.LEFT, itemViewHolder.img_pic4.getId(), ConstraintSet.RIGHT, 0);
                                    constraintSet.connect(itemViewHolder.img_pic5.getId(), ConstraintSet.TOP, itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, 0);
                                    constraintSet.applyTo(itemViewHolder.image_layout);
                                    Glide.with(context)
                                            .load(url.get(0))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 2, image_height)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic1);
                                    Glide.with(context)
                                            .load(url.get(1))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 4, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic2);
                                    Glide.with(context)
                                            .load(url.get(2))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 4, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic3);
                                    Glide.with(context)
                                            .load(url.get(3))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 4, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic4);
                                    Glide.with(context)
                                            .load(url.get(4))
                                            .apply(new RequestOptions()
                                                    .override(image_width / 4, image_height / 2)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.sms_personal_2x)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(itemViewHolder.img_pic5);
                                    // Each slot keeps the index it was loaded with, so a tap zooms
                                    // the same URL the slot shows.
                                    itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic1, url.get(0));
                                        }
                                    });
                                    itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic2, url.get(1));
                                        }
                                    });
                                    itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic3, url.get(2));
                                        }
                                    });
                                    itemViewHolder.img_pic4.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic4, url.get(3));
                                        }
                                    });
                                    itemViewHolder.img_pic5.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            zoom_image(itemViewHolder.img_pic5, url.get(4));
                                        }
                                    });
                                }
                                else
                                {
                                    // Reached only when no picture URL is set, because at most
                                    // five are collected. All slots are hidden and the area
                                    // shrinks to 32 pixels.
                                    itemViewHolder.img_pic1.setVisibility(View.GONE);
                                    itemViewHolder.img_pic5.setVisibility(View.GONE);
                                    itemViewHolder.img_pic2.setVisibility(View.GONE);
                                    itemViewHolder.img_pic3.setVisibility(View.GONE);
                                    itemViewHolder.img_pic4.setVisibility(View.GONE);
                                    // The next bind of this holder sets the height back to
                                    // image_height before this listener runs again.
                                    ViewGroup.LayoutParams layoutParams = itemViewHolder.image_layout.getLayoutParams();
                                    layoutParams.height = 32;
                                    itemViewHolder.image_layout.setLayoutParams(layoutParams);
                                }
                                return true;
                            }
                        }
                );
            }
        }
        catch (Exception e)
        {
            // Prints and swallows any binding error, such as a missing list entry, so one bad row
            // does not stop the list from showing.
            e.printStackTrace();
        }
    }

    /**
     * Reads the list size on each call, so the count follows changes to the list once the adapter
     * is notified of them.
     */
    @Override
    public int getItemCount()
    {
        return work_plain_second.getList().size();
    }

    /**
     * Always 0: there is one row type, which matches onCreateViewHolder not looking at it.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    // ItemViewHolder 繼承 ViewHolder 並取得其項目
    private class ItemViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Avatar slot, drawn round by onBindViewHolder.
         */
        private ImageView imgIcon;
        /**
         * The five picture slots, which the pre-draw listener resizes and repositions according to
         * how many URLs the entry has.
         */
        private ImageView img_pic1;
        private ImageView img_pic2;
        private ImageView img_pic3;
        private ImageView img_pic4;
        private ImageView img_pic5;
        private TextView textName;
        private TextView textDate;
        private TextView textDesc;
        /**
         * Download area that takes the click. It is shown or hidden together with textFileName,
         * imageView62 and imageView63.
         */
        private ConstraintLayout textDownload;
        private TextView textFileName;
        /**
         * Picture area whose height is set on each bind and whose constraints the three-, four-
         * and five-picture cases rewrite.
         */
        private ConstraintLayout image_layout;
        private ImageView imageView62;
        private ImageView imageView63;
        private ImageView img_edit;
        private ImageView img_delete;

        /**
         * Looks up every view once, when the holder is created, so later binds reuse the
         * references. Each id must exist in manager_items, or the matching field is null.
         */
        private ItemViewHolder(View itemView)
        {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            img_pic1 = itemView.findViewById(R.id.img_pic1);
            img_pic2 = itemView.findViewById(R.id.img_pic2);
            img_pic3 = itemView.findViewById(R.id.img_pic3);
            img_pic4 = itemView.findViewById(R.id.img_pic4);
            img_pic5 = itemView.findViewById(R.id.img_pic5);
            textName = itemView.findViewById(R.id.textName);
            textDate = itemView.findViewById(R.id.textDate);
            textDesc = itemView.findViewById(R.id.textDesc);
            textDownload = itemView.findViewById(R.id.textDownload);
            textFileName = itemView.findViewById(R.id.textFileName);
            image_layout = itemView.findViewById(R.id.image_layout);
            imageView62 = itemView.findViewById(R.id.imageView62);
            imageView63 = itemView.findViewById(R.id.imageView63);
            img_edit = itemView.findViewById(R.id.img_edit);
            img_delete = itemView.findViewById(R.id.img_delete);
        }
    }

    /**
     * Opens a dialog showing the picture at url in a PhotoView, so the user can pinch to zoom. It
     * does nothing when the tapped slot has no drawable yet; a placeholder or error drawable set
     * by Glide counts as one.
     */
    private void zoom_image(ImageView zoom_img, String url)
    {
        if (zoom_img.getDrawable() != null)
        {
            // Uses the framework AlertDialog with a transparent theme, not the AndroidX dialog
            // used for the delete confirmation.
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context, R.style.TransparentAlertDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the dialog provides its own container.
            View layout = inflater.inflate(R.layout.imageview_laout, null);
            PhotoView photoView = layout.findViewById(R.id.imageView);
            // Loads url again as a bitmap, at most the screen size and fit-centered, so the whole
            // picture is visible. The slot's smaller cropped image is not reused.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions()
                            .override(UIUtil.getScreenWidth(context), UIUtil.getScreenHeight(context))
                            .fitCenter()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.pushmsg_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(photoView);
            alert.setView(layout);
            android.app.AlertDialog dialog = alert.create();
            // The window background is made transparent so only the photo shows, and the dialog is
            // shown only when it has a window.
            if (dialog != null && dialog.getWindow() != null)
            {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }
        }
    }

    // 顯示 Alertdialog
    private void ShowDialog(final String title, final String message)
    {
        // Builds and shows a message dialog with one button. It is called from the download
        // handler through runOnUiThread, so it runs on the UI thread. Any exception while building
        // or showing it is printed instead of thrown.
        try
        {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            alert.setTitle(title);
            alert.setMessage(message);
            // Not cancelable, so back and outside taps do not close it; the button is the only way
            // to dismiss it.
            alert.setCancelable(false);
            // An empty listener is enough because AlertDialog dismisses itself when a button is
            // pressed.
            alert.setPositiveButton("確定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            alert.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
