package ca.peltetia.phonemousecontroller;

import static ca.peltetia.phonemousecontroller.TouchpadTest.touch;
import static ca.peltetia.phonemousecontroller.TouchpadTest.view;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * J8: the arrows and drags slide the bottom panel down by its height less 80dp and back up; the
 * touch area, the scroll bars and the arrows follow its top. A drag released short of the other
 * position returns the panel to where it started.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class BottomPanelTest {
    private static float up;
    private static int area;

    @Test
    public void panelSlidesAndTouchAreaFollows() throws Exception {
        // The computer only receives the mode sent at the start here.
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            Host.await(() -> view(R.id.leftScrollBar).isShown());
            up = Host.onMain(() -> view(R.id.bottom).getY());
            area = Host.onMain(() -> view(R.id.imageView).getHeight());
            int travel = Host.onMain(() -> view(R.id.bottom).getHeight()
                    - Math.round(80 * Host.activity.getResources().getDisplayMetrics().density));

            Host.onMain(() -> view(R.id.downArrow).performClick());
            awaitPanel(View.GONE);
            assertPanelAt(travel);
            Host.onMain(() -> view(R.id.upArrow).performClick());
            awaitPanel(View.VISIBLE);
            assertPanelAt(0);

            // Dragged by the swipe choice: the panel follows once the finger passes a tenth of its height.
            View handle = Host.onMain(() -> view(R.id.swipeLayout));
            float x = Host.onMain(handle::getWidth) / 2f;
            float y = up + Host.onMain(() -> ((View) handle.getParent()).getY() + handle.getHeight() / 2f);
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_MOVE, x, y + travel / 3);
            awaitLaidOut();
            assertPanelAt(travel / 3);
            touch(MotionEvent.ACTION_UP, x, y + travel / 3);
            awaitLaidOut();
            assertPanelAt(0);

            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_MOVE, x, y + travel / 2);
            touch(MotionEvent.ACTION_MOVE, x, y + travel + 10);
            touch(MotionEvent.ACTION_UP, x, y + travel + 10);
            awaitPanel(View.GONE);
            assertPanelAt(travel);

            // Only the click row shows below; dragged up by the left click button.
            float low = up + travel + Host.onMain(() -> view(R.id.leftClick).getHeight() / 2f);
            touch(MotionEvent.ACTION_DOWN, x, low);
            touch(MotionEvent.ACTION_MOVE, x, low - travel / 2);
            awaitLaidOut();
            assertPanelAt(travel - travel / 2);
            touch(MotionEvent.ACTION_MOVE, x, low - travel - 10);
            touch(MotionEvent.ACTION_UP, x, low - travel - 10);
            awaitPanel(View.VISIBLE);
            assertPanelAt(0);
        }
    }

    private static void awaitPanel(int downArrowVisibility) throws InterruptedException {
        Host.await(() -> view(R.id.downArrow).getVisibility() == downArrowVisibility);
        awaitLaidOut();
    }

    private static void awaitLaidOut() throws InterruptedException {
        Host.await(() -> !view(R.id.imageView).isLayoutRequested());
    }

    /** The panel moved down by `by`; the touch area and the bars end at its top, as do the arrows. */
    private static void assertPanelAt(int by) {
        Host.onMain(() -> {
            assertEquals(up + by, view(R.id.bottom).getY(), 0);
            assertEquals(area + by, view(R.id.imageView).getHeight());
            assertEquals(area + by, view(R.id.leftScrollBar).getHeight());
            assertEquals(area + by, view(R.id.rightScrollBar).getHeight());
            View arrow = view(by == 0 ? R.id.downArrow : R.id.upArrow);
            assertEquals(area + by, arrow.getY() + arrow.getHeight(), 0);
        });
    }
}
