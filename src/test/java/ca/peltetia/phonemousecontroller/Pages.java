package ca.peltetia.phonemousecontroller;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
        Host.showTab(1);
        Host.onMain(() -> HotKeys.viewPager.setCurrentItem(page, false));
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
