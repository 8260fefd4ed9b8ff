package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

/**
 * J1: the phone announces its address and thumbnail size once a second until the computer
 * acknowledges. The test holds UDP 60852 itself, so the phone's own UDP receiver is not running
 * here (it is tested in the connection tests).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class AnnouncementTest {
    @Test
    public void announcesUntilAcknowledged() throws Exception {
        try (Computer computer = new Computer(); DatagramSocket udp = new DatagramSocket(60852)) {
            udp.setSoTimeout(5000);
            Host.startApp("127.0.0.1");

            String first = receive(udp);
            assertEquals("IPAndThumbnailSize,.,.,127.0.0.1,.,.," + Math.round(MainActivity.width / 5.0), first);
            // Sends can bunch up on a busy machine, so they are counted over a few seconds.
            udp.setSoTimeout(500);
            int count = 0;
            for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; ) {
                try {
                    assertEquals(first, receive(udp));
                    count++;
                } catch (SocketTimeoutException quiet) {
                }
            }
            assertTrue("repeated about once a second: " + count, count >= 2 && count <= 5);

            computer.send("IPAndThumbnailSizeReceived");
            computer.expect("receiverStarted");
            udp.setSoTimeout(2500);
            try {
                // One announcement may already be on its way when the acknowledgement arrives.
                receive(udp);
                receive(udp);
                throw new AssertionError("still announcing after the acknowledgement");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    private static String receive(DatagramSocket udp) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        udp.receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
    }
}
