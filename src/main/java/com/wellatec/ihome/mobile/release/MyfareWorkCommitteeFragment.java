/*
 * Shows the committee tab's list in a RecyclerView, fetching it through the hosting
 * MyfareDayPlainActivity on every resume and sending deletes back to it. It must be hosted by that
 * activity, since both calls cast getActivity to it.
 */
package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AdapterDayPlainCommittee;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;

/**
 * Tab 3, the tasks committee members asked for, on the selected date.
 */
public class MyfareWorkCommitteeFragment extends Fragment {
    private AdapterDayPlainCommittee adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_plain_fragment, container, false);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; the first rows come from the getList call in onResume.
        adapter = new AdapterDayPlainCommittee(getActivity(), this, new ArrayList<>());
        recyclerview.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MyfareDayPlainActivity) getActivity()).getList(list -> {
            // Runs only for a successful reply, so a failed load leaves the rows already shown.
            adapter.setItem(list);
            adapter.notifyDataSetChanged();
        });
    }

    public void delete(String id) {
        ((MyfareDayPlainActivity) getActivity()).delete(id);
    }
}
