package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellatec.ihome.mobile.release.manager.BuildConfig;
import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import sqlite.resident;

public class PushChatTest extends AppTestBase {
    private static JsonObject push() throws Exception {
        return stub.StubServer.start().area("push");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(View root, int id, int position) {
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view id over the rows (rows without it left out). */
    private static List<String> texts(View root, int id, int textId) {
        RecyclerView rv = list(root, id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView t = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static List<String> texts(Activity a, int id, int textId) {
        return texts(a.getWindow().getDecorView(), id, textId);
    }

    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edit_search)).setText(text);
        a.findViewById(R.id.img_search).performClick();
    }

    /** Picks an item of the latest list dialog. */
    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** The committee chat, opened from the group list as the user does. */
    private static Myfare_pushmsgdetail openChat() {
        loginAsManager();
        Myfare_pushmsg groups = open(Myfare_pushmsg.class, new Intent());
        waitFor(() -> count(groups, R.id.recycler) > 0);
        row(groups.getWindow().getDecorView(), R.id.recycler, texts(groups, R.id.recycler, R.id.text_name).indexOf("林委員(2)")).performClick();
        Myfare_pushmsgdetail chat = open(Myfare_pushmsgdetail.class, shadowOf(groups).getNextStartedActivity());
        waitFor(() -> count(chat, R.id.recycler) >= 2);
        return chat;
    }

    private static void longPress(Myfare_pushmsgdetail chat, String message, String action) {
        row(chat.getWindow().getDecorView(), R.id.recycler, texts(chat, R.id.recycler, R.id.text_context).indexOf(message)).performLongClick();
        row(chat.getWindow().getDecorView(), R.id.recycler_long, texts(chat, R.id.recycler_long, R.id.textFeature).indexOf(action)).performClick();
    }

    @Test
    public void groupListOpensNewChatForRequest5AndReloads() {
        loginAsManager();
        Myfare_pushmsg groups = open(Myfare_pushmsg.class, new Intent());
        waitFor(() -> texts(groups, R.id.recycler, R.id.text_name).contains("林委員(2)"));
        int before = count(groups, R.id.recycler);
        assertTrue(texts(groups, R.id.recycler, R.id.text_context).contains("收到，會議室已預約"));
        groups.findViewById(R.id.img_edit).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(5, opened.requestCode);
        Myfare_pushmsgdetailadd add = open(Myfare_pushmsgdetailadd.class, opened.intent);
        waitFor(() -> count(add, R.id.recycler) == 5);
        assertEquals("(2人)", ((TextView) row(add.getWindow().getDecorView(), R.id.recycler, 0).findViewById(R.id.text_count)).getText().toString());
        row(add.getWindow().getDecorView(), R.id.recycler, 1).performClick();
        // 陳住戶 may chat one to one or in the managers' group, not in the committee.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        pick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent chat = shadowOf(add).getNextStartedActivity();
        assertEquals(Myfare_pushmsgdetail.class.getName(), chat.getComponent().getClassName());
        assertEquals("general", chat.getStringExtra("mode"));
        assertEquals("陳住戶", chat.getStringExtra("title"));
        assertTrue(add.isFinishing());
        shadowOf(groups).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> count(groups, R.id.recycler) == before + 1);
        assertTrue(texts(groups, R.id.recycler, R.id.text_name).contains("陳住戶"));
    }

