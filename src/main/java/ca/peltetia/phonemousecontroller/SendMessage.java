/*
 * Sends one text line over TCP to port 57389 on the given host, on a background thread. Each task
 * opens its own socket, writes once and closes it, and I/O errors are printed and swallowed.
 */
package ca.peltetia.phonemousecontroller;

import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class SendMessage extends AsyncTask<String, Void, Void> {
    private Socket socket;
    private PrintWriter pw;
    private String ip;
    private int timeout;


    public SendMessage(String ip, int timeout) {
        this.ip = ip;
        this.timeout = timeout;

    }
    @Override
    protected Void doInBackground(String... args) {
        // Only the first argument is sent, and calling execute with no arguments throws here.
        String message = args[0];
        try {
            socket = new Socket(this.ip, 57389);
            socket.setSoTimeout(timeout);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));



            bufferedWriter.write(message);
            // The line ending lets a line-based reader on the other side know where the message
            // stops.
            bufferedWriter.newLine();
            // Closing the socket does not empty the BufferedWriter, so without this flush the text
            // would never be sent.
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
