/*
 * Builds the feature menu of the push-message detail screen from localized labels and routes taps
 * back to the Myfare_pushmsgdetail instance it holds. The list is fixed at construction. Binding
 * and tap handling both identify a row by comparing its label with the activity's strings, so the
 * label is the key for both icon and action. Every tap closes the menu through close_feature
 * before the chosen action runs.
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

import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecyclerViewAdapterFeature extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is filled once in the constructor, and no method replaces it, so the menu stays as
     * built for the adapter's whole life.
     */
    private List<String> items = new ArrayList<>();

    private Myfare_pushmsgdetail Myfare_pushmsgdetail;

    public RecyclerViewAdapterFeature(Context context, Myfare_pushmsgdetail Myfare_pushmsgdetail,boolean push_search,boolean admin)
    {
        this.Myfare_pushmsgdetail = Myfare_pushmsgdetail;

        // Search is always the first row. For example, admin false with MyfareApp.push_announce
        // true gives [search, announce], two rows, with member left out.
        items.add(context.getString(R.string.push_search));

        if (admin) items.add(context.getString(R.string.member));

        // push_announce is a static flag read only at construction, so a later change to it does
        // not alter an existing menu.
        if (MyfareApp.push_announce) items.add(context.getString(R.string.announce));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_feature, parent, false);
        return new ItemViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final int index = holder.getAdapterPosition();

            ItemViewHolder view = (ItemViewHolder) holder;

            // Labels were loaded through the constructor's context and are matched here against
            // the activity's strings. Both resolve the same resource IDs, so they agree while both
            // use the same locale.
            if (TextUtils.equals(items.get(index),Myfare_pushmsgdetail.getString(R.string.push_search)))
                view.img_icon.setImageResource(R.drawable.search_pushmsg);
            else if (TextUtils.equals(items.get(index),Myfare_pushmsgdetail.getString(R.string.member)))
                view.img_icon.setImageResource(R.drawable.people_pushmsg);
            else if (TextUtils.equals(items.get(index),Myfare_pushmsgdetail.getString(R.string.announce)))
                view.img_icon.setImageResource(R.drawable.announce);

            view.text_feature.setText(items.get(index));

            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Myfare_pushmsgdetail.close_feature();

                    if (TextUtils.equals(items.get(index),Myfare_pushmsgdetail.getString(R.string.push_search)))
                    {
                        // The activity's public search flag is set before change_search is called,
                        // so that call runs with search already true.
                        Myfare_pushmsgdetail.search = true;
                        Myfare_pushmsgdetail.change_search();
                    }
                    else  if (TextUtils.equals(items.get(index),Myfare_pushmsgdetail.getString(R.string.member)))
                    {
                        Myfare_pushmsgdetail.go_member();
                    }
                    else  if (TextUtils.equals(items.get(index),Myfare_pushmsgdetail.getString(R.string.announce)))
                    {
                        // Opens the same destination as the list link in the announcement panel's
                        // footer.
                        Myfare_pushmsgdetail.intent_announce_list();
                    }
                }
            });
        } catch (Exception e) {
            // Binding errors are logged, and the holder keeps its previous icon, text and
            // listener.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView img_icon;

        TextView text_feature;


        ItemViewHolder(View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            text_feature = itemView.findViewById(R.id.text_feature);
        }
    }

}