    @Test
    public void memberSearchAndRefusedChatKeepTheList() throws Exception {
        loginAsManager();
        Myfare_pushmsgdetailadd add = open(Myfare_pushmsgdetailadd.class, new Intent());
        waitFor(() -> count(add, R.id.recycler) == 5);
        search(add, "0922");
        assertEquals(List.of("林委員"), texts(add, R.id.recycler, R.id.text_name));
        search(add, "王");
        assertEquals(0, count(add, R.id.recycler));
        // The right to the managers' group is withdrawn after the list came: the server refuses.
        JsonObject modes = push().getAsJsonArray("inhabitants").get(0).getAsJsonObject().getAsJsonObject("modes");
        modes.addProperty("controller", false);
        try {
            search(add, "");
            row(add.getWindow().getDecorView(), R.id.recycler, 1).performClick();
            pick(1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            waitFor(() -> dialogMessage().equals(add.getString(R.string.Chat_room_creation_failed)));
        } finally {
            modes.addProperty("controller", true);
        }
        search(add, "");
        assertEquals(5, count(add, R.id.recycler));
    }

    @Test
    public void chatRoomStoresShowsAndSendsMessages() throws Exception {
        Myfare_pushmsgdetail chat = openChat();
        assertTrue(texts(chat, R.id.recycler, R.id.text_context).contains("週五晚上開管委會"));
        assertTrue(db(() -> resident.getDatabase(chat).pushMsgDescDao().getData("301", "manager01", "", 0)).size() >= 2);
        ((EditText) chat.findViewById(R.id.edit_msg)).setText("電梯明天保養");
        chat.findViewById(R.id.img_send).performClick();
        waitFor(() -> texts(chat, R.id.recycler, R.id.text_context).contains("電梯明天保養"));
        assertTrue(push().getAsJsonArray("messages").toString().contains("電梯明天保養"));
    }

    @Test
    public void longPressCopiesAndReplies() {
        Myfare_pushmsgdetail chat = openChat();
        longPress(chat, "週五晚上開管委會", chat.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("週五晚上開管委會", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.recycler_long).getVisibility());
        longPress(chat, "週五晚上開管委會", chat.getString(R.string.repair_reply));
        ((EditText) chat.findViewById(R.id.edit_msg)).setText("好的");
        chat.findViewById(R.id.img_send).performClick();
        waitFor(() -> texts(chat, R.id.recycler, R.id.text_context).contains("「週五晚上開管委會」\n好的"));
        assertEquals(View.GONE, chat.findViewById(R.id.text_reply).getVisibility());
    }

    @Test
    public void featureMenuSearchesAndOpensMembers() {
        Myfare_pushmsgdetail chat = openChat();
        chat.findViewById(R.id.img_feature).performClick();
        assertEquals(List.of(chat.getString(R.string.push_search), chat.getString(R.string.member)), texts(chat, R.id.recycler_feature, R.id.text_feature));
        row(chat.getWindow().getDecorView(), R.id.recycler_feature, 0).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_search).getVisibility());
        search(chat, "沒有這句話");
        waitFor(() -> chat.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(chat, R.id.recycler));
        search(chat, "會議室");
        waitFor(() -> count(chat, R.id.recycler) == 1);
        chat.findViewById(R.id.img_feature).performClick();
        row(chat.getWindow().getDecorView(), R.id.recycler_feature, 1).performClick();
        Intent members = shadowOf(chat).getNextStartedActivity();
        assertEquals(Myfare_pushmsg_member_list.class.getName(), members.getComponent().getClassName());
        assertEquals("301", members.getStringExtra("group_id"));
        assertEquals("committee", members.getStringExtra("mode"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void announcementPanelAddsAnAnnouncement() throws Exception {
        loginAsManager();
        Myfare_pushmsg groups = open(Myfare_pushmsg.class, new Intent());
        waitFor(() -> texts(groups, R.id.recycler, R.id.text_name).contains("林委員(2)"));
        row(groups.getWindow().getDecorView(), R.id.recycler, texts(groups, R.id.recycler, R.id.text_name).indexOf("林委員(2)")).performClick();
        ActivityController<Myfare_pushmsgdetail> controller = Robolectric.buildActivity(Myfare_pushmsgdetail.class, shadowOf(groups).getNextStartedActivity()).setup();
        Myfare_pushmsgdetail chat = controller.get();
        waitFor(() -> texts(chat, R.id.recycler_announce, R.id.textTitle).contains("十二月管委會"));
        row(chat.getWindow().getDecorView(), R.id.recycler_announce, 0).findViewById(R.id.img_arrow).performClick();
        assertEquals(List.of("12/20 晚上七點於交誼廳"), texts(chat, R.id.recycler_announce, R.id.textDesc));
        row(chat.getWindow().getDecorView(), R.id.recycler_announce, 1).findViewById(R.id.textAnnounce).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        controller.pause().stop();
        Myfare_Push_ADD add = open(Myfare_Push_ADD.class, next);
        add.findViewById(R.id.btn_send).performClick();
        assertEquals(add.getString(R.string.pls_input), dialogMessage());
        ((EditText) add.findViewById(R.id.edit_title)).setText("停水通知");
        ((EditText) add.findViewById(R.id.edit_context)).setText("12/22 上午停水");
        add.findViewById(R.id.btn_send).performClick();
        waitFor(add::isFinishing);
        assertEquals(2, db(() -> resident.getDatabase(add).pushMsgAnnDao().getAnnounce(301)).size());
        controller.restart().resume();
        waitFor(() -> chat.announces.size() == 2);
        assertTrue(texts(chat, R.id.recycler_announce, R.id.textTitle).contains("停水通知"));
    }

    @Test
    public void forwardSendsTheMessageToThePickedMember() throws Exception {
        Myfare_pushmsgdetail chat = openChat();
        longPress(chat, "週五晚上開管委會", chat.getString(R.string.transfer));
        waitFor(() -> chat.findViewById(R.id.layout_transfer).getVisibility() == View.VISIBLE);
        row(chat.getWindow().getDecorView(), R.id.recycle, 4).performClick();
        chat.findViewById(R.id.btn_transfer).performClick();
        waitFor(() -> chat.getString(R.string.push_transfer_done).equals(ShadowToast.getTextOfLatestToast()));
        String general = null;
        for (JsonElement g : push().getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("mode").getAsString().equals("general") && g.toString().contains("r1003")) general = g.getAsJsonObject().get("group_id").getAsString();
        }
        boolean sent = false;
        for (JsonElement m : push().getAsJsonArray("messages")) {
            sent |= m.getAsJsonObject().get("group_id").getAsString().equals(general) && m.getAsJsonObject().get("context").getAsString().equals("週五晚上開管委會");
        }
        assertTrue(sent);
    }

    @Test
    public void forwardPickerRules() {
        Myfare_pushmsgdetail chat = openChat();
        longPress(chat, "週五晚上開管委會", chat.getString(R.string.transfer));
        waitFor(() -> chat.findViewById(R.id.layout_transfer).getVisibility() == View.VISIBLE);
        Myfare_Push_Transfer_Fragment2 picker = (Myfare_Push_Transfer_Fragment2) chat.getSupportFragmentManager().findFragmentById(R.id.transfer_container);
        View root = picker.getView();
        // One's own row (same custid and iintid) cannot be picked, even in another household.
        prefs().edit().putString("custid", "0912345678").putString("iintid", "r1001").putString("hid", "Z-9F").commit();
        row(root, R.id.recycle, 1).performClick();
        assertTrue(picker.getSelectID().isEmpty());
        row(root, R.id.recycle, 2).performClick();
        assertEquals("r1002", picker.getSelectID().get(0).get("iintid"));
        // A new list drops the old ticks; headers without members go, the right ones.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String hid : new String[]{"A", "B", "C"}) {
            HashMap<String, String> header = new HashMap<>();
            header.put("count", hid);
            rows.add(header);
        }
        HashMap<String, String> member = new HashMap<>();
        member.put("hid", "C");
        member.put("uuid", "r9");
        member.put("username", "C住戶");
        rows.add(member);
        picker.setItem(rows);
        assertTrue(picker.getSelectID().isEmpty());
        assertEquals(List.of("C", ""), texts(root, R.id.recycle, R.id.text_hid));
        // An empty list shows everyone again.
        picker.setItem(new ArrayList<>());
        assertEquals(5, list(root, R.id.recycle).getAdapter().getItemCount());
    }

