/*
 * Logs in with the account and password from the run.account and run.password system properties,
 * which are empty when unset. It then waits until the login has started another screen, or its
 * progress dialog has been replaced or closed. Finally it builds whichever screen was reached and
 * prints that screen's class name, every visible non-empty text in its view tree, and the title
 * and message of any alert dialog still showing.
 */
package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The run command of the README (run-app.sh): logs in against the running stand-in and prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        MyfareStartup startup = AppTestBase.login(System.getProperty("run.account", ""), System.getProperty("run.password", ""));
        // Login has gone on, or the progress dialog has been replaced or closed.
        AppTestBase.waitFor(() -> shadowOf(startup).peekNextStartedActivity() != null
                || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Intent next = shadowOf(startup).getNextStartedActivity();
        // When no activity was started, the login screen itself is printed. Otherwise the started
        // Intent's target class is built with that Intent and taken through setup.
        Activity shown = next == null ? startup : (Activity) Robolectric.buildActivity((Class<? extends Activity>) shadowOf(next).getIntentClass(), next).setup().get();
        AppTestBase.waitFor(() -> true);
        System.out.println("== " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }

    private static void print(View v) {
        // Returning on a hidden or gone view also skips its whole subtree, so text under a hidden
        // parent is never printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            // Children are walked in index order, depth first, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
