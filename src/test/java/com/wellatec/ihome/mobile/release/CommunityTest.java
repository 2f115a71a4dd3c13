/*
 * Exercises the community screens: committee and resident threads, the reply form with photos, the
 * contact card and the service record. Each screen is started from the Intent recorded by the
 * screen before it. open checks that an Intent names the expected screen before building it, and
 * entry finds a main-menu button by its label prefix and returns what it starts. row waits for a
 * RecyclerView to hold an exact item count and forces a layout large enough to bind any row.
 * Results between screens are handed back with receiveResult, and offline swaps the JVM-wide
 * ProxySelector so connections fail, restoring it afterwards.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CommunityTest extends AppTestBase {
    /**
     * Checking the component first gives a clear failure when navigation reaches the wrong screen,
     * instead of a screen built from the wrong extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picasso takes its context from its provider, which Robolectric does not create from the manifest. */
    /** Opens the main screen and taps the entry with this label; returns the Intent it starts. */
    private static Intent entry(int label, Intent main) {
        // The menu buttons appear asynchronously, so the search repeats inside waitFor until a
        // label matches; startsWith allows trailing text after the label.
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class, main).setup().get();
        ViewGroup menu = home.findViewById(R.id.menu);
        waitFor(() -> {
            for (int i = 0; i < menu.getChildCount(); i++) {
                Button b = (Button) menu.getChildAt(i);
                // performClick returns true only if the button has a click listener, and that ends
                // the wait.
                if (b.getText().toString().startsWith(home.getString(label))) return b.performClick();
            }
            return false;
        });
        // Returns null if the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Lays the list out once it has n rows and returns row pos. */
    private static View row(Activity screen, int n, int pos) {
        RecyclerView list = screen.findViewById(R.id.recycle);
        // Waits on the adapter's item count, which is known before any layout, so n must be exact.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // An explicit measure and layout at 1080 by 20000 pixels gives the list room to bind every
        // row, so findViewHolderForAdapterPosition returns a holder for pos instead of null for a
        // row outside a smaller viewport.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Waits for Picasso to show a picture: it delivers in batches, after a delay on the clock. */
    private static void shown(ImageView picture) {
        // Each check advances the main looper's clock by 100 ms so delayed posts run; the loop
        // ends once the ImageView has any drawable.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The committee list (three seeded threads), reached from the main screen. */
    private static Myfare_comm_agendum committee() {
        // Logs in, opens the committee entry, and returns once all three threads are bound.
        Myfare_comm_agendum list = open(Myfare_comm_agendum.class, entry(R.string.commit_reply, loginAsManager()));
        row(list, 3, 0);
        return list;
    }

    /** A committee thread's posts as the stand-in serves them now. */
    private static JsonArray posts(String threadid) throws Exception {
        // Reads the thread's posts straight from the endpoint the app loads them from, so a test
        // can check the effect of an action outside the screens; comid 101 and manager01 are fixed
        // here.
        try (InputStream in = new URL("https://app.example/mobile_and/u_comm_detail_admin.php?comid=101&iintid=manager01&threadid=" + threadid).openStream()) {
            // The reply is a JSON object whose data array holds one element per post.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void committeeListOpensAThreadAndClearsItsUnreadCount() {
        Intent toList = entry(R.string.commit_reply, loginAsManager());
        // The menu entry passes its own label as the title extra.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.commit_reply), toList.getStringExtra("title"));
        // The prefs keys xno41 and xno41t are given a count and a time before the list opens;
        // opening thread row 1 resets them to "0" and an empty string.
        prefs().edit().putString("xno41", "2").putString("xno41t", "2026-12-03 14:00:00").apply();
        Myfare_comm_agendum list = open(Myfare_comm_agendum.class, toList);
        View fire = row(list, 3, 1);
        assertEquals("年度消防檢查", text(fire, R.id.context));
        assertEquals("2026-12-03 14:00:00", text(fire, R.id.date));
        // The reply count text is the repair_reply string followed by the number, here 0.
        assertEquals(list.getString(R.string.repair_reply) + "0", text(fire, R.id.reply_count));
        fire.performClick();
        assertEquals("0", prefs().getString("xno41", ""));
        assertEquals("", prefs().getString("xno41t", null));
        Intent toThread = shadowOf(list).getNextStartedActivity();
        // Row 1 is thread T102, opened with the committee title carried through.
        assertEquals("T102", toThread.getStringExtra("threadid"));
        assertEquals(list.getString(R.string.commit_reply), toThread.getStringExtra("title"));
        // The resident title lists the residents' threads.
        Myfare_comm_agendum residents = open(Myfare_comm_agendum.class, entry(R.string.resident_reply, loginAsManager()));
        assertEquals("電梯異音", text(row(residents, 1, 0), R.id.context));
    }

    @Test
    public void threadShowsPostsZoomsAPictureAndDeletesOnesOwnReply() throws Exception {
        Myfare_comm_agendum list = committee();
        row(list, 3, 0).performClick();
        Myfare_comm_agendum_detail thread = open(Myfare_comm_agendum_detail.class, shadowOf(list).getNextStartedActivity());
        // T101 shows four items: the main post at position 0 and replies after it.
        View main = row(thread, 4, 0);
        assertEquals("中庭植栽修剪", text(main, R.id.main_title));
        assertEquals("請安排本週修剪中庭植栽", text(main, R.id.main_descript));
        assertEquals("陳主委", text(main, R.id.name));
        assertEquals("已聯絡園藝廠商，週四施工", text(row(thread, 4, 2), R.id.descript));
        // The picture must have loaded before the tap; the tap opens an alert whose imageView
        // holds a bitmap.
        ImageView picture = main.findViewById(R.id.main_image);
        shown(picture);
        picture.performClick();
        AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.imageView)).getDrawable()).getBitmap() != null);
        // Someone else's reply cannot be deleted; one's own asks first.
        row(thread, 4, 3).performClick();
        // Row 3 is someone else's reply: tapping it opens no dialog, so the latest alert is still
        // the zoom.
        assertSame(zoom, ShadowAlertDialog.getLatestAlertDialog());
        row(thread, 4, 2).performClick();
        // The neutral button confirms the delete; the screen then finishes and starts a fresh copy
        // of itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(thread::isFinishing);
        // The data is checked directly: post 1 of T101 must now have deleted "1". Exceptions are
        // rethrown as AssertionError because the wait's condition cannot throw checked exceptions.
        waitFor(() -> {
            try {
                return posts("T101").get(1).getAsJsonObject().get("deleted").getAsString().equals("1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Myfare_comm_agendum_detail reloaded = open(Myfare_comm_agendum_detail.class, shadowOf(thread).getNextStartedActivity());
        // The reloaded thread has one item fewer, and row 2 now holds "好的，謝謝".
        assertEquals("好的，謝謝", text(row(reloaded, 3, 2), R.id.descript));
    }

    /** Opens thread row pos (with that many rows) from the committee list and taps its reply; returns the thread screen. */
    private static Myfare_comm_agendum_detail thread(Myfare_comm_agendum list, int pos, int posts) {
        row(list, 3, pos).performClick();
        // peek leaves the thread Intent queued, so a later getNextStartedActivity on the list can
        // still pop it to hand the thread's result back.
        Myfare_comm_agendum_detail thread = open(Myfare_comm_agendum_detail.class, shadowOf(list).peekNextStartedActivity());
        // Waits for the posts before tapping reply, because reply starts nothing while the thread
        // has not loaded.
        row(thread, posts, 0);
        thread.findViewById(R.id.reply).performClick();
        return thread;
    }

    private static Myfare_comm_agendum_popup form(Myfare_comm_agendum_detail thread) {
        // Also peeks, so the caller can later pop the form Intent to pass the form's result back.
        Myfare_comm_agendum_popup form = open(Myfare_comm_agendum_popup.class, shadowOf(thread).peekNextStartedActivity());
        EditText name = form.findViewById(R.id.name);
        // The form fills the name field asynchronously with the logged-in user's name; once it
        // appears, the form's own load has finished.
        waitFor(() -> name.getText().toString().equals("王經理"));
        return form;
    }

    /** The form previews a picture through the media store: keep what it saves there. */
    private static ContentResolver keepSavedPictures() {
        // Robolectric's resolver shadow stores nothing by itself. The output stream registered for
        // the /1 item of the external images table collects what the app writes, and the supplier
        // replays those bytes on each read.
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        Uri saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        shadowOf(media).registerOutputStream(saved, bytes);
        shadowOf(media).registerInputStreamSupplier(saved, () -> new ByteArrayInputStream(bytes.toByteArray()));
        return media;
    }

    @Test
    public void replyWithAPhotoShowsInTheThreadAndInTheListCount() throws Exception {
        keepSavedPictures();
        Myfare_comm_agendum list = committee();
        Myfare_comm_agendum_detail thread = thread(list, 2, 1);
        Myfare_comm_agendum_popup form = form(thread);
        // The camera button starts a capture Intent. The test puts a PNG at image.jpg in external
        // storage, where the form reads the captured photo from, then reports RESULT_OK with no
        // data.
        form.findViewById(R.id.take_camera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        Files.copy(Paths.get("stubs/files/comm_notice.png"), new File(Environment.getExternalStorageDirectory(), "image.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) form.findViewById(R.id.input_descript)).setText("已請水電更換燈管");
        form.findViewById(R.id.send).performClick();
        waitFor(form::isFinishing);
        // Handing the form's result to the thread makes it reload, with the new reply as its third
        // item.
        shadowOf(thread).receiveResult(shadowOf(thread).getNextStartedActivity(), shadowOf(form).getResultCode(), null);
        View reply = row(thread, 3, 2);
        assertEquals("已請水電更換燈管", text(reply, R.id.descript));
        assertEquals("王經理", text(reply, R.id.name));
        ImageView photo = reply.findViewById(R.id.main_image);
        shown(photo);
        // Back on the list, the thread's reply count is reloaded.
        thread.finish();
        // Finishing the thread and passing its result to the list makes the list reload its reply
        // counts, so row 2 must come to read 1.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), shadowOf(thread).getResultCode(), null);
        waitFor(() -> text(row(list, 3, 2), R.id.reply_count).equals(list.getString(R.string.repair_reply) + "1"));
        // After the reload the list still has exactly one item decoration.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycle)).getItemDecorationCount());
    }

    @Test
    public void replyWithoutTextAsksForItAndSendsNothing() throws Exception {
        Myfare_comm_agendum_popup form = form(thread(committee(), 1, 1));
        form.findViewById(R.id.send).performClick();
        // An empty description shows the input_descript prompt followed by a newline, the form
        // stays open, and T102 still has its single post.
        assertEquals(form.getString(R.string.input_descript) + "\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(form.isFinishing());
        assertEquals(1, posts("T102").size());
    }

    @Test
    public void replyWithAPictureFromAProviderWithoutAFilePath() throws Exception {
        ContentResolver media = keepSavedPictures();
        Uri picked = Uri.parse("content://pictures.example/7"); // the provider has no file path for it
        // Only an input stream is registered for the picked uri, so the form must read its bytes
        // through the resolver.
        shadowOf(media).registerInputStreamSupplier(picked, () -> {
            try {
                return Files.newInputStream(Paths.get("stubs/files/comm_notice.png"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Myfare_comm_agendum_popup form = form(thread(committee(), 1, 1));
        form.findViewById(R.id.take_picture).performClick();
        // For a gallery pick, the picked uri comes back as the data of the result Intent.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        ImageView preview = form.findViewById(R.id.image_1);
        shown(preview);
        // The delete button for slot 1 becomes visible once the picture is accepted.
        assertEquals(View.VISIBLE, form.findViewById(R.id.del1).getVisibility());
        preview.performClick(); // the picture is kept as a file: it zooms
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageView) != null);
    }

    @Test
    public void aPasswordWithReservedCharactersOpensThreadsAndTheReplyForm() {
        // The password contains &, = and +, each of which splits or changes a form or query value
        // unless encoded; the name 林主委 appearing in the form shows that the thread and form loads
        // worked for this account.
        MyfareStartup startup = login("manager05", "p&ss=90+1");
        waitFor(() -> shadowOf(startup).peekNextStartedActivity() != null);
        Myfare_comm_agendum list = open(Myfare_comm_agendum.class, entry(R.string.commit_reply, shadowOf(startup).getNextStartedActivity()));
        // thread(list, 1, 1) returns the thread screen, and its peeked next Intent is the reply
        // form.
        Myfare_comm_agendum_popup form = open(Myfare_comm_agendum_popup.class, shadowOf(thread(list, 1, 1)).peekNextStartedActivity());
        EditText name = form.findViewById(R.id.name);
        waitFor(() -> name.getText().toString().equals("林主委"));
    }

    /** Opens the screen that the intent names; returns it once every progress dialog shown since is closed. */
    @SuppressWarnings("unchecked")
    private static Activity loads(Intent intent) throws Exception {
        // Dialogs shown before the call are skipped, so an earlier one still showing cannot block
        // the wait; every ProgressDialog shown after the call must be closed.
        int before = ShadowDialog.getShownDialogs().size();
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().skip(before).noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return screen;
    }

    /** Runs the step with every connection refused, as with no network. */
    private static Activity offline(Callable<Activity> step) throws Exception {
        ProxySelector was = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // ProxySelector.setDefault is JVM-wide, so the finally restores the old selector even if
        // the step throws; otherwise later steps and tests would also run offline.
        try {
            return step.call();
        } finally {
            ProxySelector.setDefault(was);
        }
    }

    @Test
    public void aFailedLoadClosesTheProgressDialog() throws Exception {
        Intent main = loginAsManager();
        // Both Intents come from the same main Intent and are recorded before anything goes
        // offline.
        Intent toList = entry(R.string.commit_reply, main), toMessages = entry(R.string.service_record, main);
        Myfare_comm_agendum list = open(Myfare_comm_agendum.class, toList);
        row(list, 3, 1).performClick();
        Intent toThread = shadowOf(list).getNextStartedActivity();
        Myfare_myinfo info = open(Myfare_myinfo.class, entry(R.string.my_info, main));
        info.findViewById(R.id.main_myinfo_agendum).performClick();
        Intent toResidents = shadowOf(info).getNextStartedActivity();
        // Each of the three lists is opened offline and must close its progress dialog; the last
        // failure leaves the connection-error alert.
        for (Intent screen : new Intent[]{toList, toResidents, toMessages}) offline(() -> loads(screen));
        assertEquals("無法連線，請稍後在試。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Activity thread = offline(() -> loads(toThread));
        thread.findViewById(R.id.reply).performClick(); // nothing was loaded to reply to
        assertNull(shadowOf(thread).getNextStartedActivity());
        // The server no longer takes the session's token, nor the stored password.
        MyfareApp.access_token = "expired";
        // Resetting the alerts means the next check sees only the alert raised by this load.
        ShadowAlertDialog.reset();
        loads(toMessages);
        assertEquals("無法連線，請稍後在試。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the stored password also refused, the list and thread loads must still close every
        // progress dialog.
        prefs().edit().putString("password", "changed").apply();
        loads(toList);
        loads(toThread);
    }

    @Test
    public void residentListOpensAThreadAndAddsAnItem() {
        Myfare_myinfo info = open(Myfare_myinfo.class, entry(R.string.my_info, loginAsManager()));
        prefs().edit().putString("uident", "0").apply(); // the menu's new item is offered to uident "0"
        info.findViewById(R.id.main_myinfo_agendum).performClick();
        Myfare_comm_agendum_user users = open(Myfare_comm_agendum_user.class, shadowOf(info).getNextStartedActivity());
        ListView rows = users.findViewById(R.id.listview);
        // Two items are expected, with the thread at position 1.
        waitFor(() -> rows.getCount() == 2);
        assertEquals("電梯異音", ((Map<?, ?>) rows.getItemAtPosition(1)).get("ftitle"));
        rows.performItemClick(null, 1, 0);
        Myfare_comm_agendum_detail_user thread = open(Myfare_comm_agendum_detail_user.class, shadowOf(users).getNextStartedActivity());
        assertEquals("電梯異音", text(row(thread, 3, 0), R.id.main_title));
        assertEquals("已通知電梯保養廠商檢修", text(row(thread, 3, 2), R.id.descript));
        // The user thread screen has already set result code 3 by the time its rows are loaded.
        assertEquals(3, shadowOf(thread).getResultCode());
        // The menu's new item, posted, comes back in the reloaded list.
        RoboMenu menu = new RoboMenu(users);
        // The options menu is built on a RoboMenu and item id 0, the new-item entry, is selected
        // directly, with no action bar involved.
        users.onCreateOptionsMenu(menu);
        users.onOptionsItemSelected(menu.findItem(0));
        Intent toNew = shadowOf(users).getNextStartedActivity();
        Myfare_comm_agendum_new_user item = open(Myfare_comm_agendum_new_user.class, toNew);
        ((EditText) item.findViewById(R.id.ftitle)).setText("垃圾車時間");
        ((EditText) item.findViewById(R.id.input_descript)).setText("請公告垃圾車時間");
        item.findViewById(R.id.send).performClick();
        waitFor(item::isFinishing);
        // Handing back the new-item screen's result makes the user list reload with three items,
        // the new one last.
        shadowOf(users).receiveResult(toNew, shadowOf(item).getResultCode(), null);
        waitFor(() -> rows.getCount() == 3);
        assertEquals("垃圾車時間", ((Map<?, ?>) rows.getItemAtPosition(2)).get("ftitle"));
    }

    @Test
    public void contactCardShowsTheMemberFromItsExtras() {
        // Nothing in the app starts this screen: it is opened with the extras it reads.
        prefs().edit().putString("comname", "幸福社區").apply();
        Myfare_comm_cmtlist_2detail card = open(Myfare_comm_cmtlist_2detail.class, new Intent(RuntimeEnvironment.getApplication(), Myfare_comm_cmtlist_2detail.class)
                .putExtra("cmt_title", "主任委員").putExtra("iname", "陳主委").putExtra("cmtsdate", "2026-01-01").putExtra("cmtedate", "2027-12-31")
                .putExtra("hid", "B棟5樓").putExtra("email", "chair01@mail.example"));
        View root = card.getWindow().getDecorView();
        assertEquals("主任委員", text(root, R.id.title_name));
        assertEquals("陳主委", text(root, R.id.name));
        // The two date extras are joined by a newline, and comname comes from preferences rather
        // than from the extras.
        assertEquals("2026-01-01\n2027-12-31", text(root, R.id.time));
        assertEquals("幸福社區", text(root, R.id.comname));
        assertEquals("chair01@mail.example", text(root, R.id.email));
    }

    @Test
    public void serviceRecordOpensAMessageOrItsAlertAndClearsThePush() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 42 is posted, and the same id rides on the main Intent as notify;
        // opening a message cancels it.
        nm.notify(42, new Notification());
        Myfare_message messages = open(Myfare_message.class, entry(R.string.service_record, loginAsManager().putExtra("notify", 42)));
        View patrol = row(messages, 2, 0);
        assertEquals("保全巡邏紀錄", text(patrol, R.id.main_message_list_textView1));
        patrol.performClick();
        assertNull(shadowOf(nm).getNotification(42));
        View one = open(Myfare_message_detail.class, shadowOf(messages).getNextStartedActivity()).getWindow().getDecorView();
        assertEquals("2026-12-04 23:00:00", text(one, R.id.textView_date));
        assertEquals("B1 至 12F 夜間巡邏完成，無異常。", text(one, R.id.textView_content));
        // Row 1 is an alert message: it opens Myfare_event_warn with its alertId, not the message
        // detail.
        row(messages, 2, 1).performClick();
        Intent alert = shadowOf(messages).getNextStartedActivity();
        assertEquals(Myfare_event_warn.class.getName(), alert.getComponent().getClassName());
        assertEquals("5001", alert.getStringExtra("alertId"));
    }
}
