/*
 * Shows the work-plan tab with its own unfinished/finished switch: onResume fetches the day's list
 * through MyfareDayPlainActivity and keeps it in list, and show filters that copy by state, so
 * switching sections needs no new request. The section chosen last is held in adapter.state, which
 * onResume re-applies to fresh data.
 */
package com.wellatec.ihome.mobile.release;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AdapterDayPlainUnFinish;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab 0, the work plan: the day's unfinished entries, or its finished ones (adapter state 1).
 */
public class MyfareWorkPlainFragment extends Fragment {
    private AdapterDayPlainUnFinish adapter;
    /**
     * Empty until the first successful getList reply, so a switch before then shows no rows.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<>();
    private TextView textUnFinishTab, textFinishTab;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_plain_fragment, container, false);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterDayPlainUnFinish(getActivity(), this, new ArrayList<>());
        recyclerview.setAdapter(adapter);
        textUnFinishTab = view.findViewById(R.id.textUnFinishTab);
        textFinishTab = view.findViewById(R.id.textFinishTab);
        // This tab turns on the state switch that the shared layout holds.
        view.findViewById(R.id.state_tabs).setVisibility(View.VISIBLE);
        textUnFinishTab.setOnClickListener(v -> show(0));
        textFinishTab.setOnClickListener(v -> show(1));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MyfareDayPlainActivity) getActivity()).getList(l -> {
            list = l;
            show(adapter.state);
        });
    }

    /**
     * State 0 lists the entries still open (state "0"), state 1 the finished ones.
     */
    private void show(int state) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (HashMap<String, String> row : list)
            if (TextUtils.equals(row.get("state"), "0") == (state == 0)) rows.add(row);
        adapter.state = state;
        // The chosen section's label turns gold (#DB9F3B), the other grey.
        textUnFinishTab.setTextColor(Color.parseColor(state == 0 ? "#DB9F3B" : "#9B9B9B"));
        textFinishTab.setTextColor(Color.parseColor(state == 1 ? "#DB9F3B" : "#9B9B9B"));
        adapter.setItem(rows);
    }

    public void delete(String id) {
        ((MyfareDayPlainActivity) getActivity()).delete(id);
    }
}
