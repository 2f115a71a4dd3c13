/*
 * Tests the repair-report and event-alert screens of the manager app under Robolectric, reaching
 * each one as a user would: through a main-screen menu button, through a push intent that the main
 * screen turns into a start, or from a list to its form. What a screen sends is checked by
 * fetching the repair API's JSON over HTTP and parsing it with Gson, and pictures by comparing the
 * bytes served with the seeded files under stubs/files. Unread marks are driven through preference
 * values such as rsc, event_warn and the xno counters, whose changes the lists must follow. One
 * test calls the image and text helpers in tool directly.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.filepicker.model.MediaFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import tool.FnToolImage;
import tool.FnToolString;


public class RepairTest extends AppTestBase {
    /** Picasso takes its context from its provider, which Robolectric does not create from the manifest. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks first that the intent targets this screen, so a test that follows the wrong start
        // fails here instead of building another activity; an intent without a component throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in, opens the main screen and taps the entry with this label; returns the screen it opens. */
    private static <T extends Activity> ActivityController<T> entry(int label, Class<T> screen) {
        // The value loginAsManager returns serves as the main screen's intent.
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class, loginAsManager()).setup().get();
        ViewGroup menu = home.findViewById(R.id.menu);
        // Every child of the menu is cast to Button, and each button whose label starts with the
        // string is clicked, so a label that is a prefix of another would click both.
        for (int i = 0; i < menu.getChildCount(); i++) {
            Button b = (Button) menu.getChildAt(i);
            if (b.getText().toString().startsWith(home.getString(label))) b.performClick();
        }
        // The first start after those clicks must be the expected screen; the controller after
        // setup is returned so tests can pause and resume it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The screen a push of this type opens through the main screen. */
    private static Intent push(int gototype, String theid) {
        loginAsManager();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyfareActivity.class).putExtra("gototype", gototype).putExtra("theid", theid);
        // The start the main screen makes during setup is returned for the test to open.
        return shadowOf(Robolectric.buildActivity(MyfareActivity.class, push).setup().get()).getNextStartedActivity();
    }

    /** The new-report form, from the list's add button, once the household members are loaded. */
    private static Myfare_repair_add form(Myfare_repair_list list) {
        list.findViewById(R.id.add).performClick();
        Myfare_repair_add add = open(Myfare_repair_add.class, shadowOf(list).getNextStartedActivity());
        // hid is the form's household list; the form is ready once both entries have loaded.
        waitFor(() -> add.hid.size() == 2);
        return add;
    }

    /** Lays the list out once it has at least n rows and returns the row whose view holds this text. */
    private static View row(Activity screen, int n, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Waits until the adapter holds n rows, then lays the list out at 1080 by 20000 so their
        // holders are bound.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            // The match is a substring of the row's joined texts, and the first matching row wins;
            // no match raises an AssertionError naming the text.
            if (texts(v).contains(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    private static String texts(View v) {
        // Recursive: any TextView, buttons and fields included, gives its text, a ViewGroup the
        // texts of its children each followed by |, and other views nothing; a row holding A and B
        // gives A|B|.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
        return all.toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for a dialog with this message and returns it. */
    private static AlertDialog dialog(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(message));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Takes a camera shot: the seeded picture is written where the camera was told to put it. */
    private static void shoot(Activity form, String name) throws Exception {
        form.findViewById(R.id.take_camera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        // Only the last path segment of the output uri is used, so the seeded file lands under
        // that name at the top of external storage.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get("stubs/files/" + name), new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The result carries an empty intent, so the picture must come from the output file.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    private static void pickFile(Activity form, File file) {
        form.findViewById(R.id.take_file).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The picker's result is a MEDIA_FILES list holding one MediaFile built from the file's
        // name and path.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", new ArrayList<>(Arrays.asList(new MediaFile(file.getName(), file.getPath())))));
    }

    /** What the stand-in serves at this URL. */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body into memory; any IO error reaches the test.
            return in.readAllBytes();
        }
    }

    /** The community's reports as the stand-in lists them. */
    private static JsonArray reports() throws Exception {
        // The list call for community 101, parsed as a JSON array.
        return JsonParser.parseString(new String(served("https://repair.example/rsc/index.php?r=rsc%2Fapi-list&comid=101"), UTF_8)).getAsJsonArray();
    }

    /** A report as the stand-in holds it, found by its title. */
    private static JsonObject report(String title) throws Exception {
        for (JsonElement r : reports()) {
            // Matches the exact f_title, the first match wins, and null is returned when no report
            // has that title.
            if (!r.getAsJsonObject().get("f_title").getAsString().equals(title)) continue;
            String id = r.getAsJsonObject().get("id").getAsString();
            // The full record, with replies, pictures and attachment, is fetched by id from the
            // view call.
            return JsonParser.parseString(new String(served("https://repair.example/rsc/index.php?r=rsc%2Fapi-view&id=" + id), UTF_8)).getAsJsonObject();
        }
        return null;
    }

    private static void grant() {
        // Granted on the application shadow, before any screen that takes pictures is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void reportListOpensAReportWithItsRepliesAndClearsItsUnreadCount() {
        // rsc holds unread entries keyed by report id; 5001 gets one here.
        prefs().edit().putString("rsc", "{\"5001\":\"2\"}").apply();
        Myfare_repair_list list = entry(R.string.repair_report, Myfare_repair_list.class).get();
        // xno21 is set only after the list has opened; opening the report sets it back to 0.
        prefs().edit().putString("xno21", "2").apply();
        assertEquals(list.getString(R.string.device_equipment), text(list, R.id.right_button));
        View lamp = row(list, 2, "地下室燈不亮");
        // imageView60 is the unread mark: visible for the report in rsc, invisible for the other
        // one.
        assertEquals(View.VISIBLE, lamp.findViewById(R.id.imageView60).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 2, "中庭水龍頭漏水").findViewById(R.id.imageView60).getVisibility());
        lamp.performClick();
        Myfare_repair_descript report = open(Myfare_repair_descript.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> text(report, R.id.text_title).equals("地下室燈不亮"));
        assertTrue(texts(report.findViewById(R.id.replies)).contains("已排定週五更換燈管"));
        // Opening the report removed its entry from rsc and zeroed xno21.
        assertEquals("{}", prefs().getString("rsc", ""));
        assertEquals("0", prefs().getString("xno21", ""));
        report.findViewById(R.id.reply).performClick();
        // Reply starts the response form with report 5001's id, and the report finishes.
        assertEquals("5001", open(Myfare_repair_response.class, shadowOf(report).getNextStartedActivity()).rsc_id);
        assertTrue(report.isFinishing());
    }

    @Test
    public void newReportWithPhotoFileAndSexIsStoredAndListed() throws Exception {
        grant();
        ActivityController<Myfare_repair_list> list = entry(R.string.repair_report, Myfare_repair_list.class);
        Myfare_repair_add add = form(list.get());
        type(add, R.id.input_title, "大廳燈閃爍");
        type(add, R.id.input_descript, "一樓+二樓");
        type(add, R.id.input_location, "大廳");
        add.RadioButton_public.setChecked(true);
        // A public report shows sex_btn; item 1 of its dialog is stored as p_gender 0, as checked
        // below.
        assertEquals(View.VISIBLE, add.sex_btn.getVisibility());
        add.sex_btn.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shoot(add, "repair_lamp.png");
        // image_path is kept after the shot to check below that the file is gone once sent.
        String shot = add.image_path;
        File plan = new File(Environment.getExternalStorageDirectory(), "plan.pdf");
        // A 2048-byte file, well below the size limit.
        Files.write(plan.toPath(), new byte[2048]);
        pickFile(add, plan);
        assertEquals("plan.pdf", text(add, R.id.text_file_name));
        add.findViewById(R.id.send).performClick();
        // The positive button of the success dialog finishes the form.
        dialog("報修單已送出").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);
        JsonObject stored = report("大廳燈閃爍");
        assertEquals("一樓+二樓", stored.get("f_content").getAsString());
        assertEquals("0", stored.get("p_gender").getAsString());
        // The p_from of a public report is the fixed 社區管理中心.
        assertEquals("社區管理中心", stored.get("p_from").getAsString());
        assertEquals(1, stored.getAsJsonArray("pics").size());
        // The attachment keeps the picked file's name at its end.
        assertTrue(stored.get("attach").getAsString().endsWith("plan.pdf"));
        // The shot was turned upright in its own file, which is deleted once sent.
        assertFalse(new File(shot).exists());
        assertFalse(new File(shot + ".jpg").exists());
        // Pausing and resuming the list reloads it to at least three rows, the new report among
        // them.
        list.pause().resume();
        row(list.get(), 3, "大廳燈閃爍");
    }

    @Test
    public void reportOnBehalfOfAHouseholdMemberCarriesTheirDetails() throws Exception {
        Myfare_repair_add add = form(entry(R.string.repair_report, Myfare_repair_list.class).get());
        // checkBox lets the form file for a household member; item 1 of the hid dialog fills
        // name_btn with that member.
        add.checkBox.setChecked(true);
        add.hid_btn.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("黃美玲", add.name_btn.getText().toString());
        type(add, R.id.input_title, "代報：陽台排水");
        type(add, R.id.input_descript, "陽台排水孔堵塞");
        type(add, R.id.input_location, "B棟5樓");
        add.RadioButton_private.setChecked(true);
        add.findViewById(R.id.send).performClick();
        dialog("報修單已送出");
        JsonObject stored = report("代報：陽台排水");
        // The stored report carries the member's household, name and user id rather than the
        // manager's.
        assertEquals("B-5F-2", stored.get("p_from").getAsString());
        assertEquals("黃美玲", stored.get("p_name").getAsString());
        assertEquals("r5201", stored.get("p_userid").getAsString());
        assertEquals("3", stored.get("f_type").getAsString());
    }

    @Test
    public void reportWithoutTitleOrWithAFileOf20MbIsRefused() throws Exception {
        Myfare_repair_add add = form(entry(R.string.repair_report, Myfare_repair_list.class).get());
        // The count before sending proves that the refused send stored nothing.
        int before = reports().size();
        type(add, R.id.input_descript, "沒有標題");
        type(add, R.id.input_location, "大廳");
        add.RadioButton_public.setChecked(true);
        add.findViewById(R.id.send).performClick();
        // The refusal lists each missing field on its own line, so a missing title alone ends with
        // a newline.
        assertEquals(add.getString(R.string.repair_report_input_title) + "\n", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(before, reports().size());
        File big = new File(Environment.getExternalStorageDirectory(), "big.zip");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength gives exactly 20 × 1024 × 1024 = 20971520 bytes without writing them, and
            // the form refuses a file of that size.
            f.setLength(20L * 1024 * 1024);
        }
        pickFile(add, big);
        dialog(add.getString(R.string.上傳檔案不得超過));
        // After the refusal the file name stays hidden.
        assertEquals(View.GONE, add.findViewById(R.id.text_file_name).getVisibility());
    }

    @Test
    public void replyWithTwoShotsSendsBothPhotosAndReturnsToTheReport() throws Exception {
        grant();
        // Push type 2021 with theid 5002 makes the main screen open report 5002.
        Myfare_repair_descript report = open(Myfare_repair_descript.class, push(2021, "5002"));
        report.findViewById(R.id.reply).performClick();
        Myfare_repair_response form = open(Myfare_repair_response.class, shadowOf(report).getNextStartedActivity());
        type(form, R.id.name, "王經理");
        type(form, R.id.input_descript, "已請水電+廠商處理");
        shoot(form, "repair_lamp.png");
        // A second shot adds a second picture instead of replacing the first, as the two pics
        // below show.
        shoot(form, "building1.png");
        form.findViewById(R.id.send).performClick();
        dialog("回覆已送出").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        // After sending, the form starts the report again with its id and finishes.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals("5002", back.getStringExtra("id"));
        JsonArray replies = report("中庭水龍頭漏水").getAsJsonArray("replies");
        // The new reply is the last one in the report's replies.
        JsonObject reply = replies.get(replies.size() - 1).getAsJsonObject();
        assertEquals("已請水電+廠商處理", reply.get("f_content").getAsString());
        JsonArray pics = reply.getAsJsonArray("pics");
        assertEquals(2, pics.size());
        // The pictures keep the order they were shot in and are stored byte for byte as seeded.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/repair_lamp.png")), served(pics.get(0).getAsString()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/building1.png")), served(pics.get(1).getAsString()));
        Myfare_repair_descript shown = open(Myfare_repair_descript.class, back);
        waitFor(() -> texts(shown.findViewById(R.id.replies)).contains("已請水電+廠商處理"));
    }

    @Test
    public void alertLogMarksUnreadAlertsUntilOneIsOpened() {
        // Two unread alerts, 7001 with 2 and 7002 with 1, and xno59 at their total of 3.
        prefs().edit().putString("event_warn", "{\"7001\":\"2\",\"7002\":\"1\"}").putString("xno59", "3").apply();
        ActivityController<Myfare_event_list> controller = entry(R.string.事件警報, Myfare_event_list.class);
        Myfare_event_list log = controller.get();
        View pump = row(log, 2, "B1 排水泵");
        assertEquals(View.VISIBLE, pump.findViewById(R.id.imageView60).getVisibility());
        pump.performClick();
        Myfare_event_warn alert = open(Myfare_event_warn.class, shadowOf(log).getNextStartedActivity());
        assertEquals("{\"7002\":\"1\"}", prefs().getString("event_warn", ""));
        // xno59 drops by the count of the removed entry: 3 − 2 = 1.
        assertEquals("1", prefs().getString("xno59", ""));
        waitFor(() -> text(alert, R.id.text_event_name).equals("水位過高"));
        // Resuming the log rebuilds its rows from the changed preferences.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, row(log, 2, "B1 排水泵").findViewById(R.id.imageView60).getVisibility());
        assertEquals(View.VISIBLE, row(log, 2, "頂樓水塔").findViewById(R.id.imageView60).getVisibility());
        // A new alert for the pump while the log is shown marks its row again.
        prefs().edit().putString("event_warn", "{\"7001\":\"1\",\"7002\":\"1\"}").apply();
        // No resume here: the mark returns after the preference change alone.
        assertEquals(View.VISIBLE, row(log, 2, "B1 排水泵").findViewById(R.id.imageView60).getVisibility());
    }

    /** Only the group picture screen of the chat groups reaches getimage and compressImage; no screen reaches encode. */
    @Test
    public void pictureAndTextHelpersKeepToTheirBounds() throws Exception {
        // A square picture larger than the bounds is sampled down like any other.
        File square = new File(Environment.getExternalStorageDirectory(), "square.jpg");
        try (FileOutputStream out = new FileOutputStream(square)) {
            Bitmap.createBitmap(1700, 1700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With bounds of 480 by 800, a 1700-pixel square is sampled down by 2 to 850.
        assertEquals(850, FnToolImage.getimage(square.getPath(), 480f, 800f).getWidth());
        // A detailed picture still above 100 KB at quality 0 is kept at quality 0.
        Bitmap detailed = Bitmap.createBitmap(1800, 1800, Bitmap.Config.ARGB_8888);
        // Random pixels from a fixed seed keep the JPEG large at every quality and the result
        // repeatable.
        detailed.setPixels(new Random(1).ints(1800 * 1800).toArray(), 0, 1800, 0, 0, 1800, 1800);
        // Compression leaves the width at 1800.
        assertEquals(1800, FnToolImage.compressImage(detailed).getWidth());
        // A file that cannot be opened is reported to the caller.
        assertThrows(FileNotFoundException.class, () -> FnToolImage.saveBitmap2file(detailed, "no_such_folder/shot"));
        // Chinese text is percent-encoded byte by byte in UTF-8.
        assertEquals("%E5%A4%A7%E5%BB%B3%20B1", FnToolString.encode("大廳 B1"));
    }

    @Test
    public void pushedAlertShowsItsDetailManualAndVideoAndBackGoesToTheLog() {
        // Push type 2020 with theid 7001 opens that alert.
        Myfare_event_warn alert = open(Myfare_event_warn.class, push(2020, "7001"));
        waitFor(() -> text(alert, R.id.text_device_name).equals("B1 排水泵"));
        assertEquals("大同", text(alert, R.id.text_type));
        // The alert's list has at least four rows; the manual row opens the viewer, which loads
        // the file through the Google Docs viewer.
        row(alert, 4, "排水泵操作手冊").performClick();
        Myfare_event_video manual = open(Myfare_event_video.class, shadowOf(alert).getNextStartedActivity());
        assertTrue(shadowOf((WebView) manual.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("https://docs.google.com/gview?embedded=true&url=https://app.example/"));
        row(alert, 4, "排水泵故障排除").performClick();
        Myfare_event_video video = open(Myfare_event_video.class, shadowOf(alert).getNextStartedActivity());
        WebView web = video.findViewById(R.id.webview);
        // A video entry loads its own address directly, without the document viewer.
        assertEquals("https://app.example/files/pump_video.png", shadowOf(web).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Showing a custom view, as full-screen video does, and asking for the default poster must
        // both succeed.
        chrome.onShowCustomView(new LinearLayout(video), () -> { });
        assertNotNull(chrome.getDefaultVideoPoster());
        // Only the back key leaves, and from a push it goes to the log.
        alert.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up is not taken as leaving.
        assertFalse(alert.isFinishing());
        alert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(alert.isFinishing());
        // Back from an alert opened by a push starts the event log.
        assertEquals(Myfare_event_list.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }
}
