/*
 * Runs the whole connection handshake against a Computer on the loopback address and checks what
 * the app shows at each stage. The test waits until the Files, Applications and Folders pages have
 * built their connecting views. It then sends the computer's messages in order and checks the
 * status text, light, progress bar and page visibilities. It checks them first while the handshake
 * is still open, then after programFilesx86 closes it.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * J2: the computer acknowledges the announcement and sends its name, home and Program Files (x86);
 * programFilesx86 ends the handshake, after which the app shows it is connected to that computer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class ConnectTest {
    @Test
    public void connectsWhenTheHandshakeEnds() throws Exception {
        // try-with-resources closes the Computer when the test ends, whether it passes or fails.
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            // These views are statics that stay null until each page is built, so waiting here
            // keeps the later visibility checks from failing on null.
            Host.await(() -> Files.connecting != null && Applications.connecting != null && Folders.connecting != null);

            computer.send("IPAndThumbnailSizeReceived");
            computer.send("MACAddress", "02:00:00:00:00:01", "desk");
            computer.send("homePath", "C:\\Users\\alice");
            Host.await(() -> "C:/Users/alice".equals(HotKeys.homePath));
            // The handshake is not over yet, so the status still says data is being sent, the
            // light is red and the Files page still shows it is connecting.
            Host.onMain(() -> {
                assertEquals("Status: Sending data to computer.", MainActivity.statusText.getText().toString());
                assertEquals(R.drawable.red_light, light());
                assertEquals(View.VISIBLE, Files.connecting.getVisibility());
            });

            computer.send("programFilesx86", "true");
            // The status changes on its own schedule, so the test waits for it; only then is the
            // app's dataReceived reply read from the computer.
            Host.await(() -> MainActivity.statusText.getText().toString().equals("Status: Received data from computer."));
            computer.expect("dataReceived");
            Host.await(() -> light() == R.drawable.green_light);
            Host.onMain(() -> {
                assertEquals(100, MainActivity.statusProgressBar.getProgress());
                assertEquals(View.GONE, Applications.connecting.getVisibility());
                assertEquals(View.GONE, Files.connecting.getVisibility());
                assertEquals(View.GONE, Folders.connecting.getVisibility());
                assertEquals(View.VISIBLE, PageAdapter.hotKeys.getView().findViewById(R.id.chooseProgramFilesx86Wrapper).getVisibility());
            });
            // The final status takes the computer name from the MACAddress message's last field,
            // and it only appears after the intermediate "Received data" status.
            Host.await(() -> MainActivity.statusText.getText().toString().equals("Connected to Computer: \n(desk)"));
            Host.onMain(() -> {
                assertEquals(View.GONE, MainActivity.statusProgressBar.getVisibility());
                assertEquals(View.VISIBLE, MainActivity.pingText.getVisibility());
            });
        }
    }

    /** The resource the connection light shows. */
    static int light() {
        // Robolectric's shadow records which drawable resource built the image, so the result can
        // be compared directly with R.drawable ids.
        return shadowOf(MainActivity.connectionLight.getDrawable()).getCreatedFromResId();
    }
}
