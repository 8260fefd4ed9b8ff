/*
 * Checks the Folders page for one connected computer. A saved folder loads on connect, and the
 * chooser adds the folder being viewed to the front of the list. The test then taps, cancels a
 * press, moves and deletes cells, checking that Folders.foldersList and the lists saved under that
 * computer's name keep the same order. Finally it checks that the highest slider setting gives two
 * columns and the matching cell width.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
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
 * J15: the Folders page of the connected computer: saved folders load on connect, the chooser's
 * Select Folder adds the folder being viewed, a tap opens the folder at the cell's place, and the
 * long press dialog moves and deletes, saved for that computer; the slider sets the columns.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class FoldersTest {
    private static final String OLD = "C:/Users/alice/Old";
    private static final String WORK = "C:/Users/alice/Documents/Work";

    @Test
    public void foldersOfTheComputer() throws Exception {
        Pages.save("folderNames", "alice-pc", "Old");
        Pages.save("folderUrls", "alice-pc", OLD);
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            Pages.showPage(3);
            computer.handshake("alice-pc");
            computer.expect("dataReceived");
            // The saved folder appears only after the handshake and the app's dataReceived reply.
            Host.await(() -> Folders.connecting.getVisibility() == View.GONE && Folders.foldersList.size() == 1);

            Host.onMain(() -> Folders.addFolderButton.performClick());
            assertEquals("Folder Chooser", Host.onMain(() -> ((TextView) Host.activity.findViewById(R.id.fileChooserText)).getText().toString()));
            Host.tap(Host.activity.findViewById(R.id.forwardArrowFrame));
            // Select Folder stays hidden on the screen the forward arrow leads to, since no folder
            // is being viewed yet.
            assertEquals(View.GONE, (int) Host.onMain(() -> HotKeys.selectFolderButton.getVisibility()));
            Host.tap(Host.activity.findViewById(R.id.chooseDocumentsWrapper));
            // The folder chooser asks only for subfolders, unlike the Files chooser, which asks
            // for subfolders and files.
            assertEquals("requestSubFolders,.,.,C:/Users/alice/Documents", computer.next());
            computer.send("subFolders", "Work");
            Host.tap(BrowseTest.row("Work"));
            assertEquals("requestSubFolders,.,.," + WORK, computer.next());
            // An empty reply shows no rows, but Work stays the folder being viewed, so Select
            // Folder can add it.
            computer.send("subFolders");
            assertEquals(List.of(), BrowseTest.shown());
            // Select closes the chooser, brings back the add button and puts Work at index 0,
            // ahead of the saved folder.
            Host.onMain(() -> HotKeys.selectFolderButton.performClick());
            Host.onMain(() -> {
                assertEquals(View.GONE, HotKeys.fileChooserLayout.getVisibility());
                assertEquals(View.VISIBLE, Folders.addFolderButton.getVisibility());
                assertEquals(2, Folders.foldersList.size());
                assertEquals("Work", Pages.label(Folders.foldersList.get(0)));
            });
            assertEquals(List.of("Work", "Old"), Pages.saved("folderNames", "alice-pc"));
            assertEquals(List.of(WORK, OLD), Pages.saved("folderUrls", "alice-pc"));

            View old = Folders.foldersList.get(1);
            Host.tap(old);
            assertEquals("openFolder,.,.," + OLD, computer.next());
            computer.send("folderNotFound");
            Host.await(() -> "Folder not found.".equals(ShadowToast.getTextOfLatestToast()));
            // A press that a parent takes over (cancelled, e.g. to scroll) opens no dialog later.
            Dialog shown = ShadowDialog.getLatestDialog();
            // After cancelledPress's 1.8 s wait, the latest dialog is unchanged, so no options
            // dialog opened.
            Host.cancelledPress(old);
            assertSame(shown, ShadowDialog.getLatestDialog());

            View work = Folders.foldersList.get(0);
            Host.longPress(work);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick());
            // The saved order changes during the drag itself, before Move Here ends the move.
            Host.drag(work, Folders.foldersList.get(1));
            assertEquals(List.of("Old", "Work"), Pages.saved("folderNames", "alice-pc"));
            assertEquals(List.of(OLD, WORK), Pages.saved("folderUrls", "alice-pc"));
            Host.onMain(() -> Folders.moveHereButton.performClick());
            Host.tap(work);
            assertEquals("openFolder,.,.," + WORK, computer.next());
            // A moved folder held until the dialog opens, then lifted, can be moved again.
            Host.longPress(work);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick());
            Host.onMain(() -> Folders.moveHereButton.performClick());
            // While another folder moves, a tap on a moved one neither opens it nor takes the move.
            Host.longPress(old);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick());
            // While Old is moving, a tap on Work sends nothing, so the next command read is Old's
            // openFolder.
            Host.tap(work);
            Host.onMain(() -> Folders.moveHereButton.performClick());
            Host.tap(old);
            assertEquals("openFolder,.,.," + OLD, computer.next());

            // Work is deleted after the positive answer in the confirmation dialog, leaving Old as
            // the only folder.
            Host.longPress(work);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick());
            Host.onMain(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
            assertEquals(List.of("Old"), Pages.saved("folderNames", "alice-pc"));
            Host.tap(Folders.foldersList.get(0));
            assertEquals("openFolder,.,.," + OLD, computer.next());

            // The highest slider setting gives two columns.
            Host.onMain(() -> Folders.iconSize.setProgress(Folders.iconSize.getMax()));
            assertEquals(2, Folders.foldersColumns);
            // The width is the screen width less 10 dp, split over the two columns and rounded.
            assertEquals(Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) / 2),
                    (int) Host.onMain(() -> Folders.foldersList.get(0).getLayoutParams().width));
        }
    }
}
