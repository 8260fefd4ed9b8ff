package ca.peltetia.phonemousecontroller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

/**
 * Foreground service that holds the ping listener and the disconnect check. When the task is
 * removed, it closes its sockets, tells the computer the app closed if connected, and stops.
 */
public class PingService extends Service {
    public static Socket sPing;
    public static ServerSocket ssPing;
    public static InputStreamReader isrPing;
    public static BufferedReader bufferedReaderPing;
    /**
     * Arrival time in milliseconds of the last "ping" line. 0 means none has arrived since the start
     * or the last disconnect, which keeps the disconnect check idle.
     */
    public static long pingReceivedTime = 0;

    public static String ip;

    /** Set when the service is destroyed; the disconnect check ends then. */
    private volatile boolean destroyed = false;

    @Override
    public void onCreate() {
        ReceivePing();

        ApplicationDisconnectedCheck();

        RemoteViews collapsedView = new RemoteViews(getPackageName(),
                R.layout.notification_small);

        NotificationChannel mChannel = null;

        // Notification channels exist only on API 26 and up. On older versions NotificationCompat
        // ignores the channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel("my_channel_01", "Computer_Remote_channel", NotificationManager.IMPORTANCE_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        //When notification is clicked, open the MainActivity
        int notifyID = (int)System.currentTimeMillis(); //Request code for the pending intent, taken from the current time
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front instead of
        // stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "my_channel_01")
                .setSmallIcon(R.mipmap.icon)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(collapsedView)
                .setContentIntent(contentIntent)
                .build();

        // The notification id must be nonzero, because startForeground rejects 0.
        startForeground(1, notification);


    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The listening sockets are closed before the computer is notified, and only while
        // connected. Between pings and messages, no ping or message socket is open.
        if(HotKeys.connected) {
            try {
                if(sPing != null && !sPing.isClosed()) {
                    sPing.shutdownInput();
                    sPing.close();
                }
                if(ssPing != null)
                    ssPing.close();
                if(!HotKeys.s.isClosed()) {
                    HotKeys.s.shutdownInput();
                    HotKeys.s.close();
                }
                HotKeys.ss.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Network I/O cannot run on the main thread, so the send and the stop happen on a
            // worker thread.
            SendAppClosedThenStopService();
        }
        else {
            // Not connected, so there is nothing to tell the computer; stop right away.
            stopForeground(true);
            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Closes the ping port, which ends the listener, and ends the disconnect check, so a service
     * created later runs its own.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        try {
            if(ssPing != null)
                ssPing.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }



    /**
     * Sends one newline-terminated "appClosed" line to ip on TCP port 57389. The service stops
     * whether or not the send succeeds.
     */
    public void SendAppClosedThenStopService() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Socket s = null;
                try {
                    s = new Socket(ip, 57389);
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()));

                    bufferedWriter.write("appClosed");
                    bufferedWriter.newLine();
                    bufferedWriter.flush();
                    stopForeground(true);
                    stopSelf();

                } catch (Exception e) {
                    Log.w("ASDF", "FUCK" + e.toString());
                    stopForeground(true);
                    stopSelf();

                } finally {
                    try {
                        if (s != null)
                            s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();

    }

    /**
     * Listens on port 61824 until the port is closed, and reads one line per connection, then
     * closes it. A line starting with "ping" is answered with "pingReceived" through SendPing, and
     * its arrival time is recorded. A nonzero value after the separator is shown as the ping text.
     */
    public void ReceivePing() {
        Thread t = new Thread() {
            public void run() {
                int port = 61824;
                try {
                    ssPing = new ServerSocket(port);
                } catch (Exception e) {
                    Log.w("ASDF", "SsPING NOT CREATED BECAUSE" + e.toString());
                }
                while (!ssPing.isClosed()) {
                    try {

                        sPing = ssPing.accept();
                        isrPing = new InputStreamReader(sPing.getInputStream());
                        bufferedReaderPing = new BufferedReader(isrPing);

                        String switchString = bufferedReaderPing.readLine();
                        if (switchString != null) {
                            // split takes a regex, so each '.' matches any character. For example,
                            // "ping,x,y,12" also splits into ["ping", "12"].
                            String[] switchStringSplit = switchString.split(",.,.,");


                            if (switchStringSplit[0].equals("ping")) {

                                if(switchStringSplit.length > 1 && !switchStringSplit[1].equals("0")) {
                                    HotKeys.SetPingText("Ping: " + switchStringSplit[1] + "ms");
                                }

                                // A timeout of 0 means reads on that socket never time out.
                                SendPing ping = new SendPing(Controller.ip, 0);
                                ping.execute("pingReceived");
                                // The disconnect check measures the 2000 ms window from this time.
                                pingReceivedTime = Calendar.getInstance().getTimeInMillis();


                            }

                        }
                        sPing.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
        // This is sent as soon as the thread starts. The thread binds the port on its own
        // schedule.
        SendMessage message = new SendMessage(Controller.ip, 0);
        message.execute("receivePingThreadStarted");

    }

    /**
     * Checks once per second. Once a ping has been seen, a gap of more than 2000 ms marks the app
     * disconnected. For example, last ping at 10000 ms and a check at 12001 ms gives a timeout.
     */
    private void ApplicationDisconnectedCheck(){
        //If previous ping was received longer than 2000 ms ago, and applicationDisconnected is false, that means the computer is not online.
        //Have a thread to periodically check if previous ping was received longer than 2000ms ago, and if yes, set applicationDisconnected to true
        //applicationDisconnected being true means that the code in this thread should not run.
        Thread applicationDisconnectedCheckThread = new Thread() {
            public void run() {
                while (!destroyed) {
                    if (MainActivity.applicationDisconnected == false && pingReceivedTime != 0) {
                        if (Calendar.getInstance().getTimeInMillis() - pingReceivedTime > 2000) {
                            Log.w("ASDF", "ping timeout");
                            // UI text and the flag change run together on the UI thread. After the
                            // flag is set, the loop stays idle until the flag is false again.
                            HotKeys.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    HotKeys.SetInternetStatusText("Internet: Not connected.");
                                    HotKeys.ApplicationDisconnected();
                                    MainActivity.applicationDisconnected = true;
                                }
                            });

                        }
                    }
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        applicationDisconnectedCheckThread.start();
    }


}
