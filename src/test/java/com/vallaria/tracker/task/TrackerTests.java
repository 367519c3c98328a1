/*
 * Shared helpers for the tracker tests. They provide a JUnit class rule that starts and stops the
 * tracker server, polling waits with a 20-second limit, and a drain that waits for the dispatcher
 * to reach a marker task. They also give read access to the tracker's database and set up a
 * simulated network. The dispatcher and database helpers go through TrackerManager.getInstance(),
 * so the tracker must already exist when they are called.
 */
package com.vallaria.tracker.task;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import trackerserver.TrackerServer;

/** Runs the tracker server stand-in in the tests' JVM and waits for the tracker's threads. */
public class TrackerTests {
    /** The tracker server stand-in for a test class, up before the app starts. */
    public static ExternalResource server(File settings) {
        return new ExternalResource() {
            // Kept from before() to after() so that the same server instance is stopped.
            private TrackerServer server;

            @Override
            protected void before() throws Exception {
                server = TrackerServer.start(settings);
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    public static ExternalResource server() {
        // The default settings from stubs, used by tests that need no particular upgrade package.
        return server(new File("stubs/tracker.properties"));
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is taken once: 20_000_000_000 ns is 20 s. The condition is checked before
        // each 50 ms sleep, so a condition that is already true returns at once.
        for (long deadline = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean(); Thread.sleep(50)) {
            if (System.nanoTime() > deadline) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
        }
    }

    /** Waits until the task runner has run every task submitted so far. */
    public static void drain() throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        // execute is package-private in TrackerTask, so this subclass must sit in the task
        // package. The latch counts down only when the dispatcher reaches this task; with tasks
        // run in submission order, everything submitted before it has run.
        TrackerManager.getInstance().getDispatcher().submit(new TrackerTask(TrackerManager.getInstance()) {
            @Override
            void execute() {
                ran.countDown();
            }
        });
        await("the task runner", () -> ran.getCount() == 0);
    }

    public static Dao dao() {
        // A new Dao on the tracker's shared helper on each call.
        return new Dao(TrackerManager.getInstance().getDbHelper());
    }

    /** The values of an int column, row by row in _id order. */
    public static List<Integer> column(String table, String column) {
        List<Integer> values = new ArrayList<>();
        try (Cursor cursor = TrackerManager.getInstance().getDbHelper().getReadableDatabase()
                .query(table, new String[] {column}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getInt(0));
            }
        }
        return values;
    }

    public static void connectWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric shadow: Wi-Fi reported as connected and available, subtype 0.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }
}
