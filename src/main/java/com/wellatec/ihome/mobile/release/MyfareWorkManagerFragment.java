/*
 * Shows the manager tab as two sections: on each resume it fetches the day's list through the
 * hosting MyfareDayPlainActivity and splits it by state before handing both parts to the adapter.
 * Deletes go back to the activity, which reloads the tab after the user confirms.
 */
package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AdapterDayPlainManager;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab 1, the manager's tasks of the day, in an unfinished and a finished section.
 */
public class MyfareWorkManagerFragment extends Fragment {
    private AdapterDayPlainManager adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_plain_fragment, container, false);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both sections start empty until the first successful reply arrives.
        adapter = new AdapterDayPlainManager(getActivity(), this, new ArrayList<>(), new ArrayList<>());
        recyclerview.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MyfareDayPlainActivity) getActivity()).getList(list -> {
            // Example: rows with state "0", "1" and none give one unfinished and two finished
            // rows, since any value but "0" counts as finished.
            ArrayList<HashMap<String, String>> unfinish = new ArrayList<>(), finish = new ArrayList<>();
            for (HashMap<String, String> row : list)
                (TextUtils.equals(row.get("state"), "0") ? unfinish : finish).add(row);
            adapter.setItem(unfinish, finish);
        });
    }

    public void delete(String id) {
        ((MyfareDayPlainActivity) getActivity()).delete(id);
    }
}
