/*
 * Drives the started app against a Computer on the loopback address. The lists for one computer
 * name are saved before start, and the phone then completes the handshake with that name. Each
 * step checks both the message the computer receives next and the lists Pages.saved reads back.
 * Since computer.next() returns messages in arrival order, a step that wrongly sent something
 * would show up as the wrong next message in a later assertion.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * J13: the Applications page of the connected computer: saved applications load on connect with
 * their icons, an application picked in the chooser is added with its thumbnail, a tap opens the
 * application at the cell's place, and the long press dialog moves and deletes, saved for that
 * computer; the slider sets the columns.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class ApplicationsTest {
    /**
     * Full paths that openFile and the saved URL list must carry, beside the bare names app.exe
     * and calc.exe that the page and dialogs show.
     */
    private static final String CALC = "C:/Windows/calc.exe";
    private static final String APP = "C:/Program Files (x86)/app.exe";

    @Test
    public void applicationsOfTheComputer() throws Exception {
        // One application is saved under the computer's name before start, so it can only appear
        // if the page loads the lists keyed by the name the handshake gives.
        Pages.save("applicationNames", "alice-pc", "calc.exe");
        Pages.save("applicationUrls", "alice-pc", CALC);
        Pages.save("applicationIcons", "alice-pc", Pages.png(Color.RED));
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            Pages.showPage(1);
            computer.handshake("alice-pc");
            computer.expect("dataReceived");
            // The list fills after the connect, so the test waits for the connecting indicator to
            // hide and the single saved entry to be built before reading its icon.
            Host.await(() -> Applications.connecting.getVisibility() == View.GONE && Applications.applicationsList.size() == 1);
            assertEquals(Color.RED, (int) Host.onMain(() -> icon(0)));

            Host.onMain(() -> Applications.addApplicationButton.performClick());
            assertEquals("Application Chooser", Host.onMain(() -> ((TextView) Host.activity.findViewById(R.id.fileChooserText)).getText().toString()));
            // The chooser asks for the folder's subfolders and applications; the reply has no
            // subfolders and one file, after which the phone asks for that folder's application
            // thumbnails.
            Host.tap(Host.activity.findViewById(R.id.chooseProgramFilesx86Wrapper));
            assertEquals("requestSubFoldersAndApplications,.,.,C:/Program Files (x86)", computer.next());
            computer.send("subFolders");
            computer.send("subFiles", "app.exe");
            assertEquals("sendApplicationThumbnails", computer.next());
            // Picking the file requests its thumbnail, then asks the computer to pause icon
            // sending; the test confirms the pause before sending the thumbnail tagged
            // application.
            Host.tap(BrowseTest.row("app.exe"));
            assertEquals("requestThumbnail,.,.," + APP, computer.next());
            assertEquals("pauseSendApplicationIconThreads", computer.next());
            computer.send("sendApplicationIconThreadsPaused");
            computer.send("thumbnailRequest", Pages.png(Color.BLUE), "application");
            Host.await(() -> Applications.applicationsList.size() == 2);
            assertEquals("File added to Applications", ShadowToast.getTextOfLatestToast());
            // The new entry is inserted at the front, so its name, URL and the first cell's icon
            // all sit at index 0, and calc moves to index 1.
            assertEquals(List.of("app.exe", "calc.exe"), Pages.saved("applicationNames", "alice-pc"));
            assertEquals(List.of(APP, CALC), Pages.saved("applicationUrls", "alice-pc"));
            assertEquals(Color.BLUE, (int) Host.onMain(() -> icon(0)));

            View calc = Applications.applicationsList.get(1);
            Host.tap(calc);
            assertEquals("openFile,.,.," + CALC, computer.next());
            // A press that a parent takes over (cancelled, e.g. to scroll) opens no dialog later.
            Dialog shown = ShadowDialog.getLatestDialog();
            Host.cancelledPress(calc);
            assertSame(shown, ShadowDialog.getLatestDialog());

            View app = Applications.applicationsList.get(0);
            Host.longPress(app);
            Dialog options = ShadowDialog.getLatestDialog();
            assertEquals("app.exe", Host.onMain(() -> ((TextView) options.findViewById(R.id.title)).getText().toString()));
            Host.onMain(() -> options.findViewById(R.id.close).performClick());
            assertFalse(options.isShowing());
            Host.longPress(app);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick());
            // Dragging app over calc swaps them in the saved lists at once, before Move here is
            // pressed.
            Host.drag(app, Applications.applicationsList.get(1));
            assertEquals(List.of("calc.exe", "app.exe"), Pages.saved("applicationNames", "alice-pc"));
            assertEquals(List.of(CALC, APP), Pages.saved("applicationUrls", "alice-pc"));
            Host.onMain(() -> Applications.moveHereButton.performClick());
            Host.tap(app);
            assertEquals("openFile,.,.," + APP, computer.next());
            // A moved cell held until the dialog opens, then lifted, can be moved again.
            Host.longPress(app);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick());
            Host.onMain(() -> Applications.moveHereButton.performClick());
            // While another cell moves, a tap on a moved cell neither opens it nor takes the move.
            Host.longPress(calc);
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick());
            // Had this tap on the moved app cell opened it, computer.next() below would return
            // app's openFile instead of calc's.
            Host.tap(app);
            Host.onMain(() -> Applications.moveHereButton.performClick());
            Host.tap(calc);
            assertEquals("openFile,.,.," + CALC, computer.next());

            // Index 0 is calc after the earlier move, so deleting it leaves only app in the names
            // and icons, and app's cell still opens its own path.
            Host.longPress(Applications.applicationsList.get(0));
            Host.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick());
            Host.onMain(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
            assertEquals(List.of("app.exe"), Pages.saved("applicationNames", "alice-pc"));
            assertEquals(1, Pages.saved("applicationIcons", "alice-pc").size());
            Host.tap(app);
            assertEquals("openFile,.,.," + APP, computer.next());

            // Progress 0 gives the most columns, max plus 2; with a max of 4 that is 6 columns,
            // each cell a sixth of the width less 10 dp, rounded.
            Host.onMain(() -> Applications.iconSize.setProgress(0));
            assertEquals(Applications.iconSize.getMax() + 2, Applications.applicationsColumns);
            assertEquals(Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) / Applications.applicationsColumns),
                    (int) Host.onMain(() -> app.getLayoutParams().width));
        }
    }

    /**
     * A cell's first child is a RelativeLayout holding the icon ImageView first; Pages.colour
     * reads the colour that view shows.
     */
    private static int icon(int index) {
        return Pages.colour((ImageView) ((RelativeLayout) Applications.applicationsList.get(index).getChildAt(0)).getChildAt(0));
    }
}
