/*
 * Starts the app and checks its first state: the status area, the three tab labels, the ping
 * service's foreground notification, and the phone's first message to the Computer object. The
 * checks wait until the controller page's image is shown, so they don't run before the first tab
 * is laid out. View values are read inside Host.onMain.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** J1: the app comes up with its status area, three tabs and ping service, and asks for pings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class StartTest {
    @Test
    public void startsWithStatusTabsAndPingService() throws Exception {
        try (Computer computer = new Computer()) {
            MainActivity activity = Host.startApp("127.0.0.1");

            Host.await(() -> PageAdapter.controller.getView() != null
                    && PageAdapter.controller.getView().findViewById(R.id.imageView).isShown());
            Host.onMain(() -> {
                assertEquals("Status: Sending data to computer.", MainActivity.statusText.getText().toString());
                // The same 33 is expected again in PingTest after applicationClosed resets the
                // status.
                assertEquals(33, MainActivity.statusProgressBar.getProgress());
                assertEquals("Internet: Not connected.", MainActivity.internetStatusText.getText().toString());
                assertEquals(View.GONE, MainActivity.pingText.getVisibility());
                TabLayout tabs = activity.findViewById(R.id.mainTabs);
                assertEquals(3, tabs.getTabCount());
                assertEquals("Controller", tabs.getTabAt(0).getText().toString());
                assertEquals("Hot Keys", tabs.getTabAt(1).getText().toString());
                assertEquals("Instructions", tabs.getTabAt(2).getText().toString());
            });

            // The foreground notification must exist, and tapping it must return to MainActivity,
            // because its content intent's saved component is that class.
            Notification notification = shadowOf(Host.pingService).getLastForegroundNotification();
            assertNotNull(notification);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            // The test ends by expecting receivePingThreadStarted from the phone.
            computer.expect("receivePingThreadStarted");
        }
    }
}