    @Test
    public void memberListLoadsSearchesAndStartsAChat() throws Exception {
        Myfare_pushmsgdetail chat = openChat();
        chat.go_member();
        Myfare_pushmsg_member_list members = open(Myfare_pushmsg_member_list.class, shadowOf(chat).getNextStartedActivity());
        waitFor(() -> "2".equals(((TextView) members.findViewById(R.id.text_count)).getText().toString()));
        assertEquals("林委員", ((TextView) members.findViewById(R.id.text_title)).getText().toString());
        assertEquals(2, db(() -> resident.getDatabase(members).pushMsgMemberListDao().getData(301)).size());
        search(members, "林");
        assertEquals(List.of("林委員"), texts(members, R.id.recycler, R.id.text_name));
        row(members.getWindow().getDecorView(), R.id.recycler, 0).performClick();
        assertEquals(members.getString(R.string.one_by_one_talk), ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        pick(0);
        waitFor(() -> shadowOf(members).peekNextStartedActivity() != null);
        Intent next = shadowOf(members).getNextStartedActivity();
        assertEquals(Myfare_pushmsgdetail.class.getName(), next.getComponent().getClassName());
        assertEquals("general", next.getStringExtra("mode"));
        assertEquals("林委員", next.getStringExtra("title"));
    }

    @Test
    public void groupPictureFromCameraIsUploadedShownAndDeleted() throws Exception {
        Myfare_pushmsgdetail chat = openChat();
        chat.go_member();
        Myfare_pushmsg_member_list members = open(Myfare_pushmsg_member_list.class, shadowOf(chat).getNextStartedActivity());
        shadowOf(members.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(View.VISIBLE, members.findViewById(R.id.img_pic_edit).getVisibility());
        members.findViewById(R.id.img_pic_edit).performClick();
        pick(0);
        ShadowActivity.IntentForResult camera = shadowOf(members).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(BuildConfig.APPLICATION_ID + ".fileprovider", output.getAuthority());
        File shot = new File(Environment.getExternalStorageDirectory() + "/Pictures/iHome/", "temp_pic.jpg");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(members).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(members).getNextStartedActivityForResult();
        shadowOf(members).receiveResult(crop.intent, Activity.RESULT_OK, cropResult(crop.intent, shot));
        waitFor(() -> "完成".equals(dialogMessage()));
        assertTrue(stub.areas.Push.PROFILES.containsKey("manager01|committee"));
        members.findViewById(R.id.img_picture).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageView) != null);
        members.findViewById(R.id.img_pic_edit).performClick();
        pick(2);
        waitFor(() -> "刪除成功".equals(dialogMessage()));
        assertFalse(stub.areas.Push.PROFILES.containsKey("manager01|committee"));
    }

    private static Intent cropResult(Intent request, File file) {
        return new Intent();
    }
}
