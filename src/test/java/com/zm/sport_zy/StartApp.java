/*
 * Starts MainActivity under Robolectric while an HTTP backend listens on the port named for
 * DEVICE_API_URL in the app manifest, lets startup run for about five seconds, then prints the
 * text of ten home-screen views and each request the backend logged. The backend is started before
 * the class and stopped after it, so the activity's startup requests have a server to reach.
 * Nothing is asserted.
 */
package com.zm.sport_zy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app on its host (Robolectric) against the backend stand-in on this machine, and
 * prints what the home screen shows and what the backend received. Run by name:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStandIn.fromManifest();
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each of the 50 rounds moves the looper's fake clock 100 ms and then sleeps 100 ms of
        // real time. Work posted on the main thread and replies handled on server threads
        // therefore both get about five seconds.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View home = activity.findViewById(R.id.net_connect).getRootView();
        System.out.println("== home screen");
        for (int id : new int[]{R.id.net_connect, R.id.net_name, R.id.tv_download_speed, R.id.tv_download_unit,
                R.id.tv_upload_speed, R.id.tv_upload_unit, R.id.net_delay_time, R.id.net_optimize_time,
                R.id.net_stable_factor, R.id.safe_test}) {
            // A listed ID with no view under the root gives null, and the print then throws. A
            // view that is not a TextView fails the cast.
            TextView view = home.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText());
        }
        System.out.println("== backend received");
        synchronized (backend.log) {
            backend.log.forEach(System.out::println);
        }
    }
}
