/*
 * Drives the push-message chat screens of the manager app end to end under Robolectric: the group
 * list, the member picker for a new chat, a chat room with its long-press, feature, announcement
 * and forward panels, and the member list with its group picture. Small helpers find views by id,
 * lay a RecyclerView out at a fixed 1080 by 20000 size so its rows get view holders, collect the
 * texts of one view id over the rows, and press keys, buttons and dialog items. Database checks go
 * through db, which runs a Room query on a separate thread. Most tests reach the committee chat
 * through committee, which logs in and opens that chat from the group list, so they all depend on
 * the rows the group list loads first.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.manager.BuildConfig;
import com.wellatec.ihome.mobile.release.manager.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

import sqlite.entity.pushMsgMemberListEntity;
import sqlite.resident;

public class PushChatTest extends AppTestBase {
    /**
     * Builds the activity from the intent and runs it through setup, which takes it to the resumed
     * state; only the instance is returned, so callers that need later lifecycle steps build their
     * own controller instead.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> query) throws Exception {
        // Each call makes a new single-thread executor; get blocks until the query has finished
        // and rethrows any failure wrapped in an ExecutionException, which the test then reports.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Without a measure and layout pass the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; the 20000-pixel height leaves room for
        // the short lists these tests load.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Returns -1 while the adapter is not set yet, so waits such as count >= 2 or count == 6
        // stay false until the screen has attached its list.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(Activity a, int id, int position) {
        // Lays the list out before looking up the holder; a position that has no bound row gives a
        // null holder and a NullPointerException, so callers first wait for the row to exist.
        return list(a, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view id over the rows (rows without it left out). */
    private static List<String> texts(Activity a, int id, int textId) {
        RecyclerView rv = list(a, id);
        List<String> texts = new ArrayList<>();
        if (rv.getAdapter() == null) return texts;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Rows that lack textId, such as household headers, are skipped, so an index in the
            // result matches an adapter position only when every earlier row has that view.
            TextView t = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static List<String> names(Activity a) {
        // The name column of the main list, under the same ids on each screen that calls this.
        return texts(a, R.id.recycler, R.id.text_name);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void search(Activity a, String text) {
        // The text is set without key events, so the screen filters only when the search icon is
        // tapped.
        type(a, R.id.edit_search, text);
        click(a, R.id.img_search);
    }

    private static void back(Activity a) {
        // Calls onKeyDown directly with a key-down only; no key-up follows, so this exercises what
        // the screen does on the down event.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The neutral button: confirm on the chat-mode question. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /** Picks an item of the latest list dialog. */
    private static void pick(int item) {
        // The index counts from the first item of the dialog's list, in the order the screen added
        // them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty string while no dialog has been shown, so waits that compare the message
        // keep polling instead of failing on null.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** The committee chat, opened from the group list as the user does. */
    private static ActivityController<Myfare_pushmsgdetail> committee() {
        loginAsManager();
        Myfare_pushmsg groups = open(Myfare_pushmsg.class, new Intent());
        // The group list loads asynchronously; the committee row, named with its member count in
        // brackets, appears once loading is done.
        waitFor(() -> names(groups).contains("林委員(2)"));
        row(groups, R.id.recycler, names(groups).indexOf("林委員(2)")).performClick();
        // The row click starts the chat with a plain start; that intent is replayed into a fresh
        // controller, returned so callers can still pause, restart or recreate the room.
        ActivityController<Myfare_pushmsgdetail> chat = Robolectric.buildActivity(Myfare_pushmsgdetail.class, shadowOf(groups).getNextStartedActivity()).setup();
        // At least two message rows must be bound before callers look messages up by their text.
        waitFor(() -> count(chat.get(), R.id.recycler) >= 2);
        return chat;
    }

    private static void longPress(Myfare_pushmsgdetail chat, String message, String action) {
        // The long press opens the action list recycler_long, where the action is found by its
        // label, so the order of actions does not matter; an unknown message or label gives index
        // -1 and the row lookup fails.
        row(chat, R.id.recycler, texts(chat, R.id.recycler, R.id.text_context).indexOf(message)).performLongClick();
        row(chat, R.id.recycler_long, texts(chat, R.id.recycler_long, R.id.textFeature).indexOf(action)).performClick();
    }

    @Test
    public void groupListOpensNewChatForRequest5AndReloads() {
        loginAsManager();
        Myfare_pushmsg groups = open(Myfare_pushmsg.class, new Intent());
        waitFor(() -> names(groups).contains("林委員(2)"));
        int before = count(groups, R.id.recycler);
        // The group list shows the last message of each chat in text_context.
        assertTrue(texts(groups, R.id.recycler, R.id.text_context).contains("收到，會議室已預約"));
        click(groups, R.id.img_edit);
        // The edit icon starts the member picker for a result, with request code 5.
        ShadowActivity.IntentForResult opened = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(5, opened.requestCode);
        // The same start is also queued among the plain started activities; popping it here keeps
        // that queue from holding a stale entry.
        shadowOf(groups).getNextStartedActivity();
        Myfare_pushmsgdetailadd add = open(Myfare_pushmsgdetailadd.class, opened.intent);
        // Six rows: the four that have a phone column are members and the rest are household
        // headers, and row 0 is a header showing its member count.
        waitFor(() -> count(add, R.id.recycler) == 6);
        assertEquals("(2人)", ((TextView) row(add, R.id.recycler, 0).findViewById(R.id.text_count)).getText().toString());
        assertEquals(List.of("5678", "3444", "", "66"), texts(add, R.id.recycler, R.id.text_cellphone));
        // Row 1 is a member; tapping it lists the chat kinds allowed for that member.
        row(add, R.id.recycler, 1).performClick();
        // 陳住戶 may chat one to one or in the managers' group, not in the committee.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        // Item 0 followed by the neutral-button confirm leads to a general-mode chat titled with
        // the member's name, as the checks below show.
        pick(0);
        confirm();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent chat = shadowOf(add).getNextStartedActivity();
        assertEquals(Myfare_pushmsgdetail.class.getName(), chat.getComponent().getClassName());
        assertEquals("general", chat.getStringExtra("mode"));
        assertEquals("陳住戶", chat.getStringExtra("title"));
        assertTrue(add.isFinishing());
        // The picker finished without setting a result; delivering RESULT_CANCELED for request 5
        // must still make the group list reload, one row longer than before.
        shadowOf(groups).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> count(groups, R.id.recycler) == before + 1);
        assertTrue(names(groups).contains("陳住戶"));
    }

    @Test
    public void memberSearchAndRefusedChatKeepTheList() {
        loginAsManager();
        Myfare_pushmsgdetailadd add = open(Myfare_pushmsgdetailadd.class, new Intent());
        waitFor(() -> count(add, R.id.recycler) == 6);
        // The search matches phone digits as well as names: 0922 leaves a single named row.
        search(add, "0922");
        assertEquals(List.of("林委員"), names(add));
        search(add, "王");
        // A term that matches nothing empties the adapter itself, not just the visible rows.
        assertEquals(0, count(add, R.id.recycler));
        // 黃住戶 blocks chats: the server refuses.
        search(add, "");
        // An empty search restores all six rows, and row 5 is the member whose chat the server
        // refuses.
        row(add, R.id.recycler, 5).performClick();
        pick(0);
        confirm();
        // The refusal appears as a dialog carrying the creation-failed string.
        waitFor(() -> dialogMessage().equals(add.getString(R.string.Chat_room_creation_failed)));
        search(add, "");
        // After the refused chat the list still holds all six rows.
        assertEquals(6, count(add, R.id.recycler));
    }

    @Test
    public void chatRoomStoresShowsAndSendsMessages() throws Exception {
        Myfare_pushmsgdetail chat = committee().get();
        assertTrue(texts(chat, R.id.recycler, R.id.text_context).contains("週五晚上開管委會"));
        // The room has stored its messages: the DAO query for group 301 and manager01 returns at
        // least the two shown.
        assertTrue(db(() -> resident.getDatabase(chat).pushMsgDescDao().getData("301", "manager01", "", 0)).size() >= 2);
        type(chat, R.id.edit_msg, "電梯明天保養");
        // The sent text joins the list once the send has completed, hence the wait.
        click(chat, R.id.img_send);
        waitFor(() -> texts(chat, R.id.recycler, R.id.text_context).contains("電梯明天保養"));
    }

    @Test
    public void longPressCopiesAndReplies() {
        Myfare_pushmsgdetail chat = committee().get();
        longPress(chat, "週五晚上開管委會", chat.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("週五晚上開管委會", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Picking an action hides the action list again.
        assertEquals(View.GONE, chat.findViewById(R.id.recycler_long).getVisibility());
        // A reply quotes the original in 「」 marks above the answer, as the wait below checks, and
        // the quote bar text_reply hides once the reply is sent.
        longPress(chat, "週五晚上開管委會", chat.getString(R.string.repair_reply));
        type(chat, R.id.edit_msg, "好的");
        click(chat, R.id.img_send);
        waitFor(() -> texts(chat, R.id.recycler, R.id.text_context).contains("「週五晚上開管委會」\n好的"));
        assertEquals(View.GONE, chat.findViewById(R.id.text_reply).getVisibility());
        // The group list shows the reply's text alone.
        Myfare_pushmsg groups = open(Myfare_pushmsg.class, new Intent());
        waitFor(() -> texts(groups, R.id.recycler, R.id.text_context).contains("好的"));
    }

    @Test
    public void featureMenuSearchesAndOpensMembers() {
        Myfare_pushmsgdetail chat = committee().get();
        click(chat, R.id.img_feature);
        // The feature menu holds exactly search and member, in that order, so rows 0 and 1 below
        // are those two.
        assertEquals(List.of(chat.getString(R.string.push_search), chat.getString(R.string.member)), texts(chat, R.id.recycler_feature, R.id.text_feature));
        row(chat, R.id.recycler_feature, 0).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_search).getVisibility());
        search(chat, "沒有這句話");
        // A search without a hit shows text_empty and leaves the list with no rows.
        waitFor(() -> chat.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(chat, R.id.recycler));
        // The found row names its sender, from the members the room loaded on opening.
        waitFor(() -> {
            // The search runs again on each try, because the sender's name can only be shown once
            // the room's members have loaded.
            search(chat, "會議室");
            return names(chat).equals(List.of("王經理"));
        });
        // Back leaves search mode and shows every message again.
        back(chat);
        assertEquals(View.GONE, chat.findViewById(R.id.layout_search).getVisibility());
        // Leaving search brings back the two messages committee waited for.
        waitFor(() -> count(chat, R.id.recycler) == 2);
        click(chat, R.id.img_feature);
        row(chat, R.id.recycler_feature, 1).performClick();
        // Member starts the member list with the room's group id 301 and its mode, and the chat
        // finishes itself.
        Intent members = shadowOf(chat).getNextStartedActivity();
        assertEquals(Myfare_pushmsg_member_list.class.getName(), members.getComponent().getClassName());
        assertEquals("301", members.getStringExtra("group_id"));
        assertEquals("committee", members.getStringExtra("mode"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void announcementPanelAddsAnAnnouncement() throws Exception {
        ActivityController<Myfare_pushmsgdetail> controller = committee();
        Myfare_pushmsgdetail chat = controller.get();
        waitFor(() -> texts(chat, R.id.recycler_announce, R.id.textTitle).contains("十二月管委會"));
        // The arrow expands the first announcement, so its description row appears.
        row(chat, R.id.recycler_announce, 0).findViewById(R.id.img_arrow).performClick();
        assertEquals(List.of("12/20 晚上七點於交誼廳"), texts(chat, R.id.recycler_announce, R.id.textDesc));
        // Row 1 is the add entry; its intent is opened after the room is paused and stopped, so
        // that restart later makes the room reload.
        row(chat, R.id.recycler_announce, 1).findViewById(R.id.textAnnounce).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        controller.pause().stop();
        Myfare_Push_ADD add = open(Myfare_Push_ADD.class, next);
        click(add, R.id.btn_send);
        // Sending with empty fields shows the please-input dialog.
        assertEquals(add.getString(R.string.pls_input), dialogMessage());
        type(add, R.id.edit_title, "停水通知");
        type(add, R.id.edit_context, "12/22 上午停水");
        click(add, R.id.btn_send);
        waitFor(add::isFinishing);
        // The new announcement is stored next to the existing one for group 301.
        assertEquals(2, db(() -> resident.getDatabase(add).pushMsgAnnDao().getAnnounce(301)).size());
        // Restart and resume bring the room back, and announces, the room's own list, grows to
        // two.
        controller.restart().resume();
        waitFor(() -> chat.announces.size() == 2);
        assertTrue(texts(chat, R.id.recycler_announce, R.id.textTitle).contains("停水通知"));
    }

    @Test
    public void forwardSendsTheMessageToThePickedMember() {
        ActivityController<Myfare_pushmsgdetail> room = committee();
        longPress(room.get(), "週五晚上開管委會", room.get().getString(R.string.transfer));
        // The forward picker panel layout_transfer opens after the action.
        waitFor(() -> room.get().findViewById(R.id.layout_transfer).getVisibility() == View.VISIBLE);
        // Turning the screen with the picker open recreates the room and the picker in it.
        Myfare_pushmsgdetail chat = room.recreate().get();
        waitFor(() -> count(chat, R.id.recycler) >= 2);
        // The same long press on the recreated instance opens the panel there.
        longPress(chat, "週五晚上開管委會", chat.getString(R.string.transfer));
        waitFor(() -> chat.findViewById(R.id.layout_transfer).getVisibility() == View.VISIBLE);
        // Row 4 of the picker list recycle is the member to forward to; btn_transfer sends, and a
        // toast reports success.
        row(chat, R.id.recycle, 4).performClick();
        click(chat, R.id.btn_transfer);
        waitFor(() -> chat.getString(R.string.push_transfer_done).equals(ShadowToast.getTextOfLatestToast()));
        Myfare_pushmsg groups = open(Myfare_pushmsg.class, new Intent());
        waitFor(() -> names(groups).contains("張住戶"));
        // Both the names and the texts lists skip rows without those views, so the index found by
        // name is used on the texts list; that member's chat row shows the forwarded message.
        assertEquals("週五晚上開管委會", texts(groups, R.id.recycler, R.id.text_context).get(names(groups).indexOf("張住戶")));
    }

    @Test
    public void forwardPickerRules() {
        Myfare_pushmsgdetail chat = committee().get();
        longPress(chat, "週五晚上開管委會", chat.getString(R.string.transfer));
        waitFor(() -> chat.findViewById(R.id.layout_transfer).getVisibility() == View.VISIBLE);
        // The picker fragment sits in transfer_container, and its selection and setItem are driven
        // directly.
        Myfare_Push_Transfer_Fragment2 picker = (Myfare_Push_Transfer_Fragment2) chat.getSupportFragmentManager().findFragmentById(R.id.transfer_container);
        // 黃住戶's custid has eight characters: the row shows what it has of characters 6 to 9.
        assertEquals(List.of("5678", "3444", "", "66"), texts(chat, R.id.recycle, R.id.text_cellphone));
        // One's own row (same custid and iintid) cannot be picked, even in another household.
        prefs().edit().putString("custid", "0912345678").putString("iintid", "r1001").putString("hid", "Z-9F").commit();
        // Row 1 now matches the custid and iintid just written, so tapping it selects nothing.
        row(chat, R.id.recycle, 1).performClick();
        assertTrue(picker.getSelectID().isEmpty());
        // Row 2 has another iintid, so the tap selects it and the selection holds that row's map.
        row(chat, R.id.recycle, 2).performClick();
        assertEquals("r1002", picker.getSelectID().get(0).get("iintid"));
        // A new list drops the old ticks; headers without members go, the right ones.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // Three headers, keyed only by count, for households A, B and C, then one member of
        // household C.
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
        // setItem replaces all rows of the picker.
        picker.setItem(rows);
        assertTrue(picker.getSelectID().isEmpty());
        // The two rows left are header C and the member, whose hid column is empty.
        assertEquals(List.of("C", ""), texts(chat, R.id.recycle, R.id.text_hid));
        // An empty list shows everyone again, and a tick picks the row shown.
        picker.setItem(new ArrayList<>());
        // The full member list is back, with its six rows.
        assertEquals(6, count(chat, R.id.recycle));
        row(chat, R.id.recycle, 2).performClick();
        assertEquals("r1002", picker.getSelectID().get(0).get("iintid"));
        // Back closes the picker panel and keeps the room open.
        back(chat);
        assertEquals(View.GONE, chat.findViewById(R.id.layout_transfer).getVisibility());
    }

    @Test
    public void storedMemberWithAShortCustidShows() throws Exception {
        loginAsManager();
        db(() -> {
            // The member row for group 302 is written straight into Room before the member list
            // opens.
            resident.getDatabase(RuntimeEnvironment.getApplication()).pushMsgMemberListDao().insertMember(List.of(new pushMsgMemberListEntity(9, 302, "inhabitant", "r1004", "B-5F", "27005566", "", "黃住戶", "", "[]", null)));
            return null;
        });
        Myfare_pushmsg_member_list members = open(Myfare_pushmsg_member_list.class, new Intent().putExtra("group_id", "302").putExtra("mode", "committee").putExtra("title", "黃住戶"));
        // text_count shows the member total once the list has loaded.
        waitFor(() -> "1".equals(text(members, R.id.text_count)));
        // The eight-character number inserted above has only two characters at positions 6 to 9,
        // so the phone column shows 66 without an index error.
        assertEquals(List.of("66"), texts(members, R.id.recycler, R.id.text_cellphone));
    }

    @Test
    public void memberListLoadsSearchesAndStartsAChat() throws Exception {
        Myfare_pushmsgdetail chat = committee().get();
        // go_member is called directly rather than through the feature menu; it starts the member
        // list for this room.
        chat.go_member();
        Myfare_pushmsg_member_list members = open(Myfare_pushmsg_member_list.class, shadowOf(chat).getNextStartedActivity());
        // Two members for group 301, the same two found in Room below.
        waitFor(() -> "2".equals(text(members, R.id.text_count)));
        assertEquals("林委員", text(members, R.id.text_title));
        assertEquals(2, db(() -> resident.getDatabase(members).pushMsgMemberListDao().getData(301)).size());
        search(members, "林");
        assertEquals(List.of("林委員"), names(members));
        row(members, R.id.recycler, 0).performClick();
        // Item 0 of the member's dialog is one-to-one chat, and picking it starts a chat without
        // any confirm step.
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
        Myfare_pushmsgdetail chat = committee().get();
        chat.go_member();
        Myfare_pushmsg_member_list members = open(Myfare_pushmsg_member_list.class, shadowOf(chat).getNextStartedActivity());
        // Camera and storage permissions are granted before the picture menu is opened.
        shadowOf(members.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(View.VISIBLE, members.findViewById(R.id.img_pic_edit).getVisibility());
        click(members, R.id.img_pic_edit);
        // Item 0 of the picture menu takes a photo; item 2, used at the end, deletes the picture.
        pick(0);
        ShadowActivity.IntentForResult camera = shadowOf(members).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write through the app's FileProvider authority.
        assertEquals(BuildConfig.APPLICATION_ID + ".fileprovider", output.getAuthority());
        // No camera runs, so the test writes a 40 by 40 JPEG itself at the path the screen reads
        // under Pictures/iHome.
        File shot = new File(Environment.getExternalStorageDirectory() + "/Pictures/iHome/", "temp_pic.jpg");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(members).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(members).getNextStartedActivityForResult();
        // A successful camera result starts the cropper with the camera's output uri as its
        // source.
        assertEquals(output, crop.intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE));
        // The crop screen reads the camera's picture and hands back the part it crops.
        CropImageActivity cropper = open(CropImageActivity.class, crop.intent);
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The cropper finished with RESULT_OK and a result intent that holds the cropped file's
        // uri.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // That result intent is handed back to the member list as the crop result, which starts
        // the upload.
        shadowOf(members).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        waitFor(() -> "完成".equals(dialogMessage()));
        click(members, R.id.img_picture);
        // Tapping the picture opens a dialog that shows it in imageView.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageView) != null);
        // A crop whose picture is gone uploads nothing: the last upload's file is not sent again.
        new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath()).delete();
        shadowOf(members).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // With the cropped file deleted, the same result ends in the wrong dialog.
        assertEquals(members.getString(R.string.wrong), dialogMessage());
        click(members, R.id.img_pic_edit);
        pick(2);
        // Deleting the group picture is confirmed with a dialog once the server has answered.
        waitFor(() -> "刪除成功".equals(dialogMessage()));
    }
}
