package ca.peltetia.phonemousecontroller;

import static ca.peltetia.phonemousecontroller.TouchpadTest.touch;
import static ca.peltetia.phonemousecontroller.TouchpadTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * J6: dragging a scroll button sends the wheel's direction and a delay from 250 ms at the middle
 * of the bar down to 5 ms at its ends; release stops it and the button goes back to the middle.
 * The check boxes, their texts and layouts hide and show the bars, and a hidden left bar still
 * sizes the right bar's scrolling after the panel slides down.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class ScrollBarTest {
    @Test
    public void scrollButtonsSendTheWheelAndBarsHide() throws Exception {
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            computer.expect("mode,.,.,swipe");
            Host.await(() -> view(R.id.leftScrollBar).isShown());
            View button = Host.onMain(() -> view(R.id.leftScrollButton));
            float middle = Host.onMain(button::getY);
            float end = Host.onMain(() -> (float) view(R.id.leftScrollBar).getHeight() - button.getHeight());
            assertEquals(end / 2, middle, 1);

            Grip grip = new Grip(R.id.leftScrollButton);
            assertTrue(computer.next().startsWith("scrollWheel,.,.,true,.,.,up,.,.,"));
            grip.moveTopTo(middle);
            assertEquals("scrollWheel,.,.,true,.,.,up,.,.,250.0", computer.next());
            grip.moveTopTo(middle + end / 4);
            assertEquals("scrollWheel,.,.,true,.,.,down,.,.,127.5", computer.next());
            grip.moveTopTo(end + 200);
            assertEquals("scrollWheel,.,.,true,.,.,down,.,.,5.0", computer.next());
            assertEquals(end, Host.onMain(button::getY), 0);
            grip.moveTopTo(-200);
            assertEquals("scrollWheel,.,.,true,.,.,up,.,.,5.0", computer.next());
            assertEquals(0, Host.onMain(button::getY), 0);
            grip.release();
            assertEquals("scrollWheel,.,.,false,.,.,,.,.,0.0", computer.next());
            Host.await(() -> button.getY() == middle && view(R.id.rightScrollButton).getY() == middle);

            clickAndCheck(R.id.leftScrollBarVisibilityCheckBox, R.id.leftScrollBar, false);
            clickAndCheck(R.id.leftScrollBarVisibilityText, R.id.leftScrollBar, true);
            clickAndCheck(R.id.leftScrollBarVisibilityLayout, R.id.leftScrollBar, false);
            clickAndCheck(R.id.rightScrollBarVisibilityLayout, R.id.rightScrollBar, false);
            clickAndCheck(R.id.rightScrollBarVisibilityText, R.id.rightScrollBar, true);
            clickAndCheck(R.id.rightScrollBarVisibilityCheckBox, R.id.rightScrollBar, false);
            clickAndCheck(R.id.rightScrollBarVisibilityCheckBox, R.id.rightScrollBar, true);

            // The hidden left bar must still grow with the panel: the right button is measured by it.
            Host.onMain(() -> view(R.id.downArrow).performClick());
            Host.await(() -> view(R.id.downArrow).getVisibility() == View.GONE && !view(R.id.rightScrollBar).isLayoutRequested());
            float grownMiddle = Host.onMain(() -> view(R.id.rightScrollButton).getY());
            float grownEnd = Host.onMain(() -> (float) view(R.id.rightScrollBar).getHeight() - button.getHeight());
            assertTrue(grownEnd > end);
            Grip right = new Grip(R.id.rightScrollButton);
            assertTrue(computer.next().startsWith("scrollWheel,.,.,true,.,.,up,.,.,"));
            right.moveTopTo(grownMiddle + grownEnd / 4);
            assertEquals("scrollWheel,.,.,true,.,.,down,.,.,127.5", computer.next());
            right.release();
            assertEquals("scrollWheel,.,.,false,.,.,,.,.,0.0", computer.next());
        }
    }

    private static void clickAndCheck(int clicked, int bar, boolean shown) {
        Host.onMain(() -> {
            view(clicked).performClick();
            assertEquals(shown, view(bar).isShown());
        });
    }

    /**
     * A finger put down on the middle of a scroll button. The page reads raw screen Y less the
     * status bar's height (which this window does not have), so moves are given as the button top
     * the page will compute.
     */
    private static class Grip {
        final float x;
        final float inButton;
        float rawY;

        Grip(int id) {
            View button = view(id);
            int[] at = Host.onMain(() -> {
                int[] location = new int[2];
                button.getLocationOnScreen(location);
                return location;
            });
            inButton = Host.onMain(button::getHeight) / 2f;
            x = at[0] + Host.onMain(button::getWidth) / 2f;
            rawY = at[1] + inButton;
            touch(MotionEvent.ACTION_DOWN, x, rawY);
        }

        void moveTopTo(float top) {
            rawY = top + Host.onMain(PageAdapter.controller::getStatusBarHeight) + inButton;
            touch(MotionEvent.ACTION_MOVE, x, rawY);
        }

        void release() {
            touch(MotionEvent.ACTION_UP, x, rawY);
        }
    }
}
