package ca.peltetia.phonemousecontroller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Does the phone's part around the app, for the start and the tests: a clock that runs, Wi-Fi, the
 * app's launch, and the system starting the service the app asks for. Classes that start the app
 * run with @LooperMode(INSTRUMENTATION_TEST), so the main looper has its own thread as on a phone,
 * and @GraphicsMode(NATIVE), so text is measured as on a phone (the app grows text until it fits).
 * The app keeps its state in statics, threads and ports, so it starts once per JVM: one test
 * method per such class (Maven runs each class in its own JVM).
 */
public class Host {
    public static final String PHONE_SIZE = "w411dp-h891dp-xxhdpi";

    public static MainActivity activity;
    public static PingService pingService;

    /**
     * Launches MainActivity as a phone connected to Wi-Fi whose IP field holds computerIp, and runs
     * PingService once the app starts it.
     */
    public static MainActivity startApp(String computerIp) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        startClock();
        connectWifi(application, computerIp);
        if (computerIp != null) {
            new TextFile(application).Save("ip", new ArrayList<>(Collections.singleton(computerIp)));
        }
        onMain(() -> activity = Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent service = shadowOf(application).getNextStartedService();
        onMain(() -> pingService = Robolectric.buildService(PingService.class, service).create().startCommand(0, 1).get());
        return activity;
    }

    /** Robolectric's clock stands still unless moved; this moves it with real time. */
    private static void startClock() {
        Thread clock = new Thread(() -> {
            long last = System.nanoTime();
            while (true) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
                last = now;
            }
        }, "clock");
        clock.setDaemon(true);
        clock.start();
    }

    /** Wi-Fi connected, with the address this machine uses to reach the computer. */
    private static void connectWifi(Context context, String computerIp) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        InetAddress phone = InetAddress.getLoopbackAddress();
        if (computerIp != null) {
            try (java.net.DatagramSocket route = new java.net.DatagramSocket()) {
                route.connect(InetAddress.getByName(computerIp), 9);
                phone = route.getLocalAddress();
            }
        }
        shadowOf(wifiInfo).setInetAddress(phone);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(wifiInfo);
    }

    /** Shows a tab: 0 Controller, 1 Hot Keys, 2 Instructions. */
    public static void showTab(int tab) {
        onMain(() -> ((ViewPager) activity.findViewById(R.id.mainViewPager)).setCurrentItem(tab, false));
    }

    public static void onMain(Runnable runnable) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(runnable);
    }

    public static <T> T onMain(Callable<T> callable) {
        Object[] result = new Object[1];
        onMain(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /** Waits up to ten seconds for the condition, checked on the main thread. */
    public static void await(Callable<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!onMain(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** One touch event in the middle of the view. */
    public static void touch(View view, int action) {
        touch(view, action, onMain(() -> SystemClock.uptimeMillis()));
    }

    private static void touch(View view, int action, long down) {
        onMain(() -> {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        });
    }

    /** A finger down on the middle of the view, held for ms of real time, then lifted. */
    public static void press(View view, long ms) throws InterruptedException {
        long down = onMain(() -> SystemClock.uptimeMillis());
        touch(view, MotionEvent.ACTION_DOWN, down);
        Thread.sleep(ms);
        touch(view, MotionEvent.ACTION_UP, down);
    }

    public static void tap(View view) throws InterruptedException {
        press(view, 50);
    }

    /**
     * A finger down that a parent then takes over (cancelled, e.g. to scroll), followed by a wait
     * past the time after which a held press opens its options dialog.
     */
    public static void cancelledPress(View view) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_CANCEL);
        Thread.sleep(1800);
    }

    /** Held past the 1.5 s after which hot keys, bookmarks and pages open their options dialog. */
    public static void longPress(View view) throws InterruptedException {
        press(view, 1800);
    }

    /**
     * A Move's drag: the finger goes down on the moving item (the app starts a drag there), then,
     * as Robolectric runs no system drag, the window gets what the system would send: the drag's
     * start, its position over the middle of the item it is dragged onto (the window then tells
     * that item it was entered), and its end. The items' drag listener (dropListener) does the
     * move.
     */
    public static void drag(View dragged, View onto) {
        long down = onMain(() -> SystemClock.uptimeMillis());
        touch(dragged, MotionEvent.ACTION_DOWN, down);
        onMain(() -> {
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

    /** The window as a phone would show it. */
    public static Bitmap screenshot() {
        return onMain(() -> {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            return bitmap;
        });
    }
}
