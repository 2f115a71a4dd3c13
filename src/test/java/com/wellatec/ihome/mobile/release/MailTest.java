/*
 * Exercises the mail screens end to end on prepared household data, each test signed in as the
 * manager first. A test opens the mail menu, taps an entry and follows each screen the previous
 * one started, opening it with the very Intent that was recorded. Helpers lay views out by hand,
 * find RecyclerView rows by extcode or household text, and wait for loads and for dialog messages.
 * Sign-off is followed through a drawn stroke, the confirmation and success dialogs, result code 2
 * passed back up the chain, and the received list that shows the items afterwards.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The mail screens against the stand-in; each test uses households of its own (stubs/data.json). */
public class MailTest extends AppTestBase {
    /**
     * Holds the controller of every screen opened through open, keyed by the activity instance, so
     * reload can later drive that screen's lifecycle.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void signIn() {
        loginAsManager();
    }

    private <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup runs create, start, resume and visible, so the returned screen has already begun
        // any loading its resume starts.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Opens the screen that the given one started last, with the Intent it was given. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek checks the class without consuming the record, so a wrong screen fails here with a
        // readable message before getNextStartedActivity takes the Intent off for opening.
        assertEquals(cls.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        return open(cls, shadowOf(from).getNextStartedActivity());
    }

    /** Opens the mail menu as the main screen does and taps one of its entries. */
    private <T extends Activity> T hubTo(int button, Class<T> cls) {
        // Opened with a null Intent as a fresh menu; the tap's started activity is then read from
        // this hub.
        Myfare_mail hub = open(Myfare_mail.class, null);
        hub.findViewById(button).performClick();
        return next(hub, cls);
    }

