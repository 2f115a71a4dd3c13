/*
 * Drives the manager's booking, fee and i-money screens under Robolectric, starting each screen
 * from the Intent the previous one recorded, so the extras one screen passes to the next are
 * checked the way navigation would pass them. The helpers share one pattern. start turns a
 * recorded Intent into a set-up activity by its component class name. next waits for an activity
 * to record a started Intent and pops it. loaded and the base class's waitFor hold a test until
 * asynchronous list replies arrive. Rows are found by key/value pairs on Map items or by TextView
 * texts on RecyclerView children, and most tests log in as the manager first through the base
 * class.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

/** Bookings, management fees and i-money, through the screens as the app joins them. */
@Config(qualifiers = "w360dp-h1600dp")
public class BookingTest extends AppTestBase {
    /**
     * Both dates are computed once, when the class loads, from the default clock, and
     * LocalDate.toString gives yyyy-MM-dd, the form compared with the lists' bdate values and the
     * rows' date column.
     */
    static final String TODAY = LocalDate.now().toString(), TOMORROW = LocalDate.now().plusDays(1).toString();

    /**
     * Loads the activity class named by the Intent's component and runs it through Robolectric's
     * setup (create, start, resume, visible). The Intent must name a component, or getComponent
     * returns null. Because the cast is unchecked, a wrong expected type fails at the caller's
     * assignment with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The next screen the activity starts, once it has started one. */
    static Intent next(Activity a) {
        // peek leaves the Intent queued, so the wait does not consume it; the get that follows
        // removes it, so a second next on the same activity waits for a further start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * This is the latest alert created anywhere in the test, not one tied to an activity, so
     * callers use it right after the action that opens the dialog they mean.
     */
    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The row of the own booking list (opened by this Intent) with these values, as the stand-in now has it. */
    static Map<?, ?> ownBooking(Intent own, String... keyValues) throws Exception {
        // Each call starts a fresh own-booking screen, so the row reflects the data as loaded now;
        // the search begins once the list has at least two items.
        ListView list = loaded(start(own), R.id.main_booking_reservelist_listview1, 2);
        return (Map<?, ?>) list.getItemAtPosition(row(list, keyValues));
    }

    /** The household list as the main screen opens it, after logging in as the manager. */
    static Myfare_booking_household households() {
        loginAsManager();
        // main_iextid is the username stored in preferences, or an empty string if none is stored,
        // and user_type is "1".
        Intent intent = new Intent().putExtra("main_iextid", prefs().getString("username", "")).putExtra("user_type", "1");
        Myfare_booking_household hh = Robolectric.buildActivity(Myfare_booking_household.class, intent).setup().get();
        RecyclerView list = hh.findViewById(R.id.recycle);
        // The wait needs exactly three children; any other count keeps it waiting.
        waitFor(() -> list.getChildCount() == 3);
        return hh;
    }

    /** Myfare_booking_reservelistall opened from the household list's today or all entry, loaded. */
    static Myfare_booking_reservelistall bookings(Myfare_booking_household hh, int entry) throws Exception {
        // entry is a view id on the household screen, R.id.today or R.id.all; the click records
        // the Intent that next then pops.
        hh.findViewById(entry).performClick();
        Myfare_booking_reservelistall ra = start(next(hh));
        RecyclerView list = ra.findViewById(R.id.recycle);
        // Any bound child counts as loaded; rowOf later sees only the children the RecyclerView
        // has actually created.
        waitFor(() -> list.getChildCount() > 0);
        return ra;
    }

    /** The row of that room, date and status in the community booking list, or null. */
    static View rowOf(Myfare_booking_reservelistall ra, String room, String bdate, String status) {
        // Scans attached child views, not the adapter, so only rows that have been laid out are
        // found; the tall screen set by the class's Config qualifier gives the list room for more
        // rows.
        RecyclerView list = ra.findViewById(R.id.recycle);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // All three texts must match exactly, and the first match in child order wins.
            if (text(row, R.id.text_device_name).equals(room) && text(row, R.id.text_date).equals(bdate) && text(row, R.id.text_status).equals(status)) return row;
        }
        return null;
    }

