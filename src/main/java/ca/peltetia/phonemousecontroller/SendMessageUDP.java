/*
 * Sends one message as a single UTF-8 datagram to port 60852 on the given host. No connection is
 * made and no reply is awaited, so a lost packet goes unnoticed. Each task opens a fresh datagram
 * socket and closes it in finally, and errors are printed rather than thrown.
 */
package ca.peltetia.phonemousecontroller;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SendMessageUDP extends AsyncTask<String, Void, Void> {
    private String ip;
    private int timeout;


    public SendMessageUDP(String ip, int timeout) {
        this.ip = ip;
        this.timeout = timeout;

    }
    @Override
    protected Void doInBackground(String... args) {
        String message = args[0];
        DatagramSocket dsocket = null;
        try {
            dsocket = new DatagramSocket();
            dsocket.setSoTimeout(timeout);

            // Accepts a host name or a literal address; a name that cannot be resolved ends in the
            // UnknownHostException branch.
            InetAddress address = InetAddress.getByName(this.ip);
            // The packet length is the UTF-8 byte count, not the character count: "é" is one
            // character but two bytes.
            byte[] buffer = message.getBytes("UTF-8");
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length,
                    address, 60852);
            dsocket.send(packet);

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The socket is closed here even when the send fails.
            if (dsocket != null) {
                dsocket.close();
            }
        }

        return null;
    }

}