    /** Leaves the screen and comes back, and waits until its list has loaded again. */
    private void reload(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycle);
        // The old adapter instance is kept so the wait below can tell the reload happened; this
        // relies on resume installing a new adapter, otherwise the wait never ends.
        Object shown = list.getAdapter();
        // Only pause and resume, without stop, which is the path whose reload this helper
        // exercises.
        screens.get(a).pause().resume();
        waitFor(() -> list.getAdapter() != shown);
    }

    /** Lays the screen out and returns the rows its RecyclerView shows. */
    private static List<View> rows(Activity a) {
        View root = a.getWindow().getDecorView();
        // A forced measure and layout attaches rows for whatever data the adapter received since
        // the last pass; 6000 pixels leave room for every row of these short lists, so the child
        // count equals the number of rows shown.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        RecyclerView list = a.findViewById(R.id.recycle);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Scrolls the list down and back up through a window about two rows high, with no spare rows
     * kept, so each row that leaves is bound again to the next row that comes in (as on a longer
     * list); returns each row as shown: its extcode and which of note, limit_icon, overdue showed.
     */
    private static Set<String> scrolledThrough(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycle);
        // With no cached views, each row that scrolls out goes to the recycled pool and is bound
        // again for another position, which is what exposes visibility left over from an earlier
        // binding.
        list.setItemViewCacheSize(0);
        // A 200-pixel window holds about two rows, so most rows are bound more than once during
        // the scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        // A TreeSet drops the many repeats across passes and sorts, so comparing with an expected
        // set ignores how often and in what order rows appeared.
        Set<String> shown = new TreeSet<>();
        // 120 steps of 40 pixels: the first 60 move down 2400 pixels and the last 60 move back up
        // as far, more than these lists are long, so every row is passed both ways; scrollBy stops
        // at either end.
        for (int step = 0; step < 120; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                String s = text(v, R.id.extcode);
                for (int id : new int[] {R.id.note, R.id.limit_icon, R.id.overdue}) {
                    // Each visible flag is added by its resource entry name, so a row reads like
                    // "M012 note limit_icon overdue", and a row bound with stale flags shows up as
                    // an extra string in the set.
                    if (v.findViewById(id).getVisibility() == View.VISIBLE) s += " " + a.getResources().getResourceEntryName(id);
                }
                shown.add(s);
            }
            list.scrollBy(0, step < 60 ? 40 : -40);
        }
        return shown;
    }

    /**
     * Lays the screen out first, then returns the first row whose TextView of the given id has
     * exactly this text; the error names the text not found.
     */
    private static View row(Activity a, int id, String text) {
        for (View v : rows(a)) if (text.equals(text(v, id))) return v;
        throw new AssertionError("no row " + text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null both before any dialog and once the latest one is dismissed, so a wait on a message
        // cannot be met by an older, closed dialog.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a button of the dialog on top; its listener runs from the main looper. */
    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs work the listener posted, so the next dialog or result is in
        // place when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForMessage(String text) {
        waitFor(() -> text.equals(message()));
    }

    /** The pending list of one household, opened from its total on the counts screen. */
    private Myfare_mail_deliver pending(String hid, int rows) {
        // Reached through the counts screen because the list is opened from there with the
        // household's extras; waiting for the given row count means loading has finished before
        // the caller ticks rows.
        Myfare_mail_deliver_cat cat = hubTo(R.id.main_mail_not_receive, Myfare_mail_deliver_cat.class);
        waitFor(() -> !rows(cat).isEmpty());
        // textView10 on the household's row is its total, so the list opened shows every pending
        // item of that household.
        row(cat, R.id.main_mail_deliver_cat_list_textView1, hid).findViewById(R.id.main_mail_deliver_cat_list_textView10).performClick();
        Myfare_mail_deliver deliver = next(cat, Myfare_mail_deliver.class);
        waitFor(() -> rows(deliver).size() == rows);
        return deliver;
    }

    private Myfare_mail_deliver received() {
        // The received list is the same Myfare_mail_deliver screen, opened from a different entry
        // of the mail menu.
        Myfare_mail_deliver received = hubTo(R.id.main_mail_received, Myfare_mail_deliver.class);
        waitFor(() -> !rows(received).isEmpty());
        return received;
    }

    /** Opens the sign panel, draws a stroke and sends; returns the confirmation's text. */
    private static String signAndSend(Activity a) {
        a.findViewById(R.id.text_reply).performClick();
        View pad = a.findViewById(R.id.doSignView);
        // rows lays out the whole window so the signature pad has been measured and placed before
        // it receives touches.
        rows(a);
        // A down, a move and an up make one stroke, which the screen accepts as a signature;
        // sending without it gives the not-signed message checked in
        // detailSignsAndTheItemsMoveToTheReceivedList.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 60, 0));
        a.findViewById(R.id.btn_send).performClick();
        // Returns the confirmation raised by send, before any of its buttons is tapped.
        return message();
    }

    @Test
    public void catShowsCountsFindsAHouseholdAndOpensOneCount() {
        Myfare_mail_deliver_cat cat = hubTo(R.id.main_mail_not_receive, Myfare_mail_deliver_cat.class);
        waitFor(() -> !rows(cat).isEmpty());
        View a1 = row(cat, R.id.main_mail_deliver_cat_list_textView1, "A1");
        assertEquals("1", text(a1, R.id.main_mail_deliver_cat_list_textView3));
        assertEquals("1", text(a1, R.id.main_mail_deliver_cat_list_textView6));
        assertEquals("1", text(a1, R.id.main_mail_deliver_cat_list_textView11));
        assertEquals("3", text(a1, R.id.main_mail_deliver_cat_list_textView10));
        assertFalse(a1.findViewById(R.id.main_mail_deliver_cat_list_textView4).isEnabled());

        cat.findViewById(R.id.search).performClick();
        AlertDialog find = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find.findViewById(R.id.hid)).setText("z9");
        find.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForMessage("搜尋不到相關資料，請檢查搜尋內容");

        // Tapping one count column opens the pending list narrowed to that household and type, and
        // the extras carry household A1, type 101, id R101 and state 0.
        a1.findViewById(R.id.main_mail_deliver_cat_list_textView11).performClick();
        Intent open = shadowOf(cat).getNextStartedActivity();
        assertEquals(Myfare_mail_deliver.class.getName(), open.getComponent().getClassName());
        assertEquals("A1", open.getStringExtra("ihid"));
        assertEquals("101", open.getStringExtra("iptype"));
        assertEquals("R101", open.getStringExtra("iintid"));
        assertEquals("0", open.getStringExtra("pstate"));
        // The catbt1 button opens the same list with type all instead of one type.
        cat.findViewById(R.id.main_mail_deliver_catbt1).performClick();
        assertEquals("all", shadowOf(cat).getNextStartedActivity().getStringExtra("iptype"));
    }

    @Test
    public void catReloadKeepsOneDividerAndBackReturnsToTheMailMenu() {
        Myfare_mail_deliver_cat cat = hubTo(R.id.main_mail_not_receive, Myfare_mail_deliver_cat.class);
        waitFor(() -> !rows(cat).isEmpty());
        reload(cat);
        // One decoration after the reload shows resume does not stack another divider on top of
        // the last.
        assertEquals(1, ((RecyclerView) cat.findViewById(R.id.recycle)).getItemDecorationCount());

        // Back goes straight to onKeyDown; the Intent is read from the application's shadow
        // because the screen starts the menu from the application context.
        cat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(cat.getApplication()).getNextStartedActivity();
        assertEquals(Myfare_mail.class.getName(), back.getComponent().getClassName());
        // A device refuses an activity start from the application context without a new task.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(cat.isFinishing());
    }

    @Test
    public void deliverListsSearchesTicksAndHandsOver() {
        Myfare_mail_deliver deliver = pending("A1", 3);
        ((EditText) deliver.findViewById(R.id.search)).setText("M002");
        deliver.findViewById(R.id.search_button).performClick();
        assertEquals(1, rows(deliver).size());
        ((EditText) deliver.findViewById(R.id.search)).setText("");
        deliver.findViewById(R.id.search_button).performClick();

        row(deliver, R.id.extcode, "M001").performClick();
        row(deliver, R.id.extcode, "M003").performClick();
        // Unticking one of the two leaves the other ticked; M003 is then ticked again.
        row(deliver, R.id.extcode, "M003").performClick();
        row(deliver, R.id.extcode, "M003").performClick();
        View money = row(deliver, R.id.extcode, "M003");
        // M003 is the money item: its value reads TWD500 and its picture opens a dialog.
        assertEquals("TWD500", text(money, R.id.descript_value_1));
        money.findViewById(R.id.textPic).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // right_button hands the ticked rows over; send_data holds them in list order, M001 then
        // M003, each as a HashMap keyed by field name.
        deliver.findViewById(R.id.right_button).performClick();
        Intent detail = shadowOf(deliver).getNextStartedActivity();
        assertEquals(Myfare_mail_deliver_detail.class.getName(), detail.getComponent().getClassName());
        List<?> picked = (List<?>) detail.getSerializableExtra("send_data");
        assertEquals(2, picked.size());
        assertEquals("M001", ((HashMap<?, ?>) picked.get(0)).get("extcode"));
        assertEquals("M003", ((HashMap<?, ?>) picked.get(1)).get("extcode"));
        assertEquals("A1", detail.getStringExtra("hid"));
        assertEquals("101", detail.getStringExtra("comid"));
    }

    @Test
    public void handingOverWithNothingTickedEvenAfterAReloadOrASearch() {
        Myfare_mail_deliver deliver = pending("A1", 3);
        // The same button view is kept and tapped after the reload and the search.
        View bar = deliver.findViewById(R.id.right_button);
        bar.performClick();
        assertEquals("您尚未選取任何郵件!", message());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        row(deliver, R.id.extcode, "M002").performClick();
        // After the reload the earlier tick on M002 no longer counts, so handing over still
        // reports nothing picked.
        reload(deliver);
        assertEquals(1, ((RecyclerView) deliver.findViewById(R.id.recycle)).getItemDecorationCount());
        bar.performClick();
        assertEquals("您尚未選取任何郵件!", message());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        row(deliver, R.id.extcode, "M002").performClick();
        ((EditText) deliver.findViewById(R.id.search)).setText("M00");
        deliver.findViewById(R.id.search_button).performClick();
        bar.performClick();
        assertEquals("您尚未選取任何郵件!", message());
        assertNull(shadowOf(deliver).getNextStartedActivity());
    }

    @Test
    public void detailSignsAndTheItemsMoveToTheReceivedList() {
        Myfare_mail_deliver deliver = pending("D4", 3);
        row(deliver, R.id.extcode, "M007").performClick();
        row(deliver, R.id.extcode, "M008").performClick();
        deliver.findViewById(R.id.right_button).performClick();
        // The Intent is peeked and kept so the detail's result can later be delivered back against
        // it with receiveResult.
        Intent toDetail = shadowOf(deliver).peekNextStartedActivity();
        Myfare_mail_deliver_detail detail = next(deliver, Myfare_mail_deliver_detail.class);
        assertEquals(2, rows(detail).size());
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals("您尚未簽名!", message());

        assertEquals("您是否確定領取，信函1件、現金1件。", signAndSend(detail));
        // The neutral button confirms the hand-over; the positive button on the success message
        // closes the screen with result code 2.
        tap(DialogInterface.BUTTON_NEUTRAL);
        waitForMessage("您已成功領件");
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());
        assertEquals(2, shadowOf(detail).getResultCode());

        // Result 2 makes the pending list start itself again, and the new instance lists only M009
        // of D4's three items.
        shadowOf(deliver).receiveResult(toDetail, 2, null);
        Myfare_mail_deliver again = next(deliver, Myfare_mail_deliver.class);
        waitFor(() -> rows(again).size() == 1);
        row(again, R.id.extcode, "M009");
        Myfare_mail_deliver received = received();
        row(received, R.id.extcode, "M007");
        row(received, R.id.extcode, "M008");
    }

    @Test
    public void aFailedSignCallSaysSoAndStaysOpen() {
        Myfare_mail_deliver deliver = pending("E5", 2);
        View bar = deliver.findViewById(R.id.right_button);
        row(deliver, R.id.extcode, "M010").performClick();
        bar.performClick();
        Myfare_mail_deliver_detail first = next(deliver, Myfare_mail_deliver_detail.class);
        // M010 stays ticked, so the second sign screen carries both items and signing there hands
        // M010 over too.
        row(deliver, R.id.extcode, "M011").performClick();
        bar.performClick();
        Myfare_mail_deliver_detail second = next(deliver, Myfare_mail_deliver_detail.class);
        signAndSend(second);
        tap(DialogInterface.BUTTON_NEUTRAL);
        waitForMessage("您已成功領件");

        // M010 has just been picked up on the other sign screen, so the stand-in refuses this one.
        assertEquals("您是否確定領取，掛號1件。", signAndSend(first));
        tap(DialogInterface.BUTTON_NEUTRAL);
        waitForMessage("無法連線請稍後再試!Error");
        // A refused call neither finishes the screen nor sets a result code.
        assertFalse(first.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
    }

    @Test
    public void scrolledRowsShowOnlyTheirOwnPrivacyNoteAndOverdueDays() {
        // Only M012 is private and overdue, so only its string names the three flags; any other
        // string with a flag means a row kept visibility from an earlier binding.
        Set<String> expected = new TreeSet<>(List.of("M012 note limit_icon overdue", "M013", "M014", "M015", "M016", "M017"));
        Myfare_mail_deliver deliver = pending("F6", 6);
        assertEquals(expected, scrolledThrough(deliver));

        // The private row first, so the others of the same receiver stay listed to go with it.
        for (String extcode : new String[] {"M012", "M013", "M014", "M015", "M016", "M017"}) row(deliver, R.id.extcode, extcode).performClick();
        deliver.findViewById(R.id.right_button).performClick();
        Myfare_mail_deliver_detail detail = next(deliver, Myfare_mail_deliver_detail.class);
        assertEquals(6, rows(detail).size());
        // The sign screen lists the same six rows, so it is scrolled through and checked against
        // the same set.
        assertEquals(expected, scrolledThrough(detail));
    }

    @Test
    public void receivedItemShowsItsSignature() {
        Myfare_mail_deliver received = received();
        View m006 = row(received, R.id.extcode, "M006");
        // Rows of the received list have no tick box.
        assertEquals(View.GONE, m006.findViewById(R.id.checkbox).getVisibility());
        m006.performClick();
        Myfare_mail_received_detail item = next(received, Myfare_mail_received_detail.class);
        View shown = item.getWindow().getDecorView();
        // The detail fills its fields after opening, so the recipient name is waited for before
        // the other text is read.
        waitFor(() -> text(shown, R.id.text_name).equals("趙先生"));
        assertEquals(item.getString(R.string.mail_sign_type) + "收件人領件簽收", text(shown, R.id.text_sign_type));
        TextView button = item.findViewById(R.id.right_button);
        assertEquals("顯示簽名", button.getText().toString());
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int position(ListView list, String extcode) {
        // Starts at 1, so position 0 is never matched, and -1 means not found, which the wait
        // below treats as not loaded yet; each row view is built fresh by getView with no view to
        // reuse.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (extcode.equals(text(list.getAdapter().getView(i, null, list), R.id.main_mail_deliver_all_list_textView1))) return i;
        }
        return -1;
    }

    @Test
    public void allPicksSeveralPendingItemsAndSignsForThemTogether() {
        Myfare_mail hub = open(Myfare_mail.class, null);
        hub.findViewById(R.id.main_mail_deliver_all).performClick();
        Intent toAll = shadowOf(hub).peekNextStartedActivity();
        Myfare_mail_deliver_all all = next(hub, Myfare_mail_deliver_all.class);
        ListView list = all.findViewById(R.id.main_mail_deliver_all_listview1);
        waitFor(() -> position(list, "M005") > 0);
        for (String extcode : new String[] {"M004", "M005"}) {
            int at = position(list, extcode);
            // performItemClick gets a freshly built view for the row and the index as both
            // position and id.
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        }
        all.findViewById(R.id.main_mail_deliver_all_sure_button).performClick();
        Intent toDetail = shadowOf(all).peekNextStartedActivity();
        // The picked items travel as one comma-joined extcode string and a comma-joined list of
        // quoted types, one type per item in the same order.
        assertEquals("M004,M005", toDetail.getStringExtra("extcode"));
        assertEquals("'100','2'", toDetail.getStringExtra("all_ptype"));

        Myfare_mail_deliver_detail_all detail = next(all, Myfare_mail_deliver_detail_all.class);
        assertEquals("您是否確定領取，物品1件、印刷品1件。", signAndSend(detail));
        tap(DialogInterface.BUTTON_NEUTRAL);
        waitForMessage("您已成功領件");
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(detail).getResultCode());
        // Result 2 is passed up the chain: the combined list sets 2 itself, and the mail menu
        // finishes on receiving it.
        shadowOf(all).receiveResult(toDetail, 2, null);
        assertEquals(2, shadowOf(all).getResultCode());
        shadowOf(hub).receiveResult(toAll, 2, null);
        assertTrue(hub.isFinishing());
        row(received(), R.id.extcode, "M004");
    }
}
