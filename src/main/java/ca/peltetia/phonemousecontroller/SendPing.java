/*
 * Does the same as SendMessage, but sends to port 61823. PingService uses it to answer each "ping"
 * line it receives on port 61824 with "pingReceived". Each task opens one TCP socket, writes a
 * single line, flushes it and closes the socket. Errors are printed and swallowed.
 */
package ca.peltetia.phonemousecontroller;

import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class SendPing extends AsyncTask<String, Void, Void> {
    private Socket socket;
    private PrintWriter pw;
    private String ip;
    private int timeout;


    public SendPing(String ip, int timeout) {
        this.ip = ip;
        this.timeout = timeout;

    }
    @Override
    protected Void doInBackground(String... args) {
        String message = args[0];
        try {
            socket = new Socket(this.ip, 61823);
            socket.setSoTimeout(timeout);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));



            // Only args[0] is written; the newLine and flush that follow end the line and push it
            // out before the close.
            bufferedWriter.write(message);
            bufferedWriter.newLine();
            bufferedWriter.flush();



        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
