package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;
import com.wellatec.ihome.mobile.release.manager.R;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sqlite.resident;
import tool.userinfoThread;

/** Starts the backend stand-in, logs in through the login screen, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // Retrofit hands callbacks to the main thread only on a VM that calls itself Dalvik, as a
        // device does; its platform is chosen once, when first loaded.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Starts the backend stand-in once per test JVM, in a process of its own: Robolectric's sandbox
     * changes the security providers that its TLS server side needs.
     */
    @BeforeClass
    public static synchronized void startStub() throws Exception {
        if (Boolean.getBoolean("stub.started")) return;
        String address = System.getProperty("stub.address", "127.0.0.1");
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dstub.address=" + address,
                "-Dstub.keystore=" + System.getProperty("stub.keystore"), "stub.StubServer").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket probe = new Socket(address, 443)) {
                break;
            } catch (IOException notYet) {
                assertTrue("stand-in did not start", server.isAlive() && System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
        System.setProperty("stub.started", "true");
    }

    @Before
    public void resetStatics() throws Exception {
        MyfareApp.ok = false;
        MyfareApp.access_token = "";
        userinfoThread.run = false;
        // A device installs the manifest's providers; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider keeps each authority's roots for the process; every test has its own storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void closeDatabase() {
        resident.destoryInstance();
    }

    /** The app's preference file. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", 0);
    }

    /** Runs main-looper tasks until done holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in on MyfareStartup as the user would; returns the login screen once it has gone on or given up. */
    public static MyfareStartup login(String account, String password) {
        MyfareStartup startup = Robolectric.buildActivity(MyfareStartup.class).setup().get();
        ((EditText) startup.findViewById(R.id.account)).setText(account);
        ((EditText) startup.findViewById(R.id.password)).setText(password);
        startup.findViewById(R.id.send).performClick();
        return startup;
    }

    /** Logs in as the seeded manager and returns the Intent that opened the main screen. */
    public static Intent loginAsManager() {
        MyfareStartup startup = login("manager01", "pass1234");
        waitFor(() -> shadowOf(startup).peekNextStartedActivity() != null);
        return shadowOf(startup).getNextStartedActivity();
    }
}
