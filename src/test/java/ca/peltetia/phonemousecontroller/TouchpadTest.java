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

/**
 * J4: touches on the Controller's touch area, in swipe mode (the default) and hold mode; with the
 * rules they rest on: a tap is under 200 ms, a right click needs a press over 1500 ms that stayed
 * within 10dp, swipe sends the step since the last move and hold the offset from the touch start.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.PHONE_SIZE)
public class TouchpadTest {
    @Test
    public void touchesBecomeMovesClicksAndScrolls() throws Exception {
        try (Computer computer = new Computer()) {
            Host.startApp("127.0.0.1");
            computer.expect("mode,.,.,swipe");
            // The middle of the touch area's upper part: clear of the scroll bars and the arrows.
            float x = MainActivity.width / 2f;
            float y = 400;
            float w = MainActivity.width;
            float h = MainActivity.height;

            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_MOVE, x + 100, y);
            touch(MotionEvent.ACTION_MOVE, x + 100, y + 200);
            Thread.sleep(300);
            touch(MotionEvent.ACTION_UP, x + 100, y + 200);
            assertEquals("coordinates,.,.," + (-100 / w) + ",.,.," + 0f, computer.next());
            assertEquals("coordinates,.,.," + 0f + ",.,.," + (-200 / h), computer.next());

            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
            assertEquals("leftClick", computer.next());

            // Still for 0.8 s: neither a tap nor a long press.
            touch(MotionEvent.ACTION_DOWN, x, y);
            Thread.sleep(800);
            touch(MotionEvent.ACTION_UP, x, y);
            // Still for over 1.5 s: a right click while the finger is down, no click on release.
            touch(MotionEvent.ACTION_DOWN, x, y);
            Thread.sleep(1700);
            assertEquals("rightClick", computer.next());
            touch(MotionEvent.ACTION_UP, x, y);
            // Moved 100px (over 10dp) and held: no right click.
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_MOVE, x, y + 100);
            Thread.sleep(1700);
            touch(MotionEvent.ACTION_UP, x, y + 100);
            assertEquals("coordinates,.,.," + 0f + ",.,.," + (-100 / h), computer.next());

            Host.onMain(() -> {
                View window = Host.activity.getWindow().getDecorView();
                window.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_DOWN, 1, x, y));
                window.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y));
                window.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y));
            });
            Thread.sleep(300);
            touch(MotionEvent.ACTION_UP, x, y);
            assertEquals("scroll,.,.,true", computer.next());
            assertEquals("scroll,.,.,false", computer.next());

            Host.onMain(() -> view(R.id.holdModeRadioButton).performClick());
            assertEquals("mode,.,.,hold", computer.next());
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_MOVE, x + 100, y);
            touch(MotionEvent.ACTION_MOVE, x + 200, y);
            Thread.sleep(300);
            touch(MotionEvent.ACTION_UP, x + 200, y);
            assertEquals("coordinates,.,.," + (-100 / w) + ",.,.," + 0f, computer.next());
            assertEquals("coordinates,.,.," + (-200 / w) + ",.,.," + 0f, computer.next());
        }
    }

    static <T extends View> T view(int id) {
        return PageAdapter.controller.getView().findViewById(id);
    }

    /** One finger at window coordinates (x, y), dispatched to the window as the phone would. */
    static void touch(int action, float x, float y) {
        Host.onMain(() -> {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            Host.activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        });
    }

    /** The first finger at (x, y), the second 300px to its right. */
    private static MotionEvent twoFingers(int action, int count, float x, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + 300 * i;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
