/*
 * Checks through the Hot Keys tab that each hot key either opens its default chooser or sends a
 * command to the Computer object. The test taps the three keys while no defaults are saved and
 * expects their chooser layouts to be shown, then hides those layouts by hand. It then writes a
 * default for each key straight into HotKeys.textFile and expects exactly one command per tap, in
 * tap order. Finally it opens the folder chooser six times, picks a different folder each time,
 * and expects an openFolder command with the chooser closed afterwards.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * J10: a tap on a hot key with no default saved opens its chooser; with one saved it sends the
 * open command; Folder opens the folder chooser, whose folders send openFolder.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class HotKeyRowTest {
    @Test
    public void hotKeysOpenChoosersOrSendTheirDefaults() throws Exception {
        try (Computer computer = new Computer()) {
            MainActivity activity = Host.startApp("127.0.0.1");
            Host.showTab(1);
            View page = PageAdapter.hotKeys.getView();
            View internet = page.findViewById(R.id.internetWrapper);
            View textEditor = page.findViewById(R.id.textEditorWrapper);
            View mediaPlayer = page.findViewById(R.id.mediaPlayerWrapper);
            View folder = page.findViewById(R.id.folderWrapper);
            // Touches are only sent once the folder wrapper is visible and has a real height, so
            // they land on a laid-out view.
            Host.await(() -> folder.isShown() && folder.getHeight() > 0);
            // Consuming the startup mode message here keeps each later computer.next() in step
            // with the tap that caused it.
            computer.expect("mode,.,.,swipe"); // the Controller's one message at start
            // Precondition for the rest of the test: the saved operating system list is exactly
            // one entry, windows.
            assertEquals(Collections.singletonList("windows"), HotKeys.textFile.Load("operatingSystem"));

            // No default saved: the matching chooser opens. The press shrinks the icon to 80 %.
            Host.touch(internet, MotionEvent.ACTION_DOWN);
            // While pressed, the icon is 80 % of a quarter of the screen width. For example, with
            // a width of 1000 the icon is 250 wide at rest and 200 while pressed.
            Host.onMain(() -> assertEquals(Math.round(MainActivity.width / 4.0 * 0.8), HotKeys.internet.getLayoutParams().width));
            Host.touch(internet, MotionEvent.ACTION_UP);
            // Releasing restores the full quarter width.
            Host.onMain(() -> assertEquals(Math.round(MainActivity.width / 4.0), HotKeys.internet.getLayoutParams().width));
            Host.tap(textEditor);
            Host.tap(mediaPlayer);
            // The choosers are hidden again here so that the later GONE check measures only the
            // taps made after the defaults are saved.
            Host.onMain(() -> {
                assertEquals(View.VISIBLE, HotKeys.chooseDefaultBrowserLayout.getVisibility());
                assertEquals(View.VISIBLE, HotKeys.chooseDefaultTextEditorLayout.getVisibility());
                assertEquals(View.VISIBLE, HotKeys.chooseDefaultMediaPlayerLayout.getVisibility());
                HotKeys.chooseDefaultBrowserLayout.setVisibility(View.GONE);
                HotKeys.chooseDefaultTextEditorLayout.setVisibility(View.GONE);
                HotKeys.chooseDefaultMediaPlayerLayout.setVisibility(View.GONE);
            });

            // Defaults saved: the tap sends the command and opens no chooser.
            HotKeys.textFile.Save("defaultBrowser", new ArrayList<>(Collections.singleton("chrome")));
            HotKeys.textFile.Save("defaultTextEditor", new ArrayList<>(Collections.singleton("notepad")));
            HotKeys.textFile.Save("defaultMediaPlayer", new ArrayList<>(Collections.singleton("vlc")));
            Host.tap(internet);
            // The browser command separates its value with a space. The other two commands use the
            // ",.,." separator.
            assertEquals("openbrowser chrome", computer.next());
            Host.tap(textEditor);
            assertEquals("opentexteditor,.,.,notepad", computer.next());
            Host.tap(mediaPlayer);
            assertEquals("openmediaplayer,.,.,vlc", computer.next());
            // Only the browser chooser is checked again. A saved default must keep it closed.
            Host.onMain(() -> assertEquals(View.GONE, HotKeys.chooseDefaultBrowserLayout.getVisibility()));

            // Folder opens the folder chooser; each folder sends its name and closes it.
            int[] folders = {R.id.picturesWrapper, R.id.videosWrapper, R.id.musicWrapper,
                    R.id.documentsWrapper, R.id.downloadsWrapper, R.id.desktopWrapper};
            String[] names = {"Pictures", "Videos", "Music", "Documents", "Downloads", "Desktop"};
            // folders and names are parallel arrays, so index i pairs a wrapper with the name its
            // command carries. For example, i = 0 expects "openFolder,.,.,Pictures".
            for (int i = 0; i < folders.length; i++) {
                // Folder is tapped on every round because choosing a folder closes the chooser, as
                // the check at the end of the loop requires.
                Host.tap(folder);
                View choice = page.findViewById(folders[i]);
                // Each choice is waited for until it is shown and sized, since the chooser has
                // just been opened.
                Host.await(() -> choice.isShown() && choice.getHeight() > 0);
                Host.tap(choice);
                assertEquals("openFolder,.,.," + names[i], computer.next());
                Host.onMain(() -> assertEquals(View.GONE, HotKeys.chooseFolderLayout.getVisibility()));
            }
        }
    }
}
