package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.DragEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J12's rules on the Bookmarks page alone, in a bare activity (the app is not started): URL checks
 * and rewriting when adding and editing, and delete and moves keeping the saved lists in the order
 * the page shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class BookmarkRulesTest {
    /**
     * Store the page reads and writes; the tests read it back with Load to check what was saved.
     */
    private TextFile files;

    /** The page with bookmarks A to F saved, 3 columns. */
    @Before
    public void showPage() {
        // A plain FragmentActivity hosts the page, so none of MainActivity's receivers, ping
        // service or announcements run.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        files = new TextFile(activity);
        List<String> names = Arrays.asList("A", "B", "C", "D", "E", "F");
        files.Save("bookmarkNames", new ArrayList<>(names));
        files.Save("bookmarkUrls", urlsOf(names));
        // The width MainActivity would set in onCreate, taken from this activity's display, is set
        // before the page is built.
        MainActivity.width = activity.getResources().getDisplayMetrics().widthPixels;
        // The page is given HotKeys' context and file store by hand, as nothing else sets them in
        // this bare activity.
        HotKeys.context = activity;
        HotKeys.textFile = files;
        // The Hot Keys pager showing its first page, Bookmarks, as the drop listener checks.
        HotKeys.viewPager = new NonSwipeableViewPager(activity, null);
        // The page's state is static and outlives a test.
        Bookmarks.bookmarksList.clear();
        // commitNow attaches the fragment at once, and idling the looper runs the layout so the
        // tiles exist with positions when each test starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Bookmarks()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addRefusesBadUrlsAndRewritesGoodOnes() {
        // A URL without a dot and one containing a space are both refused: the alert shows, the
        // Add dialog stays open and is dismissed by hand, and no URL is saved, as the count of 6
        // checks.
        for (String bad : new String[] {"example", "example .com"}) {
            Dialog add = add("Bad", bad);
            assertEquals("Please enter a valid website URL.", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                    .findViewById(android.R.id.message)).getText().toString());
            assertTrue(add.isShowing());
            add.dismiss();
        }
        assertEquals(6, files.Load("bookmarkUrls").size());
        String[][] rewrites = {
                {"http://www.a.org", "http://www.a.org"}, {"https://www.b.org", "https://www.b.org"},
                {"http://c.org", "http://www.c.org"}, {"https://d.org", "https://www.d.org"},
                {"www.wwws.org", "http://www.wwws.org"}, {"f.org/x", "http://www.f.org/x"}};
        // Each new bookmark is saved at index 0, so get(0) is the one just added.
        for (String[] rewrite : rewrites) {
            add("New", rewrite[0]);
            assertEquals(rewrite[1], files.Load("bookmarkUrls").get(0));
        }
        // Six saved plus six good adds makes 12; the refused ones added nothing.
        assertEquals(12, files.Load("bookmarkNames").size());
        assertEquals(files.Load("bookmarkNames"), names(Bookmarks.bookmarksList));
    }

    @Test
    public void editRefusesBadUrlsAndRewritesGoodOnesInPlace() {
        // A refused edit leaves the dialog open and every saved URL as it was.
        Dialog bad = edit("c .org");
        assertEquals("Please enter a valid website URL.", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
        assertTrue(bad.isShowing());
        assertEquals(urlsOf(Arrays.asList("A", "B", "C", "D", "E", "F")), files.Load("bookmarkUrls"));
        String[][] rewrites = {
                {"https://www.c.org", "https://www.c.org"}, {"http://c.org", "http://www.c.org"},
                {"https://c.org", "https://www.c.org"}, {"www.c.org", "http://www.c.org"}, {"c.org", "http://www.c.org"}};
        // Each edit rewrites only index 2, the third tile; the other five URLs keep their setup
        // values.
        for (String[] rewrite : rewrites) {
            edit(rewrite[0]);
            List<String> urls = urlsOf(Arrays.asList("A", "B", "C", "D", "E", "F"));
            urls.set(2, rewrite[1]);
            assertEquals(urls, files.Load("bookmarkUrls"));
        }
        // The name change is saved in place too, and the screen order still matches the file.
        assertEquals(Arrays.asList("A", "B", "Cee", "D", "E", "F"), files.Load("bookmarkNames"));
        assertEquals(files.Load("bookmarkNames"), shownOrder());
    }

    @Test
    public void deleteKeepsFileAndScreenInOrder() {
        for (String name : new String[] {"B", "A", "F"}) {
            // DeleteBookmark is called directly, without the confirmation dialog; deleting from
            // the middle, the front and the end checks the remaining order.
            Bookmarks.DeleteBookmark(tile(name));
        }
        assertEquals(Arrays.asList("C", "D", "E"), shownOrder());
        assertEquals(shownOrder(), files.Load("bookmarkNames"));
        assertEquals(urlsOf(shownOrder()), files.Load("bookmarkUrls"));
    }

    @Test
    public void movesForwardAndBackKeepFileAndScreenInOrder() {
        // B moved forward over E lands after E (A C D E B F), while F moved back over D takes D's
        // place, landing before it (C F D E B A); the URLs follow their names through each move.
        dragOver("B", "E");
        assertEquals(Arrays.asList("A", "C", "D", "E", "B", "F"), shownOrder());
        assertEquals(shownOrder(), files.Load("bookmarkNames"));
        dragOver("A", "F");
        assertEquals(Arrays.asList("C", "D", "E", "B", "F", "A"), shownOrder());
        assertEquals(shownOrder(), files.Load("bookmarkNames"));
        dragOver("F", "D");
        assertEquals(Arrays.asList("C", "F", "D", "E", "B", "A"), shownOrder());
        assertEquals(shownOrder(), files.Load("bookmarkNames"));
        assertEquals(urlsOf(shownOrder()), files.Load("bookmarkUrls"));
    }

    /** Opens the Add dialog, fills it in and presses Save; returns the dialog. */
    private static Dialog add(String name, String url) {
        // Save may raise the invalid URL alert instead of closing, which is why the dialog is
        // returned for isShowing checks.
        Bookmarks.addBookmarkButton.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) add.findViewById(R.id.urlEditText)).setText(url);
        add.findViewById(R.id.save).performClick();
        return add;
    }

    /** Opens the Edit dialog of the third tile, names it Cee with the URL and presses Save. */
    private static Dialog edit(String url) {
        // What a press on the tile leaves for its options dialog.
        Bookmarks.currentTouchedBookmark = Bookmarks.bookmarksList.get(2);
        // EditBookmarkDialog edits the tile currentTouchedBookmark holds, set just above in place
        // of a real press.
        Bookmarks.EditBookmarkDialog();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.nameEditText)).setText("Cee");
        ((EditText) edit.findViewById(R.id.urlEditText)).setText(url);
        edit.findViewById(R.id.save).performClick();
        return edit;
    }

    /** The grid gets the system's drag events: started with the moving tile, the finger over the target. */
    private static void dragOver(String moving, String target) {
        LinearLayout tile = tile(moving);
        LinearLayout over = tile(target);
        // The drop point is the target tile's centre, from its layout box, and each event carries
        // the moving tile as local state, as the system passes the dragged view.
        Bookmarks.bookmarksGrid.dispatchDragEvent(DragEventBuilder.newBuilder()
                .setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(tile).build());
        Bookmarks.bookmarksGrid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(over.getLeft() + over.getWidth() / 2f).setY(over.getTop() + over.getHeight() / 2f).setLocalState(tile).build());
        Bookmarks.bookmarksGrid.dispatchDragEvent(DragEventBuilder.newBuilder()
                .setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(tile).build());
        // Idling lets the grid lay out the reordered tiles before positions are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the tile by its label in bookmarksList, whatever its place on screen.
     */
    private static LinearLayout tile(String name) {
        return Bookmarks.bookmarksList.get(names(Bookmarks.bookmarksList).indexOf(name));
    }

    private static List<String> names(List<LinearLayout> tiles) {
        List<String> names = new ArrayList<>();
        for (LinearLayout tile : tiles) {
            // Child 1 of each tile is its name label.
            names.add(((TextView) tile.getChildAt(1)).getText().toString());
        }
        return names;
    }

    /** Names in the order the page lays the tiles out: by row, then from the left. */
    private static List<String> shownOrder() {
        shadowOf(Looper.getMainLooper()).idle();
        List<LinearLayout> tiles = new ArrayList<>(Bookmarks.bookmarksList);
        tiles.sort((x, y) -> x.getTop() != y.getTop() ? x.getTop() - y.getTop() : x.getLeft() - y.getLeft());
        return names(tiles);
    }

    /**
     * Same pattern as the setup, so expected URL lists can be built from any order of names.
     */
    private static ArrayList<String> urlsOf(List<String> names) {
        ArrayList<String> urls = new ArrayList<>();
        for (String name : names) {
            urls.add("http://www." + name.toLowerCase() + ".com");
        }
        return urls;
    }
}
