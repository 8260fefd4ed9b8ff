// A stand-in for the computer-side program of this app, for trying the app here. It is not the real
// program: where a real one would move the mouse, click, scroll or open a file, folder or browser,
// this one prints what it received and what would open. It serves <folder> as the computer's drive
// C: (so "C:/Users/alice/Music" is <folder>/Users/alice/Music), learns the phone's address from the
// phone's announcement, answers it, pings the phone, lists folders, makes thumbnails, and pushes
// file/folder/bookmark items typed on standard input.
//
// Run (plain Java 17, no dependencies):  java stubs/computer/Computer.java <folder>
// stubs/computer/start.sh runs it in its own network namespace (the phone and this program both use
// UDP 60852, so they need two network stacks).
//
// Ports: receives TCP 57389 (commands), TCP 61823 (pingReceived), UDP 60852 (the announcement);
// sends to the phone's TCP 57390 (messages), TCP 61824 (ping) and UDP 60852 (acknowledgement and
// internet state). Every TCP message is one line on a new connection; fields are joined with ",.,.,".
// Standard input: "file <path>", "folder <path>", "bookmark <name> <url>", "quit" (also end of input).

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;
import java.util.stream.*;
import javax.imageio.ImageIO;

public class Computer {
    static final String SEP = ",.,.,";
    static final Set<String> IMAGES = Set.of("png", "jpg", "jpeg", "gif", "bmp", "wbmp");

    static Path drive;                      // the served folder, as C:/
    static volatile String phone;           // the phone's address, null until it announces itself
    static volatile int thumbSize = 96;     // thumbnail side in pixels, from the announcement
    static volatile boolean connected;      // handshake delivered, phone not closed: pings and internet state go out
    static volatile long handshakeAt;       // when the last handshake was queued
    static volatile String internetSent;    // last internet state told to the phone

    // Messages to the phone's TCP 57390 go out one at a time, in order, from this one thread.
    static final ExecutorService out = Executors.newSingleThreadExecutor();

    // Ping: time the last ping went out and the measured round trip of the previous one (-1: none).
    static volatile long pingSentAt;
    static volatile boolean pingAwaited;
    static volatile long lastRoundTrip = -1;

