package ca.peltetia.phonemousecontroller;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J18: removing the task while connected tells the computer the app closed, the service stops, and
 * the ping listener, the disconnect check and the TCP receiver end.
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
            Host.await(() -> serviceThreads().size() == 3);
            List<Thread> threads = serviceThreads();

            Host.onMain(() -> Host.pingService.onTaskRemoved(null));
            computer.expect("appClosed");
            Host.await(() -> shadowOf(Host.pingService).isStoppedBySelf() && shadowOf(Host.pingService).isForegroundStopped());

            // The system then destroys the stopped service, and the threads it closed or ended are gone.
            Host.onMain(() -> Host.pingService.onDestroy());
            Host.await(() -> threads.stream().noneMatch(Thread::isAlive));
        }
    }

    /** The ping listener, the disconnect check and the TCP receiver waiting for a connection. */
    private static List<Thread> serviceThreads() {
        List<Thread> threads = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            String frames = Arrays.toString(stack);
            if (frames.contains(PingService.class.getName() + "$")
                    || frames.contains(HotKeys.class.getName() + "$") && frames.contains("ServerSocket.accept")) {
                threads.add(thread);
            }
        });
        return threads;
    }
}
