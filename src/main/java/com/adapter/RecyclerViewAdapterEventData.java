/*
 * Binds a mixed list of section headers and event entries. Any map containing a "title" key is a
 * header, and every other map is a tappable entry. Headers show their title, and entries show
 * "name". When an entry has a non-empty "url", tapping it opens Myfare_event_video with that url
 * and the map's "type" as extras. The view type returned for a position decides which layout and
 * holder are created, and binding then branches on the holder class.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.Myfare_event_video;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecyclerViewAdapterEventData extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HashMap<String, String>> items;

    /**
     * View-type codes returned by getItemViewType and checked again in onCreateViewHolder to pick
     * the layout.
     */
    private final int title = 0;
    private final int name = 1;

    private Context context;

    public RecyclerViewAdapterEventData(Context context, List<HashMap<String, String>> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The check is on key presence only, so a map whose "title" value is null still becomes a
        // header. For example, {"title":"Today"} gives 0 and {"name":"Door"} gives 1.
        if (items.get(position).containsKey("title")) return title;
        else return name;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (viewType == title) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_warn_title, parent, false);
            return new TitleViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_warn_items, parent, false);
            return new ItemViewHolder(inflate);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // The position is captured for the listener below, which reads url and type from the
            // same map at tap time.
            final int index = holder.getAdapterPosition();

            if (holder instanceof TitleViewHolder) {
                TitleViewHolder view = (TitleViewHolder) holder;
                view.text_title.setText(items.get(index).get("title"));
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder view = (ItemViewHolder) holder;
                view.text_name.setText(items.get(index).get("name"));
                view.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An entry with a missing or empty url is shown but does nothing when
                        // tapped. The "type" extra is passed as read, so it is null when the map
                        // lacks that key.
                        if (!TextUtils.isEmpty(items.get(index).get("url"))) {
                            Intent intent =  new Intent(context,Myfare_event_video.class);
                            intent.putExtra("url",items.get(index).get("url"));
                            intent.putExtra("type",items.get(index).get("type"));
                            context.startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures are logged, and the row keeps what it showed before.
            e.printStackTrace();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView text_name;

        ItemViewHolder(View itemView) {
            super(itemView);
            text_name = itemView.findViewById(R.id.text_name);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView text_title;

        TitleViewHolder(View itemView) {
            super(itemView);

            text_title = itemView.findViewById(R.id.text_title);
        }
    }
}
