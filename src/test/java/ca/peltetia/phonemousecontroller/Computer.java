/*
 * Stands in for the computer side of the app on loopback and is opened in try-with-resources by
 * each test. The constructor binds two server sockets. Each has a daemon thread that accepts
 * connections and queues the first line of each one. next() and expect() drain the command queue
 * with 10-second limits. send(), ping() and sendUdp() open a new socket for every message.
 */
package ca.peltetia.phonemousecontroller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The tests' computer on loopback: it collects what the phone sends to TCP 57389 (commands) and
 * 61823 (ping answers), and sends the phone lines on TCP 57390 and 61824 and UDP 60852.
 */
public class Computer implements AutoCloseable {
    /**
     * Joins fields in both directions, so expected commands are written with it too.
     */
    public static final String SEPARATOR = ",.,.,";

    /**
     * Unbounded queues, filled by the listener threads and drained by the test thread.
     */
    public final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> pingAnswers = new LinkedBlockingQueue<>();
    private final ServerSocket commandSocket;
    private final ServerSocket pingSocket;

    public Computer() throws IOException {
        // Both ports are bound before the app starts, so its first messages are not refused.
        // Binding throws IOException if a port is still held, for example by a Computer that was
        // not closed.
        commandSocket = listen(57389, commands);
        pingSocket = listen(61823, pingAnswers);
    }

    private static ServerSocket listen(int port, BlockingQueue<String> lines) throws IOException {
        ServerSocket server = new ServerSocket(port);
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                // Only one line per connection is read; anything after it on the same connection
                // is dropped.
                try (Socket socket = server.accept();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
                    String line = reader.readLine();
                    // A connection closed without sending a line adds nothing.
                    if (line != null) {
                        lines.add(line);
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }, "computer-" + port);
        // A daemon thread does not keep the JVM alive after the tests end.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** Waits for the next command that is not one of the phone's acknowledgements. */
    public String next() throws InterruptedException {
        while (true) {
            // The 10-second limit applies to each poll, so skipped acknowledgements can stretch
            // the total wait.
            String line = commands.poll(10, TimeUnit.SECONDS);
            if (line == null) {
                throw new AssertionError("no command in 10 s");
            }
            if (!line.equals("receiverStarted") && !line.equals("receivePingThreadStarted")) {
                return line;
            }
        }
    }

    /** Waits for the given command, skipping others. */
    public void expect(String command) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Lines that do not match are thrown away and are lost to later next() calls. When the
            // poll times out it returns null, which never matches, and the deadline check ends the
            // loop.
            String line = commands.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (command.equals(line)) {
                return;
            }
        }
        throw new AssertionError("no " + command + " in 10 s");
    }

    public void send(String... fields) throws IOException {
        // For example, send("subFiles", "a.mp3", "b.png") sends "subFiles,.,.,a.mp3,.,.,b.png"; a
        // single field is sent as a bare tag.
        sendTcp(57390, String.join(SEPARATOR, fields));
    }

    public void ping(String line) throws IOException {
        sendTcp(61824, line);
    }

    private static void sendTcp(int port, String line) throws IOException {
        // Auto-flush and closing the socket make the single line arrive and end the connection.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
             PrintWriter writer = new PrintWriter(socket.getOutputStream(), true)) {
            writer.println(line);
        }
    }

    public void sendUdp(String message) throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] bytes = message.getBytes("UTF-8");
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 60852));
        }
    }

    /** The computer's side of connecting: acknowledge, then name, home and Program Files (x86). */
    public void handshake(String name) throws IOException {
        // Sent in this order: the acknowledgement, then the MAC address with the computer's name,
        // then the home path, then the Program Files (x86) flag.
        send("IPAndThumbnailSizeReceived");
        send("MACAddress", "02:00:00:00:00:01", name);
        send("homePath", "C:\\Users\\alice");
        send("programFilesx86", "true");
    }

    @Override
    public void close() throws IOException {
        // Closing the servers ends both accept loops and frees the ports for the next test.
        commandSocket.close();
        pingSocket.close();
    }
}
