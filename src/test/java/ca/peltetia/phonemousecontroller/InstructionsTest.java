/*
 * Opens the Instructions tab and runs the same check on each of four expandable sections. A press
 * must switch the header to the selected border, and the release must restore the plain border
 * while toggling the section's content and its plus or minus icon. Each section gets two
 * press-and-release rounds, the first expecting it open and the second closed, so every section
 * must start closed. Drawables are identified through Robolectric shadows by the resource they
 * were created from. Last, the test checks that the link text is shown, contains the site address
 * and uses LinkMovementMethod.
 */
package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** J9: each section header opens and closes its section, with its sign and press border; the link shows. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class InstructionsTest {
    @Test
    public void headersOpenAndCloseTheirSections() throws Exception {
        try (Computer computer = new Computer()) {
            MainActivity activity = Host.startApp("127.0.0.1");
            Host.showTab(2);
            // The test waits for the fragment's view and for the last header to be shown with a
            // height, so that the lookups and touches below find laid-out views.
            Host.await(() -> PageAdapter.instructions.getView() != null
                    && PageAdapter.instructions.getView().findViewById(R.id.hotKeys).isShown()
                    && PageAdapter.instructions.getView().findViewById(R.id.hotKeys).getHeight() > 0);
            View page = PageAdapter.instructions.getView();

            // Each row holds a header id, the id of the content it toggles, and the id of its sign
            // image.
            int[][] sections = {
                    {R.id.options, R.id.optionsTextContent, R.id.plusMinusSignOptions},
                    {R.id.connecting, R.id.connectingTextContent, R.id.plusMinusSignConnecting},
                    {R.id.controller, R.id.controllerTextContent, R.id.plusMinusSignController},
                    {R.id.hotKeys, R.id.hotKeysTextContent, R.id.plusMinusSignHotKeys}};
            for (int[] section : sections) {
                View header = page.findViewById(section[0]);
                View content = page.findViewById(section[1]);
                ImageView sign = page.findViewById(section[2]);
                // visibility is the state expected after each full tap: the first tap opens the
                // section and the second closes it.
                for (int visibility : new int[]{View.VISIBLE, View.GONE}) {
                    Host.touch(header, MotionEvent.ACTION_DOWN);
                    // While the finger is down, the header carries the selected border.
                    Host.onMain(() -> assertEquals(R.drawable.instructions_button_border_selected,
                            shadowOf(header.getBackground()).getCreatedFromResId()));
                    Host.touch(header, MotionEvent.ACTION_UP);
                    Host.onMain(() -> {
                        assertEquals(visibility, content.getVisibility());
                        // The sign shows minus when the section is open and plus when it is
                        // closed.
                        assertEquals(visibility == View.VISIBLE ? R.drawable.minus_sign : R.drawable.plus_sign,
                                shadowOf(sign.getDrawable()).getCreatedFromResId());
                        assertEquals(R.drawable.instructions_button_border,
                                shadowOf(header.getBackground()).getCreatedFromResId());
                    });
                }
            }

            Host.onMain(() -> {
                TextView link = page.findViewById(R.id.link);
                assertTrue(link.isShown());
                assertTrue(link.getText().toString().contains("http://www.mouse-remote.example/computer-remote"));
                assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
            });
        }
    }
}
