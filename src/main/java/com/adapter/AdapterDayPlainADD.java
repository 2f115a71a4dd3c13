/*
 * Shows attachment entries, each a map of strings, as tiles with a name label, a thumbnail and a
 * delete button. An entry whose "file" is "0" shows the image at its "path"; any other value, a
 * missing one included, shows a generic file icon. The constructor and setItem both move the first
 * entry whose "file" is "1" to the front, working on the list they are given. A delete removes
 * from that same list, which getData returns, so the caller sees removals without copying anything
 * back.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class AdapterDayPlainADD extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Set when the attachment entry (file "1", kept at position 0) is removed. Nothing in this
     * class resets it.
     */
    public Boolean delete_file = false;
    private ArrayList<HashMap<String, String>> dataList;

    public AdapterDayPlainADD(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.context = context;
        // Move the first file entry to the front of the list
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(dataList.get(i).get("file"), "1")) {
                dataList.add(0, dataList.get(i));
                dataList.remove(i + 1);
                break;
            }
        }
        this.dataList = dataList;
    }

    public ArrayList<HashMap<String, String>> getData() {
        return dataList;
    }

    /**
     * Applies the same reorder as the constructor, on the given list itself, then redraws every
     * row.
     */
    public void setItem(ArrayList<HashMap<String, String>> item) {
        for (int i = 0; i < item.size(); i++) {
            if (TextUtils.equals(item.get(i).get("file"), "1")) {
                item.add(0, item.get(i));
                item.remove(i + 1);
                break;
            }
        }
        this.dataList = item;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public @NotNull
    RecyclerView.ViewHolder onCreateViewHolder(final @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_image_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.textbackground.setText(dataList.get(position).get("name"));
                itemViewHolder.textbackground.getBackground().setAlpha(128);  // 128 = 0.5

                // Image entries are loaded with no disk cache and no memory cache, so each bind
                // fetches the path again. The file icon is a resource and may be cached.
                if (TextUtils.equals(dataList.get(position).get("file"), "0")) {
                    Glide.with(context).load(dataList.get(position).get("path"))
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(itemViewHolder.img_background);
                } else {
                    Glide.with(context).load(R.drawable.file_icon)
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation).fitCenter().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(itemViewHolder.img_background);
                }

                itemViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position is read at the tap. After a removal the rows have
                        // none (NO_POSITION) until they are laid out again, and a tap then does
                        // nothing.
                        int at = holder.getAdapterPosition();
                        if (at == RecyclerView.NO_POSITION) return;
                        // The removed map is checked after it leaves the list. The list is the one
                        // getData returns, and the full refresh re-binds every remaining row at
                        // its new position.
                        if (TextUtils.equals(dataList.remove(at).get("file"), "1"))
                            AdapterDayPlainADD.this.delete_file = true;
                        AdapterDayPlainADD.this.notifyDataSetChanged();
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
     * Looks up the three views once per inflated tile so that binding does not search the layout
     * again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_background, imgDelete;
        TextView textbackground;

        ItemViewHolder(View itemView) {
            super(itemView);
            img_background = itemView.findViewById(R.id.img_background);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            textbackground = itemView.findViewById(R.id.textbackground);
        }
    }
}
