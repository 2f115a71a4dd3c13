/*
 * Shows the announcement panel of the push-message detail screen as a list of title strings. When
 * there is more than one entry, the last entry is drawn as a footer of actions instead of a title.
 * With a single item the panel is collapsed: the one title row hides its description and date, and
 * its arrow asks the activity to expand through announce(true). Expanded title rows pull their
 * text and start time by position from the activity's announces list. The footer offers collapse,
 * adding an announcement and opening the full list. The context must be a Myfare_pushmsgdetail,
 * because it is cast and kept for these calls.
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

import com.wellatec.ihome.mobile.release.Myfare_Push_ADD;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecyclerViewAdapterAnnounce extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts with one empty title, so a fresh adapter shows the collapsed single row until setItem
     * supplies a longer list.
     */
    private List<String> items = new ArrayList<>();

    private Context context;

    private Boolean drag = false;

    private Myfare_pushmsgdetail Myfare_pushmsgdetail;

    public RecyclerViewAdapterAnnounce(Context context) {
        this.context = context;

        // The cast throws ClassCastException if the adapter is built with any other kind of
        // context.
        Myfare_pushmsgdetail = (Myfare_pushmsgdetail)context;

        //data
        items.add("");
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the RecyclerView. Item
     * count, view types and titles all follow the new list.
     */
    public void setItem(List<String> list) {
        this.items = list;
    }

    public void setDrag(boolean drag){
        this.drag = drag;
    }

    @Override
    public int getItemViewType(int position) {

        // With three items, positions 0 and 1 are titles (type 0) and position 2 is the footer
        // (type 1). With one item, position 0 stays a title, so the collapsed panel has no footer.
        if ((items.size() - 1 == position) && (position != 0))
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.announce_title, parent, false);
            return new ItemViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.announce_feature, parent, false);
            return new BottomViewHolder(inflate);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {

            int index = holder.getAdapterPosition();

            if (holder instanceof ItemViewHolder) {

                ItemViewHolder view = (ItemViewHolder) holder;

                // The collapsed state is detected from the item count rather than from a separate
                // flag, so it applies exactly when the list has one entry.
                if ((index == 0) && (getItemCount() == 1))
                {
                    view.textDesc.setVisibility(View.GONE);
                    view.textDate.setVisibility(View.GONE);

                    view.img_arrow.setImageResource(R.drawable.arrow_bottom);
                    view.img_arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Myfare_pushmsgdetail.announce(true);
                        }
                    });
                }
                else {
                    view.textDesc.setVisibility(View.VISIBLE);
                    view.textDate.setVisibility(View.VISIBLE);
                    // Descriptions and dates are looked up by the same position in announces. When
                    // titles outnumber announces, the extra rows show empty text instead of
                    // throwing.
                    view.textDesc.setText(index < Myfare_pushmsgdetail.announces.size() ? Myfare_pushmsgdetail.announces.get(index).getAnnContext() : "");
                    view.textDate.setText(index < Myfare_pushmsgdetail.announces.size() ? Myfare_pushmsgdetail.announces.get(index).getStartTime() : "");

                    view.img_arrow.setImageResource(R.drawable.delete);
                    view.img_arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                // Title text comes from items while description and date come from announces. A
                // row therefore shows matching data only when both lists share the same order.
                view.textTitle.setText(items.get(index));

                view.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            else if (holder instanceof BottomViewHolder) {

                BottomViewHolder view = (BottomViewHolder) holder;

                // The footer arrow collapses the panel, so announce(false) is the counterpart of
                // the expand call on the collapsed title row.
                view.imgArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Myfare_pushmsgdetail.announce(false);
                    }
                });

                view.textAnnounce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The held activity starts Myfare_Push_ADD directly, with no extras
                        // attached.
                        Intent intent = new Intent(Myfare_pushmsgdetail, Myfare_Push_ADD.class);
                        Myfare_pushmsgdetail.startActivity(intent);
                    }
                });

                view.textList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Myfare_pushmsgdetail.intent_announce_list();
                    }
                });
            }

        } catch (Exception e) {
            // Binding errors are logged, and the holder keeps its previous content and listeners.
            e.printStackTrace();
        }
    }

    private class BottomViewHolder extends RecyclerView.ViewHolder {

        TextView textList, textAnnounce;

        ImageView imgArrow;

        BottomViewHolder(View itemView) {
            super(itemView);

            textList = itemView.findViewById(R.id.textList);
            textAnnounce = itemView.findViewById(R.id.textAnnounce);
            imgArrow = itemView.findViewById(R.id.imgArrow);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView img_horn, img_arrow;

        TextView textTitle, textDesc, textDate;

        ItemViewHolder(View itemView) {
            super(itemView);

            img_horn = itemView.findViewById(R.id.img_horn);
            img_arrow = itemView.findViewById(R.id.img_arrow);
            textTitle = itemView.findViewById(R.id.textTitle);
            textDesc = itemView.findViewById(R.id.textDesc);
            textDate = itemView.findViewById(R.id.textDate);
        }
    }

}
