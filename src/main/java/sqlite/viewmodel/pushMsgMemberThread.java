package sqlite.viewmodel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.MyfareApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import sqlite.dao.pushMsgMemberListDao;
import sqlite.entity.pushMsgMemberListEntity;
import sqlite.resident;

/**
 * Loads the members of one chat group: the server's list is stored through pushMsgMemberListDao,
 * then the group is read back from the local table and handed to connectionTestResult on the main
 * thread. When the server cannot be reached the rows stored before are shown. With an iintid (the
 * three-part mode "a.hid.iintid") that member is left out of the list.
 */
public class pushMsgMemberThread extends AsyncTask<Void, Void, List<pushMsgMemberListEntity>> {
    public AsyncTaskMemResult<List<pushMsgMemberListEntity>> connectionTestResult;
    private final Context context;
    private final String group_id, iintid;

    public pushMsgMemberThread(Context context, String group_id, String iintid, String hid) {
        this.context = context.getApplicationContext();
        this.group_id = group_id;
        this.iintid = iintid;
    }

    @Override
    protected List<pushMsgMemberListEntity> doInBackground(Void... voids) {
        pushMsgMemberListDao dao = resident.getDatabase(context).pushMsgMemberListDao();
        try {
            String own = context.getSharedPreferences("MYFARE_MOBILE", 0).getString("iintid", "");
            Request request = new Request.Builder().url("https://push-server.example/laravel-push/api/device-group-members?identity=agent&iintid=" + own + "&group_id=" + group_id)
                    .header("Authorization", MyfareApp.access_token).build();
            JSONObject body = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
            if (TextUtils.equals(body.optString("result"), "success")) {
                List<pushMsgMemberListEntity> members = new ArrayList<>();
                JSONArray data = body.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject m = data.getJSONObject(i);
                    members.add(new pushMsgMemberListEntity(m.optInt("group_member_id"), Integer.parseInt(group_id), m.optString("identity"), m.optString("iintid"), m.optString("hid"), m.optString("custid"),
                            m.optString("title"), m.optString("username"), m.optString("profile"), String.valueOf(m.optJSONArray("items")), m.isNull("deleted_at") ? null : m.optString("deleted_at")));
                }
                dao.insertMember(members);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(iintid) ? dao.getData(Integer.parseInt(group_id)) : dao.getData_remove_self(Integer.parseInt(group_id), iintid);
    }

    @Override
    protected void onPostExecute(List<pushMsgMemberListEntity> list) {
        if (connectionTestResult != null) {
            connectionTestResult.Member_list(list);
        }
    }
}
