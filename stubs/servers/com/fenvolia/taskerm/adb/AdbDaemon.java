// Stand-in for a device's adbd (ADB over Wi-Fi), which this machine lacks; tests start it on a loopback port.
package com.fenvolia.taskerm.adb;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A small adbd on a loopback port speaking the ADB protocol: CNXN, then AUTH with the client's
 * RSA key (a token signed with a key allowed before connects at once; a new public key is
 * allowed, as a user tapping "Always allow" would, and kept for later connects), then OPEN of
 * "shell:" (answered after 100 ms, the time a device's shell takes to start), WRTE/OKAY both
 * ways, and CLSE. Other services are refused with CLSE.
 * <p>
 * The shell behaves as a device's interactive shell on a terminal whose input is typed before the
 * shell is ready: the terminal echoes what arrives at once (a newline as "\r\n", a control
 * character as "^" and a letter, so NUL as "^@"); then for each typed line the shell shows its
 * prompt ("device:/ $ ", with "N|" in front after a command that exited with N) and the line,
 * runs it with this machine's sh (in /, output and errors together, "\n" sent as "\r\n") and shows
 * its prompt again.
 */
public final class AdbDaemon implements Closeable {
    private static final int CNXN = 0x4e584e43;
    private static final int AUTH = 0x48545541;
    private static final int OPEN = 0x4e45504f;
    private static final int OKAY = 0x59414b4f;
    private static final int CLSE = 0x45534c43;
    private static final int WRTE = 0x45545257;
    private static final int AUTH_TOKEN = 1;
    private static final int AUTH_SIGNATURE = 2;
    private static final int AUTH_RSAPUBLICKEY = 3;
    /**
     * This is the first protocol version's payload limit. A current adbd offers a much larger one
     * in its CNXN, so a client here sizes its writes to 4096 bytes.
     */
    private static final int MAX_DATA = 4096;
    /** The DER prefix of a SHA-1 DigestInfo: adb signs the token as if it were a SHA-1 digest. */
    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    private static final String DEVICE = "device";

    private final ServerSocket server;
    private final Set<PublicKey> allowedKeys = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public AdbDaemon() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> serve(socket), "adbd-connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "adbd");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The public keys allowed so far. */
    public Set<PublicKey> getAllowedKeys() {
        return allowedKeys;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        Connection connection = new Connection(socket);
        try {
            connection.run();
        } catch (IOException e) {
            // the client went away
        } finally {
            connection.closeAll();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final class Connection {
        private final Socket socket;
        private final Map<Integer, Shell> shells = new ConcurrentHashMap<>();
        private OutputStream out;
        private byte[] token;
        private boolean online;
        private int nextId = 1;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() throws IOException {
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[24];
            while (true) {
                // Incoming magic and checksum go unchecked, and any payload length is read. adbd
                // drops a message whose magic is not the command inverted, or whose length passes
                // its limit.
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int command = h.getInt();
                int arg0 = h.getInt();
                int arg1 = h.getInt();
                byte[] payload = new byte[h.getInt()];
                in.readFully(payload);
                switch (command) {
                    case CNXN:
                        sendToken();
                        break;
                    case AUTH:
                        if (arg0 == AUTH_SIGNATURE && signedByAllowedKey(payload)) {
                            goOnline();
                        } else if (arg0 == AUTH_SIGNATURE) {
                            sendToken();
                        } else if (arg0 == AUTH_RSAPUBLICKEY) {
                            allowedKeys.add(parseKey(payload));
                            goOnline();
                        }
                        break;
                    case OPEN:
                        if (!online) {
                            break;
                        }
                        // "shell:" followed by a command, such as "shell:ls", is refused here.
                        // adbd runs that command and then closes the stream.
                        if ("shell:".equals(text(payload))) {
                            Shell shell = new Shell(nextId++, arg0);
                            shells.put(shell.localId, shell);
                            shell.start();
                        } else {
                            send(CLSE, 0, arg0, new byte[0]);
                        }
                        break;
                    case WRTE: {
                        Shell shell = shells.get(arg1);
                        if (shell != null) {
                            send(OKAY, shell.localId, shell.remoteId, new byte[0]);
                            shell.type(payload);
                        }
                        break;
                    }
                    case CLSE: {
                        Shell shell = shells.remove(arg1);
                        if (shell != null) {
                            shell.close();
                            send(CLSE, shell.localId, shell.remoteId, new byte[0]);
                        }
                        break;
                    }
                    // Without delayed acknowledgement, adbd keeps at most one unacknowledged WRTE
                    // per stream. This side writes on without waiting for the client's OKAY.
                    default:
                        // OKAY for what this side wrote: nothing to wait for
                        break;
                }
            }
        }

        private void sendToken() throws IOException {
            token = new byte[20];
            random.nextBytes(token);
            send(AUTH, AUTH_TOKEN, 0, token);
        }

        private void goOnline() throws IOException {
            online = true;
            // Only ro.product.name is in this banner. A real adbd's banner also names the model
            // and device and lists its features.
            send(CNXN, 0x01000000, MAX_DATA, ("device::ro.product.name=" + DEVICE + ";\0").getBytes(StandardCharsets.UTF_8));
        }

        private boolean signedByAllowedKey(byte[] signature) {
            for (PublicKey key : allowedKeys) {
                try {
                    Signature verifier = Signature.getInstance("NONEwithRSA");
                    verifier.initVerify(key);
                    verifier.update(SHA1_PREFIX);
                    verifier.update(token);
                    if (verifier.verify(signature)) {
                        return true;
                    }
                } catch (Exception e) {
                    // not this key
                }
            }
            return false;
        }

        synchronized void send(int command, int arg0, int arg1, byte[] payload) throws IOException {
            int checksum = 0;
            for (byte b : payload) {
                checksum += b & 0xff;
            }
            ByteBuffer message = ByteBuffer.allocate(24 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
            message.putInt(command).putInt(arg0).putInt(arg1).putInt(payload.length).putInt(checksum).putInt(~command).put(payload);
            out.write(message.array());
            out.flush();
        }

        void closeAll() {
            for (Shell shell : shells.values()) {
                shell.close();
            }
            shells.clear();
        }

        /** One "shell:" stream: the terminal's echo and the shell that runs the typed lines. */
        private final class Shell extends Thread {
            final int localId;
            final int remoteId;
            private final BlockingQueue<byte[]> typed = new LinkedBlockingQueue<>();
            private volatile Process process;

            Shell(int localId, int remoteId) {
                super("adbd-shell");
                setDaemon(true);
                this.localId = localId;
                this.remoteId = remoteId;
            }

            void type(byte[] input) throws IOException {
                ByteArrayOutputStream echo = new ByteArrayOutputStream();
                for (byte b : input) {
                    if (b == '\n') {
                        echo.write('\r');
                        echo.write('\n');
                    } else if ((b & 0xff) < 0x20 && b != '\t') {
                        echo.write('^');
                        echo.write(b + 64);
                    } else {
                        echo.write(b);
                    }
                }
                write(echo.toByteArray());
                typed.add(input);
            }

            @Override
            public void run() {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                try {
                    // The shell takes a moment to start, as on a device across a network: adblib
                    // only starts waiting for the OKAY after it has sent its OPEN.
                    Thread.sleep(100);
                    send(OKAY, localId, remoteId, new byte[0]);
                    while (true) {
                        for (byte b : typed.take()) {
                            if (b != '\n') {
                                line.write(b);
                                continue;
                            }
                            String command = line.toString(StandardCharsets.UTF_8);
                            line.reset();
                            write((DEVICE + ":/ $ " + command + "\r\n").getBytes(StandardCharsets.UTF_8));
                            int exit = runCommand(command);
                            write(((exit != 0 ? exit + "|" : "") + DEVICE + ":/ $ ").getBytes(StandardCharsets.UTF_8));
                        }
                    }
                } catch (InterruptedException | IOException e) {
                    // closed
                }
            }

            private int runCommand(String command) throws IOException, InterruptedException {
                process = new ProcessBuilder("sh", "-c", command).directory(new File("/")).redirectErrorStream(true).start();
                // Commands see end of input at once. On a device, a program reading its input
                // would take the lines typed after it from the terminal.
                process.getOutputStream().close();
                InputStream output = process.getInputStream();
                byte[] buffer = new byte[MAX_DATA / 2];
                for (int n; (n = output.read(buffer)) > 0; ) {
                    ByteArrayOutputStream chunk = new ByteArrayOutputStream();
                    for (int i = 0; i < n; i++) {
                        if (buffer[i] == '\n') {
                            chunk.write('\r');
                        }
                        chunk.write(buffer[i]);
                    }
                    write(chunk.toByteArray());
                }
                return process.waitFor();
            }

            private void write(byte[] data) throws IOException {
                send(WRTE, localId, remoteId, data);
            }

            void close() {
                interrupt();
                Process running = process;
                if (running != null) {
                    running.destroyForcibly();
                }
            }
        }
    }

    private static String text(byte[] payload) {
        int end = 0;
        while (end < payload.length && payload[end] != 0) {
            end++;
        }
        return new String(payload, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * An adb public key: Base64 of (words, n0inv, modulus, r^2 mod n, exponent) as little-endian
     * 32-bit words, the modulus least significant word first, then " user@host".
     */
    private static PublicKey parseKey(byte[] payload) {
        try {
            String encoded = text(payload);
            int space = encoded.indexOf(' ');
            ByteBuffer key = ByteBuffer.wrap(Base64.getDecoder().decode(space < 0 ? encoded : encoded.substring(0, space))).order(ByteOrder.LITTLE_ENDIAN);
            int words = key.getInt();
            key.getInt();
            BigInteger modulus = BigInteger.ZERO;
            for (int i = 0; i < words; i++) {
                modulus = modulus.or(BigInteger.valueOf(key.getInt() & 0xffffffffL).shiftLeft(32 * i));
            }
            key.position(key.position() + 4 * words);
            BigInteger exponent = BigInteger.valueOf(key.getInt() & 0xffffffffL);
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad adb public key", e);
        }
    }
}
