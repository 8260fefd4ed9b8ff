/*
 * Checks that items the computer sends reach the phone's pages and are saved under the computer's
 * name, through a loopback Computer after the handshake. Files and folders are each answered with
 * addedToHotKeys before the next is sent. An "exe" sent as a file ends up on the Applications
 * page, where the newest item comes first. Finally, tapping a saved folder sends openFolder with
 * its path.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * J17: files, applications and folders the computer sends are added to the matching page and
 * saved for that computer; the phone answers addedToHotKeys for files and folders.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class ComputerItemsTest {
    @Test
    public void addsWhatTheComputerSends() throws Exception {
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            computer.handshake("alice-pc");
            computer.expect("dataReceived");
            // Items are sent only after the phone has acknowledged the handshake and hidden its
            // connecting indicator.
            Host.await(() -> Files.connecting.getVisibility() == View.GONE);

            // Fields: name, extension, full path, PNG thumbnail.
            computer.send("file", "notes.txt", "txt", "C:/Users/alice/notes.txt", Pages.png(Color.RED));
            assertEquals("addedToHotKeys", computer.next());
            // Answered like a file, yet shown on the Applications page, as the checks below
            // confirm.
            computer.send("file", "tool.exe", "exe", "C:/tools/tool.exe", Pages.png(Color.GREEN));
            assertEquals("addedToHotKeys", computer.next());
            computer.send("folder", "Photos", "C:/Users/alice/Photos");
            assertEquals("addedToHotKeys", computer.next());
            // No acknowledgement is read for an application; the test waits until both
            // applications are listed.
            computer.send("application", "paint.exe", "exe", "C:/Windows/paint.exe", Pages.png(Color.BLUE));
            Host.await(() -> Applications.applicationsList.size() == 2);

            Host.onMain(() -> {
                assertEquals(1, Files.filesList.size());
                assertEquals("notes.txt", Pages.label(Files.filesList.get(0)));
                // The application sent last is listed first.
                assertEquals("paint.exe", Pages.label(Applications.applicationsList.get(0)));
                assertEquals("tool.exe", Pages.label(Applications.applicationsList.get(1)));
                assertEquals(1, Folders.foldersList.size());
                assertEquals("Photos", Pages.label(Folders.foldersList.get(0)));
            });
            // Each list of paths is stored under its key together with the computer's name.
            assertEquals(List.of("C:/Users/alice/notes.txt"), Pages.saved("fileUrls", "alice-pc"));
            assertEquals(List.of("C:/Windows/paint.exe", "C:/tools/tool.exe"), Pages.saved("applicationUrls", "alice-pc"));
            assertEquals(List.of("C:/Users/alice/Photos"), Pages.saved("folderUrls", "alice-pc"));

            Host.tap(Folders.foldersList.get(0));
            // The folder's saved path is sent unchanged.
            assertEquals("openFolder,.,.,C:/Users/alice/Photos", computer.next());
        }
    }
}
