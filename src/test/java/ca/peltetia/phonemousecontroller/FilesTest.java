/*
 * Checks the Files page for one connected computer. It saves entries under two computer names,
 * connects as one of them and checks that only its entry loads, with its red icon. It then adds a
 * file through the chooser, replying to each request as the computer would. It goes on to tap,
 * cancel a press, move and delete cells, checking that Files.filesList and the lists saved for
 * that computer stay in the same order. Finally it checks the column count and cell width the
 * slider sets.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J14: the Files page of the connected computer: what was saved for it loads on connect, a file
 * picked in the chooser is added with its thumbnail, a tap opens the file at the cell's place, and
 * the long press dialog deletes and moves, saved for that computer; the slider sets the columns.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class FilesTest {
    /**
     * Each path serves both as a saved url and as the expected payload of openFile.
     */
    private static final String OLD = "C:/Users/alice/old.txt";
    private static final String SONG = "C:/Users/alice/Music/song.mp3";

    @Test
    public void filesOfTheComputer() throws Exception {
        Pages.save("fileNames", "alice-pc", "old.txt");
        Pages.save("fileUrls", "alice-pc", OLD);
        Pages.save("fileIcons", "alice-pc", Pages.png(Color.RED));
        Pages.save("fileNames", "bob-pc", "bob.txt");
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            Pages.showPage(2);
            assertEquals(View.VISIBLE, (int) Host.onMain(() -> Files.connecting.getVisibility()));
            computer.handshake("alice-pc");
            computer.expect("dataReceived");
            Host.await(() -> Files.connecting.getVisibility() == View.GONE && Files.filesList.size() == 1);
            assertEquals(Color.RED, (int) Host.onMain(() -> icon(0)));

            Host.onMain(() -> Files.addFileButton.performClick());
            Host.tap(Host.activity.findViewById(R.id.chooseMusicWrapper));
            // The Files chooser asks for both subfolders and files of the chosen folder.
            assertEquals("requestSubFoldersAndFiles,.,.,C:/Users/alice/Music", computer.next());
            computer.send("subFolders");
            // The empty subFolders reply and then the one file make the app ask for file
            // thumbnails; that request is checked on the next line.
            computer.send("subFiles", "song.mp3");
            assertEquals("sendFileThumbnails", computer.next());
            Host.tap(BrowseTest.row("song.mp3"));
            assertEquals("requestThumbnail,.,.," + SONG, computer.next());
            // The blue thumbnail reply completes the add. The new file goes to index 0, ahead of
            // the saved file, as the saved order checked next shows.
            computer.send("thumbnailRequest", Pages.png(Color.BLUE), "file");
            Host.await(() -> Files.filesList.size() == 2);
            assertEquals("File added to Files", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of("song.mp3", "old.txt"), Pages.saved("fileNames", "alice-pc"));
            assertEquals(List.of(SONG, OLD), Pages.saved("fileUrls", "alice-pc"));
            assertEquals(Color.BLUE, (int) Host.onMain(() -> icon(0)));

            View old = Files.filesList.get(1);
            Host.tap(old);
            // The local next skips one pauseSendFileIconThreads that can come before openFile.
            assertEquals("openFile,.,.," + OLD, next(computer));
            computer.send("fileNotFound");
            Host.await(() -> "File not found.".equals(ShadowToast.getTextOfLatestToast()));
            // A press that a parent takes over (cancelled, e.g. to scroll) opens no dialog later.
            Dialog shown = ShadowDialog.getLatestDialog();
            Host.cancelledPress(old);
            // After the 1.8 s wait in cancelledPress, the latest dialog is still the same
            // instance, so the cancelled press opened nothing.
            assertSame(shown, ShadowDialog.getLatestDialog());

            // Move song.mp3 onto old.txt, then tap each where it now stands.
            View song = Files.filesList.get(0);
            Host.longPress(song);
            Dialog options = ShadowDialog.getLatestDialog();
            assertEquals("song.mp3", ((TextView) options.findViewById(R.id.title)).getText().toString());
            Host.onMain(() -> options.findViewById(R.id.move).performClick());
            // Dragging song onto old's cell swaps their order, and the saved lists change right
            // away, before Move Here is pressed.
            Host.drag(song, Files.filesList.get(1));
            assertEquals(List.of("old.txt", "song.mp3"), Pages.saved("fileNames", "alice-pc"));
            assertEquals(List.of(OLD, SONG), Pages.saved("fileUrls", "alice-pc"));
            Host.onMain(() -> Files.moveHereButton.performClick());
            // song and old still refer to the same cell views, so these taps show that each cell
            // opens its own path after the move.
            Host.tap(song);
            assertEquals("openFile,.,.," + SONG, next(computer));
            Host.tap(old);
            assertEquals("openFile,.,.," + OLD, next(computer));
            // A moved file held until the dialog opens, then lifted, can be moved again.
            Host.longPress(song);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick());
            Host.onMain(() -> Files.moveHereButton.performClick());
            // While another file moves, a tap on a moved file neither opens it nor takes the move.
            Host.longPress(old);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick());
            // While old is moving, a tap on song sends nothing: the next command read is old's
            // openFile.
            Host.tap(song);
            Host.onMain(() -> Files.moveHereButton.performClick());
            Host.tap(old);
            assertEquals("openFile,.,.," + OLD, next(computer));

            // Index 0 holds old after the earlier move, so the delete removes old and leaves song.
            Host.longPress(Files.filesList.get(0));
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick());
            AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure?", Host.onMain(() -> ((TextView) sure.findViewById(android.R.id.message)).getText().toString()));
            Host.onMain(() -> sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
            assertEquals(1, Files.filesList.size());
            assertEquals(List.of("song.mp3"), Pages.saved("fileNames", "alice-pc"));
            // The saved icons shrink along with names and urls, from 2 to 1.
            assertEquals(1, Pages.saved("fileIcons", "alice-pc").size());
            Host.tap(Files.filesList.get(0));
            assertEquals("openFile,.,.," + SONG, next(computer));

            // Progress 0 gives the highest column count, max + 2; with a max of 4 that would be 6
            // columns.
            Host.onMain(() -> Files.iconSize.setProgress(0));
            assertEquals(Files.iconSize.getMax() + 2, Files.filesColumns);
            int width = Host.onMain(() -> Files.filesList.get(0).getLayoutParams().width);
            // Each cell's width is the screen width less 10 dp, divided among the columns and
            // rounded.
            assertEquals(Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) / Files.filesColumns), width);
        }
    }

    private static int icon(int index) {
        // The cell's icon image sits in its first child's first child; Pages.colour reads that
        // image's colour.
        return Pages.colour((ImageView) ((RelativeLayout) Files.filesList.get(index).getChildAt(0)).getChildAt(0));
    }

    /** The next command other than the thumbnail pause a pick sends. */
    private static String next(Computer computer) throws InterruptedException {
        String command = computer.next();
        // Only one pause is skipped; any other command is returned as it is.
        return command.equals("pauseSendFileIconThreads") ? computer.next() : command;
    }
}
