package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J12, a long press on a bookmark, through the started app: the options dialog, Move (drag, arrows,
 * Move here), Edit and Delete, with the saved lists in the order the page shows. Robolectric
 * records the drag a touch starts but delivers no drag events, so the test gives the window the
 * events the system would: DRAG_STARTED with the dragged tile, then DRAG_LOCATION over a tile,
 * which the framework's dispatch turns into DRAG_ENTERED on that tile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class BookmarkOptionsTest {
    @Test
    public void optionsDialogMoveEditDelete() throws Exception {
        TextFile files = new TextFile(RuntimeEnvironment.getApplication());
        List<String> names = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I");
        List<String> urls = new ArrayList<>();
        for (String name : names) {
            urls.add("http://www." + name.toLowerCase() + ".com");
        }
        files.Save("bookmarkNames", new ArrayList<>(names));
        files.Save("bookmarkUrls", new ArrayList<>(urls));
        files.Save("defaultBrowser", new ArrayList<>(Arrays.asList("firefox")));
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            Host.showTab(1);
            Host.await(() -> Bookmarks.bookmarksList.size() == 9 && Bookmarks.bookmarksList.get(0).isShown());

            // The dialog: title, browser and bookmark icons, URL; Close shuts it, and a tap then opens B.
            LinearLayout b = tile("B");
            Dialog options = longPress(b);
            Host.onMain(() -> {
                assertEquals("B", ((TextView) options.findViewById(R.id.title)).getText().toString());
                assertNotNull(((ImageView) options.findViewById(R.id.browserIcon)).getDrawable());
                assertNotNull(((ImageView) options.findViewById(R.id.bookmarkIcon)).getDrawable());
                assertEquals("http://www.b.com", ((TextView) options.findViewById(R.id.bookmarkUrlText)).getText().toString().replace("\u200B", ""));
                options.findViewById(R.id.close).performClick();
                assertFalse(options.isShowing());
            });
            Host.tap(b);
            computer.expect("bookmark,.,.,firefox,.,.,http://www.b.com");

            // Move B forward over E, then back over A; the file follows the screen at each step.
            Dialog moveB = longPress(b);
            Host.onMain(() -> moveB.findViewById(R.id.move).performClick());
            Host.drag(b, tile("E"));
            assertEquals(Arrays.asList("A", "C", "D", "E", "B", "F", "G", "H", "I"), shownOrder());
            assertEquals(shownOrder(), files.Load("bookmarkNames"));
            Host.drag(b, tile("A"));
            assertEquals(Arrays.asList("B", "A", "C", "D", "E", "F", "G", "H", "I"), shownOrder());
            assertEquals(shownOrder(), files.Load("bookmarkNames"));
            assertEquals("http://www.a.com", files.Load("bookmarkUrls").get(1));
            // The arrows scroll the page while held.
            holdUntil(Bookmarks.scrollDown, () -> Bookmarks.bookmarksScrollView.getScrollY() > 0);
            holdUntil(Bookmarks.scrollUp, () -> Bookmarks.bookmarksScrollView.getScrollY() == 0);
            Host.onMain(() -> Bookmarks.moveHereButton.performClick());
            assertEquals(View.GONE, (int) Host.onMain(() -> Bookmarks.moveHereButton.getVisibility()));
            assertEquals(Color.TRANSPARENT, (int) Host.onMain(() -> ((ColorDrawable) b.getBackground()).getColor()));
            Host.tap(b);
            computer.expect("bookmark,.,.,firefox,.,.,http://www.b.com");

            // Moving D: the moved B ignores touches (else Move here would end B's move, not D's), and
            // a bookmark pushed meanwhile does not change which tile moves.
            LinearLayout d = tile("D");
            Dialog moveD = longPress(d);
            Host.onMain(() -> moveD.findViewById(R.id.move).performClick());
            Host.tap(b);
            computer.send("bookmark", "Z", "http://www.z.com");
            computer.expect("addedToHotKeys");
            Host.await(() -> BookmarksTest.names().get(0).equals("Z"));
            Host.drag(d, tile("E"));
            assertEquals(Arrays.asList("Z", "B", "A", "C", "E", "D", "F", "G", "H", "I"), shownOrder());
            assertEquals(shownOrder(), files.Load("bookmarkNames"));
            Host.onMain(() -> Bookmarks.moveHereButton.performClick());
            Host.tap(d);
            computer.expect("bookmark,.,.,firefox,.,.,http://www.d.com");

            // Edit: pre-filled with the tile's values; Save rewrites both in place.
            Dialog editD = longPress(d);
            Dialog edit = Host.onMain(() -> {
                editD.findViewById(R.id.edit).performClick();
                return ShadowDialog.getLatestDialog();
            });
            Host.onMain(() -> {
                EditText name = edit.findViewById(R.id.nameEditText);
                EditText url = edit.findViewById(R.id.urlEditText);
                assertEquals("D", name.getText().toString());
                assertEquals("http://www.d.com", url.getText().toString());
                name.setText("Dee");
                url.setText("www.dee.org");
                edit.findViewById(R.id.save).performClick();
            });
            assertEquals(Arrays.asList("Z", "B", "A", "C", "E", "Dee", "F", "G", "H", "I"), shownOrder());
            assertEquals(shownOrder(), files.Load("bookmarkNames"));
            assertEquals("http://www.dee.org", files.Load("bookmarkUrls").get(5));

            // Delete asks first: No keeps the tile, Yes removes it from the page and the files.
            Dialog dialog = longPress(tile("C"));
            Host.onMain(() -> {
                dialog.findViewById(R.id.delete).performClick();
                AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Are you sure?", ((TextView) sure.findViewById(android.R.id.message)).getText().toString());
                sure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                assertEquals(10, Bookmarks.bookmarksList.size());
                dialog.findViewById(R.id.delete).performClick();
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                assertFalse(dialog.isShowing());
            });
            assertEquals(Arrays.asList("Z", "B", "A", "E", "Dee", "F", "G", "H", "I"), shownOrder());
            assertEquals(shownOrder(), files.Load("bookmarkNames"));
            assertEquals("http://www.e.com", files.Load("bookmarkUrls").get(3));
        }
    }

    private static LinearLayout tile(String name) {
        return Host.onMain(() -> Bookmarks.bookmarksList.get(BookmarksTest.names().indexOf(name)));
    }

    /** Names in the order the page lays the tiles out: by row, then from the left. */
    private static List<String> shownOrder() throws InterruptedException {
        Host.await(() -> !Bookmarks.bookmarksGrid.isLayoutRequested());
        return Host.onMain(() -> {
            List<LinearLayout> tiles = new ArrayList<>(Bookmarks.bookmarksList);
            tiles.sort((x, y) -> x.getTop() != y.getTop() ? x.getTop() - y.getTop() : x.getLeft() - y.getLeft());
            List<String> names = new ArrayList<>();
            for (LinearLayout tile : tiles) {
                names.add(((TextView) tile.getChildAt(1)).getText().toString());
            }
            return names;
        });
    }

    /** Holds the tile past the long press and returns the options dialog it opens. */
    private static Dialog longPress(View tile) throws InterruptedException {
        Dialog before = Host.onMain(ShadowDialog::getLatestDialog);
        Host.press(tile, 1700);
        Host.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return Host.onMain(ShadowDialog::getLatestDialog);
    }

    private static void holdUntil(View view, Callable<Boolean> condition) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        Host.onMain(() -> view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        Host.await(condition);
        Host.onMain(() -> view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0)));
    }
}
