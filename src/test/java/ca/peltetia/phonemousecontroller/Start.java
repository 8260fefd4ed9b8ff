package ca.peltetia.phonemousecontroller;

import android.graphics.Bitmap;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;

/**
 * Starts the app on a phone-sized screen (the README's start command), not a test: it runs for
 * -Dseconds (default 60) with the IP field holding -Dip if given, prints the status area as it
 * changes, then saves a screenshot of each tab as target/tab-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class Start {
    @Test
    public void run() throws Exception {
        String ip = System.getProperty("ip");
        Host.startApp(ip == null || ip.isEmpty() ? null : ip);
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("seconds", "60"));
        String shown = "";
        while (System.currentTimeMillis() < end) {
            String status = Host.onMain(() -> MainActivity.statusText.getText().toString().replace("\n", " ")
                    + " | " + (MainActivity.pingText.getVisibility() == View.VISIBLE ? MainActivity.pingText.getText() + " | " : "")
                    + MainActivity.internetStatusText.getText());
            if (!status.equals(shown)) {
                System.out.println("[phone] " + status);
                shown = status;
            }
            Thread.sleep(100);
        }
        for (int tab = 0; tab < 3; tab++) {
            Host.showTab(tab);
            Thread.sleep(500);
            try (FileOutputStream png = new FileOutputStream("target/tab-" + (tab + 1) + ".png")) {
                Host.screenshot().compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        System.out.println("[phone] screenshots: target/tab-1.png (Controller), tab-2.png (Hot Keys), tab-3.png (Instructions)");
    }
}
