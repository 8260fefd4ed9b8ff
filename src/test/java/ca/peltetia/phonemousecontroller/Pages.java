package ca.peltetia.phonemousecontroller;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.DragEventBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

/**
 * Touches, pictures and saved lists for the tests of the Applications, Files and Folders pages and
 * the computer browser. The computer of Computer.handshake has this MAC address.
 */
class Pages {
    static final String MAC = "02:00:00:00:00:01";

    /** Shows the Hot Keys tab and its page: 0 Bookmarks, 1 Applications, 2 Files, 3 Folders. */
    static void showPage(int page) {
        Host.onMain(() -> {
            ((ViewPager) Host.activity.findViewById(R.id.mainViewPager)).setCurrentItem(1, false);
            HotKeys.viewPager.setCurrentItem(page, false);
        });
    }

    /** A finger down on the view, held for ms of real time, then lifted. */
    static void press(View view, long ms) throws InterruptedException {
        long down = Host.onMain(() -> SystemClock.uptimeMillis());
        touch(view, MotionEvent.ACTION_DOWN, down);
        Thread.sleep(ms);
        touch(view, MotionEvent.ACTION_UP, down);
    }

    static void tap(View view) throws InterruptedException {
        press(view, 50);
    }

    /** Held past the 1.5 s after which the pages open their options dialog. */
    static void longPress(View view) throws InterruptedException {
        press(view, 1800);
    }

    private static void touch(View view, int action, long down) {
        Host.onMain(() -> {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 5, 5, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        });
    }

    /**
     * A Move's drag: the finger goes down on the moving cell (the app starts a drag there), then,
     * as Robolectric runs no system drag, the window gets what the system would send: the drag's
     * start, its position over the middle of the cell it is dragged onto (the window then tells
     * that cell it was entered), and its end. The cells' drag listener (dropListener) does the
     * move.
     */
    static void drag(View dragged, View onto) {
        long down = Host.onMain(() -> SystemClock.uptimeMillis());
        touch(dragged, MotionEvent.ACTION_DOWN, down);
        Host.onMain(() -> {
            View window = dragged.getRootView();
            int[] at = new int[2];
            onto.getLocationInWindow(at);
            window.dispatchDragEvent(DragEventBuilder.newBuilder()
                    .setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(dragged).build());
            window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                    .setX(at[0] + onto.getWidth() / 2f).setY(at[1] + onto.getHeight() / 2f).setLocalState(dragged).build());
            window.dispatchDragEvent(DragEventBuilder.newBuilder()
                    .setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(dragged).build());
        });
    }

    /** A PNG of one colour, as Base64 text as the computer sends thumbnails. */
    static String png(int color) {
        return Host.onMain(() -> {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        });
    }

    /**
     * The colour of the middle pixel of a picture received from the computer, or 0 when the image
     * view shows one of the app's own pictures (or none).
     */
    static int colour(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || Shadows.shadowOf(drawable).getCreatedFromResId() > 0) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The label (child 1) of a page cell or a browser row. */
    static String label(View cell) {
        return Host.onMain(() -> ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString());
    }

    /** A list saved for the given computer, or null when there is none. */
    static ArrayList<String> saved(String file, String computerName) {
        return new TextFile(RuntimeEnvironment.getApplication()).LoadFromFolder(file, MAC + "-" + computerName);
    }

    static void save(String file, String computerName, String... values) {
        new TextFile(RuntimeEnvironment.getApplication()).SaveToFolder(file, MAC + "-" + computerName, new ArrayList<>(Arrays.asList(values)));
    }
}
