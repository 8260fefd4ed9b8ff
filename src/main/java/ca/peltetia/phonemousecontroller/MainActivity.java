package ca.peltetia.phonemousecontroller;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's one screen: three tabs (Controller, Hot Keys, Instructions), with the status area
 * between the pages and the tab bar.
 * It starts the TCP and UDP receivers and the ping service, and announces the phone to the
 * computer until the computer acknowledges.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Screen size in pixels. Set before the fragments are built, since they copy and divide by it.
     */
    public static int width;
    public static int height;

    public static PageAdapter pageAdapter;

    public static TextView statusText;
    public static TextView pingText;
    public static TextView internetStatusText;
    public static ProgressBar statusProgressBar;
    public static ImageView connectionLight;

    /**
     * True once the ping check has seen the computer go quiet; cleared when the computer connects.
     */
    public static boolean applicationDisconnected;
    public static boolean connectedToWIFI;
    /**
     * Set when the computer acknowledges the announcement; SendIP stops repeating then.
     */
    public static boolean ipReceived;

    private static Context context;

    public static Handler sendPhoneIPHandler = new Handler();
    public static Handler pauseFileSendHandler = new Handler();
    public static Handler pauseApplicationSendHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        setContentView(R.layout.activity_main);

        statusText = findViewById(R.id.statusText);
        statusProgressBar = findViewById(R.id.statusProgressBar);
        pingText = findViewById(R.id.pingText);
        internetStatusText = findViewById(R.id.internetStatusText);
        connectionLight = findViewById(R.id.connectionLight);

        SetWifiStatus();

        pageAdapter = new PageAdapter(getSupportFragmentManager(), 3, this);
        NonSwipeableViewPager viewPager = findViewById(R.id.mainViewPager);
        viewPager.setAdapter(pageAdapter);
        // Keeps all three pages alive, so the touchpad and the hot keys keep their state.
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.mainTabs);
        tabLayout.setupWithViewPager(viewPager);

        HotKeys.ReceiveMessages();
        HotKeys.ReceiveUDPMessages();

        ContextCompat.startForegroundService(this, new Intent(this, PingService.class));

        sendPhoneIPHandler.post(SendIP);
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * Shows whether the phone can reach the computer yet: 0 without WIFI, 33 while sending.
     */
    private static void SetWifiStatus() {
        connectedToWIFI = isWifiConnected();
        if (connectedToWIFI) {
            statusText.setText("Status: Sending data to computer.");
            statusProgressBar.setProgress(33);
        } else {
            statusText.setText("Status: Please connect to WIFI.");
            statusProgressBar.setProgress(0);
        }
    }

    /**
     * Sends "IPAndThumbnailSize,.,.,<phone IP>,.,.,<thumbnail size in pixels>" to the computer over
     * UDP once a second until it answers IPAndThumbnailSizeReceived. The thumbnail size is that of
     * the icons in the folder lists, a fifth of the screen width.
     */
    public static Runnable SendIP = new Runnable() {
        @Override
        public void run() {
            if (!ipReceived) {
                if (isWifiConnected() != connectedToWIFI) {
                    SetWifiStatus();
                }
                if (connectedToWIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    String phoneIP = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
                    new SendMessageUDP(Controller.ip, 0).execute("IPAndThumbnailSize" + "," + "." + "," + "." + "," + phoneIP
                            + "," + "." + "," + "." + "," + Math.round(width / 5.0));
                }
                sendPhoneIPHandler.postDelayed(SendIP, 1000);
            }
        }
    };

    /**
     * Waits for the computer to confirm that it paused sending file thumbnails, then clears the
     * confirmation so the next pause waits again.
     */
    public static Runnable PauseSendFileIconReceiver = new Runnable() {
        @Override
        public void run() {
            if (!HotKeys.pauseSendFileIconsConfirmed) {
                pauseFileSendHandler.post(PauseSendFileIconReceiver);
            } else {
                HotKeys.pauseSendFileIconsConfirmed = false;
            }
        }
    };

    public static Runnable PauseSendApplicationIconReceiver = new Runnable() {
        @Override
        public void run() {
            if (!HotKeys.pauseSendApplicationIconsConfirmed) {
                pauseApplicationSendHandler.post(PauseSendApplicationIconReceiver);
            } else {
                HotKeys.pauseSendApplicationIconsConfirmed = false;
            }
        }
    };
}
