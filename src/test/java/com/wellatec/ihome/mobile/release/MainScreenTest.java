/*
 * Checks the main screen and what feeds it. Push messages handled by MyFirebaseMessagingService
 * become notifications whose tap Intent carries a gototype, and a main screen opened with that
 * Intent forwards to the matching screen. A sync after login raises counters kept in
 * SharedPreferences and the badges on the menu labels, and stored building images fill the banner.
 * Main screens are built with Robolectric's setup, so their startup work has run before a test
 * reads the next started activity.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sqlite.entity.personalImageEntity;
import sqlite.resident;

public class MainScreenTest extends AppTestBase {
    /**
     * setup runs create through visible, so any forward the Intent asks for has been started when
     * this returns.
     */
    private static MyfareActivity open(Intent intent) {
        return Robolectric.buildActivity(MyfareActivity.class, intent).setup().get();
    }

    /**
     * Reads the menu's button labels in order; the sync test matches a badge as the label followed
     * by a space and the count in brackets.
     */
    private static List<String> labels(MyfareActivity main) {
        ViewGroup menu = main.findViewById(R.id.menu);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) labels.add(((Button) menu.getChildAt(i)).getText().toString());
        return labels;
    }

    @Test
    public void pushWithBookingTitleIsPostedAndOpensBookings() {
        Intent main = loginAsManager();
        Context app = RuntimeEnvironment.getApplication();
        // The message carries only data fields: title, description and msgtype.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("server@fcm")
                .addData("title", "公設預約").addData("description", "健身房 明天 10:00").addData("msgtype", "booking").build());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // The notification's PendingIntent is unwrapped to the Intent it would send, so the main
        // screen can be opened exactly as a tap would open it.
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MyfareActivity.class.getName(), tapped.getComponent().getClassName());
        // The screen that opens cancels the notification with the id it is handed.
        assertTrue(shadowOf(nm).getNotification(tapped.getIntExtra("notify", 0)) != null);
        MyfareActivity opened = open(tapped);
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(Myfare_booking_household.class.getName(), next.getComponent().getClassName());
        // The main screen forwards to bookings and finishes itself, passing the manager's account
        // along as main_iextid.
        assertTrue(opened.isFinishing());
        assertEquals("manager01", next.getStringExtra("main_iextid"));
    }

    @Test
    public void pushWithoutTitleOrDescriptionIsStillPosted() {
        loginAsManager();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A package push with no description still posts, and its tap Intent carries gototype 3,
        // which pushTypesOpenTheirScreens maps to the mail screen.
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm").addData("title", "包裹到了").addData("msgtype", "package").build());
        assertEquals(3, shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getIntExtra("gototype", 0));
        // An iot.event push with no title maps to gototype 2020, the event warning screen.
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm").addData("description", "水位過高")
                .addData("msgtype", "iot.event").addData("theid", "9").build());
        assertEquals(2020, shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getIntExtra("gototype", 0));
    }

    @Test
    public void plainHttpBuildingImageShowsInTheBanner() throws Exception {
        Intent intent = loginAsManager();
        // Inserted on its own thread and joined, so the row is stored before the main screen is
        // opened; the JSON links one building image over plain http.
        Thread store = new Thread(() -> resident.getDatabase(RuntimeEnvironment.getApplication()).personalImageDao().insertDesc(
                new personalImageEntity("manager01", "101", 1, "", "", "", "{\"inner_1\":\"http://app.example/files/building1.png\"}", "{}")));
        store.start();
        store.join();
        MyfareActivity main = open(intent);
        // The banner gaining a child shows the stored image was turned into a page.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.banner)).getChildCount() > 0);
    }

    @Test
    public void syncRaisesTwoCountersAndTheBadges() {
        MyfareStartup startup = login("manager03", "pass9012");
        // The login screen may not have started the main screen yet, so the wait is for that start
        // to be recorded.
        waitFor(() -> shadowOf(startup).peekNextStartedActivity() != null);
        MyfareActivity main = open(shadowOf(startup).getNextStartedActivity());
        // xno3 is waited for and xno1 then read without a wait, so the same sync is expected to
        // set both.
        waitFor(() -> "1".equals(prefs().getString("xno3", "")));
        assertEquals("1", prefs().getString("xno1", ""));
        waitFor(() -> labels(main).contains(main.getString(R.string.mail) + " (1)"));
        assertTrue(labels(main).contains(main.getString(R.string.service_booking) + " (1)"));
        // The building images the sync stored show in the banner of a main screen opened after it.
        MyfareActivity[] next = {null};
        // A main screen opened too early may build its banner before the images are stored, so a
        // new one is opened whenever the current banner has an adapter with no pages; a null
        // adapter means that screen is still loading and gets more time.
        waitFor(() -> {
            ViewPager banner = next[0] == null ? null : next[0].findViewById(R.id.banner);
            if (banner != null && banner.getAdapter() != null && banner.getAdapter().getCount() > 0) return true;
            if (banner == null || banner.getAdapter() != null) next[0] = open(new Intent());
            return false;
        });
    }

    @Test
    public void pushTypesOpenTheirScreens() {
        loginAsManager();
        // Pairs each gototype with the screen the main screen must start for it; theid goes along
        // with each.
        Object[][] table = {{3, Myfare_mail.class}, {41, Myfare_comm_agendum.class}, {6, Myfare_pushmsg.class},
                {7, Myfare_myinfo_managefee.class}, {2020, Myfare_event_warn.class}, {2021, Myfare_repair_descript.class}};
        for (Object[] row : table) {
            Intent push = new Intent().putExtra("gototype", (int) row[0]).putExtra("theid", "77");
            Intent next = shadowOf(open(push)).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
        Intent alert = shadowOf(open(new Intent().putExtra("gototype", 2020).putExtra("theid", "77"))).getNextStartedActivity();
        assertEquals("77", alert.getStringExtra("alertId"));
        assertTrue(alert.getBooleanExtra("fcm", false));
        // gototype 51 starts no screen at all.
        assertEquals(null, shadowOf(open(new Intent().putExtra("gototype", 51))).getNextStartedActivity());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MyfareActivity main = open(loginAsManager());
        // Listed in menu order, with the agenda screen behind two entries; the count check below
        // keeps this array and the menu the same length.
        Class<?>[] screens = {Myfare_booking_household.class, Myfare_mail.class, Myfare_comm_agendum.class, Myfare_comm_agendum.class,
                Myfare_pushmsg.class, Myfare_myinfo.class, Myfare_message.class, Myfare_event_list.class, Myfare_repair_list.class,
                MyfareDayPlainActivity.class, MyfareStartup.class};
        ViewGroup menu = main.findViewById(R.id.menu);
        assertEquals(screens.length, menu.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            menu.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Booking and login start a new main screen on Back, so this one closes.
            assertEquals(screens[i] == Myfare_booking_household.class || screens[i] == MyfareStartup.class, main.isFinishing());
            // Reset so the finishing check applies to each entry on its own.
            shadowOf(main).resetIsFinishing();
        }
    }
}
