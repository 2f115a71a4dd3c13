/*
 * Shows one row per alert map with the point name, event name, value and time, plus a marker image
 * driven by the event_warn JSON object. Tapping a row opens Myfare_event_warn with that row's
 * alertId as the only extra. event_warn is public, so the owner can replace it and rebind to
 * change which markers show.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.Myfare_event_warn;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the alert list. event_warn maps an item's "alertId" to a count string, and that count
 * decides whether the row's marker image shows.
 */
public class RecyclerViewAdapterEventList extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Each map is read for alertId, pocName, eventName, alertValue and alertTime. A missing key
     * yields null, which the TextView shows as empty text.
     */
    private List<HashMap<String, String>> items;

    public JSONObject event_warn;

    private Context context;

    /**
     * event_warn is read on every bind. If it is null, binding falls through to the outer catch,
     * and the row's texts and click listener are left unset.
     */
    public RecyclerViewAdapterEventList(Context context, List<HashMap<String, String>> data, JSONObject event_warn) {
        this.context = context;
        this.items = data;

        this.event_warn = event_warn;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_item, parent, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            final int index = holder.getAdapterPosition();
            // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
            ItemViewHolder view = (ItemViewHolder) holder;

            try {
                // Example: with event_warn {"12":"3"} and alertId "12", the marker shows. A value of
                // "0", a negative number or a missing key hides it.
                if (event_warn.has(items.get(position).get("alertId")) && (Integer.parseInt(event_warn.getString(items.get(position).get("alertId"))) > 0)) {
                    view.imageView60.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the marker's space, so row layouts line up
                    // whether or not it shows.
                    view.imageView60.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException | NumberFormatException e) {
                // A count that is not an integer, such as "abc", lands here and hides the marker
                // instead of failing the whole bind.
                view.imageView60.setVisibility(View.INVISIBLE);
            }

            view.text_title.setText(items.get(index).get("pocName"));
            view.text_desc.setText(items.get(index).get("eventName"));
            view.text_values.setText(items.get(index).get("alertValue"));
            view.text_date.setText(items.get(index).get("alertTime"));

            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Myfare_event_warn.class);
                    // The alertId is read from the map at the bound position, and it is the only
                    // extra passed to the next screen.
                    intent.putExtra("alertId", items.get(index).get("alertId"));
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // Other failures, such as a null items list, are logged and leave the row as it was.
            e.printStackTrace();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView text_title, text_desc, text_values, text_date;

        ImageView imageView60;

        ItemViewHolder(View itemView) {
            super(itemView);

            text_title = itemView.findViewById(R.id.text_title);
            text_desc = itemView.findViewById(R.id.text_desc);
            text_values = itemView.findViewById(R.id.text_values);
            text_date = itemView.findViewById(R.id.text_date);

            imageView60 = itemView.findViewById(R.id.imageView60);
        }
    }

}
