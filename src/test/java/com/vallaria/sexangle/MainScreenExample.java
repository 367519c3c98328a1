/*
 * Hosts the game on an application subclass that connects Wi-Fi before the normal startup, with a
 * tracker server resource from TrackerTests around the whole class. start lets the game run for
 * about four seconds. It then prints the score, the best score, each slot's colour and cell
 * offsets, and which buttons and the banner are visible. Finally it draws the window's decor view
 * into a bitmap and saves it as a PNG. Nothing is asserted; the output is only printed and
 * written.
 */
package com.vallaria.sexangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.vallaria.sexangle.shape.Cell;
import com.vallaria.sexangle.ui.GameDriver;
import com.vallaria.sexangle.ui.ShapeView;
import com.vallaria.tracker.task.TrackerTests;

import java.io.FileOutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the game on a device with Wi-Fi, beside the tracker server
 * stand-in. Prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainScreenExample.WifiDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenExample {
    /** The host's part: the device is on Wi-Fi before the app starts. */
    public static class WifiDevice extends SelfApplication {
        @Override
        public void onCreate() {
            // Runs before super.onCreate so that whatever the application's startup does already
            // sees a Wi-Fi connection.
            TrackerTests.connectWifi();
            super.onCreate();
        }
    }

    /**
     * A class rule starts the resource before the first test of the class and stops it after the
     * last.
     */
    @ClassRule
    public static final ExternalResource SERVER = TrackerTests.server();

    /**
     * Anything other than VISIBLE, whether INVISIBLE or GONE, is reported as "hidden".
     */
    private static String visible(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = new GameDriver().activity;
        // Each round sleeps 100 ms of real time and then runs 100 ms of main-looper time. The 40
        // rounds give about four seconds of both, so work on other threads gets wall-clock time
        // while main-thread work posted in response still runs.
        for (int i = 0; i < 40; ++i) {
            Thread.sleep(100);
            GameDriver.idle(100);
        }

        System.out.println("score " + ((TextView) activity.findViewById(R.id.player_score)).getText()
                + ", best " + ((TextView) activity.findViewById(R.id.player_highest_score)).getText());
        for (int id : new int[] {R.id.shape1, R.id.shape2, R.id.shape3}) {
            StringBuilder cells = new StringBuilder();
            // positions are the shape's own cell offsets, not board coordinates, so the printed
            // pairs describe the shape alone.
            for (Cell cell : ((ShapeView) activity.findViewById(id)).getShape().positions) {
                cells.append(" (").append(cell.row).append(",").append(cell.col).append(")");
            }
            System.out.println(activity.getResources().getResourceEntryName(id) + ":"
                    + ((ShapeView) activity.findViewById(id)).getShape().color + cells);
        }
        System.out.println("music " + visible(activity, R.id.button_music) + ", effects "
                + visible(activity, R.id.button_audio) + ", notice " + visible(activity, R.id.button_notice)
                + ", banner " + visible(activity, R.id.ad_banner));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Under NATIVE graphics mode, draw
        // produces real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the stream fails to open
        // if target/ does not exist. PNG is lossless, so the quality of 100 has no effect on it.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot target/main-screen.png");
    }
}
