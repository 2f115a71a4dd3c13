/*
 * Drives the login screen through the shared helpers of AppTestBase and checks where each kind of
 * account ends up. A manager account reaches MyfareActivity and leaves its username, community id,
 * greeting and a bearer token behind. A wrong password, a non-manager account or an empty account
 * name starts no further screen. Each failure case reads the login screen's own record of started
 * activities, where null means it stayed on top.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {
    /**
     * True once the latest dialog is not a progress dialog or is no longer showing, so the
     * wrong-password case is judged only after the request has ended; an earlier check would find
     * no next activity merely because none had started yet.
     */
    private static boolean progressClosed() {
        AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return !(latest instanceof ProgressDialog) || !latest.isShowing();
    }

    @Test
    public void goodAccountOpensMainScreenAndStoresTheAccount() {
        Intent next = loginAsManager();
        assertEquals(MyfareActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = prefs();
        assertEquals("manager01", prefs.getString("username", ""));
        assertEquals("101", prefs.getString("comid", ""));
        assertEquals("幸福社區王經理 您好!", prefs.getString("show_title", ""));
        assertTrue(MyfareApp.access_token.startsWith("Bearer "));
    }

    @Test
    public void wrongPasswordDoesNotGoOn() {
        MyfareStartup startup = login("manager01", "wrong");
        waitFor(LoginTest::progressClosed);
        assertNull(shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void nonManagerAccountIsRefused() {
        MyfareStartup startup = login("resident02", "pass5678");
        // The wait is for a non-progress dialog to become the latest one, since the refusal
        // arrives in a new dialog whose message the next line reads.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("帳密或者身分設定錯誤，請檢查帳密!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void emptyAccountAsksForIt() {
        MyfareStartup startup = login("", "x");
        // Read with no wait, so this relies on the prompt for a missing account being shown before
        // login returns.
        assertEquals("請輸入帳號!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(startup).getNextStartedActivity());
    }
}
