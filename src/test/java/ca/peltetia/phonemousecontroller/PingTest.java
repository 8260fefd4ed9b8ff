/*
 * Follows one connection through handshake, pings, internet state, silence, reconnection and an
 * applicationClosed message. Ping replies are read from computer.pingAnswers with a timeout, and
 * ConnectTest.light reports the green or red connection light. The silence phase measures the wall
 * time from the last ping to the red light, requires it to fall between 2 and 5 seconds, then
 * checks the views reset by the disconnect and that the phone is set to announce its IP again. In
 * the final phase a background thread pings every 500 ms, which shows that applicationClosed
 * disconnects even while pings keep arriving.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * J3: pings are answered and shown, the computer's internet state sets the label, a computer that
 * stops pinging for over 2 s is shown disconnected and the phone announces itself again, it
 * connects again when the computer comes back, and applicationClosed disconnects at once.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class PingTest {
    @Test
    public void pingsKeepItConnectedAndSilenceDisconnects() throws Exception {
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            computer.handshake("desk");
            // A green light is taken as proof that the handshake connected.
            Host.await(() -> ConnectTest.light() == R.drawable.green_light);

            computer.ping("ping");
            assertEquals("pingReceived", computer.pingAnswers.poll(10, TimeUnit.SECONDS));
            // A ping can carry a number, which the label shows in milliseconds. For example, 12
            // becomes "Ping: 12ms".
            computer.ping("ping,.,.,12");
            assertEquals("pingReceived", computer.pingAnswers.poll(10, TimeUnit.SECONDS));
            Host.await(() -> MainActivity.pingText.getText().toString().equals("Ping: 12ms"));
            // The phone closes each ping connection once it has read the line.
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 61824)) {
                socket.getOutputStream().write("ping\n".getBytes());
                socket.setSoTimeout(5000);
                assertEquals(-1, socket.getInputStream().read());
            }
            // The reply to the raw ping still comes through pingAnswers, not through the socket
            // that was closed.
            assertEquals("pingReceived", computer.pingAnswers.poll(10, TimeUnit.SECONDS));

            // The label text and its background change together: green for connected and yellow
            // for not connected.
            computer.sendUdp("internetConnected");
            Host.await(() -> internet().equals("Internet: Connected.") && background() == R.color.green);
            computer.sendUdp("internetDisconnected");
            Host.await(() -> internet().equals("Internet: Not connected.") && background() == R.color.yellow);
            computer.sendUdp("internetConnected");
            Host.await(() -> internet().equals("Internet: Connected."));

            // A ping a second keeps it connected; then silence disconnects it after over 2 s.
            for (int i = 0; i < 3; i++) {
                Thread.sleep(1000);
                computer.ping("ping");
            }
            // The timestamp is taken right after the last ping, and the silence is measured from
            // here to the red light.
            long lastPing = System.currentTimeMillis();
            assertTrue(Host.onMain(() -> HotKeys.connected));
            Host.await(() -> ConnectTest.light() == R.drawable.red_light);
            long silence = System.currentTimeMillis() - lastPing;
            // For example, turning red after 2300 ms passes, while 1900 ms or 5200 ms fails.
            assertTrue("disconnected after " + silence + " ms", silence > 2000 && silence < 5000);
            Host.onMain(() -> {
                assertEquals("Internet: Not connected.", internet());
                assertEquals(R.color.yellow, background());
                assertEquals("Status: Sending data to computer.", MainActivity.statusText.getText().toString());
                assertEquals(View.GONE, MainActivity.pingText.getVisibility());
                assertEquals(View.VISIBLE, Applications.connecting.getVisibility());
                assertEquals(View.VISIBLE, Files.connecting.getVisibility());
                assertEquals(View.VISIBLE, Folders.connecting.getVisibility());
                // Announcing again.
                assertFalse(MainActivity.ipReceived);
                // A false ipReceived together with a pending SendIP callback means the phone will
                // announce itself again.
                assertTrue(MainActivity.sendPhoneIPHandler.hasCallbacks(MainActivity.SendIP));
            });

            // The computer comes back: the last ping, from before, does not disconnect it again.
            computer.handshake("desk");
            Host.await(() -> ConnectTest.light() == R.drawable.green_light);
            // More than 2 s have already passed since the last ping, so a check still counting
            // from that old ping would turn the light red during this pause.
            Thread.sleep(1500);
            assertEquals(R.drawable.green_light, (int) Host.onMain(ConnectTest::light));
            computer.ping("ping,.,.,5");
            Host.await(() -> MainActivity.pingText.getText().toString().equals("Ping: 5ms"));
            Host.await(() -> MainActivity.statusText.getText().toString().equals("Connected to Computer: \n(desk)"));

            // applicationClosed resets the status and disconnects, while pings still come.
            Thread pinger = new Thread(() -> {
                try {
                    while (true) {
                        computer.ping("ping");
                        Thread.sleep(500);
                    }
                } catch (Exception stopped) {
                }
            });
            pinger.start();
            computer.send("applicationClosed");
            Host.await(() -> MainActivity.statusText.getText().toString().equals("Status: Sending data to computer."));
            Host.onMain(() -> {
                // The progress returns to 33, the same value StartTest expects at launch.
                assertEquals(33, MainActivity.statusProgressBar.getProgress());
                assertEquals(View.VISIBLE, MainActivity.statusProgressBar.getVisibility());
                assertEquals(View.GONE, MainActivity.pingText.getVisibility());
                assertEquals("Internet: Not connected.", internet());
            });
            // The disconnect is awaited separately because it may land after the status text
            // changes.
            Host.await(() -> ConnectTest.light() == R.drawable.red_light && !MainActivity.ipReceived
                    && Files.connecting.getVisibility() == View.VISIBLE);
            // The pinger is stopped before the Computer object is closed at the end of the try
            // block.
            pinger.interrupt();
        }
    }

    private static String internet() {
        return MainActivity.internetStatusText.getText().toString();
    }

    /** The colour resource behind the internet label, found by its value. */
    private static int background() {
        // The background must be a ColorDrawable, otherwise the cast throws. A colour that matches
        // neither resource is returned as its raw value, so a failed assert shows that value.
        int colour = ((ColorDrawable) MainActivity.internetStatusText.getBackground()).getColor();
        android.content.Context context = MainActivity.internetStatusText.getContext();
        return colour == context.getColor(R.color.green) ? R.color.green
                : colour == context.getColor(R.color.yellow) ? R.color.yellow : colour;
    }
}