    /**
     * Clicks the row whose status is "未使用". If no such row exists, rowOf returns null and the
     * click throws NullPointerException.
     */
    static void tick(Myfare_booking_reservelistall ra, String room, String bdate) {
        rowOf(ra, room, bdate, "未使用").performClick();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list position of the row with these values. */
    static int row(ListView list, String... keyValues) {
        // keyValues alternates key and value. For example, row(list, "rid", "2", "bdate", day)
        // returns the first position whose map has rid equal to "2" and bdate equal to day.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            boolean same = item instanceof Map;
            // Values are compared with String.equals against the map's entry, so a map holding a
            // non-String value never matches, and non-Map items never match. An odd-length array
            // throws ArrayIndexOutOfBoundsException when its last key is reached.
            for (int k = 0; same && k < keyValues.length; k += 2) same = keyValues[k + 1].equals(((Map<?, ?>) item).get(keyValues[k]));
            if (same) return i;
        }
        // Throwing AssertionError turns a missing row into a test failure rather than a -1 passed
        // on to performItemClick.
        throw new AssertionError("no row");
    }

    static ListView loaded(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        // Waits for at least rows items; more is fine, so callers give a lower bound.
        waitFor(() -> list.getCount() >= rows);
        return list;
    }

    /**
     * Sends a down, move and up sequence to the signature view so it records a stroke. The
     * coordinates grow with the action constant: ACTION_DOWN 0 gives (10,10), ACTION_MOVE 2 gives
     * (50,30), and ACTION_UP 1 gives (30,20).
     */
    static void sign(Activity a) {
        View pad = a.findViewById(R.id.doSignView);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10 + action * 20, 10 + action * 10, 0));
        }
    }

    @Test
    public void householdRowBooksARoomForThatHousehold() throws Exception {
        Myfare_booking_household hh = households();
        // Child 1 holds the A1-1 household; the click below must pass its iintid, nickname and hid
        // on to the room list.
        View first = ((RecyclerView) hh.findViewById(R.id.recycle)).getChildAt(1);
        assertEquals("A1-1 陳先生", text(first, R.id.hid_name));
        assertEquals("70", text(first, R.id.distribution_point));
        first.performClick();
        Intent intent = next(hh);
        assertEquals("A0101", intent.getStringExtra("iintid"));
        assertEquals("陳先生", intent.getStringExtra("nickname"));
        assertEquals("A1-1", intent.getStringExtra("hid"));
        // The household screen finishes itself once it has handed off to the room list.
        assertTrue(hh.isFinishing());

        Myfare_booking_household_new rooms = start(intent);
        assertEquals("A1-1 陳先生", text(rooms.getWindow().getDecorView(), R.id.main_booking_roomlist_title));
        // The slot picked is rid 2, two days ahead.
        String day = LocalDate.now().plusDays(2).toString();
        ListView list = loaded(rooms, R.id.main_booking_roomlist_listview1, 1);
        list.performItemClick(null, row(list, "rid", "2", "bdate", day), 0);
        // Confirming the booking starts the own booking list, opened with the manager's id rather
        // than the household's.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent own = next(rooms);
        assertEquals(Myfare_booking_reservelist.class.getName(), own.getComponent().getClassName());
        assertEquals("manager01", own.getStringExtra("main_iextid"));
        // The new booking is found in a freshly loaded own list, and its iintid must be the
        // household picked, A0101.
        assertEquals("A0101", ownBooking(own, "rid", "2", "bdate", day).get("iintid"));
    }

    @Test
    public void todayCancelsOneTickedBookingOnly() throws Exception {
        Myfare_booking_reservelistall ra = bookings(households(), R.id.today);
        // Sign with nothing ticked only shows a toast and opens no dialog.
        ra.Sign();
        assertEquals("請您勾選", ShadowToast.getTextOfLatestToast());

        tick(ra, "KTV包廂", TODAY);
        tick(ra, "健身房", TODAY);
        ra.Sign();
        // Item 0 of the action dialog is the cancel choice; with two rows ticked it shows a
        // refusal message instead of cancelling.
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("無法同時取消多筆預約,請選擇單筆資料作取消.", shadowOf(dialog()).getMessage().toString());

        // Ticking the gym row a second time unticks it, leaving only the KTV row ticked.
        tick(ra, "健身房", TODAY);
        ra.Sign();
        shadowOf(dialog()).clickOnItem(0);
        // Here the negative button confirms the cancel. The toast starts with the cancel notice
        // and a newline, followed by further text, hence startsWith.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("預約已取消\n"));
        RecyclerView list = ra.findViewById(R.id.recycle);
        // After the reload two rows remain, and none of them is an unused KTV booking for today.
        waitFor(() -> list.getChildCount() == 2);
        assertNull(rowOf(ra, "KTV包廂", TODAY, "未使用"));
    }

    @Test
    public void allSignsSeveralTickedBookings() throws Exception {
        Myfare_booking_reservelistall ra = bookings(households(), R.id.all);
        tick(ra, "健身房", TOMORROW);
        tick(ra, "KTV包廂", TOMORROW);
        ra.Sign();
        // Item 1 is the sign choice; it starts the signing screen with the ticked rids quoted and
        // comma-joined, "'1','2'".
        shadowOf(dialog()).clickOnItem(1);
        Intent intent = next(ra);
        assertEquals("'1','2'", intent.getStringExtra("rid"));

        Myfare_booking_reservelistall_sign sg = start(intent);
        // Tapping text_reply fills in the count of bookings being signed.
        sg.findViewById(R.id.text_reply).performClick();
        assertEquals("共計2件", text(sg.getWindow().getDecorView(), R.id.text_count));
        // Sending before any stroke is refused with a dialog, and the screen stays open.
        sg.findViewById(R.id.btn_send).performClick();
        assertEquals("您尚未簽名!", shadowOf(dialog()).getMessage().toString());
        sign(sg);
        sg.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "簽收成功，歡迎使用本公設。".equals(String.valueOf(shadowOf(dialog()).getMessage())));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Result code 2 marks a successful sign. The result is handed back by hand with
        // receiveResult because separately built activities do not pass results to each other. The
        // list then starts a fresh copy of itself, which shows both bookings as "已使用".
        waitFor(sg::isFinishing);
        assertEquals(2, shadowOf(sg).getResultCode());
        shadowOf(ra).receiveResult(intent, 2, null);
        Myfare_booking_reservelistall reloaded = start(next(ra));
        waitFor(() -> ((RecyclerView) reloaded.findViewById(R.id.recycle)).getChildCount() > 0);
        assertNotNull(rowOf(reloaded, "健身房", TOMORROW, "已使用"));
        assertNotNull(rowOf(reloaded, "KTV包廂", TOMORROW, "已使用"));

        // Those bookings are used now, so signing them again is refused.
        Myfare_booking_reservelistall_sign again = start(intent);
        again.findViewById(R.id.text_reply).performClick();
        sign(again);
        again.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "簽用錯誤，該預約不可簽名使用。".equals(String.valueOf(shadowOf(dialog()).getMessage())));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(again::isFinishing);
        // Result code 3 marks a sign refused because the bookings were already used.
        assertEquals(3, shadowOf(again).getResultCode());
    }

    @Test
    public void ownListCancelsPartOfABooking() throws Exception {
        Myfare_booking_household hh = households();
        hh.findViewById(R.id.today).performClick();
        // Opening the booking list and finishing it at once hands its result back to the household
        // screen, which then starts the own booking list with user_type "1".
        Intent opened = shadowOf(hh).getNextStartedActivity();
        Myfare_booking_reservelistall ra = start(opened);
        ra.finish();
        shadowOf(hh).receiveResult(opened, shadowOf(ra).getResultCode(), null);
        Intent intent = next(hh);
        assertEquals("1", intent.getStringExtra("user_type"));

        Myfare_booking_reservelist rl = start(intent);
        ListView list = loaded(rl, R.id.main_booking_reservelist_listview1, 2);
        // The row for rid 1, time slot 1, today; its position is reused for both clicks.
        int gym = row(list, "rid", "1", "timeid", "1", "bdate", TODAY);
        list.performItemClick(null, gym, 0);
        // Item 19 of the dialog asks for more than is booked, so a toast reports failure and the
        // screen stays open. Item 1 then succeeds, the screen finishes, and the reloaded row shows
        // number "1".
        shadowOf(dialog()).clickOnItem(19);
        assertEquals("超過預約人數，預約取消失敗 !", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, gym, 0);
        shadowOf(dialog()).clickOnItem(1);
        waitFor(rl::isFinishing);
        assertEquals("預約取消成功 !", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ownBooking(intent, "rid", "1", "timeid", "1", "bdate", TODAY).get("number"));
    }

    @Test
    public void ownListAddsABookingThroughTheRoomList() throws Exception {
        loginAsManager();
        Intent intent = new Intent().putExtra("main_iextid", "manager01").putExtra("user_type", "1");
        Myfare_booking_reservelist rl = Robolectric.buildActivity(Myfare_booking_reservelist.class, intent).setup().get();
        ListView list = loaded(rl, R.id.main_booking_reservelist_listview1, 2);
        // The last item's iintid is kept so the new booking can be told apart from other
        // households' rows for the same slot.
        String household = (String) ((Map<?, ?>) list.getItemAtPosition(list.getCount() - 1)).get("iintid");
        rl.findViewById(R.id.add_button).performClick();
        Intent roomlist = next(rl);
        // The add button passes community id 101 and the user type on to the room list.
        assertEquals("101", roomlist.getStringExtra("pv_comid"));
        assertEquals("1", roomlist.getStringExtra("user_type"));

        Myfare_booking_roomlist rooms = start(roomlist);
        ListView slots = loaded(rooms, R.id.main_booking_roomlist_listview1, 1);
        slots.performItemClick(null, row(slots, "rid", "1", "timeid", "1", "bdate", TOMORROW), 0);
        // Item 3 of the dialog is chosen; the own list that the room list starts then shows number
        // "4" for that slot and household.
        shadowOf(dialog()).clickOnItem(3);
        Intent back = next(rooms);
        assertEquals("manager01", back.getStringExtra("main_iextid"));
        assertEquals("4", ownBooking(back, "rid", "1", "timeid", "1", "bdate", TOMORROW, "iintid", household).get("number"));
    }

    @Test
    public void ownListAddBeforeTheListHasLoadedStaysPut() {
        loginAsManager();
        Intent intent = new Intent().putExtra("main_iextid", "manager01").putExtra("user_type", "1");
        // Only created: the list's reply has not reached the screen yet.
        Myfare_booking_reservelist rl = Robolectric.buildActivity(Myfare_booking_reservelist.class, intent).create().get();
        rl.findViewById(R.id.add_button).performClick();
        // Built with create() only, so the list has not loaded; the add click must neither start a
        // screen nor finish this one.
        assertNull(shadowOf(rl).getNextStartedActivity());
        assertFalse(rl.isFinishing());
        // Once the list is there, add opens the room list.
        loaded(rl, R.id.main_booking_reservelist_listview1, 2);
        rl.findViewById(R.id.add_button).performClick();
        assertEquals(Myfare_booking_roomlist.class.getName(), next(rl).getComponent().getClassName());
    }

    /** The fee list, opened from the "my info" menu as the main screen opens it. */
    static Myfare_myinfo_managefee fees() throws Exception {
        // The menu screen is built without extras; its fee entry records the Intent that start
        // turns into the fee screen.
        Myfare_myinfo hub = Robolectric.buildActivity(Myfare_myinfo.class).setup().get();
        hub.findViewById(R.id.main_myinfo_managefee).performClick();
        return start(next(hub));
    }

    /**
     * Waits for at least three fee rows, clicks the row at position, and returns the URL that the
     * started web view screen loaded last.
     */
    static String page(Activity fees, int position) throws Exception {
        ListView list = loaded(fees, R.id.main_myinfo_managefee_listview1, 3);
        list.performItemClick(null, position, 0);
        Myfare_webView web = start(next(fees));
        // Robolectric's WebView shadow records loadUrl calls instead of fetching pages, so this
        // reads back the URL the screen built.
        return shadowOf((WebView) web.findViewById(R.id.main_webview)).getLastLoadedUrl();
    }

    @Test
    public void feeRowsOpenTheReceiptOrThePaymentSlip() throws Exception {
        loginAsManager();
        Myfare_myinfo_managefee paid = fees();
        // Row 2 carries remain "2000". Row 1 opens a receipt page keyed by comid and rid, and row
        // 2 opens a payment page keyed by the manager's id; the second check uses a freshly opened
        // fee screen.
        assertEquals("2000", ((Map<?, ?>) loaded(paid, R.id.main_myinfo_managefee_listview1, 3).getItemAtPosition(2)).get("remain"));
        assertEquals("https://portal.service.example/mobile_and/print_receipt.php?comid=101&rid=R2611", page(paid, 1));
        assertEquals("https://portal.service.example/mobile_and/print_payment.php?curr_comid=101&iintid=manager01", page(fees(), 2));
    }

    /** The i-money history, opened from the "my info" menu as the main screen opens it. */
    static ListView imoney(int rows) throws Exception {
        // Same path as fees, through the i-money entry; rows is the least item count to wait for.
        Myfare_myinfo hub = Robolectric.buildActivity(Myfare_myinfo.class).setup().get();
        hub.findViewById(R.id.main_myinfo_imoney).performClick();
        return loaded(start(next(hub)), R.id.main_myinfo_imoney_listview1, rows);
    }

    @Test
    public void imoneyShowsTheHistory() throws Exception {
        loginAsManager();
        ListView list = imoney(3);
        // Positions 1 and 2 carry remain values of 1050 and 850.
        assertEquals("1050", ((Map<?, ?>) list.getItemAtPosition(1)).get("remain"));
        assertEquals("850", ((Map<?, ?>) list.getItemAtPosition(2)).get("remain"));

        // A stored password that the server no longer takes closes the progress dialog.
        prefs().edit().putString("password", "changed").apply();
        Myfare_myinfo hub = Robolectric.buildActivity(Myfare_myinfo.class).setup().get();
        hub.findViewById(R.id.main_myinfo_imoney).performClick();
        start(next(hub));
        // The wait ends only once the latest dialog shown, the progress dialog, is no longer
        // showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPasswordWithPlusAndAmpersandStillOpensFeesAndImoney() throws Exception {
        // The base class's login signs in with a password containing + and &, characters that
        // change a form or query value unless they are encoded. next waits until the startup
        // screen has moved on.
        next(login("manager04", "pa+ss&04"));
        // Fees and i-money both load for this account, each with its own receipt rid, payment id
        // and remain value.
        assertEquals("https://portal.service.example/mobile_and/print_receipt.php?comid=101&rid=R2612", page(fees(), 1));
        assertEquals("https://portal.service.example/mobile_and/print_payment.php?curr_comid=101&iintid=manager04", page(fees(), 2));
        assertEquals("500", ((Map<?, ?>) imoney(2).getItemAtPosition(1)).get("remain"));
    }
}
