package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J12 and J17 for bookmarks, through the started app: saved bookmarks come back at the start, a tap
 * opens the browser chooser or sends the bookmark, Add refuses a bad URL and puts a good one first,
 * the size slider sets the columns, and a bookmark the computer pushes is added and acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class BookmarksTest {
    @Test
    public void addTapResizeAndPushedBookmarks() throws Exception {
        TextFile files = new TextFile(RuntimeEnvironment.getApplication());
        files.Save("bookmarkNames", new ArrayList<>(Arrays.asList("Alpha", "Beta")));
        files.Save("bookmarkUrls", new ArrayList<>(Arrays.asList("http://www.alpha.com", "http://www.beta.com")));
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            Host.showTab(1);

            // Saved before the start: shown in their saved order.
            Host.await(() -> names().equals(Arrays.asList("Alpha", "Beta")) && Bookmarks.bookmarksList.get(1).isShown());

            // No default browser yet: the tap opens the chooser; with one, it sends the tile's URL.
            Host.tap(Host.onMain(() -> Bookmarks.bookmarksList.get(1)));
            Host.await(() -> HotKeys.chooseDefaultBrowserLayout.getVisibility() == View.VISIBLE);
            Host.onMain(() -> HotKeys.chooseDefaultBrowserLayout.setVisibility(View.GONE));
            files.Save("defaultBrowser", new ArrayList<>(Arrays.asList("chrome")));
            Host.tap(Host.onMain(() -> Bookmarks.bookmarksList.get(1)));
            computer.expect("bookmark,.,.,chrome,.,.,http://www.beta.com");

            // Add: a URL with a space is refused, a good one is rewritten and first.
            Host.onMain(() -> Bookmarks.addBookmarkButton.performClick());
            Dialog add = Host.onMain(ShadowDialog::getLatestDialog);
            Host.onMain(() -> {
                ((EditText) add.findViewById(R.id.nameEditText)).setText("Gamma");
                ((EditText) add.findViewById(R.id.urlEditText)).setText("gamma .com");
                add.findViewById(R.id.save).performClick();
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Please enter a valid website URL.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                assertTrue(add.isShowing());
            });
            assertEquals(Arrays.asList("Alpha", "Beta"), files.Load("bookmarkNames"));
            Host.onMain(() -> {
                ((EditText) add.findViewById(R.id.urlEditText)).setText("https://gamma.com");
                add.findViewById(R.id.save).performClick();
                assertFalse(add.isShowing());
            });
            assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), Host.onMain(BookmarksTest::names));
            assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), files.Load("bookmarkNames"));
            assertEquals(Arrays.asList("https://www.gamma.com", "http://www.alpha.com", "http://www.beta.com"), files.Load("bookmarkUrls"));
            // The tile that was second now is third, and still opens its own URL.
            Host.tap(Host.onMain(() -> Bookmarks.bookmarksList.get(2)));
            computer.expect("bookmark,.,.,chrome,.,.,http://www.beta.com");
            // A press that a parent takes over (cancelled, e.g. to scroll) opens no dialog later.
            Dialog shown = ShadowDialog.getLatestDialog();
            View beta = Host.onMain(() -> Bookmarks.bookmarksList.get(2));
            Host.cancelledPress(beta);
            assertSame(shown, ShadowDialog.getLatestDialog());

            // The slider: all the way left gives max + 2 columns, all the way right 2.
            SeekBar slider = Host.onMain(() -> (SeekBar) Bookmarks.background.findViewById(R.id.iconSize));
            Host.onMain(() -> slider.setProgress(0));
            int columns = Host.onMain(() -> slider.getMax() + 2);
            Host.await(() -> Bookmarks.bookmarksColumns == columns && sameRow(0, 2)
                    && Bookmarks.bookmarksList.get(0).getWidth() == Math.round((MainActivity.width - HotKeys.convertDpToPx(10)) / (double) columns));
            Host.onMain(() -> slider.setProgress(slider.getMax()));
            Host.await(() -> Bookmarks.bookmarksColumns == 2 && sameRow(0, 1) && !sameRow(0, 2));

            // J17: a bookmark pushed by the computer goes first, stored as sent, and is acknowledged.
            computer.send("bookmark", "Delta", "delta.org/news");
            computer.expect("addedToHotKeys");
            Host.await(() -> names().equals(Arrays.asList("Delta", "Gamma", "Alpha", "Beta")));
            assertEquals("delta.org/news", files.Load("bookmarkUrls").get(0));
            assertEquals(Arrays.asList("Delta", "Gamma", "Alpha", "Beta"), files.Load("bookmarkNames"));
        }
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (LinearLayout tile : Bookmarks.bookmarksList) {
            names.add(((TextView) tile.getChildAt(1)).getText().toString());
        }
        return names;
    }

    private static boolean sameRow(int first, int second) {
        return Bookmarks.bookmarksList.get(first).getTop() == Bookmarks.bookmarksList.get(second).getTop();
    }
}
