/*
 * Works through the bottom panel's controls one by one and checks each message the Computer object
 * receives, in order. Setting the IP field saves it to the ip file and updates Controller.ip and
 * PingService.ip; the field is then set back to its first address. The two click buttons each send
 * one message. Six mode views are clicked alternately for hold and swipe, and each click sends a
 * mode message and flips both radio buttons. Last, a real touch on the sensitivity bar sets its
 * progress, and the message carries that progress less 50.
 */
package ca.peltetia.phonemousecontroller;

import static ca.peltetia.phonemousecontroller.TouchpadTest.touch;
import static ca.peltetia.phonemousecontroller.TouchpadTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

/**
 * The bottom panel's controls: the IP field (restored from the file `ip`, saved as typed, followed
 * by Controller.ip and PingService.ip), the click buttons (J5), the swipe/hold choices and the
 * sensitivity bar (J7).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class PanelControlsTest {
    @Test
    public void ipFieldClickButtonsModeAndSensitivity() throws Exception {
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            // The startup mode message is taken first, so that later next() calls line up with the
            // clicks.
            computer.expect("mode,.,.,swipe");

            EditText ip = Host.onMain(() -> view(R.id.IPaddress));
            // The field starts with the address given to startApp.
            assertEquals("127.0.0.1", Host.onMain(() -> ip.getText().toString()));
            Host.onMain(() -> ip.setText("10.57.0.9"));
            // No wait follows setText, so the save and both static fields must already be updated
            // when the text change returns.
            assertEquals(Collections.singletonList("10.57.0.9"), new TextFile(Host.activity).Load("ip"));
            assertEquals("10.57.0.9", Controller.ip);
            assertEquals("10.57.0.9", PingService.ip);
            Host.onMain(() -> ip.setText("127.0.0.1"));

            Host.onMain(() -> view(R.id.leftClick).performClick());
            assertEquals("leftClick", computer.next());
            Host.onMain(() -> view(R.id.rightClick).performClick());
            assertEquals("rightClick", computer.next());

            // Even indexes are hold views and odd indexes are swipe views. Every click therefore
            // changes the mode and sends a message; for example, i = 1, the swipe text, expects
            // mode,.,.,swipe.
            int[] choices = {R.id.holdModeRadioButton, R.id.swipeModeText, R.id.holdLayout,
                    R.id.swipeModeRadioButton, R.id.holdModeText, R.id.swipeLayout};
            for (int i = 0; i < choices.length; i++) {
                int choice = choices[i];
                boolean hold = i % 2 == 0;
                Host.onMain(() -> view(choice).performClick());
                assertEquals("mode,.,.," + (hold ? "hold" : "swipe"), computer.next());
                Host.onMain(() -> {
                    assertEquals(hold, ((RadioButton) view(R.id.holdModeRadioButton)).isChecked());
                    assertEquals(!hold, ((RadioButton) view(R.id.swipeModeRadioButton)).isChecked());
                });
            }

            // A tap at three quarters of the sensitivity bar.
            SeekBar seekBar = Host.onMain(() -> view(R.id.seekBar));
            int[] at = Host.onMain(() -> {
                int[] location = new int[2];
                seekBar.getLocationOnScreen(location);
                return location;
            });
            // The touch goes three quarters of the way along the bar and halfway down, using the
            // bar's on-screen location.
            float x = at[0] + Host.onMain(seekBar::getWidth) * 0.75f;
            float y = at[1] + Host.onMain(seekBar::getHeight) / 2f;
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
            int progress = Host.onMain(seekBar::getProgress);
            // Only a lower bound is asserted on the progress. The message must carry the progress
            // less 50; for example, a progress of 75 gives sensitivity,.,.,25.
            assertTrue(progress > 60);
            assertEquals("sensitivity,.,.," + (progress - 50), computer.next());
        }
    }
}
