/*
 * Exercises the work-plan screens under Robolectric. Each test logs in as a manager, opens the
 * day-plan screen from the main menu for a day of December 2026, and drives its four tabs, lists,
 * dialogs and follow-on screens. The helpers chain together: dayPlan builds the screen, tab, rows
 * and row wait until the RecyclerView holds the expected count and the wanted row is bound, start
 * builds whichever activity was launched next, and confirm waits for a dialog containing some text
 * and presses its positive button. Every wait goes through settle, so the main looper's clock
 * moves on while polling. Expected texts and counts depend on the data each day carries.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.filepicker.model.MediaFile;
import com.github.chrisbanes.photoview.PhotoView;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

public class WorkPlanTest extends AppTestBase {
    /** Waits, letting the main looper's clock run, until done holds. */
    private static void settle(BooleanSupplier done) {
        // Each check first advances the main looper's clock by 50 ms, so work posted with a delay
        // gets to run between checks instead of the condition being polled against a frozen clock.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** Opens the work-plan screen from the main menu and picks a seeded day of December 2026. */
    private static MyfareDayPlainActivity openDayPlan(int day) {
        return dayPlan(day).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can later drive lifecycle steps
     * such as pause and resume on the same screen.
     */
    private static ActivityController<MyfareDayPlainActivity> dayPlan(int day) {
        MyfareActivity main = Robolectric.buildActivity(MyfareActivity.class, loginAsManager()).setup().get();
        ViewGroup menu = main.findViewById(R.id.menu);
        // Matches buttons whose label starts with the work-plan string, so a label with more text
        // after it still matches, and clicks every match. The cast assumes each child of the menu
        // is a Button.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((Button) menu.getChildAt(i)).getText().toString().startsWith(main.getString(R.string.work_plan))) menu.getChildAt(i).performClick();
        // getNextStartedActivity removes the Intent from the queue. If no menu button matched,
        // next is null and the following line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyfareDayPlainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MyfareDayPlainActivity> plan = Robolectric.buildActivity(MyfareDayPlainActivity.class, next).setup();
        // Calls the date listener directly instead of working a picker dialog. The month is
        // zero-based, so 11 is December.
        plan.get().onDateSet(null, 2026, 11, day);
        return plan;
    }

    /** Builds the screen that from just started, with the Intent it used. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Consumes the queued Intent, so each launch can be built only once. A second start for
        // the same launch finds nothing and fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Shows a tab and waits until its list has count rows. */
    private static RecyclerView tab(MyfareDayPlainActivity plan, int tab, int count) {
        // Tab numbers 0 to 3 map to tab0 to tab3. Any other value throws
        // ArrayIndexOutOfBoundsException.
        plan.findViewById(new int[]{R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3}[tab]).performClick();
        return rows(plan, count);
    }

    private static RecyclerView rows(Activity a, int count) {
        settle(() -> {
            RecyclerView rv = a.findViewById(R.id.recyclerview);
            // The adapter count must match exactly. When count is non-zero, at least one child
            // must also be laid out, so the list is bound and not just filled. A count of 0
            // accepts an empty list with no children.
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && (count == 0 || rv.getChildCount() > 0);
        });
        return a.findViewById(R.id.recyclerview);
    }

    /** The row at position, scrolled into sight. */
    private static View row(RecyclerView rv, int position) {
        // A position outside the visible range has no view holder until it is scrolled to and laid
        // out, so the wait follows the scroll.
        rv.scrollToPosition(position);
        settle(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView rv, int position, int id) {
        return row(rv, position).findViewById(id);
    }

    /** Waits for a dialog showing text, then presses its positive button. */
    private static void confirm(String text) {
        settle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Both framework and AppCompat alert dialogs put their message in
            // android.R.id.message. A dialog without that view never matches.
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return d != null && d.isShowing() && message != null && message.getText().toString().contains(text);
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog may be either an AppCompat or a framework AlertDialog. The two share no
        // getButton type, so each is cast to its own class.
        if (d instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that work posted by the button's handler has run before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void tabsListTheDaysEntriesAndManagerSectionsCollapse() {
        MyfareDayPlainActivity plan = openDayPlan(1);
        // For day 1, tab 0 holds one open entry. textFinishTab switches the same list to finished
        // entries, which also number one.
        RecyclerView rv = tab(plan, 0, 1);
        assertEquals("巡檢地下室消防設備", text(row(rv, 0, R.id.textDesc)));
        plan.findViewById(R.id.textFinishTab).performClick();
        assertEquals("已更換六支燈管", text(row(rows(plan, 1), 0, R.id.textView63)));
        // Manager tab: the unfinished header, its task, the finished header, its task.
        rv = tab(plan, 1, 4);
        // Collapsing the unfinished header hides its one task, which leaves 3 rows and moves the
        // finished task from position 3 to 2. Clicking the header again restores 4 rows.
        row(rv, 0).performClick();
        assertEquals("清洗水塔", text(row(rows(plan, 3), 2, R.id.textDesc)));
        row(rv, 0).performClick();
        rows(plan, 4);
        // Collapsing the finished header hides its task, which leaves 3 rows.
        row(rv, 2).performClick();
        rows(plan, 3);
        // Tabs 2 and 3 each hold one entry for day 1. textView36 shows whom the entry concerns.
        assertEquals("A1-3F 李住戶", text(row(tab(plan, 2, 1), 0, R.id.textView36)));
        assertEquals("B2-5F 主任委員 陳大文 (第5屆) ", text(row(tab(plan, 3, 1), 0, R.id.textView36)));
    }

    @Test
    public void managerSectionsStayCollapsedWhileDownloadingAndOnRefresh() {
        ActivityController<MyfareDayPlainActivity> screen = dayPlan(1);
        MyfareDayPlainActivity plan = screen.get();
        RecyclerView rv = tab(plan, 1, 4);
        // The unfinished section is collapsed while the finished task's file downloads.
        View download = row(rv, 3, R.id.textDownload), header = row(rv, 0);
        // The header is collapsed while the download is still running, so the collapse must
        // survive the download finishing. confirm then waits for the notice naming the saved path.
        download.performClick();
        header.performClick();
        confirm(new File(Environment.getExternalStorageDirectory(), "Download/workplan_report.txt").getPath());
        // Expanding the unfinished section again brings the list back to 4 rows.
        row(rows(plan, 3), 0).performClick();
        // With the finished section collapsed, the open task is edited; the list loaded on return keeps it collapsed.
        row(rows(plan, 4), 2).performClick();
        // With the finished section collapsed, the rows are the unfinished header, its task and
        // the finished header, so row 1 is the open task.
        row(rows(plan, 3), 1, R.id.img_edit_).performClick();
        MyfareWorkPlainEditResult edit = start(plan, MyfareWorkPlainEditResult.class);
        ((EditText) edit.findViewById(R.id.textDescEdit)).setText("與保全公司檢討夜間與假日巡邏");
        edit.findViewById(R.id.btn_confirm).performClick();
        confirm("完成");
        // The pause and resume reload the list. The settle waits for the new description, and a
        // count of 3 shows the finished section is still collapsed.
        screen.pause().resume();
        settle(() -> text(row(rv, 1, R.id.textDesc)).equals("與保全公司檢討夜間與假日巡邏"));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void deletingAnEntryRemovesItFromItsTab() {
        MyfareDayPlainActivity plan = openDayPlan(2);
        row(tab(plan, 3, 1), 0, R.id.img_delete).performClick();
        // The first dialog is the delete question, matched only by its question mark. The second
        // is the success notice.
        confirm("?");
        confirm(plan.getString(R.string.刪除成功));
        rows(plan, 0);
    }

    @Test
    public void editingADescriptionSavesIt() {
        MyfareDayPlainActivity plan = openDayPlan(2);
        row(tab(plan, 2, 1), 0, R.id.img_edit_).performClick();
        MyfareWorkPlainEditResult edit = start(plan, MyfareWorkPlainEditResult.class);
        ((EditText) edit.findViewById(R.id.textDescEdit)).setText("樓梯扶手與欄杆鬆動");
        edit.findViewById(R.id.btn_confirm).performClick();
        confirm("完成");
        // The edit screen finishes with result code 1 after saving.
        assertEquals(1, shadowOf(edit).getResultCode());
        assertEquals("樓梯扶手與欄杆鬆動", text(row(tab(plan, 2, 1), 0, R.id.textDesc)));
    }

    @Test
    public void downloadingAnAttachmentSavesTheFile() {
        MyfareDayPlainActivity plan = openDayPlan(1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/workplan_report.txt");
        // Deleting the file first means the length check can only pass if this download wrote it.
        saved.delete();
        row(tab(plan, 2, 1), 0, R.id.textDownload).performClick();
        confirm(saved.getPath());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void addingAResidentTaskFromTheTopBar() {
        MyfareDayPlainActivity plan = openDayPlan(3);
        tab(plan, 2, 0);
        // Waits for the screen's user info to load before the top-bar button is used.
        settle(() -> plan.getWork_plain_user_info() != null);
        plan.findViewById(R.id.right_button).performClick();
        MyfareWorkPlainAdd add = start(plan, MyfareWorkPlainAdd.class);
        // The household spinner becomes visible only after the form has loaded its data.
        settle(() -> add.findViewById(R.id.hid).getVisibility() == View.VISIBLE);
        ((Spinner) add.findViewById(R.id.hid)).setSelection(1);
        // Idling lets the household selection's listener run before the name spinner is set to
        // index 2.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) add.findViewById(R.id.name)).setSelection(2);
        ((EditText) add.findViewById(R.id.textView76)).setText("陽台漏水");
        add.findViewById(R.id.btn_confirm).performClick();
        confirm("新增成功");
        assertTrue(add.isFinishing());
        // The new task shows up in tab 2 under the chosen resident.
        assertEquals("A1-3F 李太太", text(row(tab(plan, 2, 1), 0, R.id.textView36)));
    }

    @Test
    public void addingACommitteeTaskWithNoMemberChosenIsRefused() {
        MyfareDayPlainActivity plan = openDayPlan(3);
        tab(plan, 3, 0);
        plan.findViewById(R.id.right_button).performClick();
        MyfareWorkPlainAdd add = start(plan, MyfareWorkPlainAdd.class);
        settle(() -> add.findViewById(R.id.comm_name).getVisibility() == View.VISIBLE);
        // No committee member is picked before confirming, so the form refuses and stays open. Tab
        // 3 is still empty afterward.
        add.findViewById(R.id.btn_confirm).performClick();
        confirm("請選擇下拉資料");
        assertFalse(add.isFinishing());
        tab(plan, 3, 0);
    }

    @Test
    public void anAssignmentsRecordsShowZoomAndDelete() {
        MyfareDayPlainActivity plan = openDayPlan(4);
        // Tab 1 for this day has 3 rows: the unfinished header, its task and the finished header.
        // Row 1 is the task, and clicking it opens its records screen.
        row(tab(plan, 1, 3), 1).performClick();
        MyfareDayPlainSecond records = start(plan, MyfareDayPlainSecond.class);
        assertEquals("巡查停車場", text(records.findViewById(R.id.textDesc2)));
        RecyclerView rv = rows(records, 2);
        assertEquals("會議紀錄與照片", text(row(rv, 1, R.id.textDesc)));
        ImageView picture = (ImageView) row(rv, 1, R.id.img_pic1);
        // Waits for the picture to load before clicking it.
        settle(() -> picture.getDrawable() != null);
        picture.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imageView) instanceof PhotoView);
        ShadowDialog.getLatestDialog().dismiss();
        // Deleting record 0 leaves one record, which moves up to position 0.
        row(rv, 0, R.id.img_delete).performClick();
        confirm("?");
        confirm(records.getString(R.string.刪除成功));
        assertEquals("會議紀錄與照片", text(row(rows(records, 1), 0, R.id.textDesc)));
    }

    @Test
    public void markingAnAssignmentFinished() {
        MyfareDayPlainActivity plan = openDayPlan(5);
        row(tab(plan, 1, 3), 1).performClick();
        MyfareDayPlainSecond records = start(plan, MyfareDayPlainSecond.class);
        records.findViewById(R.id.btn_finish).performClick();
        // The message is read straight after the click with no settle, so the question dialog must
        // already be showing.
        assertEquals("確定要完成此項目嗎?", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        confirm("?");
        confirm(records.getString(R.string.already_finish));
        assertTrue(records.isFinishing());
        // Now under the finished header.
        assertEquals("修理大門", text(row(tab(plan, 1, 3), 2, R.id.textDesc)));
    }

    /** Picks entry which of the add_file list, then answers the picker it opens with data. */
    private static void attach(Activity form, int which, Intent data) {
        form.findViewById(R.id.add_file).performClick();
        // Clicking add_file shows a framework AlertDialog list. Item 1 is used for pictures and
        // item 2 for files.
        android.app.AlertDialog list = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, which, which);
        // Hands data back with RESULT_OK as the result of the picker the list item started, as if
        // the user had picked.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    @Test
    public void addingAnExecutionRecordWithAPictureAFileAndADate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(Environment.getExternalStorageDirectory(), "mailbox.png"), note = new File(Environment.getExternalStorageDirectory(), "note.txt");
        // Copies a picture from the stubs folder, relative to the working directory, onto the
        // emulated external storage.
        Files.copy(Paths.get("stubs/files/workplan_lamp.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(note.toPath(), "鎖已更換".getBytes(StandardCharsets.UTF_8));
        MyfareDayPlainActivity plan = openDayPlan(6);
        row(tab(plan, 2, 1), 0).performClick();
        MyfareDayPlainSecond records = start(plan, MyfareDayPlainSecond.class);
        records.findViewById(R.id.btn_add).performClick();
        MyfareWorkPlainAddResult add = start(records, MyfareWorkPlainAddResult.class);
        // The image picker's choice arrives under "ImagePickerImages" and the file picker's under
        // "MEDIA_FILES". The test builds these extras itself.
        ArrayList<Image> images = new ArrayList<>(Collections.singletonList(new Image(1, "mailbox.png", photo.getPath())));
        attach(add, 1, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        ArrayList<MediaFile> files = new ArrayList<>(Collections.singletonList(new MediaFile("note.txt", note.getPath())));
        attach(add, 2, new Intent().putParcelableArrayListExtra("MEDIA_FILES", files));
        add.findViewById(R.id.textDate).performClick();
        // Clicking textDate shows the calendar fragment tagged "search_calendar", and idling
        // commits it. onDateSet is then called with month 11, which gives the 2026-12-06 checked
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        add.onDateSet((CalendarDatePickerDialogFragment) add.getSupportFragmentManager().findFragmentByTag("search_calendar"), 2026, 11, 6);
        ((EditText) add.findViewById(R.id.editResult)).setText("已更換信箱鎖");
        add.findViewById(R.id.btn_confirm).performClick();
        confirm("完成");
        assertTrue(add.isFinishing());
        // Opening the entry again starts a fresh records screen that reads the saved record.
        row(tab(plan, 2, 1), 0).performClick();
        records = start(plan, MyfareDayPlainSecond.class);
        RecyclerView rv = rows(records, 1);
        assertEquals("已更換信箱鎖", text(row(rv, 0, R.id.textDesc)));
        assertEquals("2026-12-06", text(row(rv, 0, R.id.textDate)));
        assertEquals("note.txt", text(row(rv, 0, R.id.textFileName)));
        assertEquals(View.VISIBLE, row(rv, 0, R.id.img_pic1).getVisibility());
    }

    /** Sends form with an attachment that was removed after it was picked; the spinner closes and the error shows. */
    private static void sendWithAGoneAttachment(Activity form) {
        File gone = new File(Environment.getExternalStorageDirectory(), "gone.txt");
        // gone.txt is never written, so sending must fail when the form reads the attachment.
        attach(form, 2, new Intent().putParcelableArrayListExtra("MEDIA_FILES", new ArrayList<>(Collections.singletonList(new MediaFile("gone.txt", gone.getPath())))));
        form.findViewById(R.id.btn_confirm).performClick();
        confirm("錯誤");
        assertFalse(form.isFinishing());
        // Every dialog shown so far, including the progress dialog, must be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void aRecordThatCannotBeSentSaysSoOnAddAndOnEdit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyfareDayPlainActivity plan = openDayPlan(1);
        row(tab(plan, 2, 1), 0).performClick();
        MyfareDayPlainSecond records = start(plan, MyfareDayPlainSecond.class);
        // Waiting for 0 rows confirms the records list has finished loading empty before a record
        // is added.
        rows(records, 0);
        records.findViewById(R.id.btn_add).performClick();
        MyfareWorkPlainAddResult add = start(records, MyfareWorkPlainAddResult.class);
        ((EditText) add.findViewById(R.id.editResult)).setText("燈已修好");
        sendWithAGoneAttachment(add);
        plan = openDayPlan(7);
        row(tab(plan, 3, 1), 0).performClick();
        MyfareDayPlainSecond others = start(plan, MyfareDayPlainSecond.class);
        row(rows(others, 1), 0, R.id.img_edit).performClick();
        sendWithAGoneAttachment(start(others, MyfareWorkPlainEditResult.class));
    }

    @Test
    public void editingAnExecutionRecord() {
        MyfareDayPlainActivity plan = openDayPlan(7);
        row(tab(plan, 3, 1), 0).performClick();
        MyfareDayPlainSecond records = start(plan, MyfareDayPlainSecond.class);
        row(rows(records, 1), 0, R.id.img_edit).performClick();
        // Peeking leaves the Intent queued for start, and the test keeps it so it can deliver the
        // result later.
        Intent sent = shadowOf(records).peekNextStartedActivity();
        MyfareWorkPlainEditResult edit = start(records, MyfareWorkPlainEditResult.class);
        // The assignment's description opens from the record's form.
        edit.findViewById(R.id.textDesc).performClick();
        confirm("修剪中庭樹木");
        ((EditText) edit.findViewById(R.id.editResult)).setText("樹木已修剪完成");
        edit.findViewById(R.id.btn_confirm).performClick();
        confirm("完成");
        // Robolectric does not hand the finished edit screen's result back by itself, so the test
        // passes the edit's result code to the records screen.
        shadowOf(records).receiveResult(sent, shadowOf(edit).getResultCode(), null);
        settle(() -> text(row(rows(records, 1), 0, R.id.textDesc)).equals("樹木已修剪完成"));
    }

    @Test
    public void recordingAWorkPlanResultFinishesItAndAFinishedOneStaysFinished() {
        MyfareDayPlainActivity plan = openDayPlan(8);
        // Tab 0's one open entry opens the result form directly.
        row(tab(plan, 0, 1), 0).performClick();
        MyfareWorkPlainAddResult result = start(plan, MyfareWorkPlainAddResult.class);
        ((EditText) result.findViewById(R.id.editCost)).setText("500");
        ((EditText) result.findViewById(R.id.editResult)).setText("發電機運轉正常");
        result.findViewById(R.id.btn_confirm).performClick();
        confirm("完成");
        assertEquals(1, shadowOf(result).getResultCode());
        // Once the result is saved, the open list is empty and the finished list holds 2 entries.
        tab(plan, 0, 0);
        plan.findViewById(R.id.textFinishTab).performClick();
        row(rows(plan, 2), 1).performClick();
        result = start(plan, MyfareWorkPlainAddResult.class);
        ((EditText) result.findViewById(R.id.editResult)).setText("已更新並拍照");
        result.findViewById(R.id.btn_confirm).performClick();
        confirm("完成");
        tab(plan, 0, 0);
        plan.findViewById(R.id.textFinishTab).performClick();
        // The entry stays in the finished list and shows the new result text.
        assertEquals("已更新並拍照", text(row(rows(plan, 2), 1, R.id.textView63)));
    }
}
