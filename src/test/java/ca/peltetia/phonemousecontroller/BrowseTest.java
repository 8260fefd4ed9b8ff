/*
 * Drives the file chooser against a loopback Computer. Each step taps a view, reads the command
 * the phone sends with computer.next(), replies as the computer would, and checks the rows of the
 * level now shown. The helpers read views on the main thread through Host.onMain. Before reading,
 * shown(), row() and crumb() sleep 300 ms so the phone can apply the last reply, because several
 * calls come straight after a send with no await. Any helper that reads a level requires exactly
 * one visible child of the chooser, so an assertion also fails if two levels are left visible.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * J16: the chooser opened by Add browses the computer: the root list opens the matching folder,
 * folder rows go deeper, thumbnails replace the placeholders in row order, and the arrows and the
 * breadcrumb bar move through what was opened, one level shown at a time.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class BrowseTest {
    /**
     * The folder the test expects the Music shortcut to request. The handshake sends the home path
     * with backslashes, but every request checked below uses forward slashes.
     */
    private static final String MUSIC = "C:/Users/alice/Music";

    @Test
    public void browsesTheComputer() throws Exception {
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            // The phone answers the handshake with dataReceived; until then the Add button may not
            // be visible.
            computer.handshake("alice-pc");
            computer.expect("dataReceived");
            Host.await(() -> Files.addFileButton.getVisibility() == View.VISIBLE);

            Host.onMain(() -> Files.addFileButton.performClick());
            assertEquals("File Chooser", Host.onMain(() -> ((TextView) Host.activity.findViewById(R.id.fileChooserText)).getText().toString()));
            // The root level: nine shortcuts, in this exact order.
            assertEquals(List.of("Computer", "Music", "Pictures", "Videos", "Documents", "Downloads", "Desktop", "Program Files", "Program Files (x86)"), shown());

            Host.tap(Host.activity.findViewById(R.id.chooseMusicWrapper));
            // next() skips the receiverStarted and receivePingThreadStarted acknowledgements, so
            // the first real command here is the folder request.
            assertEquals("requestSubFoldersAndFiles,.,.," + MUSIC, computer.next());
            computer.send("subFolders", "Albums");
            computer.send("subFiles", "a.mp3", "b.png");
            // The phone asks for thumbnails only after subFiles, so the list of rows is complete
            // before any image arrives.
            assertEquals("sendFileThumbnails", computer.next());
            assertEquals(List.of("Albums", "a.mp3", "b.png"), shown());
            // Row 0 is the Albums folder, so a.mp3 is row 1; 0 means it still shows its
            // placeholder.
            assertEquals(0, (int) Host.onMain(() -> icon(1)));
            // Thumbnails name only the folder, not the file, so each one fills the next file row
            // in order: RED goes to row 1 (a.mp3), BLUE to row 2 (b.png).
            computer.send("fileThumbnail", MUSIC, Pages.png(Color.RED));
            computer.send("fileThumbnail", MUSIC, Pages.png(Color.BLUE));
            Host.await(() -> icon(1) == Color.RED && icon(2) == Color.BLUE);

            Host.tap(row("Albums"));
            assertEquals("requestSubFoldersAndFiles,.,.," + MUSIC + "/Albums", computer.next());
            // A tag with no fields: Albums has no subfolders.
            computer.send("subFolders");
            computer.send("subFiles", "c.mp3");
            assertEquals("sendFileThumbnails", computer.next());
            assertEquals(List.of("c.mp3"), shown());
            // The breadcrumb bar starts with Main Folders and Computer, then one button per path
            // part: C:, Users, the user folder, Music, Albums.
            assertEquals(List.of("Main Folders", "Computer", "C:", "Users", "alice", "Music", "Albums"), crumbs());

            // A usable arrow turns blue while pressed, a greyed one stays grey.
            View forward = Host.activity.findViewById(R.id.forwardArrowFrame);
            // With nothing opened beyond Albums, the forward arrow stays grey even while pressed.
            Host.touch(forward, MotionEvent.ACTION_DOWN);
            assertEquals(R.drawable.grey_forward_arrow, (int) Host.onMain(() -> shadowOf(HotKeys.forwardArrow.getDrawable()).getCreatedFromResId()));
            Host.touch(forward, MotionEvent.ACTION_UP);
            View back = Host.activity.findViewById(R.id.backArrowFrame);
            Host.touch(back, MotionEvent.ACTION_DOWN);
            assertEquals(R.drawable.blue_back_arrow, (int) Host.onMain(() -> shadowOf(HotKeys.backArrow.getDrawable()).getCreatedFromResId()));
            // Releasing the blue back arrow goes back one level, to Music. The cached rows come
            // back without a new request.
            Host.touch(back, MotionEvent.ACTION_UP);
            assertEquals(List.of("Albums", "a.mp3", "b.png"), shown());
            assertEquals(MUSIC, HotKeys.currentDirectoryPath);
            // Forward returns to Albums, and back returns to Music again, so the crumb tap below
            // starts from a level reached with the back arrow.
            Host.tap(Host.activity.findViewById(R.id.forwardArrowFrame));
            assertEquals(List.of("c.mp3"), shown());
            Host.tap(Host.activity.findViewById(R.id.backArrowFrame));

            // A level not opened yet, from a level reached with the back arrow.
            Host.tap(crumb("alice"));
            // The path is rebuilt from the crumbs up to the one tapped, joined with '/'.
            assertEquals("requestSubFoldersAndFiles,.,.,C:/Users/alice", computer.next());
            computer.send("subFolders", "Music");
            computer.send("subFiles");
            assertEquals("sendFileThumbnails", computer.next());
            assertEquals(List.of("Music"), shown());

            // The Computer level asks for folders only, so no subFiles or thumbnail request
            // follows.
            Host.tap(crumb("Computer"));
            assertEquals("requestSubFolders,.,.,Computer", computer.next());
            computer.send("subFolders", "C:/");
            // Polled instead of read once, because no later command marks when the reply has been
            // applied.
            Host.await(() -> shown().equals(List.of("C:/")));

            // An opened folder comes back as it was and its thumbnails resume, also after the
            // back arrow.
            Host.tap(crumb("Main Folders"));
            Host.tap(Host.activity.findViewById(R.id.chooseMusicWrapper));
            // A folder already opened is not requested again; the phone asks the computer to
            // resume sending its file thumbnails.
            assertEquals("resumeThumbnailSend,.,.,files,.,.," + MUSIC, computer.next());
            // Going back first still reuses the opened Music level, as the second
            // resumeThumbnailSend shows.
            Host.tap(Host.activity.findViewById(R.id.backArrowFrame));
            Host.tap(Host.activity.findViewById(R.id.chooseMusicWrapper));
            assertEquals("resumeThumbnailSend,.,.,files,.,.," + MUSIC, computer.next());
            assertEquals(List.of("Albums", "a.mp3", "b.png"), shown());
            // The BLUE thumbnail received earlier is kept on row 2.
            assertEquals(Color.BLUE, (int) Host.onMain(() -> icon(2)));
            Host.tap(crumb("Main Folders"));
            assertEquals(9, shown().size());
            Host.tap(Host.activity.findViewById(R.id.chooseMusicWrapper));
            assertEquals("resumeThumbnailSend,.,.,files,.,.," + MUSIC, computer.next());

            // Picking a file closes the chooser; the Applications chooser lists applications.
            Host.tap(row("a.mp3"));
            // Picking a file first asks for its thumbnail, then asks the computer to pause its
            // icon threads.
            assertEquals("requestThumbnail,.,.," + MUSIC + "/a.mp3", computer.next());
            assertEquals("pauseSendFileIconThreads", computer.next());
            computer.send("sendFileIconThreadsPaused");
            // Only after the computer confirms the pause and sends the image with the "file" kind
            // does the file appear on the Files page.
            computer.send("thumbnailRequest", Pages.png(Color.RED), "file");
            Host.await(() -> Files.filesList.size() == 1);
            Host.onMain(() -> Applications.addApplicationButton.performClick());
            assertEquals("Application Chooser", Host.onMain(() -> ((TextView) Host.activity.findViewById(R.id.fileChooserText)).getText().toString()));
            Host.tap(Host.activity.findViewById(R.id.chooseComputerWrapper));
            assertEquals("requestSubFolders,.,.,Computer", computer.next());
            computer.send("subFolders", "C:/");
            Host.await(() -> shown().equals(List.of("C:/")));
            Host.tap(row("C:/"));
            // The application chooser uses its own request, with the path "C:/" as sent.
            assertEquals("requestSubFoldersAndApplications,.,.,C:/", computer.next());
            computer.send("subFolders", "Program Files (x86)");
            computer.send("subFiles", "setup.exe");
            assertEquals("sendApplicationThumbnails", computer.next());
            computer.send("fileThumbnail", "C:/", Pages.png(Color.GREEN));
            // Row 0 is the Program Files (x86) folder, so the setup.exe thumbnail lands on row 1.
            Host.await(() -> icon(1) == Color.GREEN);
            Host.tap(row("Program Files (x86)"));
            // "C:/" already ends with '/', so the name is appended with no second slash.
            assertEquals("requestSubFoldersAndApplications,.,.,C:/Program Files (x86)", computer.next());
        }
    }

    /** The labels of the rows of the one level shown, or how many levels are shown if not one. */
    static List<String> shown() throws InterruptedException {
        Thread.sleep(300);
        return Host.onMain(() -> {
            List<String> labels = new ArrayList<>();
            // When there is not exactly one level, a single label gives the count, so the failed
            // list comparison shows what went wrong.
            int levels = levels().size();
            if (levels != 1) {
                labels.add(levels + " levels shown");
                return labels;
            }
            // A level's first child holds its rows; hidden rows are left out.
            ViewGroup rows = (ViewGroup) ((ViewGroup) level()).getChildAt(0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                    labels.add(Pages.label(rows.getChildAt(i)));
                }
            }
            return labels;
        });
    }

    /**
     * Each child of fileChooser is one level; only the visible ones are kept.
     */
    private static List<View> levels() {
        ViewGroup chooser = Host.activity.findViewById(R.id.fileChooser);
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < chooser.getChildCount(); i++) {
            if (chooser.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(chooser.getChildAt(i));
            }
        }
        return shown;
    }

    /** The level the chooser shows. */
    private static View level() {
        List<View> shown = levels();
        if (shown.size() != 1) {
            throw new AssertionError(shown.size() + " levels shown");
        }
        return shown.get(0);
    }

    static View row(String label) throws InterruptedException {
        Thread.sleep(300);
        return Host.onMain(() -> {
            ViewGroup rows = (ViewGroup) ((ViewGroup) level()).getChildAt(0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Labels must match exactly; the first match wins.
                if (Pages.label(rows.getChildAt(i)).equals(label)) {
                    return rows.getChildAt(i);
                }
            }
            throw new AssertionError("no row " + label);
        });
    }

    /** The colour of the thumbnail of the row at index i of the level shown (0: no thumbnail). */
    private static int icon(int i) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) level()).getChildAt(0);
        // A row's first child is its ImageView.
        return Pages.colour((ImageView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0));
    }

    private static List<String> crumbs() {
        return Host.onMain(() -> {
            // All buttons are listed, with no check of visibility; each button's first child holds
            // its label.
            ViewGroup bar = (ViewGroup) HotKeys.folderButtonsScrollView.getChildAt(0);
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < bar.getChildCount(); i++) {
                labels.add(((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0)).getText().toString());
            }
            return labels;
        });
    }

    private static View crumb(String label) throws InterruptedException {
        Thread.sleep(300);
        return Host.onMain(() -> {
            ViewGroup bar = (ViewGroup) HotKeys.folderButtonsScrollView.getChildAt(0);
            for (int i = 0; i < bar.getChildCount(); i++) {
                View button = bar.getChildAt(i);
                // Returns the first button whose label matches exactly.
                if (((TextView) ((ViewGroup) button).getChildAt(0)).getText().toString().equals(label)) {
                    return button;
                }
            }
            throw new AssertionError("no breadcrumb " + label);
        });
    }
}
