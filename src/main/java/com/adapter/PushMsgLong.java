/*
 * Lists the actions of a long-press menu for one push message, one row per map in items. Each row
 * shows the map's "name" as its label and an icon chosen by matching that label against localized
 * strings. The hosting Myfare_pushmsgdetail activity is held as context and serves three roles:
 * string lookup, clipboard access and receiver of the chosen action. On tap the adapter first
 * calls close_gray_background, then, depending on the label, copies desc to the clipboard, passes
 * desc to reply_data, or passes the stored pushMsgDescEntity to transfer. desc and the entity are
 * fixed at construction, so one adapter serves one message.
 */
package com.adapter;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import sqlite.entity.pushMsgDescEntity;

public class PushMsgLong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Myfare_pushmsgdetail context;

    /**
     * Each map is read only for its "name" key. A row whose name matches none of the four action
     * strings keeps img at 0, and tapping it only closes the gray overlay.
     */
    private ArrayList<HashMap<String, String>> items;

    private sqlite.entity.pushMsgDescEntity pushMsgDescEntity;

    /**
     * Message text shared by two actions: it is copied to the clipboard for the copy action and
     * handed to reply_data for the reply action.
     */
    private String desc;

    public PushMsgLong(Myfare_pushmsgdetail context, ArrayList<HashMap<String, String>> data,pushMsgDescEntity pushMsgDescEntity,String desc) {
        this.context = context;

        items = data;

        this.pushMsgDescEntity = pushMsgDescEntity;
        this.desc = desc;
    }

    /**
     * Swaps the list reference only. The caller must notify the adapter before the RecyclerView
     * redraws with the new rows.
     */
    public void setItem(ArrayList<HashMap<String, String>> list) {
        this.items = list;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_long_click, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ItemViewHolder) {
                // The position is captured here and reused by the click listener below, so a tap
                // acts on the row as it was when bound.
                final int index = holder.getAdapterPosition();
                ItemViewHolder view = (ItemViewHolder) holder;

                view.textFeature.setText(items.get(index).get("name"));

                // The icon is picked by comparing the label with strings in the current locale.
                // For example, a name equal to getString(R.string.transfer) gets long_click_3.
                int img = 0;
                if (TextUtils.equals(items.get(index).get("name"), context.getString(R.string.copy)))
                    img = R.drawable.long_click_1;
                else if (TextUtils.equals(items.get(index).get("name"), context.getString(R.string.repair_reply)))
                    img = R.drawable.long_click_2;
                else if (TextUtils.equals(items.get(index).get("name"), context.getString(R.string.transfer)))
                    img = R.drawable.long_click_3;
                else if (TextUtils.equals(items.get(index).get("name"), context.getString(R.string.set_announce)))
                    img = R.drawable.long_click_4;

                Glide.with(context).load(img).apply(new RequestOptions()).into(view.imgIcon);

                view.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The gray overlay is closed before any branch runs, so it closes for
                        // every tapped row.
                        context.close_gray_background();

                        if (TextUtils.equals(items.get(index).get("name"), context.getString(R.string.copy)))
                        {
                            // Below API 11 only the legacy text clipboard exists, and it takes a
                            // plain string. Newer devices take a ClipData that wraps desc with a
                            // fixed label. Both paths show the same toast.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(desc);
                                Toast.makeText(context, context.getString(R.string.copy_paste), Toast.LENGTH_SHORT).show();
                            } else {
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("text label", desc);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, context.getString(R.string.copy_paste), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (TextUtils.equals(items.get(index).get("name"), context.getString(R.string.repair_reply)))
                        {
                            context.reply_data(desc);
                        }
                        else if (TextUtils.equals(items.get(index).get("name"), context.getString(R.string.transfer)))
                        {
                            context.transfer(pushMsgDescEntity);
                        }
                        else if (TextUtils.equals(items.get(index).get("name"), context.getString(R.string.set_announce)))
                        {

                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding, such as a null items list or an index past its end, is
            // logged, and the holder keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;

        TextView textFeature;

        ItemViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            textFeature = itemView.findViewById(R.id.textFeature);
        }
    }

}
