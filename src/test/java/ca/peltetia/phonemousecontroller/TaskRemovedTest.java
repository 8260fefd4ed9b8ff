package ca.peltetia.phonemousecontroller;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

/**
 * J18: removing the task while connected tells the computer the app closed, and the service stops
 * and ends its threads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class TaskRemovedTest {
    @Test
    public void tellsTheComputerAndStops() throws Exception {
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            computer.handshake("desk");
            Host.await(() -> HotKeys.connected);

            // With its server socket closed, the app's receive loop prints the same error over and
            // over until the process ends, as it would on a phone; it is kept out of the log.
            System.setErr(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
            Host.onMain(() -> Host.pingService.onTaskRemoved(null));
            computer.expect("appClosed");
            Host.await(() -> shadowOf(Host.pingService).isStoppedBySelf() && shadowOf(Host.pingService).isForegroundStopped());

            // The system then destroys the stopped service: its ping listener and disconnect check end.
            Host.onMain(() -> Host.pingService.onDestroy());
            Host.await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().startsWith(PingService.class.getName() + "$"))));
        }
    }
}