    // A listed folder whose files get thumbnails; "next" is how many were sent so far.
    static class Listing {
        final String type, path; final List<Path> files; int next;
        Listing(String type, String path, List<Path> files) { this.type = type; this.path = path; this.files = files; }
    }
    static final Map<String, Listing> listings = new ConcurrentHashMap<>(); // key: type + SEP + path
    static final Map<String, Listing> lastListed = new ConcurrentHashMap<>(); // key: type
    static volatile Listing streaming;      // the listing whose thumbnails are being sent

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (args.length != 1 || !Files.isDirectory(Paths.get(args[0]))) {
            System.err.println("usage: java Computer.java <folder served as drive C:>");
            System.exit(2);
        }
        drive = Paths.get(args[0]).toAbsolutePath().normalize();
        System.out.println("Computer stand-in: serving " + drive + " as C:  (host name " + hostName()
                + ", MAC " + mac() + ", home " + homePath() + ")");
        System.out.println("Listening on TCP 57389, TCP 61823, UDP 60852. Type: file <path> | folder <path> | bookmark <name> <url> | quit");
        thread(Computer::commandServer);
        thread(Computer::pingServer);
        thread(Computer::announcementReceiver);
        thread(Computer::pinger);
        thread(Computer::internetWatcher);
        Runtime.getRuntime().addShutdownHook(new Thread(Computer::closeApplication));
        readStandardInput();
        System.exit(0);
    }

    static void thread(Runnable r) { Thread t = new Thread(r); t.setDaemon(true); t.start(); }

    static void log(String s) { synchronized (System.out) { System.out.println(s); } }

    // ---- receiving ----

    static void commandServer() {
        try (ServerSocket ss = new ServerSocket(57389)) {
            while (true) {
                try (Socket s = ss.accept()) {
                    s.setSoTimeout(5000);
                    BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = r.readLine()) != null; ) {
                        log("57389 < " + line);
                        handle(line);
                    }
                } catch (Exception e) { log("57389 ! " + e); }
            }
        } catch (IOException e) { log("cannot listen on TCP 57389: " + e); System.exit(1); }
    }

    static void pingServer() {
        try (ServerSocket ss = new ServerSocket(61823)) {
            while (true) {
                try (Socket s = ss.accept()) {
                    s.setSoTimeout(5000);
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    String rtt = "";
                    if ("pingReceived".equals(line) && pingAwaited) {
                        pingAwaited = false;
                        // Rounded up, so a sub-millisecond round trip reads 1 ms (the phone hides 0).
                        lastRoundTrip = (long) Math.ceil((System.nanoTime() - pingSentAt) / 1e6);
                        rtt = "  (round trip " + lastRoundTrip + " ms)";
                    }
                    log("61823 < " + line + rtt);
                } catch (Exception e) { log("61823 ! " + e); }
            }
        } catch (IOException e) { log("cannot listen on TCP 61823: " + e); System.exit(1); }
    }

    static void announcementReceiver() {
        try (DatagramSocket ds = new DatagramSocket(60852)) {
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ds.receive(p);
                String line = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
                log("60852 < " + line);
                String[] f = line.split(Pattern.quote(SEP), -1);
                if (f[0].equals("IPAndThumbnailSize") && f.length >= 3) announced(f[1], f[2], p.getAddress());
            }
        } catch (IOException e) { log("cannot listen on UDP 60852: " + e); System.exit(1); }
    }

    // The phone says where it is and how big thumbnails should be: acknowledge, then the handshake.
    static void announced(String ip, String size, InetAddress from) {
        if (ip.isEmpty() || ip.equals("0.0.0.0")) {
            log("  the announced address '" + ip + "' is unusable; using the sender's " + from.getHostAddress());
            ip = from.getHostAddress();
        }
        try { thumbSize = Math.max(8, Math.min(1024, Integer.parseInt(size.trim()))); } catch (NumberFormatException ignored) { }
        boolean repeat = ip.equals(phone) && System.currentTimeMillis() - handshakeAt < 1500;
        phone = ip;
        udp("IPAndThumbnailSizeReceived");
        if (repeat) return; // an announcement sent before our answer arrived: the handshake is on its way
        handshakeAt = System.currentTimeMillis();
        connected = false;
        send("IPAndThumbnailSizeReceived");
        send("MACAddress" + SEP + mac() + SEP + hostName());
        send("homePath" + SEP + homePath());
        send("programFilesx86" + SEP + Files.isDirectory(drive.resolve("Program Files (x86)"))); // ends the handshake
        out.execute(() -> { connected = true; internetSent = null; tellInternetState(); }); // then pings and internet state
    }

    // ---- commands from the phone ----

    static void handle(String line) {
        String[] f = line.split(Pattern.quote(SEP), -1);
        String arg = f.length > 1 ? f[f.length - 1] : "";
        switch (f[0]) {
            case "requestSubFolders" -> {
                stopThumbnails();
                send(list("subFolders", arg.equals("Computer") ? List.of("C:/") : names(arg, true, null)));
            }
            case "requestSubFoldersAndFiles" -> listFolder("files", arg, null);
            case "requestSubFoldersAndApplications" -> listFolder("applications", arg, "exe");
            case "sendFileThumbnails" -> startThumbnails(lastListed.get("files"));
            case "sendApplicationThumbnails" -> startThumbnails(lastListed.get("applications"));
            case "resumeThumbnailSend" -> startThumbnails(listings.get(f[1] + SEP + arg));
            case "pauseSendFileIconThreads" -> { pauseThumbnails("files"); send("sendFileIconThreadsPaused"); }
            case "pauseSendApplicationIconThreads" -> { pauseThumbnails("applications"); send("sendApplicationIconThreadsPaused"); }
            case "requestThumbnail" -> {
                Path p = resolve(arg);
                if (p == null || !Files.isRegularFile(p)) log("  " + arg + " is not a file here; answering with a plain thumbnail");
                String type = extension(arg).equals("exe") ? "application" : "file";
                send("thumbnailRequest" + SEP + thumbnail(p, arg) + SEP + type);
            }
            case "openFile" -> open(arg, false);
            case "openFolder" -> open(arg, true);
            case "appClosed" -> {
                log("  the phone app closed; forgetting " + phone + " until it announces itself again");
                connected = false; phone = null; handshakeAt = 0; streaming = null; pingAwaited = false; lastRoundTrip = -1;
            }
            default -> { } // mouse, keys, browser, bookmarks, acknowledgements: the print above is the action
        }
    }

    static void open(String arg, boolean folder) {
        Path p = resolve(arg);
        boolean found = p != null && (folder ? Files.isDirectory(p) : Files.isRegularFile(p));
        if (found) log("  would open " + (folder ? "folder " : "file ") + p);
        else { log("  " + arg + " not found"); send(folder ? "folderNotFound" : "fileNotFound"); }
    }

    // Sends subFolders then subFiles (the phone waits for both) and remembers the files for thumbnails.
    static void listFolder(String type, String path, String onlyExtension) {
        stopThumbnails();
        List<String> files = names(path, false, onlyExtension);
        Path dir = resolve(path);
        Listing l = new Listing(type, path, files.stream().map(dir::resolve).collect(Collectors.toList()));
        listings.put(type + SEP + path, l);
        lastListed.put(type, l);
        send(list("subFolders", names(path, true, null)));
        send(list("subFiles", files));
    }

    static String list(String head, List<String> names) {
        return names.isEmpty() ? head : head + SEP + String.join(SEP, names);
    }

    // Sorted names of the folders (or files) in a folder; hidden, unreadable and unsendable ones skipped.
    static List<String> names(String path, boolean folders, String onlyExtension) {
        Path dir = resolve(path);
        if (dir == null || !Files.isDirectory(dir)) { log("  " + path + " is not a folder here"); return List.of(); }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> folders ? Files.isDirectory(p) : Files.isRegularFile(p))
                    .filter(Files::isReadable)
                    .map(p -> p.getFileName().toString())
                    .filter(n -> !n.startsWith(".") && !n.contains("\n") && !n.contains("\r")
                            && !n.matches(".*,.,.,.*")) // the phone splits with a regular expression
                    .filter(n -> onlyExtension == null || extension(n).equals(onlyExtension))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .collect(Collectors.toList());
        } catch (IOException e) { log("  cannot list " + dir + ": " + e); return List.of(); }
    }

    // ---- thumbnails ----

    // One thumbnail per step, each step queueing the next, so a pause stops the stream between two.
    static void startThumbnails(Listing l) {
        if (l == null) { log("  no listing to send thumbnails for"); return; }
        streaming = l;
        out.execute(() -> thumbnailStep(l));
    }

    static void thumbnailStep(Listing l) {
        if (streaming != l || phone == null) return;
        if (l.next >= l.files.size()) { streaming = null; return; }
        Path f = l.files.get(l.next++);
        write("fileThumbnail" + SEP + l.path + SEP + thumbnail(f, f.getFileName().toString()));
        out.execute(() -> thumbnailStep(l));
    }

    static void pauseThumbnails(String type) {
        Listing l = streaming;
        if (l != null && l.type.equals(type)) streaming = null;
    }

    static void stopThumbnails() { streaming = null; }

    // A PNG of the announced size: the picture scaled down when the file is an image, else a colour
    // taken from the extension.
    static String thumbnail(Path file, String name) {
        int n = thumbSize;
        BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        BufferedImage picture = null;
        if (file != null && IMAGES.contains(extension(name)) && Files.isRegularFile(file)) {
            try { picture = ImageIO.read(file.toFile()); } catch (Exception ignored) { }
        }
        if (picture != null) {
            double scale = Math.min((double) n / picture.getWidth(), (double) n / picture.getHeight());
            int w = Math.max(1, (int) Math.round(picture.getWidth() * scale)), h = Math.max(1, (int) Math.round(picture.getHeight() * scale));
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(picture, (n - w) / 2, (n - h) / 2, w, h, null);
        } else {
            String ext = extension(name);
            g.setColor(Color.getHSBColor((ext.hashCode() & 0xffff) / 65536f, 0.55f, ext.isEmpty() ? 0.6f : 0.9f));
            g.fillRect(0, 0, n, n);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", bytes); } catch (IOException e) { throw new UncheckedIOException(e); }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    // ---- paths ----

    // "C:/Users/alice", "C:\Users", "C:", "C:Users", "C://x" all resolve inside the served folder;
    // a bare name such as "Pictures" (the hot key row's folders) is taken inside the home folder,
    // and a path with no drive ("Users/alice") inside C:.
    static Path resolve(String path) {
        String s = path.replace('\\', '/').trim();
        if (!s.contains(":")) s = (s.contains("/") ? "C:/" : homePath() + "/") + s;
        if (s.length() < 2 || !s.substring(0, 2).equalsIgnoreCase("C:")) return null; // only drive C: exists
        Path p = drive;
        for (String part : s.substring(2).split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) return null;
            p = p.resolve(part);
        }
        return p;
    }

    // C:/Users/<first user folder>, or C:/ when the served folder has no Users folder.
    static String homePath() {
        try (Stream<Path> s = Files.list(drive.resolve("Users"))) {
            return s.filter(Files::isDirectory).map(p -> p.getFileName().toString())
                    .filter(n -> !n.startsWith(".") && !Set.of("Public", "Default", "Default User", "All Users").contains(n))
                    .sorted(String.CASE_INSENSITIVE_ORDER).findFirst().map(n -> "C:/Users/" + n).orElse("C:/");
        } catch (IOException e) { return "C:/"; }
    }

    static String extension(String name) {
        String n = name.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1);
        int dot = n.lastIndexOf('.');
        return dot < 0 ? "" : n.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    // ---- who this machine is ----

    static String hostName() {
        try { return Files.readString(Paths.get("/proc/sys/kernel/hostname")).trim(); }
        catch (IOException e) {
            try { return InetAddress.getLocalHost().getHostName(); } catch (IOException e2) { return "computer"; }
        }
    }

    // The hardware address of the first interface that is up and has one (the veth in start.sh's namespace).
    static String mac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                if (ni.isUp() && !ni.isLoopback() && hw != null && hw.length == 6) {
                    StringJoiner j = new StringJoiner("-");
                    for (byte b : hw) j.add(String.format("%02X", b));
                    return j.toString();
                }
            }
        } catch (SocketException ignored) { }
        return "00-00-00-00-00-00";
    }

    // Internet is taken to be there when this network stack has a default route; nothing is contacted.
    static boolean internetConnected() {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/net/route"))) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 3 && f[1].equals("00000000") && (Integer.parseInt(f[3], 16) & 1) != 0) return true;
            }
        } catch (IOException | NumberFormatException ignored) { }
        return false;
    }

    static void internetWatcher() {
        while (true) {
            if (connected) tellInternetState();
            sleep(2000);
        }
    }

    static synchronized void tellInternetState() {
        String state = internetConnected() ? "internetConnected" : "internetDisconnected";
        if (connected && !state.equals(internetSent)) { internetSent = state; udp(state); }
    }

    // ---- sending ----

    // Every second: "ping" first, then "ping,.,.,<ms>" with the measured round trip of the previous ping.
    static void pinger() {
        boolean reachable = true;
        while (true) {
            sleep(1000);
            String ip = phone;
            if (ip == null || !connected) continue;
            long rtt = lastRoundTrip;
            lastRoundTrip = -1;
            String msg = rtt < 0 ? "ping" : "ping" + SEP + rtt;
            pingSentAt = System.nanoTime();
            pingAwaited = true;
            try {
                tcp(ip, 61824, msg);
                log("61824 > " + msg);
                reachable = true;
            } catch (IOException e) {
                pingAwaited = false;
                if (reachable) log("61824 ! phone not reachable: " + e.getMessage());
                reachable = false;
            }
        }
    }

    static void send(String line) { out.execute(() -> write(line)); }

    static void write(String line) {
        String ip = phone;
        if (ip == null) { log("57390 ! no phone known; dropped " + shorten(line)); return; }
        try { tcp(ip, 57390, line); log("57390 > " + shorten(line)); }
        catch (IOException e) { log("57390 ! " + shorten(line) + ": " + e.getMessage()); }
    }

    static void tcp(String ip, int port, String line) throws IOException {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(ip, port), 2000);
            Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            w.write(line + "\n");
            w.flush();
        }
    }

    static void udp(String line) {
        String ip = phone;
        if (ip == null) return;
        try (DatagramSocket ds = new DatagramSocket()) {
            byte[] b = line.getBytes(StandardCharsets.UTF_8);
            ds.send(new DatagramPacket(b, b.length, InetAddress.getByName(ip), 60852));
            log("60852 > " + line);
        } catch (IOException e) { log("60852 ! " + line + ": " + e.getMessage()); }
    }

    // Base64 pictures are shown by their size only.
    static String shorten(String line) {
        return Arrays.stream(line.split(Pattern.quote(SEP), -1))
                .map(f -> f.length() > 80 ? "<" + f.length() + " chars of base64>" : f)
                .collect(Collectors.joining(SEP));
    }

    static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException ignored) { } }

    // ---- standard input: items pushed to the phone ----

    static void readStandardInput() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            String[] w = line.split("\\s+", 2);
            String rest = w.length > 1 ? w[1].trim() : "";
            switch (w[0]) {
                case "" -> { }
                case "quit" -> { return; }
                case "file", "folder" -> {
                    Path p = resolve(rest);
                    boolean folder = w[0].equals("folder");
                    if (rest.isEmpty() || p == null || !(folder ? Files.isDirectory(p) : Files.isRegularFile(p))) {
                        log("no such " + w[0] + " here: " + rest + "  (give a path such as C:/Users/alice/...)");
                        continue;
                    }
                    String path = windowsPath(p), name = p.getFileName().toString();
                    send(folder ? "folder" + SEP + name + SEP + path
                            : "file" + SEP + name + SEP + extension(name) + SEP + path + SEP + thumbnail(p, name));
                }
                case "bookmark" -> {
                    int space = rest.lastIndexOf(' ');
                    if (space < 1) { log("usage: bookmark <name> <url>"); continue; }
                    send("bookmark" + SEP + rest.substring(0, space).trim() + SEP + rest.substring(space + 1));
                }
                default -> log("commands: file <path> | folder <path> | bookmark <name> <url> | quit");
            }
        }
    }

    static String windowsPath(Path p) {
        String rel = drive.relativize(p).toString().replace('\\', '/');
        return "C:/" + rel;
    }

    // On quit, end of input or Ctrl-C: tell the phone, as a real program closing would.
    static synchronized void closeApplication() {
        if (phone != null && connected) {
            connected = false;
            send("applicationClosed");
        }
        out.shutdown();
        try { out.awaitTermination(3, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
    }
}
