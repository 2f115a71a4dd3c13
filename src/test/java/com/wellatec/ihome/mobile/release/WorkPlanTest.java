package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class WorkPlanTest extends AppTestBase {
    /** Waits, letting the main looper's clock run, until done holds. */
    private static void settle(BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** Opens the work-plan screen from the main menu and picks the seeded day, 2026-12-01. */
    private static MyfareDayPlainActivity openDayPlan() {
        MyfareActivity main = Robolectric.buildActivity(MyfareActivity.class, loginAsManager()).setup().get();
        ViewGroup menu = main.findViewById(R.id.menu);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((Button) menu.getChildAt(i)).getText().toString().startsWith(main.getString(R.string.work_plan))) menu.getChildAt(i).performClick();
        MyfareDayPlainActivity plan = start(main, MyfareDayPlainActivity.class);
        plan.onDateSet(null, 2026, 11, 1);
        return plan;
    }

    /** Builds the screen that from just started, with the Intent it used. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Shows a tab and waits until its list has count rows. */
    private static RecyclerView tab(MyfareDayPlainActivity plan, int tab, int count) {
        plan.findViewById(new int[]{R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3}[tab]).performClick();
        return rows(plan, count);
    }

    private static RecyclerView rows(Activity a, int count) {
        settle(() -> {
            RecyclerView rv = a.findViewById(R.id.recyclerview);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count;
        });
        return a.findViewById(R.id.recyclerview);
    }

    private static View row(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Waits for a dialog showing text, then presses its positive button. */
    private static void confirm(String text) {
        settle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return d != null && d.isShowing() && message != null && message.getText().toString().contains(text);
        });
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void tabsListTheDaysEntriesAndManagerSectionsCollapse() {
        MyfareDayPlainActivity plan = openDayPlan();
        RecyclerView rv = tab(plan, 0, 1);
        assertEquals("巡檢地下室消防設備", ((TextView) row(rv, 0, R.id.textDesc)).getText().toString());
        plan.findViewById(R.id.textFinishTab).performClick();
        rv = rows(plan, 1);
        assertEquals("已更換六支燈管", ((TextView) row(rv, 0, R.id.textView63)).getText().toString());
        // Manager tab: two section headers around one unfinished and one finished task.
        rv = tab(plan, 1, 4);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        rv = rows(plan, 3);
        assertEquals("清洗水塔", ((TextView) row(rv, 2, R.id.textDesc)).getText().toString());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        rows(plan, 4);
        assertEquals("A1-3F 李住戶", ((TextView) row(tab(plan, 2, 1), 0, R.id.textView36)).getText().toString());
        assertEquals("B2-5F 主任委員 陳大文 (第5屆) ", ((TextView) row(tab(plan, 3, 1), 0, R.id.textView36)).getText().toString());
    }

    @Test
    public void deletingAnEntryRemovesItFromItsTab() {
        MyfareDayPlainActivity plan = openDayPlan();
        row(tab(plan, 3, 1), 0, R.id.img_delete).performClick();
        confirm("?");
        confirm(plan.getString(R.string.刪除成功));
        rows(plan, 0);
    }

    @Test
    public void editingADescriptionSavesIt() {
        MyfareDayPlainActivity plan = openDayPlan();
        row(tab(plan, 2, 1), 0, R.id.img_edit_).performClick();
        MyfareWorkPlainEditResult edit = start(plan, MyfareWorkPlainEditResult.class);
        ((EditText) edit.findViewById(R.id.textDescEdit)).setText("走廊與樓梯燈不亮");
        edit.findViewById(R.id.btn_confirm).performClick();
        confirm("完成");
        assertEquals(1, shadowOf(edit).getResultCode());
        assertEquals("走廊與樓梯燈不亮", ((TextView) row(tab(plan, 2, 1), 0, R.id.textDesc)).getText().toString());
    }

    @Test
    public void downloadingAnAttachmentSavesTheFile() {
        MyfareDayPlainActivity plan = openDayPlan();
        new File(Environment.getExternalStorageDirectory(), "Download/workplan_report.txt").delete();
        row(tab(plan, 2, 1), 0, R.id.textDownload).performClick();
        confirm("workplan_report.txt");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/workplan_report.txt").length() > 0);
    }

    @Test
    public void addingAResidentTaskFromTheTopBar() {
        MyfareDayPlainActivity plan = openDayPlan();
        tab(plan, 2, 1);
        settle(() -> plan.getWork_plain_user_info() != null);
        plan.findViewById(R.id.right_button).performClick();
        MyfareWorkPlainAdd add = start(plan, MyfareWorkPlainAdd.class);
        settle(() -> add.findViewById(R.id.hid).getVisibility() == View.VISIBLE);
        ((Spinner) add.findViewById(R.id.hid)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) add.findViewById(R.id.name)).setSelection(2);
        ((EditText) add.findViewById(R.id.textView76)).setText("陽台漏水");
        add.findViewById(R.id.btn_confirm).performClick();
        confirm("新增成功");
        assertTrue(add.isFinishing());
        RecyclerView rv = tab(plan, 2, 2);
        assertEquals("A1-3F 李太太", ((TextView) row(rv, 1, R.id.textView36)).getText().toString());
    }

    @Test
    public void addingACommitteeTaskWithNoMemberChosenIsRefused() {
        MyfareDayPlainActivity plan = openDayPlan();
        tab(plan, 3, 1);
        plan.findViewById(R.id.right_button).performClick();
        MyfareWorkPlainAdd add = start(plan, MyfareWorkPlainAdd.class);
        settle(() -> add.findViewById(R.id.comm_name).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.btn_confirm).performClick();
        confirm("請選擇下拉資料");
        tab(plan, 3, 1);
    }
}
