/*
 * Checks the Hot Keys choosers for browser, text editor, media player and operating system. One
 * bookmark is saved before launch, so that a browser pick can also be seen on the bookmark's icon.
 * For each group, pickAll makes every choice in turn, and pick checks what the pick saved, the
 * icon it set and that the chooser closed. After each group, a tap checks that the command sent to
 * the computer carries the last pick. longPress holds a hot key and hands back the options dialog
 * it opened, which is how the second pick of each group is reached.
 */
package ca.peltetia.phonemousecontroller;

import static ca.peltetia.phonemousecontroller.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * J11: a pick in a chooser saves the default, changes the hot key's icon (and the bookmarks' browser
 * icon) and closes the chooser; a long press opens the options dialog, whose Edit reopens the
 * chooser; the tap after it sends the new default.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class DefaultChoosersTest {
    @Test
    public void choicesAreSavedShownAndEditable() throws Exception {
        TextFile files = new TextFile(RuntimeEnvironment.getApplication());
        files.Save("bookmarkNames", new ArrayList<>(Collections.singleton("News")));
        files.Save("bookmarkUrls", new ArrayList<>(Collections.singleton("http://www.example.com")));
        try (Computer computer = new Computer()) {
            MainActivity activity = Host.startApp("127.0.0.1");
            Host.showTab(1);
            View page = PageAdapter.hotKeys.getView();
            View internet = page.findViewById(R.id.internetWrapper);
            View folder = page.findViewById(R.id.folderWrapper);
            // Host.touch aims at half the view's width and height, so a view not yet laid out
            // would be touched at its corner; waiting for a height above zero prevents that.
            Host.await(() -> folder.isShown() && folder.getHeight() > 0 && Bookmarks.bookmarksList.size() == 1);
            // Reading the start message here leaves the queue empty, so each later computer.next()
            // returns the command of the tap just made.
            computer.expect("mode,.,.,swipe"); // the Controller's one message at start

            // Choices come in triples of wrapper id, saved value and icon. Safari is last, so it
            // is the default when the group ends.
            pickAll(page, internet, HotKeys.chooseDefaultBrowserLayout, HotKeys.internet, "Internet", "defaultBrowser",
                    R.id.chromeWrapper, "chrome", R.drawable.chrome_icon,
                    R.id.firefoxWrapper, "firefox", R.drawable.firefox_icon,
                    R.id.edgeWrapper, "microsoftedge", R.drawable.microsoft_edge_icon,
                    R.id.internetExplorerWrapper, "iexplore", R.drawable.internet_explorer_icon,
                    R.id.safariWrapper, "safari", R.drawable.safari_icon);
            // The tap after the long press (each group has one) sends the last pick.
            tap(internet);
            // The browser command puts a space between its name and the value, while the text
            // editor and media player commands use ",.,.," as separator.
            assertEquals("openbrowser safari", computer.next());

            View textEditor = page.findViewById(R.id.textEditorWrapper);
            pickAll(page, textEditor, HotKeys.chooseDefaultTextEditorLayout,
                    HotKeys.textEditor, "Text Editor", "defaultTextEditor",
                    R.id.notepadWrapper, "notepad", R.drawable.notepad_icon,
                    R.id.wordpadWrapper, "wordpad", R.drawable.wordpad_icon,
                    R.id.texteditWrapper, "textedit", R.drawable.textedit_icon);
            tap(textEditor);
            assertEquals("opentexteditor,.,.,textedit", computer.next());
            View mediaPlayer = page.findViewById(R.id.mediaPlayerWrapper);
            pickAll(page, mediaPlayer, HotKeys.chooseDefaultMediaPlayerLayout,
                    HotKeys.mediaPlayer, "Media Player", "defaultMediaPlayer",
                    R.id.windowsMediaPlayerWrapper, "wmplayer", R.drawable.windows_media_player_icon,
                    R.id.vlcWrapper, "vlc", R.drawable.vlc_icon,
                    R.id.quicktimeWrapper, "quicktime", R.drawable.quicktime_player_icon);
            tap(mediaPlayer);
            assertEquals("openmediaplayer,.,.,quicktime", computer.next());

            // Folder's dialog has no Edit; the operating system chooser is picked as the others.
            Dialog dialog = longPress(folder);
            Host.onMain(() -> {
                assertEquals("Folder", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
                assertEquals(View.GONE, dialog.findViewById(R.id.edit).getVisibility());
                dialog.findViewById(R.id.close).performClick();
                assertFalse(dialog.isShowing());
                // The Folder dialog has no Edit button, so the test shows the operating system
                // chooser directly before each pick.
                HotKeys.chooseOSLayout.setVisibility(View.VISIBLE);
            });
            pick(page, HotKeys.chooseOSLayout, HotKeys.folder, "operatingSystem", R.id.macWrapper, "mac", R.drawable.mac_finder_icon);
            Host.onMain(() -> HotKeys.chooseOSLayout.setVisibility(View.VISIBLE));
            // A second pick replaces the first, because pick expects the saved list to hold only
            // the new value.
            pick(page, HotKeys.chooseOSLayout, HotKeys.folder, "operatingSystem", R.id.windowsWrapper, "windows", R.drawable.windows_explorer_icon);
        }
    }

    /**
     * The first choice through a tap with no default saved, the second through the long press
     * dialog's Edit, the rest with the chooser shown again.
     */
    private static void pickAll(View page, View hotKey, RelativeLayout chooser, ImageView icon, String title,
                                String key, Object... choices) throws Exception {
        // Steps over the triples: for five browsers (15 items) i takes 0, 3, 6, 9, 12, so the tap,
        // the Edit and three direct showings each reach the chooser.
        for (int i = 0; i < choices.length; i += 3) {
            // With no default saved yet, a tap on the hot key opens the chooser instead of sending
            // a command.
            if (i == 0) {
                tap(hotKey);
                Host.onMain(() -> assertEquals(View.VISIBLE, chooser.getVisibility()));
            } else if (i == 3) {
                Dialog dialog = longPress(hotKey);
                Host.onMain(() -> {
                    assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
                    // The dialog's image must be the same drawable the hot key shows, which at
                    // this point is the first pick's icon.
                    assertEquals(icon.getDrawable(), ((ImageView) dialog.findViewById(R.id.dialogImage)).getDrawable());
                    dialog.findViewById(R.id.edit).performClick();
                    assertFalse(dialog.isShowing());
                    assertEquals(View.VISIBLE, chooser.getVisibility());
                });
            } else {
                // Every pick hides the chooser, so from the third triple on it is made visible
                // again by hand.
                Host.onMain(() -> chooser.setVisibility(View.VISIBLE));
            }
            // The casts depend on each triple being ordered id, value, icon; any other order
            // throws a ClassCastException.
            pick(page, chooser, icon, key, (Integer) choices[i], (String) choices[i + 1], (Integer) choices[i + 2]);
        }
    }

    private static void pick(View page, RelativeLayout chooser, ImageView icon, String key, int choiceId,
                             String value, int iconId) throws Exception {
        View choice = page.findViewById(choiceId);
        Host.await(() -> choice.isShown() && choice.getHeight() > 0);
        tap(choice);
        Host.onMain(() -> {
            // The saved list must hold exactly the one value, so a pick overwrites the earlier
            // default rather than adding to it.
            assertEquals(Collections.singletonList(value), HotKeys.textFile.Load(key));
            assertEquals(iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, chooser.getVisibility());
            if (key.equals("defaultBrowser")) {
                // Walks the bookmark row as row, then RelativeLayout, then FrameLayout, then
                // ImageView; a change to that layout changes these casts.
                RelativeLayout iconContainer = (RelativeLayout) Bookmarks.bookmarksList.get(0).getChildAt(0);
                ImageView bookmarkBrowser = (ImageView) ((FrameLayout) iconContainer.getChildAt(0)).getChildAt(0);
                assertEquals(iconId, shadowOf(bookmarkBrowser.getDrawable()).getCreatedFromResId());
            }
        });
    }

    /** Holds the hot key past 1.5 s, then lifts; returns the options dialog it opened. */
    private static Dialog longPress(View hotKey) throws Exception {
        Dialog before = Host.onMain(ShadowDialog::getLatestDialog);
        Host.touch(hotKey, MotionEvent.ACTION_DOWN);
        // The sleep is in real time, which Host's clock thread carries over to Robolectric's
        // clock. 1700 ms passes the 1.5 s hold, and the await then allows for the dialog appearing
        // late.
        Thread.sleep(1700);
        Host.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Host.touch(hotKey, MotionEvent.ACTION_UP);
        Dialog dialog = Host.onMain(ShadowDialog::getLatestDialog);
        // The dialog must still be showing after the finger lifts, which proves lifting does not
        // close it.
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
