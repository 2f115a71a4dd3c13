package com.wellatec.ihome.mobile.release;

import android.os.Bundle;

import com.wellatec.ihome.mobile.release.manager.R;

/**
 * A resident thread (extras threadid, transed): the thread screen with the residents' calls
 * (title resident_reply). Like that screen it returns result 3, so the resident list reloads.
 */
public class Myfare_comm_agendum_detail_user extends Myfare_comm_agendum_detail {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getString(R.string.resident_reply));
        super.onCreate(savedInstanceState);
    }
}
