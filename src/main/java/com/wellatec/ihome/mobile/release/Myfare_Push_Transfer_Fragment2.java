/*
 * Shows a picker list of members grouped under household header rows and records which members the
 * user taps. Each row is a string map: a row with a "count" key is a header whose value is a hid,
 * and any other row is a member. setItem swaps in a new row list, recounts the members per hid
 * into count and resets the selection. The adapter reads count to label or hide each header, and
 * adds or drops positions in record_select on taps. getSelectID turns those positions into the
 * rows' id fields. onCreateView must run before setItem or any tap, since it assigns the views and
 * settings they use.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Myfare_Push_Transfer_Fragment2 extends Fragment {
    /**
     * Rows currently bound to the adapter. The positions in record_select index into this list, so
     * it must be the same list the adapter was given.
     */
    private ArrayList<HashMap<String, String>> mList;
    private RecyclerView recycle;
    private ImageView no_data;
    /**
     * Adapter positions of the selected member rows, in tap order. setItem clears it because the
     * positions refer to the list being replaced.
     */
    private List<Integer> record_select = new ArrayList<>();
    private SharedPreferences settings;
    private HashMap<String, String> item;
    /**
     * Copy of the constructor's rows. setItem shows these again when it is given an empty list.
     */
    private final ArrayList<HashMap<String, String>> origin = new ArrayList<>();
    /**
     * Member count per hid, rebuilt by setItem. A header whose hid is missing here is hidden when
     * it is bound.
     */
    private HashMap<String, Integer> count = new HashMap<>();

    /**
     * Used when the fragment is recreated (rotation, process restore): it starts with no rows until
     * the host opens the picker again.
     */
    public Myfare_Push_Transfer_Fragment2() {
        this(new ArrayList<>());
    }

    /**
     * The list passed in becomes mList. getSelectID reads mList and setItem replaces it.
     */
    Myfare_Push_Transfer_Fragment2(ArrayList<HashMap<String, String>> list) {
        mList = list;
        origin.addAll(list);
    }

    /**
     * Builds one map per selected position, in tap order, copying identity and custid and storing
     * the row's uuid under iintid. Returns an empty list when nothing is selected. The positions
     * stay valid in mList because setItem clears record_select whenever it swaps lists.
     */
    public ArrayList<HashMap<String, String>> getSelectID() {
        HashMap<String, String> item;
        ArrayList<HashMap<String, String>> select = new ArrayList<>();
        for (int i : record_select) {
            item = new HashMap<>();
            item.put("identity", mList.get(i).get("identity"));
            item.put("iintid", mList.get(i).get("uuid"));
            item.put("custid", mList.get(i).get("custid"));
            select.add(item);
        }
        return select;
    }

    /**
     * Rebuilds the per-hid member counts and rebinds the list. An empty argument shows origin,
     * which becomes mList. A non-empty one replaces mList, drops headers that have no members, and
     * shows the empty-state image when nothing is left. Call only after onCreateView, since recycle
     * and no_data are assigned there.
     */
    public void setItem(ArrayList<HashMap<String, String>> mList) {
        record_select.clear();
        // An empty list restores the starting rows. Every origin row is counted under its "hid"
        // value, because this loop does not skip rows that carry a "count" key.
        if (mList.size() == 0) {
            count.clear();
            for (int idx = 0; idx < origin.size(); idx++) {
                item = new HashMap<>();
                if (!count.containsKey(origin.get(idx).get("hid"))) {
                    count.put(origin.get(idx).get("hid"), 1);
                    item.put("count", origin.get(idx).get("hid"));
                    item = new HashMap<>();
                } else {
                    int row = count.get(origin.get(idx).get("hid"));
                    count.put(origin.get(idx).get("hid"), row + 1);
                }
            }
            // no_data stays hidden on this branch even when origin itself is empty.
            no_data.setVisibility(View.GONE);
            this.mList = origin;
            recycle.setAdapter(new RecyclerViewAdapter(getContext(), origin));
        } else {
            this.mList = mList;
            count.clear();
            // count_list holds the hids of headers that are still waiting for a member row.
            // count_positions collects the indexes of the headers to drop.
            List<String> count_list = new ArrayList<>();
            List<Integer> count_positions = new ArrayList<>();
            for (int idx = 0; idx < mList.size(); idx++) {
                // A member row is counted under its hid and takes the first pending header with
                // that hid off count_list. Only a member below a header clears it, so a header
                // that comes after all of its members is still removed.
                if (!mList.get(idx).containsKey("count")) {
                    item = new HashMap<>();
                    if (!count.containsKey(mList.get(idx).get("hid"))) {
                        count.put(mList.get(idx).get("hid"), 1);
                        item.put("count", mList.get(idx).get("hid"));
                        item = new HashMap<>();
                    } else {
                        int row = count.get(mList.get(idx).get("hid"));
                        count.put(mList.get(idx).get("hid"), row + 1);
                    }
                    for (int idx2 = 0; idx2 < count_list.size(); idx2++) {
                        if (count_list.get(idx2).equals(mList.get(idx).get("hid"))) {
                            count_list.remove(idx2);
                            break;
                        }
                    }
                } else {
                    // A header row adds its hid to count_list until a later member with that hid
                    // clears it.
                    count_list.add(mList.get(idx).get("count"));
                }
            }
            // Trace: the rows [header A, a1, header B] leave count_list as ["B"] and count as
            // {A=1}. Header B at index 2 is collected and removed, leaving [header A, a1]. If a
            // hid is pending twice, each of its headers is collected twice, and the size check
            // below skips any index already past the end.
            for (String s : count_list) {
                for (int idx = 0; idx < mList.size(); idx++) {
                    if (mList.get(idx).containsKey("count") && mList.get(idx).get("count").equals(s)) {
                        count_positions.add(idx);
                    }
                }
            }
            // Removed from the back, so the positions still to remove do not shift.
            count_positions.sort(java.util.Collections.reverseOrder());
            for (int t : count_positions) {
                if (mList.size() > t) {
                    // This removes from the list passed in, so the caller's list shrinks as well.
                    mList.remove(t);
                }
            }
            recycle.setAdapter(new RecyclerViewAdapter(getContext(), mList));
            if (mList.size() == 0) {
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns recycle, no_data and settings, which setItem and the tap handler both need, and
        // binds the rows given to the constructor.
        View view = inflater.inflate(R.layout.repair_descript_itemheader, container, false);
        recycle = view.findViewById(R.id.recycle);
        no_data = view.findViewById(R.id.no_data);
        recycle.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getContext())));
        recycle.setAdapter(new RecyclerViewAdapter(Objects.requireNonNull(getContext()), mList));
        // Adds a white divider 5 pixels high between rows.
        DividerItemDecoration mDivider = new DividerItemDecoration(Objects.requireNonNull(getContext()), LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#ffffffff")));
        mDivider.setHeight(5);
        recycle.addItemDecoration(mDivider);
        settings = getActivity().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        return view;
    }

    /**
     * Binds one row list as two view types: type 1 for header rows (hid and member count) and type
     * 0 for member rows (avatar, name, part of custid and a selection mark).
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> items;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_msg_member_item, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hid_items, parent, false);
                return new ItemCountViewHolder(view);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // index is captured at bind time. Both the selection mark and the tap handler key on
            // it, which keeps them consistent with record_select.
            final int index = holder.getAdapterPosition();
            if (holder instanceof ItemCountViewHolder) {
                ItemCountViewHolder itemCountViewHolder = (ItemCountViewHolder) holder;
                itemCountViewHolder.text_hid.setText(items.get(index).get("count"));
                // A header is hidden when count has no entry for its hid, e.g. after setItem
                // counted a list in which that hid has no members.
                if (!count.containsKey(items.get(index).get("count"))) {
                    itemCountViewHolder.itemView.setVisibility(View.GONE);
                } else {
                    itemCountViewHolder.itemView.setVisibility(View.VISIBLE);
                }

                // Shows the member count in parentheses followed by a suffix character, e.g. 3
                // members under the hid give "(3人)".
                itemCountViewHolder.text_count.setText("(" + count.get(items.get(index).get("count")) + "人" + ")");
            } else if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                itemViewHolder.text_name.setText(items.get(index).get("username"));
                // Characters 6 to 9 are shown, as far as the custid has them, e.g. "ABCDEFGHIJ"
                // shows "GHIJ" and "ABCDEFGH" shows "GH".
                String custid = items.get(index).get("custid");
                itemViewHolder.text_cellphone.setText(TextUtils.isEmpty(custid) ? "" : custid.substring(Math.min(6, custid.length()), Math.min(10, custid.length())));
                itemViewHolder.imgSelect.setVisibility(View.VISIBLE);
                // A profile URL is fetched with an Authorization header taken from
                // MyfareApp.access_token and cropped to a circle. If the load fails, the default
                // image is shown instead.
                if (!TextUtils.isEmpty(items.get(index).get(("profile")))) {
                    GlideUrl myUrl = new GlideUrl(items.get(index).get("profile"), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());
                    Glide.with(Objects.requireNonNull(getContext())).load(myUrl).apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .circleCrop()
                            .error(R.drawable.sms_personal_2x)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(itemViewHolder.img_icon);
                } else {
                    //沒設定頭像，顯示預設圖
                    Glide.with(Objects.requireNonNull(getContext()))
                            .load(R.drawable.sms_personal_2x)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.progress_animation)
                                    .error(R.drawable.sms_personal_2x)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(itemViewHolder.img_icon);
                }

                // The mark is redrawn from record_select on every bind, so a recycled view shows
                // the state of its new row and not of the old one.
                if (record_select.contains(index)) {
                    Glide.with(Objects.requireNonNull(getActivity())).asBitmap()
                            .load(R.drawable.select_talk)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(itemViewHolder.imgSelect);
                } else {
                    Glide.with(Objects.requireNonNull(getActivity())).asBitmap()
                            .load(R.drawable.unselect_talk)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(itemViewHolder.imgSelect);
                }

                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //可僅選無關聯住戶 不可選自己或有關聯之住戶***
                        if (!(TextUtils.equals(settings.getString("custid", ""), items.get(index).get("custid")) && (TextUtils.equals(settings.getString("iintid", ""), items.get(index).get("uuid")) || TextUtils.equals(settings.getString("hid", ""), items.get(index).get("hid"))))) {
                            if (record_select.contains(index)) {//已選取

                                // The search is by value and the removal by list index, because
                                // remove(int) on this Integer list takes a position.
                                for (int idx = 0; idx < record_select.size(); idx++) {
                                    if (record_select.get(idx) == index) {
                                        record_select.remove(idx);
                                        break;
                                    }
                                }
                                Glide.with(Objects.requireNonNull(getActivity())).asBitmap()
                                        .load(R.drawable.unselect_talk)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(itemViewHolder.imgSelect);
                            } else {
                                record_select.add(index);
                                Glide.with(Objects.requireNonNull(getActivity())).asBitmap()
                                        .load(R.drawable.select_talk)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(itemViewHolder.imgSelect);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The "count" key alone decides the view type; its value does not matter here.
            if (items.get(position).containsKey("count")) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView img_icon, imgSelect;
            TextView text_cellphone, text_name;

            ItemViewHolder(View view) {
                super(view);
                img_icon = view.findViewById(R.id.img_icon);
                imgSelect = view.findViewById(R.id.imgSelect);
                text_cellphone = view.findViewById(R.id.text_cellphone);
                text_name = view.findViewById(R.id.text_name);
            }
        }

        private class ItemCountViewHolder extends RecyclerView.ViewHolder {
            TextView text_hid, text_count;

            ItemCountViewHolder(View view) {
                super(view);
                text_hid = view.findViewById(R.id.text_hid);
                text_count = view.findViewById(R.id.text_count);
            }
        }
    }
}
